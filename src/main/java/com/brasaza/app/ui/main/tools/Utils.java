/*
 * Gates screens and prompts on the App's login state and on the VIP flags of the vehicle and the
 * account user, all read from the App reached through the given Context. A failed check routes the
 * user and returns false: to the login screen, to a toast while a login is still running, or to
 * the UiUtil call-phone dialog. isNeedChangePhone falls through to isNeedChangePassword, so one
 * call shows at most one prompt, and each prompt clears its own App flag.
 */
package com.brasaza.app.ui.main.tools;

import android.content.Context;

import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LoginState;
import com.brasaza.app.App;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.util.DialogUtil;
import com.brasaza.app.util.UiUtil;

public class Utils {
    /**
     * 判断是否显示曲线等信息
     */
    public static boolean isShowDataFragment(Context context) {
        //需要登陆并且是驾联用户
        App bAApp = (App) context.getApplicationContext();
        // Logging gets a toast; every other non-Logged state opens the login screen, and both
        // paths return false.
        if (bAApp.getLoginState() != LoginState.Logged) {
            if (bAApp.getLoginState() != LoginState.Logging)
                LoginActivity.Companion.launch(context);
            else {
                ToastUtil.INSTANCE.showLongToast(context, "正在登录中");
            }
            return false;
        }

        if (bAApp.getLoginState() == LoginState.Logged) {
            // The null test runs first so isVip is never called on a missing vehicle; a missing
            // vehicle and a non-VIP vehicle get the same dialog.
            if (Util.INSTANCE.isNull(bAApp.getVehicle())) {
                UiUtil.showNotTelmenexUserCallPhone(context);
                return false;
            }
            if (!bAApp.getVehicle().isVip()) {
                UiUtil.showNotTelmenexUserCallPhone(context);
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean skipJudge(Context context) {
        App app = (App) context.getApplicationContext();
        if (app.getLoginState() != LoginState.Logged) {
            if (app.getLoginState() == LoginState.Logging) {
                ToastUtil.INSTANCE.showLongToast(context,"正在登录中");
                return false;
            }
            LoginActivity.Companion.launch(context);
            return false;
        }
        if (Util.INSTANCE.isNull(app.getVehicle()) || !app.getVehicle().isVip()) {
            UiUtil.showNotTelmenexUserCallPhone(context);
            return false;
        }
        // Unlike isShowDataFragment, a VIP vehicle is not enough here: the account user must be
        // VIP too, otherwise a short toast and false.
        if (app.getAccountUser().isVip())
            return true;
        ToastUtil.INSTANCE.showShortToast(context,
                "当前为演示车辆，购买凯励程即可参与抽奖活动哦~");
        return false;
    }

    /**
     * 当VIP用户需要修改密码时，弹出修改密码推荐
     */
    public static void isNeedChangePassword(Context context) {
        App app = (App) context.getApplicationContext();

        if (app.getAccountUser() == null || app.getLoginState() != LoginState.Logged) {
            return;
        }

        // The App flag is cleared before the dialog, so later calls skip it until the flag is set
        // again.
        if (app.getAccountUser().isVip() && app.getAccountUser().isPwd_needed_change() && app.isNeedChangePassword()) {
            app.setNeedChangePassword(false);
            DialogUtil.showVIPChangePasswordDialog(context);
        }
    }

    public static void isNeedChangePhone(Context context) {
        App app = (App) context.getApplicationContext();

        if (app.getAccountUser() == null || app.getLoginState() != LoginState.Logged) {
            return;
        }

        // A VIP account with an empty phone and the App flag set gets the bind-phone dialog;
        // otherwise the password check runs instead.
        if (app.getAccountUser().isVip() && Util.INSTANCE.isNullOrEmpty(app.getAccountUser().getPhone())
                && app.isNeedChangePhone()) {
            app.setNeedChangePhone(false);
            DialogUtil.showVIPBindPhoneDialog(context);
        } else {
            isNeedChangePassword(context);
        }
    }
}
