/*
 * Singleton front for one private SharedPreferences file, fetched again on each call. Writes use
 * apply, so they take effect in memory at once and reach disk in the background.
 */
package library.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 应用的键值存储（单例），都存在同一个 SharedPreferences 文件里。
 * 对象按 Java 序列化后以 Base64 文本保存，因此存入的对象必须实现 Serializable；
 * 存入 null 即删除该键。
 */
public class PreferenceHelper {
    private static final String PREFS_NAME = "halo_preferences";
    private static PreferenceHelper instance;

    private PreferenceHelper() {
    }

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        // A missing key reads as "", which cannot be told apart from a stored empty string.
        return prefs(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        // Passing null removes the key, so a later getString returns "" again.
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * 字符串按原文保存，可用 getString 读回；其他对象按 saveObject 保存。
     */
    public void put(Context context, String key, Object value) {
        // A string stored this way is plain text. get, which deserializes, would fail on it and
        // return null, so read it back with getString.
        if (value instanceof String) {
            putString(context, key, (String) value);
        } else {
            saveObject(context, key, value);
        }
    }

    public Object get(Context context, String key) {
        return readObject(context, key);
    }

    public void saveObject(Context context, String key, Object value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable throws ClassCastException here. The catch logs it,
            // and any earlier value under the key is left in place.
            out.writeObject((Serializable) value);
            out.close();
            // NO_WRAP keeps the text on one line; readObject decodes with the same flag.
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            Logger.e("preference", "save " + key + " failed: " + e);
        }
    }

    /**
     * 没有保存过或读不出时返回 null。
     */
    public Object readObject(Context context, String key) {
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Bad Base64, a class that no longer matches the saved form, or a missing class all
            // end in the catch below and give null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e("preference", "read " + key + " failed: " + e);
            return null;
        }
    }
}
