/*
 * Account-session helpers for the settings screens. toMineView just finishes the given activity,
 * and clearUserInfo hands off to LoginDataManager. logout broadcasts a logout event, then resets
 * the application's login state, user, vehicle, red-dot and account fields, and clears saved
 * vehicles, auto-login, the stored user ID, notifications and the stored ticket.
 */
package com.brasaza.app.setting.util;

import android.app.Activity;
import android.content.Context;

import com.telmenex.base.Preferences;
import com.telmenex.constant.SystemUtil;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.ui.account.helper.LoginDataManager;

import de.greenrobot.event.EventBus;

public class SettingUtil {

    private static final String TAG = "SettingUtil";

    /**
     * 返回我的界面
     */
    public static void toMineView(Activity activity) {
        activity.finish();
    }

    /**
     * 退出登录
     *
     * @param context context
     */
    public static void logout(Context context) {

        // The cast requires the application context to be an App; any other application class
        // throws ClassCastException here, before anything is reset.
        App app = (App) context.getApplicationContext();

        Log.d(TAG, "发送退出登录通知");
        // The event is posted before any state is cleared, so subscribers that EventBus delivers
        // on the posting thread still see the logged-in user and account.
        EventBus.getDefault().post("NOTIFY_LOGOUT");

        app.setLoginState(LoginState.NotLogin);
        app.setUser(null);
        app.setVehicle(null);
        app.setNeedChangePhone(true);
        app.getRedDotManager().clear();
        app.getAccount().setHasPassword(null);
        app.getAccount().setPrivacyPassword(null);
        LoginDataManager.clearVIPVehicles(context);
        LoginDataManager.clearCommonVehicles(context);

        LoginDataManager.setAutoLoginKey(context, false);
        LoginDataManager.clearSavedUserID(context);

        SystemUtil.INSTANCE.clearAllNotifications(context);
        Preferences.INSTANCE.getTicket().delete();
        app.getAccount().setImInfo(null);
    }

    /**
     * 清除信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        LoginDataManager.clearLoginData(context);
    }

}
