/*
 * Static JSON conversions through one shared Gson instance with default settings.
 */
package library.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gson 的 JSON 读写。
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * 泛型类型用 TypeToken 给出，例如 new TypeToken<Map<String, String>>(){}.getType()。
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * JSON 数组读成 clazz 元素的列表。
     */
    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        // Builds the runtime type ArrayList<clazz>, which a plain Class cannot express. With
        // ArrayList.class alone, Gson would produce its generic maps as elements.
        Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();
        return GSON.fromJson(json, type);
    }
}
