/*
 * Wraps RxSharedPreferences over the app's default SharedPreferences file, so values can be read
 * as Preference objects by key. init must be called with a Context before any getter; until then
 * the static instance is null and every getter throws NullPointerException. getObject stores
 * values as JSON through GsonUtil.
 */
package com.telmenex.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.logex.Log;

import java.lang.reflect.Type;

public class SpUtil {

    private final static String TAG = "SpUtil";

    private static RxSharedPreferences rxSharedPreferences;

    public static void init(Context context) {
        rxSharedPreferences = RxSharedPreferences.create(context.getSharedPreferences(SharePreferenceUtil.DEFAULT_PREF_FILE_NAME, Context.MODE_PRIVATE));
    }

    @CheckResult
    public static Preference<String> getString(String key) {
        return rxSharedPreferences.getString(key);
    }

    @CheckResult
    @NonNull
    public static Preference<Boolean> getBoolean(String key) {
        return rxSharedPreferences.getBoolean(key);
    }

    @CheckResult
    public static Preference<Long> getLong(String key) {
        return rxSharedPreferences.getLong(key);
    }

    @CheckResult
    public static Preference<Integer> getInt(String key) {
        return rxSharedPreferences.getInteger(key);
    }

    /**
     * The type is passed to GsonUtil.obj to rebuild the stored JSON; when that throws, the failure
     * is logged and defaultValue is returned instead of an exception.
     */
    public static <T> Preference<T> getObject(String key, final Type type, final T defaultValue) {
        return rxSharedPreferences.getObject(key, defaultValue, new Preference.Adapter<T>() {
            @Override
            public T get(@NonNull String key, @NonNull SharedPreferences preferences) {
                // A missing key yields null here, and it is passed on to the parser as it is.
                String newString = preferences.getString(key, null);
                try {
                    //noinspection unchecked
                    return (T) GsonUtil.obj(newString, type);
                } catch (Exception e) {
                    Log.e(TAG, "rxSharedPreferences.getObject时转换成Object失败 get ", e);
                }
                return defaultValue;
            }

            @Override
            public void set(@NonNull String key, @NonNull T value, @NonNull SharedPreferences.Editor editor) {
                // apply writes asynchronously, so the new JSON is visible in memory at once but
                // reaches disk later.
                editor.putString(key, GsonUtil.json(value)).apply();
            }
        });
    }

}
