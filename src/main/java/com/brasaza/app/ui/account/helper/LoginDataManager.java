/*
 * Keeps login credentials, the user id, vehicle lists and per-user display flags in shared
 * preferences through SharePreferenceUtil, each under a fixed or composed string key. Credentials
 * are held as two pairs, account name with password and phone with password, picked by a
 * login-type string, and saving either pair also turns the auto-login flag on. Vehicle lists are
 * turned into JSON with Gson, and a failed save or read removes the stored entry so the same bad
 * value is not read again. Settings tied to the current user and vehicle read both from the App
 * instance and append their ids to a key prefix.
 */
package com.brasaza.app.ui.account.helper;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.util.LocationUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LoginDataManager {

    /**
     * Writes the account keys only when type equals SAVED_AUTO__ACCOUNT_LOGIN_TYPE, ignoring case;
     * any other type, the phone type included, writes the phone keys. A null type throws
     * NullPointerException once the null checks have passed. Empty strings are stored here, while
     * the two-argument overload rejects them.
     */
    public static void saveLoginData(Context context, String usernameOrPhone, String passWord, String type) {
        if(usernameOrPhone == null || passWord == null){
            return;
        }
        if (type.equalsIgnoreCase(SAVED_AUTO__ACCOUNT_LOGIN_TYPE)) {
            SharePreferenceUtil.put(context, SAVED_USER_NAME_KEY, usernameOrPhone);
            SharePreferenceUtil.put(context, SAVED_USER_PASSWORD_KEY, passWord);
        } else {
            SharePreferenceUtil.put(context, SAVED_USER_PHONE_KEY, usernameOrPhone);
            SharePreferenceUtil.put(context, SAVED_USER_PHONE_PASSWORD_KEY, passWord);
        }
        // Runs after either branch, so a saved phone login turns auto-login on just as an account
        // login does.
        setAutoLoginKey(context, true);
    }

    /**
     * 保存登录信息
     *
     * @param context
     * @param usernameOrPhone
     * @param passWord
     */
    public static void saveLoginData(Context context, String usernameOrPhone, String passWord) {
        // Unlike the typed overload, a null or empty name or password clears the saved account
        // pair instead of leaving the old values in place.
        if (!Util.INSTANCE.isNullOrEmpty(usernameOrPhone) && !Util.INSTANCE.isNullOrEmpty(passWord)) {
            SharePreferenceUtil.put(context, SAVED_USER_NAME_KEY, usernameOrPhone);
            SharePreferenceUtil.put(context, SAVED_USER_PASSWORD_KEY, passWord);
            setAutoLoginKey(context, true);
        } else {
            clearLoginDataCount(context);
        }
    }

    /**
     * 清楚登录信息
     *
     * @param context
     */
    public static void clearLoginData(Context context) {
        // Removes both credential pairs but leaves the auto-login flag and the saved user id,
        // which are cleared through their own methods.
        SharePreferenceUtil.remove(context, SAVED_USER_NAME_KEY);
        SharePreferenceUtil.remove(context, SAVED_USER_PASSWORD_KEY);

        SharePreferenceUtil.remove(context, SAVED_USER_PHONE_KEY);
        SharePreferenceUtil.remove(context, SAVED_USER_PHONE_PASSWORD_KEY);
    }

    /**
     * Drops only the phone pair and keeps the account name and password.
     */
    public static void clearLoginDataPhone(Context context) {
        SharePreferenceUtil.remove(context, SAVED_USER_PHONE_KEY);
        SharePreferenceUtil.remove(context, SAVED_USER_PHONE_PASSWORD_KEY);
    }

    /**
     * Drops only the account pair and keeps the phone login.
     */
    public static void clearLoginDataCount(Context context) {
        SharePreferenceUtil.remove(context, SAVED_USER_NAME_KEY);
        SharePreferenceUtil.remove(context, SAVED_USER_PASSWORD_KEY);
    }

    /**
     * Removes both passwords but keeps the account name and phone, so a login form can still be
     * filled with the name.
     */
    public static void clearLoginDataTwo(Context context) {
        SharePreferenceUtil.remove(context, SAVED_USER_PASSWORD_KEY);
        SharePreferenceUtil.remove(context, SAVED_USER_PHONE_PASSWORD_KEY);
    }

    /**
     * 自动登录标志
     *
     * @param context
     * @param isAutoLogin
     */
    public static void setAutoLoginKey(Context context, boolean isAutoLogin) {
        SharePreferenceUtil.put(context, SAVED_AUTO_LOGIN_KEY, isAutoLogin);
    }

    public static boolean getAutoLoginKey(Context context) {
        // Returns false when the flag has never been written.
        return SharePreferenceUtil.getBoolean(context, SAVED_AUTO_LOGIN_KEY, false);
    }

    /**
     * The id is stored as a string. A missing or empty value gives 0, and a value that does not
     * parse also gives 0: "abc" throws NumberFormatException, which the catch turns into 0.
     */
    public static int getSavedUserID(Context context) {
        try {
            String userID = SharePreferenceUtil.get(context, SAVED_USER_ID_KEY);
            int UserIDInt;
            if (Util.INSTANCE.isNullOrEmpty(userID)) {
                UserIDInt = 0;
            } else {
                UserIDInt = Integer.parseInt(userID);
            }
            return UserIDInt;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void saveUserID(Context context, int userID) {
        // Stored as text so getSavedUserID can parse it back.
        SharePreferenceUtil.put(context, SAVED_USER_ID_KEY, Integer.toString(userID));
    }

    public static void clearSavedUserID(Context context) {
        SharePreferenceUtil.remove(context, SAVED_USER_ID_KEY);
    }

    public static String getSavedUserName(Context context) {
        return SharePreferenceUtil.get(context, SAVED_USER_NAME_KEY);
    }

    /**
     * Reads only for the phone type and returns null for every other type. The account name is
     * read through the one-argument overload instead.
     */
    public static String getSavedUserName(Context context, String type) {
        String savedUserName = null;
        if (type.equalsIgnoreCase(SAVED_AUTO__PHONE_LOGIN_TYPE)) {
            savedUserName = SharePreferenceUtil.get(context, SAVED_USER_PHONE_KEY);
        }
        return savedUserName;
    }

    /**
     * Same rule as getSavedUserName(Context, String): only the phone type reads a value, and the
     * account password comes from the one-argument overload.
     */
    public static String getSavedPassWord(Context context, String type) {
        String savedUserPsw = null;
        if (type.equalsIgnoreCase(SAVED_AUTO__PHONE_LOGIN_TYPE)) {
            savedUserPsw = SharePreferenceUtil.get(context, SAVED_USER_PHONE_PASSWORD_KEY);
        }
        return savedUserPsw;
    }

    public static String getSavedPassWord(Context context) {
        return SharePreferenceUtil.get(context, SAVED_USER_PASSWORD_KEY);
    }

    /**
     * 清除密码
     *
     * @param context
     */
    public static void clearSavedPassWord(Context context) {
        SharePreferenceUtil.remove(context, SAVED_USER_PASSWORD_KEY);
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param user
     */
    @Deprecated
    public static void saveUser(Context context, User user) {
        // A null user is ignored. If Gson fails, the previously stored user JSON is removed so an
        // older copy is not left behind.
        if (user != null) {
            try {
                Gson gson = new Gson();
                String userJson = gson.toJson(user);
                SharePreferenceUtil.put(context, SAVED_USER_INFO_KEY, userJson);
            } catch (Exception ex) {
                clearUser(context);
                Log.e(TAG, "保存用户信息失败", ex);
            }
        }
    }

    /**
     * 清除用户信息
     *
     * @param context
     */
    @Deprecated
    public static void clearUser(Context context) {
        try {
            SharePreferenceUtil.remove(context, SAVED_USER_INFO_KEY);
        } catch (Exception ex) {
            Log.e(TAG, "删除用户信息失败", ex);
        }
    }

    /**
     * 保存用户常用车辆
     *
     * @param context
     */
    public static void saveCommonVehicles(Context context, List<Vehicle> vehicles) {
        try {
            // A null or empty list removes the key rather than storing "[]", so getCommonVehicles
            // returns null in both cases.
            if (Util.INSTANCE.isNullOrEmpty(vehicles)) {
                clearCommonVehicles(context);
            } else {
                Gson gson = new Gson();
                String vehiclesJson = gson.toJson(vehicles);
                SharePreferenceUtil.put(context, SAVED_COMMON_VEHICLES_KEY, vehiclesJson);
            }
        } catch (Exception ex) {
            clearCommonVehicles(context);
            Log.e(TAG, "保存普通车辆失败", ex);
        }
    }

    /**
     * 保存是否显示轨迹
     *
     * @param context
     * @param isShow
     */
    public static void saveConcealSettingOcus(Context context, boolean isShow) {
        // Casting assumes the application context is the App class; getConcealSettingOcus reads
        // the same key.
        App app = (App) context.getApplicationContext();
        try {
            if (Util.INSTANCE.isNull(app.getAccountUser()) || Util.INSTANCE.isNull(app.getVehicle())) {
                // Nothing is saved while there is no current user or vehicle.
                return;
            }
            // The key is the prefix followed directly by the user id and then the vehicle id, with
            // no separator. For example, user 12 and vehicle 3 give
            // "SAVED_CONCEAL_SETTING_OCUS123".
            SharePreferenceUtil.put(context, SAVED_CONCEAL_SETTING_OCUS + app.getAccountUser().getUser_id() + app.getVehicle().getId(), isShow);
        } catch (Exception ex) {
            Log.e(TAG, "保存是否显示轨迹失败", ex);
        }
    }

    public static boolean getConcealSettingOcus(Context context) {
        App app = (App) context.getApplicationContext();
        try {
            if (Util.INSTANCE.isNull(app.getAccountUser()) || Util.INSTANCE.isNull(app.getVehicle())) {
                // True is the default both when there is no user or vehicle and when nothing was
                // stored yet.
                return true;
            }
            return SharePreferenceUtil.getBoolean(context, SAVED_CONCEAL_SETTING_OCUS + app.getAccountUser().getUser_id() + app.getVehicle().getId(), true);
        } catch (Exception ex) {
            Log.e(TAG, "获取是否显示轨迹设置失败", ex);
            // An exception gives false, unlike the true default on the normal paths.
            return false;
        }
    }

    /**
     * 保存是否显示用车数据
     *
     * @param context
     * @param isShow
     */
    public static void saveConcealSettingVehicleNotes(Context context, boolean isShow) {
        App app = (App) context.getApplicationContext();
        // Hiding the data clears the stored vehicle location first. This runs even when no user or
        // vehicle is set and the flag itself is therefore not saved.
        if(!isShow) {
            LocationUtil.clearVehicleLocation(context);
        }
        try {
            if (Util.INSTANCE.isNull(app.getAccountUser()) || Util.INSTANCE.isNull(app.getVehicle())) {
                return;
            }
            // Same key layout as the track setting: prefix, then user id, then vehicle id.
            SharePreferenceUtil.put(context, SAVED_CONCEAL_SETTING_VEHICLE_NOTES + app.getAccountUser().getUser_id() + app.getVehicle().getId(), isShow);
        } catch (Exception ex) {
            Log.e(TAG, "保存是否显示用车数据失败", ex);
        }
    }

    public static boolean getConcealSettingVehicleNotes(Context context) {
        App app = (App) context.getApplicationContext();
        try {
            if (Util.INSTANCE.isNull(app.getAccountUser()) || Util.INSTANCE.isNull(app.getVehicle())) {
                // Defaults to showing the data unless it was saved as false; an exception returns
                // false instead.
                return true;
            }
            return SharePreferenceUtil.getBoolean(context, SAVED_CONCEAL_SETTING_VEHICLE_NOTES + app.getAccountUser().getUser_id() + app.getVehicle().getId(), true);
        } catch (Exception ex) {
            Log.e(TAG, "获取是否显示用车数据设置失败", ex);
            return false;
        }
    }

    /**
     * 删除普通车辆
     *
     * @param context
     */
    public static void clearCommonVehicles(Context context) {
        try {
            SharePreferenceUtil.remove(context, SAVED_COMMON_VEHICLES_KEY);
        } catch (Exception ex) {
            Log.e(TAG, "删除普通车辆失败", ex);
        }
    }

    /**
     * 获取普通车辆
     *
     * @param context
     */
    public static ArrayList<Vehicle> getCommonVehicles(Context context) {
        try {
            // Returns null for an absent or empty value, so callers must check for null rather
            // than for an empty list.
            String vehiclesJson = SharePreferenceUtil.get(context, SAVED_COMMON_VEHICLES_KEY);

            if (Util.INSTANCE.isNullOrEmpty(vehiclesJson)) {
                return null;
            }

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // lose, so Gson builds Vehicle objects instead of maps.
            Type type = new TypeToken<ArrayList<Vehicle>>() {
            }.getType();

            return gson.fromJson(vehiclesJson, type);
        } catch (Exception ex) {
            // Unparsable JSON is removed so later calls return null without failing again.
            clearCommonVehicles(context);
            Log.e(TAG, "获取普通车辆失败", ex);
            return null;
        }
    }

    /**
     * 保存用户VIP车辆
     *
     * @param context
     */
    public static void saveVIPVehicles(Context context, List<Vehicle> vehicles) {
        try {
            // Mirrors saveCommonVehicles: an empty or null list removes the key, and a failure
            // clears it too.
            if (Util.INSTANCE.isNullOrEmpty(vehicles)) {
                clearVIPVehicles(context);
            } else {
                Gson gson = new Gson();
                String vehiclesJson = gson.toJson(vehicles);
                SharePreferenceUtil.put(context, SAVED_VIP_VEHICLES_KEY, vehiclesJson);
            }
        } catch (Exception ex) {
            clearVIPVehicles(context);
            Log.e(TAG, "保存VIP车辆失败", ex);
        }
    }

    /**
     * 清除用户VIP车辆
     *
     * @param context
     */
    public static void clearVIPVehicles(Context context) {
        try {
            SharePreferenceUtil.remove(context, SAVED_VIP_VEHICLES_KEY);
        } catch (Exception ex) {
            Log.e(TAG, "删除VIP车辆失败", ex);
        }
    }

    /**
     * 获取用户VIP车辆
     *
     * @param context
     */
    public static ArrayList<Vehicle> getVIPVehicles(Context context) {
        try {
            // Same read rules as getCommonVehicles: null for no value, and a parse failure clears
            // the key.
            String vehiclesJson = SharePreferenceUtil.get(context, SAVED_VIP_VEHICLES_KEY);

            if (Util.INSTANCE.isNullOrEmpty(vehiclesJson)) {
                return null;
            }

            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Vehicle>>() {
            }.getType();

            return gson.fromJson(vehiclesJson, type);
        } catch (Exception ex) {
            clearVIPVehicles(context);
            Log.e(TAG, "获取VIP车辆失败", ex);
            return null;
        }
    }

    /**
     * 保存选择的车辆id
     *
     * @param context
     */
    public static void saveSelectedVehicleID(Context context, int selectedVehicleID) {
        // Stored as text and parsed back by getSelectedVehicleID.
        SharePreferenceUtil.put(context, SAVED_SELECTED_VEHICLE_ID_KEY, Integer.toString(selectedVehicleID));
    }

    /**
     * 获取保存的车辆id
     *
     * @param context
     * @return
     */
    public static int getSelectedVehicleID(Context context) {
        // Returns -1 when no id is stored or it does not parse, which keeps it apart from a real
        // id of 0.
        String savedVehicle = SharePreferenceUtil.get(context, SAVED_SELECTED_VEHICLE_ID_KEY);

        if (Util.INSTANCE.isNullOrEmpty(savedVehicle)) {
            return -1;
        }

        try {
            return Integer.parseInt(savedVehicle);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * 保存是否为vip车辆
     *
     * @param context
     */
    @Deprecated
    public static void saveIsVipVehicleSelected(Context context, boolean isVipVehicleSelected) {
        // Written as the text "true" or "false". getIsVipVehicleSelected does not read this key;
        // it asks App for the current vehicle.
        SharePreferenceUtil.put(context, SAVED_SELECTED_VEHICLE_IS_VIP_KEY, Boolean.toString(isVipVehicleSelected));
    }

    /**
     * 保存是否跳过密码设置
     *
     * @param context
     */
    public static void saveIsSkipSetPassword(Context context, boolean isSkip) {
        // Saved as text like the VIP flag, and no getter in this class reads it.
        SharePreferenceUtil.put(context, SAVED_IS_SKIP_SET_PASSWORD, Boolean.toString(isSkip));
    }

    /**
     * 获取选择的车辆是否为vip车辆
     *
     * @param context
     * @return
     */
    public static boolean getIsVipVehicleSelected(Context context) {
        // Taken from App's current vehicle; gives false when no vehicle is set.
        App app = (App) context.getApplicationContext();
        if (!Util.INSTANCE.isNull(app.getVehicle())) {
            return app.getVehicle().isVip();
        } else {
            return false;
        }
    }

    /**
     * 保存上次登录平台
     *
     * @param context
     * @param platform
     */
    public static void saveLastLoginPlatform(Context context, int platform) {
        SharePreferenceUtil.put(context, SAVED_LAST_LOGIN_PLATFORM_KEY, Integer.toString(platform));
    }

    /**
     * 获取上次登录平台
     *
     * @param context
     * @return
     */
    public static int getLastLoginPlatform(Context context) {
        // Returns 0 when no platform is stored or the stored text does not parse.
        String savedPlatform = SharePreferenceUtil.get(context, SAVED_LAST_LOGIN_PLATFORM_KEY);

        if (Util.INSTANCE.isNullOrEmpty(savedPlatform)) {
            return 0;
        }

        try {
            return Integer.parseInt(savedPlatform);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * 保存qq openid
     *
     * @param context
     * @param openID
     */
    public static void saveQQOpenID(Context context, String openID) {
        SharePreferenceUtil.put(context, SAVED_QQ_OPEN_ID_KEY, openID);
    }

    /**
     * 保存微信 openid
     *
     * @param context
     * @param openID
     */
    public static void saveWXOpenID(Context context, String openID) {
        SharePreferenceUtil.put(context, SAVED_WX_OPEN_ID_KEY, openID);
    }


    private static final String SAVED_AUTO_LOGIN_KEY = "SAVED_AUTO_LOGIN_KEY";

    /**
     * Public so callers can pass it as the type argument; it is compared ignoring case.
     */
    public static final String SAVED_AUTO__ACCOUNT_LOGIN_TYPE = "SAVED_AUTO__ACCOUNT_LOGIN_TYPE";

    public static final String SAVED_AUTO__PHONE_LOGIN_TYPE = "SAVED_AUTO__PHONE_LOGIN_TYPE";

    private static final String SAVED_USER_ID_KEY = "SAVED_USER_ID";
    private static final String SAVED_USER_NAME_KEY = "SAVED_USER_NAME";
    private static final String SAVED_USER_PASSWORD_KEY = "SAVED_USER_PASSWORD";

    private static final String SAVED_USER_PHONE_KEY = "SAVED_USER_PHONE_KEY";
    private static final String SAVED_USER_PHONE_PASSWORD_KEY = "SAVED_USER_PHONE_PASSWORD_KEY";

    private static final String SAVED_USER_INFO_KEY = "SAVED_USER_INFO";
    private static final String SAVED_COMMON_VEHICLES_KEY = "SAVED_COMMON_VEHICLES";
    private static final String SAVED_VIP_VEHICLES_KEY = "SAVED_VIP_VEHICLES";
    private static final String SAVED_SELECTED_VEHICLE_ID_KEY = "SAVED_SELECTED_VEHICLE_ID";
    private static final String SAVED_SELECTED_VEHICLE_IS_VIP_KEY = "SAVED_SELECTED_VEHICLE_IS_VIP";
    /**
     * Public prefixes. Each full key appends the user id and then the vehicle id.
     */
    public static final String SAVED_CONCEAL_SETTING_OCUS = "SAVED_CONCEAL_SETTING_OCUS";
    public static final String SAVED_CONCEAL_SETTING_VEHICLE_NOTES = "SAVED_CONCEAL_SETTING_VEHICLE_NOTES";

    private static final String SAVED_LAST_LOGIN_PLATFORM_KEY = "SAVED_LAST_LOGIN_PLATFORM";
    private static final String SAVED_QQ_OPEN_ID_KEY = "SAVED_QQ_OPEN_ID";
    private static final String SAVED_WX_OPEN_ID_KEY = "SAVED_WX_OPEN_ID";
    private static final String SAVED_IS_SKIP_SET_PASSWORD = "SAVED_IS_SKIP_SET_PASSWORD";

    /**
     * Log tag for the error messages written in the catch blocks.
     */
    private static final String TAG = LoginDataManager.class.getSimpleName();

    /**
     * 将车辆的违章订阅状态同步到已保存的VIP车辆
     *
     * @param context
     * @param vehicle
     */
    public static void saveVehicleIsPeccancySubscribe(Context context, ViolationVehicle vehicle) {
        // Loads the stored VIP list, copies the subscription flag onto every entry whose id
        // matches, and writes the list back. Duplicate ids are all updated.
        if (vehicle == null) {
            return;
        }
        ArrayList<Vehicle> vipVehicles = getVIPVehicles(context);
        if (vipVehicles != null) {
            for (Vehicle v : vipVehicles) {
                if (v.getId() == vehicle.getId()) {
                    v.setPeccancySubscribe(vehicle.isPeccancySubscribe());
                }
            }
        }
        // When no VIP list was stored, vipVehicles is null and saveVIPVehicles just removes the
        // already absent key.
        saveVIPVehicles(context, vipVehicles);
    }

    /**
     * 常用车查询月行程数据  记录是否是第一次获取某月行程
     */
    public static void saveIsFirstGetAllMonthData(Context context, String dateStrOrigin, boolean isFirst) {
        // The key is the user id, then "_" and the vehicle id, then "_" and the formatted date. A
        // part whose user or vehicle is missing is left out, so with no user or vehicle the key is
        // "_" plus the date. The getter builds the same key, so both must change together.
        App app = (App) context.getApplicationContext();
        String dateStr = DateUtil.INSTANCE.strFormat(dateStrOrigin);
        StringBuilder uName = new StringBuilder();
        if (!Util.INSTANCE.isNull(app.getAccountUser())) {
            uName.append(app.getAccountUser().getUser_id());
        }
        if (!Util.INSTANCE.isNull(app.getVehicle())) {
            uName.append("_").append(app.getVehicle().getId());
        }
        uName.append("_").append(dateStr);
        // Stored under a bare composed key with no prefix.
        SharePreferenceUtil.put(context, uName.toString(), isFirst);
    }


    /**
     * 常用车查询月行程数据  记录是否是第一次获取某月行程
     */
    public static boolean getIsFirstGetAllMonthData(Activity context, String dateStrOrigin) {
        App app = (App) context.getApplicationContext();
        String dateStr = DateUtil.INSTANCE.strFormat(dateStrOrigin);
        StringBuilder uName = new StringBuilder();
        if (!Util.INSTANCE.isNull(app.getAccountUser())) {
            uName.append(app.getAccountUser().getUser_id());
        }
        if (!Util.INSTANCE.isNull(app.getVehicle())) {
            uName.append("_").append(app.getVehicle().getId());
        }
        uName.append("_").append(dateStr);
        // Defaults to true, so a month counts as first until saveIsFirstGetAllMonthData writes
        // false for the same user, vehicle and date.
        boolean isFirstGetOneMonthData = SharePreferenceUtil.getBoolean(
                context, uName.toString(), true);
        return isFirstGetOneMonthData;
    }
}
