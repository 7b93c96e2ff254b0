// Stand-in for the index bar library's city bean (not served): a city indexed by the first letter
// of its pinyin.
package com.mcxtzhang.indexlib.cityselectebean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;
import java.util.Locale;

public class RegionInfo extends BaseIndexPinyinBean implements Serializable {
    public String name;
    public String code;
    public boolean isOpen;
    private String pinyin;
    /** Last city of its letter group. */
    private boolean last;

    public RegionInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isLast() {
        return last;
    }

    /** Upper-case first letter of the pinyin, "#" when there is none. */
    @Override
    public String getBaseIndexTag() {
        if (pinyin == null || pinyin.isEmpty() || !Character.isLetter(pinyin.charAt(0))) {
            return "#";
        }
        return pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    @Override
    public String getSuspensionTag() {
        return getBaseIndexTag();
    }
}
