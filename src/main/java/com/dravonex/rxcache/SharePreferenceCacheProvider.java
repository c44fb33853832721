/*
 * Persists cache entries as Gson JSON strings in the private SharedPreferences file rxCache; get
 * returns null for an absent key.
 */
package com.dravonex.rxcache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharePreferenceCacheProvider implements ICacheProvider {
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final Gson gson;

    public static final String DEFAULT_PREF_FILE_NAME = "rxCache";

    public SharePreferenceCacheProvider(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(DEFAULT_PREF_FILE_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public String get(String key) {
        return sharedPreferences.getString(key, null);
    }

    @Override
    public <T> void put(String key, T object) {
        String json = gson.toJson(object);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after this call already sees the value.
        sharedPreferences.edit().putString(key, json).apply();
    }
}
