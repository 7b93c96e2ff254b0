/*
 * Keeps lists as JSON array strings in preferences. readArray turns a stored string into a
 * JsonArray, getList converts each element to the given class with Gson, and addRecord rebuilds
 * the array under RECORD_KEY with the new record first. One shared instance serves all callers.
 */
package com.peltebex.halorenrenyan.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import library.util.preference.PreferenceHelper;

/**
 * 记录缓存：以 JSON 数组存放列表（如最近访问的城市），最新的在最前
 */
public class CacheManager {
    private static final String RECORD_KEY = "latest_record";
    private static final int MAX_RECORDS = 3;
    private static CacheManager instance;
    private final Gson gson = new Gson();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * This works for any key. A missing or empty stored string gives an empty list, and elements
     * are converted in stored order.
     */
    public <T> List<T> getList(Context context, String key, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (JsonElement element : readArray(context, key)) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * 相同的记录先移除再放到最前，最多保留 MAX_RECORDS 条
     */
    public void addRecord(Context context, Object record) {
        JsonElement item = gson.toJsonTree(record);
        JsonArray old = readArray(context, RECORD_KEY);
        // The array is built fresh with the new item first. For example, old [A, B, C] plus B
        // gives [B, A, C], and old [A, B, C] plus D gives [D, A, B].
        JsonArray records = new JsonArray();
        records.add(item);
        for (JsonElement element : old) {
            if (records.size() >= MAX_RECORDS) {
                break;
            }
            // JsonElement.equals compares content, so an equal record already in the list is
            // dropped rather than kept twice.
            if (!element.equals(item)) {
                records.add(element);
            }
        }
        PreferenceHelper.getInstance().putString(context, RECORD_KEY, records.toString());
    }

    private JsonArray readArray(Context context, String key) {
        String json = PreferenceHelper.getInstance().getString(context, key);
        if (TextUtils.isEmpty(json)) {
            return new JsonArray();
        }
        return new JsonParser().parse(json).getAsJsonArray();
    }
}
