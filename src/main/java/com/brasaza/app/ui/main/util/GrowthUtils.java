/*
 * Caches the current user's GrowthCurrent object and OpRecord list in shared preferences as Gson
 * JSON. Keys join the user ID and a suffix, so user 42 uses "42_GrowthCurrentCache" and
 * "42_OP_RECORDS", and accounts never share entries. Every method first requires an account user
 * with a nonzero ID; without one, getters return null and savers do nothing.
 */
package com.brasaza.app.ui.main.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.klicenservice.rest.model.GrowthCurrent;
import com.telmenex.klicenservice.rest.model.OpRecord;
import com.brasaza.app.App;

import java.util.List;

public class GrowthUtils {
    // 缓存键为：用户ID + 后缀
    public static final String POSTFIX_GROWTH_CURRENT_CACHE = "_GrowthCurrentCache";
    public static final String POSTFIX_OP_RECORDS = "_OP_RECORDS";

    public static GrowthCurrent getGrowthCurrentCache(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.getAccountUser() == null || app.getAccountUser().getUser_id() == 0) {
            return null;
        }
        String json = SharePreferenceUtil.get(context, app.getAccountUser().getUser_id() + POSTFIX_GROWTH_CURRENT_CACHE);
        return GsonUtil.obj(json, GrowthCurrent.class);
    }

    public static void saveGrowthCurrentCache(Context context, GrowthCurrent entity) {
        App app = (App) context.getApplicationContext();
        if (app.getAccountUser() == null || app.getAccountUser().getUser_id() == 0) {
            return;
        }
        // A null entity is skipped, so a save never replaces a stored entry with null; a non-null
        // entity overwrites it.
        if (entity == null) {
            return;
        }
        String json = GsonUtil.json(entity);
        SharePreferenceUtil.put(context, app.getAccountUser().getUser_id() + POSTFIX_GROWTH_CURRENT_CACHE, json);
    }

    public static void saveOpRecords(Context context, List<OpRecord> records) {
        App app = (App) context.getApplicationContext();
        if (app.getAccountUser() == null || app.getAccountUser().getUser_id() == 0) {
            return;
        }
        // Only null is skipped; an empty list is still written and replaces earlier records.
        if (records == null) {
            return;
        }
        String json = GsonUtil.json(records);
        SharePreferenceUtil.put(context, app.getAccountUser().getUser_id() + POSTFIX_OP_RECORDS, json);
    }

    public static List<OpRecord> getOpRecords(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.getAccountUser() == null || app.getAccountUser().getUser_id() == 0) {
            return null;
        }
        String json = SharePreferenceUtil.get(context, app.getAccountUser().getUser_id() + POSTFIX_OP_RECORDS);
        // The TypeToken keeps the OpRecord element type that List.class alone would lose to
        // erasure, so Gson builds OpRecord objects.
        return GsonUtil.obj(json, new TypeToken<List<OpRecord>>() {
        }.getType());
    }
}
