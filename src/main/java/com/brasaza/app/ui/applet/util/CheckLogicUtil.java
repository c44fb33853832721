/*
 * Gates actions behind login and vehicle checks, reading state from the App instance and
 * AccountUtil. The boolean methods return false after already reacting: a toast while login is in
 * progress, the login screen when not logged in, or a prompt when no VIP vehicle exists. The
 * Action0 variants run the callback synchronously only when every check passes. When a vehicle
 * check fails they show a prompt or an add-vehicle dialog instead, so callers place the guarded
 * navigation inside the callback.
 */
package com.brasaza.app.ui.applet.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LoginState;
import com.brasaza.app.App;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.violation.ViolationQueryActivity;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.DialogUtil;
import com.brasaza.app.util.UiUtil;

import rx.functions.Action0;

public class CheckLogicUtil {
    /**
     * 判断是否登录, 车辆是否激活
     */
    @Deprecated
    public static boolean skipJudge(Context context) {
        // There are three outcomes. Logging shows a toast, any other state that is not Logged
        // opens login, and Logged with a missing or non-VIP vehicle shows the prompt. Only Logged
        // with a VIP vehicle returns true.
        App app = (App) context.getApplicationContext();
        if (app.getLoginState() != LoginState.Logged) {
            if (app.getLoginState() == LoginState.Logging) {
                ToastUtil.INSTANCE.showLongToast(context, "正在登录中");
            } else {
                LoginActivity.Companion.launch(context);
            }
            return false;
        } else if (Util.INSTANCE.isNull(app.getVehicle()) || !app.getVehicle().isVip()) {
            UiUtil.showNotTelmenexUserCallPhone(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是登录状态
     */
    public static boolean skipJudge2(Context context){
        // Checks login only, so a logged-in user without a vehicle still gets true.
        App app = (App) context.getApplicationContext();
        if (app.getLoginState() != LoginState.Logged) {
            if (app.getLoginState() == LoginState.Logging) {
                ToastUtil.INSTANCE.showLongToast(context, "正在登录中");
            } else {
                LoginActivity.Companion.launch(context);
            }
            return false;
        }else
            return true;
    }
    /**
     * 判断是否登录, 车辆是否为VIP
     */
    public static boolean checkLogic0(Context context) {
        // Same three-way decision as skipJudge; AppletNaviUtils uses this one for the shop and
        // WiFi entries.
        App app = (App) context.getApplicationContext();
        if (app.getLoginState() != LoginState.Logged) {
            if (app.getLoginState() == LoginState.Logging) {
                ToastUtil.INSTANCE.showLongToast(context, "正在登录中");
            } else {
                LoginActivity.Companion.launch(context);
            }
            return false;
        } else if (Util.INSTANCE.isNull(app.getVehicle()) || !app.getVehicle().isVip()) {
            UiUtil.showNotTelmenexUserCallPhone(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * For a FragmentActivity argument, Java picks this overload over the Activity one because it
     * is more specific; both run the same checks.
     */
    public static void checkLogic1(FragmentActivity activity,Action0 action0){
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            if (AccountUtil.INSTANCE.checkVehicle(activity)) {
                action0.call();

            } else {
                DialogUtil.showAddVehicleDialog(activity);
            }
        }
    }

    public static void checkLogicViolation(Context context){
        App app = (App) context.getApplicationContext();
        // Recorded before the login check, so it is logged even when the user is not logged in.
        AnalyzeApi.INSTANCE.analyze("index", "penalty", true);
        if (AccountUtil.INSTANCE.checkLogged(context)) {
            // VIP is checked before checkVehicle, so a non-VIP user sees the prompt rather than
            // the add-vehicle dialog.
            if (app.getVehicle() == null||!app.getVehicle().isVip()) {
                UiUtil.showNotTelmenexUserCallPhone(context);
            } else {
                if (AccountUtil.INSTANCE.checkVehicle(context)) {
                    ViolationQueryActivity.launch(context);
                } else {
                    DialogUtil.showAddVehicleDialog(context);
                }
            }
        }
    }

    public static void checkLogic2(Context context,Action0 action0){
        // The callback runs on the calling thread before this method returns.
        if (AccountUtil.INSTANCE.checkLogged(context)) {
            if (AccountUtil.INSTANCE.checkVIPVehicle(context)) {
                action0.call();
            } else {
                UiUtil.showNotTelmenexUserCallPhone(context);
            }
        }
    }

    public static void checkLogic1(Activity activity, Action0 action0) {
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            if (AccountUtil.INSTANCE.checkVehicle(activity)) {
                action0.call();
            } else {
                DialogUtil.showAddVehicleDialog(activity);
            }
        }
    }
}
