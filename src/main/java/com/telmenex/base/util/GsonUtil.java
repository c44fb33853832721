/*
 * Wraps one shared Gson instance that writes objects as JSON and reads them back, either into a
 * class or into a generic Type built by type().
 */
package com.telmenex.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telmenex.logex.Log;

import java.lang.reflect.Type;

public class GsonUtil {

    public static final String TAG = GsonUtil.class.getSimpleName();

    private static final Gson gson = new Gson();

    public static String json(Object value) {
        return gson.toJson(value);
    }

    /**
     * Malformed JSON is logged and gives null, as does null or empty input.
     */
    public static <T> T obj(String json, Class<T> typeOfT) {
        // Only JsonSyntaxException is caught and turned into null, so callers must check the
        // result for null.
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "解析json失败");
            return null;
        }
    }

    public static <T> T obj(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "解析json失败");
            return null;
        }
    }

    /**
     * The generic type raw&lt;typeArguments&gt;, e.g. type(CacheWrap.class, Long.class) for
     * CacheWrap&lt;Long&gt;.
     */
    public static Type type(Class<?> raw, Type... typeArguments) {
        // For example, List.class and String.class give List<String>, which can be passed to the
        // Type overload of obj.
        return TypeToken.getParameterized(raw, typeArguments).getType();
    }
}
