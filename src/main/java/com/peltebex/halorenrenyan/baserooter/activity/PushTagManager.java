/*
 * Builds the device's JPush tag set from the stored region code and the login state, then sends it
 * with a new sequence number.
 */
package com.peltebex.halorenrenyan.baserooter.activity;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.halorenrenyan.manager.AddressStore;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送标签：所有设备都有 public 标签，另按所在城市和登录状态打标签
 */
public class PushTagManager {

    /**
     * Pre-incremented on each call, so the first request uses 1 and every later one uses a larger
     * number that tells the requests apart.
     */
    private static int sequence = 0;

    /**
     * 城市或登录状态变化后重新设置标签
     */
    public static void resetPushTags(Context context) {
        // An empty stored code drops the region tag, and a code abc gives region_abc.
        String region = AddressStore.get("hladcode");
        setPushTags(context, null, "public",
                TextUtils.isEmpty(region) ? null : "region_" + region,
                LoginSession.isLoggedIn() ? "login" : "visitor");
    }

    /**
     * @param alias 预留的别名参数，目前不设置别名
     * @param tags  为空的标签被跳过
     */
    public static void setPushTags(Context context, String alias, String... tags) {
        // LinkedHashSet removes duplicate tags and keeps them in argument order; alias is never
        // used.
        Set<String> tagSet = new LinkedHashSet<>();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                tagSet.add(tag);
            }
        }
        JPushInterface.setTags(context.getApplicationContext(), ++sequence, tagSet);
    }
}
