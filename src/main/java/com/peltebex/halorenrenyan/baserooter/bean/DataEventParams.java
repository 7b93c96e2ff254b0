/*
 * Properties map of string event parameters, built with chained calls that each return the same
 * instance.
 */
package com.peltebex.halorenrenyan.baserooter.bean;

import android.text.TextUtils;

import java.util.Properties;

import library.bean.BannerItem;

public class DataEventParams extends Properties {


    /**
     * Null values are skipped because Properties.setProperty rejects a null value, and any
     * existing entry for the key is left as it was.
     */
    public DataEventParams putParams(String str, String value) {
        if (value != null) {
            setProperty(str, value);
        }
        return this;
    }

    public DataEventParams setBannerParams(BannerItem item) {
        // Value "x:b|c" sets tag "b" and tag_name "c"; "x:b" sets only tag "b"; "x:" sets nothing.
        // Only the segment between the first and second colon is used, so "x:b:c" also gives tag
        // "b".
        if (item != null && !TextUtils.isEmpty(item.value) && item.value.split(":").length >= 2) {
            setProperty("tag", item.value.split(":")[1].split("\\|")[0]);
            if (item.value.split(":")[1].split("\\|").length >= 2) {
                setProperty("tag_name", item.value.split(":")[1].split("\\|")[1]);
            }
        }
        return this;
    }

}
