/*
 * Each start call creates a new SettingActivityStarter on the stored Source and passes it the
 * request code.
 */
package com.yanzhenjie.permission.setting;

import com.yanzhenjie.permission.source.Source;

public class DefaultSettingStarter implements SettingStarter {

    private Source source;

    public DefaultSettingStarter(Source source) {
        this.source = source;
    }

    @Override
    public void start(int requestCode) {
        new SettingActivityStarter(source).start(requestCode);
    }
}
