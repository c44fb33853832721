package com.telmenex.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain reads and writes of the app's default preference file, the same file SpUtil wraps.
 */
public class SharePreferenceUtil {

    public static final String DEFAULT_PREF_FILE_NAME = "telmenex_preferences";

    public static final String IS_LOAD_GROUP_SERVICE = "is_load_group_service";
    public static final String IS_LOAD_GROUP_SERVICE_USER_ID = "is_load_group_service_user_id";
    public static final String IS_LOAD_SCENE_NOTICE = "is_load_scene_notice";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(DEFAULT_PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under its own type; null removes the key and
     * any other value is stored as its toString().
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The String stored under key, null when there is none.
     */
    public static String get(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
