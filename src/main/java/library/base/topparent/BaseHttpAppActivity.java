/*
 * Activity base that uses itself as the tag for its HTTP requests and cancels requests for that
 * tag through ChatLoginHelper when destroyed.
 */
package library.base.topparent;

import library.http.ChatLoginHelper;
import library.http.callback.HttpTagProvider;

/**
 * 发起网络请求的activity的父类
 */
public abstract class BaseHttpAppActivity extends BaseAppActivity implements HttpTagProvider {
    @Override
    public Object getTag() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatLoginHelper.cancelRequests(this, this);
    }
}
