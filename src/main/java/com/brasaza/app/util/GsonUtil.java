/*
 * Wraps one shared Gson instance for turning objects into JSON and parsing JSON back into a class
 * or a generic Type.
 */
package com.brasaza.app.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.telmenex.logex.Log;

import java.lang.reflect.Type;

public class GsonUtil {

    public static final String TAG = GsonUtil.class.getSimpleName();

    /**
     * The exclusion strategy skips no field and no class, so serialization covers the same fields
     * as a plain Gson.
     */
    private static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }).create();

    public static String json(Object value) {
        return gson.toJson(value);
    }

    /**
     * Malformed JSON is logged and yields null instead of throwing; callers must null-check, and
     * other exceptions still propagate.
     */
    public static <T> T obj(String json, Class<T> typeOfT) {
        T obj = null;
        try {
            obj = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "解析json失败");
        }
        return obj;
    }

    public static <T> T obj(String json, Type typeOfT) {
        T obj = null;
        try {
            obj = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "解析json失败");
        }
        return obj;
    }

}
