/*
 * Lazily created, synchronized singleton. saveList serializes any list with Gson and writes it as
 * a string preference under the given key.
 */
package com.peltebex.halorenrenyan.city;

import android.content.Context;

import com.google.gson.Gson;
import com.peltebex.halorenrenyan.manager.CacheManager;

import java.util.List;

import library.util.preference.PreferenceHelper;

/**
 * 城市列表缓存（热门城市、全部城市）：整个列表以 JSON 存在 key 下，下次进入先显示
 */
public class AllCityCache extends CacheManager {
    private static AllCityCache instance;

    public static synchronized AllCityCache getInstance() {
        if (instance == null) {
            instance = new AllCityCache();
        }
        return instance;
    }

    public void saveList(Context context, String key, List<?> list) {
        // A new Gson is made for each call, and the element types are not recorded in the JSON.
        PreferenceHelper.getInstance().putString(context, key, new Gson().toJson(list));
    }
}
