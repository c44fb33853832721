/*
 * Sends a tapped applet to its screen by switching on the applet ID defined in AppletConfig. Many
 * cases call a NaviUtil method directly. Others first pass a gate from CheckLogicUtil or
 * AccountUtil, either as a boolean test or by handing the navigation to checkLogic2 as a callback
 * that runs only for a logged-in user with a VIP vehicle. Some cases also record an analytics
 * event, and where that call sits decides whether it is logged on every tap or only once the gate
 * passes.
 */
package com.brasaza.app.ui.applet.util;

import android.support.v4.app.FragmentActivity;

import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.brasaza.app.ui.applet.DateTimeDialogUtil;
import com.brasaza.app.ui.applet.model.Applet;
import com.brasaza.app.ui.data.DataActivity;
import com.brasaza.app.util.AccountUtil;
import com.brasaza.app.util.NaviUtil;

import rx.functions.Action0;

/**
 * 跳转小程序公共方法
 */

public class AppletNaviUtils {

    /**
     * The applet must be non-null, because its ID is read without a check; IDs with no case fall
     * to default and do nothing. activity is final so the anonymous Action0 callbacks can capture
     * it.
     */
    public static void navi(final FragmentActivity activity, Applet applet) {
        switch (applet.getId()) {
            case AppletConfig.APPLET_ID_MY_4S:
                // The analytics event and shop screen follow only if checkLogic0 confirms a
                // logged-in user with a VIP vehicle; otherwise that method has already shown a
                // toast, the login screen or a prompt.
                if (CheckLogicUtil.checkLogic0(activity)) {
                    AnalyzeApi.INSTANCE.analyze("serve", "xyt", true);
                    //我的4s店
                    NaviUtil.naviToMy4s(activity);
                }
                break;
            case AppletConfig.APPLET_ID_BREAK_RULE:
                // Logged before any check, and checkLogicViolation also logs its own index event,
                // so one tap records two events.
                AnalyzeApi.INSTANCE.analyze("allapp", "penalty", true);
                //违章查询
                CheckLogicUtil.checkLogicViolation(activity);
                break;
            case AppletConfig.APPLET_ID_DRIVING:
                //代驾
                NaviUtil.naviToDrive(activity);
                break;
            case AppletConfig.APPLET_ID_WASH_CAR:
                //洗车
                NaviUtil.navi2WashCar(activity);
                break;
            case AppletConfig.APPLET_ID_VEHICLE_SHARE:
                //车辆共享
                NaviUtil.navi2vehicleShare(activity);
                break;
            // Reservation ID 2 opens the same vehicle-share screen as ID 15.
            case AppletConfig.APPLET_ID_ONLINE_RESERVATION:
                //车辆共享
                NaviUtil.navi2vehicleShare(activity);
                break;
            case AppletConfig.APPLET_ID_SECURITY_LOCK:
                //安全锁
                CheckLogicUtil.checkLogic2(activity, new Action0() {
                    @Override
                    public void call() {
                        NaviUtil.naviToLock(activity);
                    }
                });
                break;
            case AppletConfig.APPLET_ID_ALARM:
                //车辆提醒
                CheckLogicUtil.checkLogic2(activity, new Action0() {
                    @Override
                    public void call() {
                        NaviUtil.naviToRemind(activity);
                    }
                });
                break;
            case AppletConfig.APPLET_ID_WX:
                //微信
                if (AccountUtil.INSTANCE.checkLogged(activity)) {
                    NaviUtil.naviToAttentionWechat(activity);
                }
                break;
            case AppletConfig.APPLET_ID_NAVIGATION:
                //轨迹查询
                CheckLogicUtil.checkLogic2(activity, new Action0() {
                    @Override
                    public void call() {
                        // Logged inside the callback, so unlike the break-rule event it is
                        // recorded only when the gate passes.
                        AnalyzeApi.INSTANCE.analyze("allapp", "query route", true);
                        new DateTimeDialogUtil(activity).onCustomerTimeClick();
                    }
                });
                break;
            case AppletConfig.APPLET_ID_CAR_NAVIGATION:
                //寻车导航
                CheckLogicUtil.checkLogic2(activity, new Action0() {
                    @Override
                    public void call() {
                        NaviUtil.navi2VehicleNavi(activity);
                    }
                });
                break;
            case AppletConfig.APPLET_ID_ELE_DOG:
                //电子狗
                AnalyzeApi.INSTANCE.analyze("serve", "dzg", true);
                NaviUtil.naviToEdog(activity);
                break;
            case AppletConfig.APPLET_ID_WIFI:
                //WIFI
                if (CheckLogicUtil.checkLogic0(activity)) {
                       NaviUtil.naviToWifi(activity);
                }
                break;
            case AppletConfig.APPLET_ID_LINE_NAVIGATION:
                //轨迹导航
                NaviUtil.navi2TraceNavi(activity);
                break;
            case AppletConfig.APPLET_ID_AROUND:
                //周边服务
                NaviUtil.navi2SurroundService(activity);
                break;
            case AppletConfig.APPLET_ID_SCENE_NOTICE:
                //场景通知
                NaviUtil.naviToSceneNotice(activity);
                break;
            // ID 999 has no table row; it opens the full applet list.
            case AppletConfig.APPLET_ID_ALL:
                NaviUtil.naviToAll(activity);
                break;
            case AppletConfig.APPLET_ID_PENDING:
                NaviUtil.naviToPending(activity);
                break;
            case AppletConfig.APPLET_ID_GROUP_SERVICE:
                NaviUtil.naviToGroupService(activity);
                break;
            case AppletConfig.APPLET_ID_HELP:
                // Uses the two-argument analyze overload, unlike the other events in this switch.
                AnalyzeApi.INSTANCE.analyze("serve", "usinghelp");
                NaviUtil.naviToUserGuide(activity);
                break;
            case AppletConfig.APPLET_ID_LUCKY_MILEAGE:
                NaviUtil.naviToLottery(activity);
                break;
            case AppletConfig.APPLET_ID_VEHICLE_EVALUATION:
                NaviUtil.naviToVehicleEvaluation(activity);
                break;
            case AppletConfig.APPLET_ID_CAR_WASH:
                NaviUtil.naviToCarWash(activity);
                break;
            case AppletConfig.APPLET_ID_CAR_DATE:
                // Launches DataActivity directly for a logged-in user; no vehicle check applies.
                if (AccountUtil.INSTANCE.checkLogged(activity))
                    DataActivity.Companion.launch(activity);
                break;
            case AppletConfig.APPLET_ID_CAR_OIL:
                NaviUtil.naviToCarOil(activity);
                break;
            case AppletConfig.APPLET_ID_CAR_TOURISM:
                NaviUtil.naviToCarTourism(activity);
                break;
            default:
                break;
        }
    }
}
