/*
 * Saves, reads and clears one VisitorData object under the preference key visitor_info, using the
 * application context so callers pass none. getVisitorData and getUser delegate to getVisitor, and
 * saveVisitor delegates to save.
 */
package com.peltebex.halorenrenyan.manager;

import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.manager.bean.VisitorData;

import library.util.preference.PreferenceHelper;

/**
 * 游客信息（游客 id 和 IM 账号）的存储，登录后保存，退出时清除
 */
public class UserManager {
    private static final String KEY = "visitor_info";

    public static VisitorData getVisitor() {
        Object object = PreferenceHelper.getInstance().readObject(PelteBexApplication.getInstance(), KEY);
        // Returns null when nothing is stored, after clear, or when the stored object is not a
        // VisitorData.
        return object instanceof VisitorData ? (VisitorData) object : null;
    }

    public static VisitorData getVisitorData() {
        return getVisitor();
    }

    public static VisitorData getUser() {
        return getVisitor();
    }

    public static void save(VisitorData visitor) {
        PreferenceHelper.getInstance().saveObject(PelteBexApplication.getInstance(), KEY, visitor);
    }

    public static void saveVisitor(VisitorData visitor) {
        save(visitor);
    }

    public static void clear() {
        // Writes null under the key, which getVisitor then reports as null.
        PreferenceHelper.getInstance().saveObject(PelteBexApplication.getInstance(), KEY, (Object) null);
    }
}
