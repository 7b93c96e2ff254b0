/*
 * Builds a JSON object with resultCode and resultDesc for a failed number fetch.
 */
package com.peltebex.halorenrenyan.baserooter.login.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装一键登录取号失败时的结果，格式同取号 SDK 回调的 JSON
 */
public class LoginErrorBuilder {

    public static JSONObject build(String resultCode, String resultDesc) {
        JSONObject result = new JSONObject();
        // A failed put is only printed, and the object is still returned, possibly without that
        // key.
        try {
            result.put("resultCode", resultCode);
            result.put("resultDesc", resultDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
