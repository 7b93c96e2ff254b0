/*
 * Reads and writes the stored region and location values as preference strings through
 * PreferenceHelper, using the application instance as the Context so callers need none. get,
 * getString and getValue all return the same lookup.
 */
package com.peltebex.halorenrenyan.manager;

import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.baserooter.bean.AddressBean;

import library.util.preference.PreferenceHelper;

/**
 * 地区信息存储：所选城市（hladcode、halo_name、shop_id、shop_level、has_checked）和定位结果（adCode、city_name 等）
 */
public class AddressStore {

    public static String get(String key) {
        return PreferenceHelper.getInstance().getString(PelteBexApplication.getInstance(), key);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static String getValue(String key) {
        return get(key);
    }

    public static void put(String key, String value) {
        PreferenceHelper.getInstance().putString(PelteBexApplication.getInstance(), key, value);
    }

    /**
     * 保存定位结果
     */
    public static void save(AddressBean bean) {
        // Writes six separate keys, one put each. lng and lat are stored through String.valueOf,
        // so readers get text back and must parse it into numbers themselves.
        put("adCode", bean.adCode);
        put("city_name", bean.city_name);
        put("district_name", bean.district_name);
        put("address", bean.address);
        put("lng", String.valueOf(bean.lng));
        put("lat", String.valueOf(bean.lat));
    }
}
