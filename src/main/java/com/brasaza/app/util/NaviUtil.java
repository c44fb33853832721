/*
 * Static entry points that route the user from menus to screens, web pages and dialogs. Many of
 * them record an analytics event through AnalyzeApi. Most then gate the launch on login and VIP
 * status, read from the App application object or from AccountUtil. When a check fails they fall
 * back to the login screen, a toast, or the contact prompt from UiUtil. The class keeps no state
 * of its own: shared state lives in App, Preferences and SharePreferenceUtil, and EventBus string
 * events tell other screens to refresh. Web features open in TBSWebViewActivity, with query
 * parameters built from location, ticket or account data.
 */
package com.brasaza.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.telmenex.base.Preferences;
import com.telmenex.base.TicketUtil;
import com.telmenex.constant.NetUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.listener.MapServiceListener;
import com.telmenex.mapservice.models.RouteModel;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.certificate.CertificateActivity;
import com.brasaza.app.setting.AlarmSettingActivity;
import com.brasaza.app.setting.ConcealSettingActivity;
import com.brasaza.app.setting.SettingActivity;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.account.WxServiceActivity;
import com.brasaza.app.ui.maink7.AppletsActivity;
import com.brasaza.app.ui.carwash.CarWashActivity;
import com.brasaza.app.ui.community.MyQuestionAndAnswerActivity;
import com.brasaza.app.ui.edaijia.EdaijiaActivity;
import com.brasaza.app.ui.evaluation.EvaluationActivity;
import com.brasaza.app.ui.goodstart.helper.GoodStartHelper;
import com.brasaza.app.ui.group.GroupServiceActivity;
import com.brasaza.app.ui.help.UseHelpActivity;
import com.brasaza.app.ui.lottery.LotteryActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.map.IntelligentBroadcastActivity;
import com.brasaza.app.ui.map.RouteActivity;
import com.brasaza.app.ui.map.SurroundServiceActivity;
import com.brasaza.app.ui.map.widget.ThirdPartyNavigationDialog;
import com.brasaza.app.ui.my4S.My4SStoreActivity;
import com.brasaza.app.ui.oil.OilActivity;
import com.brasaza.app.ui.scene.SceneNoticeActivity;
import com.brasaza.app.ui.scene.SceneNoticeFirstLoadActivity;
import com.brasaza.app.ui.security.LockMapActivity;
import com.brasaza.app.ui.tourism.TourismActivity;
import com.brasaza.app.ui.vehicle.MyVehicleActivity;
import com.brasaza.app.ui.vehicleShare.VehicleShareActivity;
import com.brasaza.app.ui.violation.ViolationQueryActivity;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.brasaza.app.ui.wifi.WifiActivity;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;

public class NaviUtil {

    public static final String TAG = "NaviUtil";

    /*app navi ----------------------------开始----------------------------*/
    public static void naviToRemind(Activity activity) {
        // Login is tested before the vehicle, so a logged-out user always lands on the login
        // screen. A logged-in user without a VIP vehicle gets the contact prompt instead of the
        // alarm settings.
        Log.d(TAG, "报警设置");
        AnalyzeApi.INSTANCE.analyze("allapp", "carnotification", true);
        // Casting getApplicationContext to App requires the application class to be App; any other
        // class would throw ClassCastException here and in the other methods that cast it.
        if (((App) activity.getApplicationContext()).getLoginState() != LoginState.Logged) {
            LoginActivity.Companion.launch(activity);
        } else if (AccountUtil.INSTANCE.checkVIPVehicle(activity)) {
            AlarmSettingActivity.launch(activity);
        } else {
            UiUtil.showNotTelmenexUserCallPhone(activity);
        }
    }

    public static void naviToPrivacy(Activity activity) {
        App app = (App) activity.getApplicationContext();
        if (app.getLoginState() != LoginState.Logged) {
            LoginActivity.Companion.launch(activity);
        } else if (app.getVehicle() != null && app.getVehicle().isVip()) {
            ConcealSettingActivity.launch(activity);
        } else {
            UiUtil.showNotTelmenexUserCallPhone(activity);
        }
    }

    public static void naviToVehicle(Context context) {
        if (AccountUtil.INSTANCE.checkLogged(context)) {
            MyVehicleActivity.Companion.launch(context);
        }
    }

    /**
     * The result is delivered to the fragment with requestCode, and currentVehicle is handed to
     * the vehicle screen along with it.
     */
    public static void naviToVehicleForResult(Fragment fragment, int requestCode, Vehicle currentVehicle) {
        if (AccountUtil.INSTANCE.checkLogged(fragment.getActivity())) {
            MyVehicleActivity.Companion.launchForResult(fragment, requestCode, currentVehicle);
        }
    }

    /**
     * When checkLogged fails, the login screen opens only for LoginState.NotLogin; any other
     * non-logged state launches nothing here.
     */
    public static void naviToCredential(Activity activity) {
        App app = (App) activity.getApplicationContext();
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            CertificateActivity.launch(activity);
        } else if (app.getLoginState() == LoginState.NotLogin) {
            LoginActivity.Companion.launch(activity);
        }
    }

    /**
     * The analytics event is recorded only after the login check passes, unlike naviToDrive or
     * naviToLottery, which record it on every call.
     */
    public static void naviToAttentionWechat(Activity activity) {
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            AnalyzeApi.INSTANCE.analyze("allapp", "wechat", true);
            String url = "http://c.vendor.example/wechat/attentionWechat.html";
            WxServiceActivity.start(activity, url, true);
        }
    }

    public static void naviToAttentionWechatForResult(Activity activity, int requestCode) {
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            AnalyzeApi.INSTANCE.analyze("allapp", "wechat", true);
            WxServiceActivity.launchForResult(activity, requestCode);
        }
    }

    public static void naviToUserGuide(Activity activity) {
        AnalyzeApi.INSTANCE.analyze("allapp", "usinghelp", true);
        App app = (App) activity.getApplicationContext();
        // A refresh is posted if the help page was still marked unseen. The flag and the FAQ red
        // dot are then cleared before the second, unconditional refresh, so listeners redraw with
        // the cleared state.
        if (Preferences.INSTANCE.getLookUseHelp().get()) {
            EventBus.getDefault().post("ACTION_CIRCLE_REFRESH");
        }
        Preferences.INSTANCE.getLookUseHelp().set(false);
        app.getRedDotManager().updateRedDotStatus("PAGE_FAQ", false);
        EventBus.getDefault().post("ACTION_CIRCLE_REFRESH");
        UseHelpActivity.Companion.launch(activity);
    }

    public static void naviToFaq(Activity activity) {
        TBSWebViewActivity.start(activity, "http://www.vendor.example/question/question.html");
    }

    public static void naviToFeedback(Activity activity) {
        App app = (App) activity.getApplicationContext();
        // A missing account user counts as logged out. The network is checked only after login, so
        // an offline, logged-out user sees the login screen rather than the toast.
        if (app.getAccountUser() == null || app.getLoginState() != LoginState.Logged) {
            LoginActivity.Companion.launch(activity);
        } else if (!NetUtil.Companion.isNetConnected(activity)) {
            ToastUtil.INSTANCE.showShortToast(activity, "请检查网络链接");
        } else {
            FeedbackUtil.openFeedbackActivity(activity);
        }
    }

    public static void naviToSetting(Activity activity) {
        SettingActivity.launch(activity);
    }

    /**
     * Two nested gates: a failed login check launches nothing here, while a logged-in user without
     * a VIP vehicle gets the contact prompt.
     */
    public static void naviToViolation(Activity activity) {
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            if (AccountUtil.INSTANCE.checkVIPVehicle(activity)) {
                ViolationQueryActivity.launch(activity);
            } else {
                UiUtil.showNotTelmenexUserCallPhone(activity);
            }
        }
    }

    public static void naviToMy4s(Activity activity) {
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            My4SStoreActivity.Companion.launch(activity);
        }
    }

    public static void naviToDrive(Activity activity) {
        AnalyzeApi.INSTANCE.analyze("allapp", "edaijia", true);
        EdaijiaActivity.launch(activity);
    }

    /**
     * The reservation entry reuses the vehicle share flow, including its three analytics events
     * and its login check.
     */
    public static void naviToResrvatioin(Activity activity) {
        navi2vehicleShare(activity);
    }

    public static void naviToLock(Activity activity) {
        AnalyzeApi.INSTANCE.analyze("allapp", "saftylock", true);
        // Only the VIP vehicle check gates this screen; no separate login test is made here.
        if (AccountUtil.INSTANCE.checkVIPVehicle(activity)) {
            LockMapActivity.launch(activity);
        }
    }

    public static void naviToEdog(Activity activity) {
        IntelligentBroadcastActivity.launch(activity);
        // Experience for e_dog is added on every call, after the launch call returns.
        GrowthApi.addExp((RetrofitApplication) activity.getApplication(), "e_dog");
    }

    public static void naviToWifi(Activity activity) {
        if (NetUtil.Companion.isNetConnected(activity)) {
            WifiActivity.launch(activity);
        } else {
            ToastUtil.INSTANCE.showShortToast(activity, "无网络连接");
        }
    }

    public static void navi2WashCar(Context context) {

        App app = (App) context.getApplicationContext();
        // Car service usage is reported only for logged-in users; guests still reach the wash page
        // below.
        if (app.getLoginState() == LoginState.Logged) {
            GrowthApi.postCarServiceOperator(app);
        }

        // Coordinates start at 0 so that a missing location falls into the plain URL branch below.
        double latitude = 0;
        double longitude = 0;
        if (!(Util.INSTANCE.isNull(app.getMyLocation()))) {
            Place myLocation = app.getMyLocation();
            latitude = myLocation.getLatitude();
            longitude = myLocation.getLongitude();
        }

        // Both coordinates must be non-zero to be sent. For example, lat 31.2 and lng 121.5 append
        // ?lat=31.2&lng=121.5, while a location with either value exactly 0 opens the page without
        // parameters.
        if ((0 != latitude) && (0 != longitude)) {
            TBSWebViewActivity.start(context,
                    "http://www.vendor.example/carwash/index.html?lat=" + latitude + "&lng=" + longitude);
        } else {
            TBSWebViewActivity.start(context, "http://www.vendor.example/carwash/index.html");
        }
    }

    public static void navi2VehicleNavi(FragmentActivity activity) {
        AnalyzeApi.INSTANCE.analyze("allapp", "findcar", true);
        App app = (App) activity.getApplicationContext();
        // The checks run in order: vehicle data switch, then user location, then vehicle location.
        // The first one that fails shows its toast and nothing is launched.
        if (!app.isShowVehicleNotes()) {
            ToastUtil.INSTANCE.showShortToast(activity, "用车数据已关闭，打开用车数据后使用该功能");
        } else if (app.getMyLocation() == null) {
            ToastUtil.INSTANCE.showShortToast(activity, "人的位置获取中...");
        } else if (LocationUtil.getVehicleLocation(activity) == null) {
            ToastUtil.INSTANCE.showShortToast(activity, "车辆位置获取中...");
        } else {
            // The route runs from the user's location to the vehicle's, and the dialog is opened
            // with car tracking enabled. Experience for find_car is added only on this path.
            RouteModel routeModel = new RouteModel();
            routeModel.setStartPlace(app.getMyLocation());
            routeModel.setEndPlace(LocationUtil.getVehicleLocation(activity));
            toThirdPartyNavigation(activity, routeModel, true);
            GrowthApi.addExp((RetrofitApplication) activity.getApplication(), "find_car");
        }
    }

    public static void navi2TraceNavi(Activity activity) {
        // The listener handed to RouteActivity screens a vehicle location click in three steps. A
        // logged-out user goes to login, a non-VIP account gets the contact prompt, and a VIP
        // account on a non-VIP vehicle gets a long toast.
        RouteActivity.launch(activity, new MapServiceListener() {
            @Override
            public void onVehicleLocationClick() {
                if (!AccountUtil.INSTANCE.logged(activity)) {
                    LoginActivity.Companion.launch(activity);
                    return;
                } else if (!AccountUtil.INSTANCE.isVip(activity)) {
                    UiUtil.showNotTelmenexUserCallPhone(activity);
                    return;
                }
                if (!AccountUtil.INSTANCE.isVipVehicle(activity)) {
                    ToastUtil.INSTANCE.showLongToast(activity, "请切换VIP车辆使用");
                    return;
                }
            }
        });
    }

    public static void navi2TraceSearch(Activity activity) {
    }

    public static void navi2SurroundService(Activity activity) {
        AnalyzeApi.INSTANCE.analyze("allapp", "lbs", true);
        SurroundServiceActivity.Companion.launch(activity, true);
    }

    public static void naviToAll(Activity activity) {
        AppletsActivity.Companion.launch(activity);
    }
    /*app navi ----------------------------结束----------------------------*/

    public static void naviToMainCheckLogin(Activity activity) {
        // Both branches finish the calling activity, so it leaves the back stack. The fade
        // transition is applied right after startActivity, which is when Android picks up pending
        // transitions.
        Log.d(TAG, "naviToMainCheckLogin ");
        if (AccountUtil.INSTANCE.logged(activity)) {
            MainK7Activity.Companion.launch(activity);
            activity.finish();
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            activity.finish();
        }
    }


    public static void navi2vehicleShare(Activity activity) {
        // All three share events are recorded on every call, before the login check.
        AnalyzeApi.INSTANCE.analyze("allapp", "carshre", true);
        AnalyzeApi.INSTANCE.analyze("allapp", "carshare-received", true);
        AnalyzeApi.INSTANCE.analyze("allapp", "carshare-myshare", true);
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            // VehicleShareActivity is launched with null as its second argument.
            VehicleShareActivity.Companion.launch(activity,null);
        }
    }

    public static void naviToSceneNotice(Activity activity){
        AnalyzeApi.INSTANCE.analyze("allapp", "family", true);
        if(AccountUtil.INSTANCE.checkLogged(activity)){
            if(AccountUtil.INSTANCE.checkVIPVehicle(activity)) {
                // The stored flag chooses the screen. If it is false or absent (the default is
                // false), the first-load intro opens; if true, the regular notice screen opens.
                if(SharePreferenceUtil.getBoolean(activity, SharePreferenceUtil.IS_LOAD_SCENE_NOTICE,false)) {
                    SceneNoticeActivity.launch(activity);
                } else {
                    SceneNoticeFirstLoadActivity.launch(activity);
                }
            } else {
                UiUtil.showNotTelmenexUserCallPhone(activity);
            }
        }
    }

    public static void naviToGroupService(Activity activity) {
        AnalyzeApi.INSTANCE.analyze("allapp", "group", true);
        if (AccountUtil.INSTANCE.checkLogged(activity)) {
            GroupServiceActivity.launch(activity);
        }
    }

    public static void naviToPending(Context context) {
        AnalyzeApi.INSTANCE.analyze("allapp", "trial", true);
        App app = (App) context.getApplicationContext();
        String plateNumber = "";
        String phoneNumber = "";
        if (AccountUtil.INSTANCE.checkLogged(context)) {
            // The plate is filled only for a VIP account on a VIP vehicle, and the phone only when
            // the account has one. Otherwise each stays empty; for example, a non-VIP user
            // produces plateNumber= with nothing after it.
            if (AccountUtil.INSTANCE.isVip(context) && AccountUtil.INSTANCE.isVipVehicle(context)) {
                plateNumber = app.getVehicle().getPlateNumber() == null ? "" : app.getVehicle().getPlateNumber();
            }
            if (app.getAccountUser() != null && app.getAccountUser().getPhone() != null) {
                phoneNumber = app.getAccountUser().getPhone();
            }
            // The refresh event is posted only after the login check passes, before the page is
            // opened.
            EventBus.getDefault().post("ACTION_CIRCLE_REFRESH");
            // The ticket token, plate, phone and current time in milliseconds are appended after
            // the #/? fragment marker, so the page reads them from its fragment query.
            String pengdingUrl = "https://c.vendor.example/web_items/annual_verification/dist/indexNew.html#/?ticket="
                    + TicketUtil.getTicketToken(context) + "&plateNumber=" + plateNumber + "&phoneNumber="
                    + phoneNumber + "&time=" + System.currentTimeMillis();

            TBSWebViewActivity.start(context, pengdingUrl,"车辆代审");
        }
    }

    public static void naviToLottery(Activity activity) {
        AnalyzeApi.INSTANCE.analyze("allapp", "luckymiles", true);
        LotteryActivity.launch(activity);
    }


    /**
     *弹出三方导航对话框
     */
    public static void toThirdPartyNavigation(FragmentActivity activity, RouteModel routeModel, boolean isEnableCarTrack) {
        // Uses the activity's support FragmentManager. The overload below takes any context
        // together with an explicit manager.
        ThirdPartyNavigationDialog.Companion.popup(activity, activity.getSupportFragmentManager(), routeModel, isEnableCarTrack);
    }

    public static void toThirdPartyNavigation(Context context, FragmentManager fm, RouteModel routeModel,
                                                      boolean isEnableCarTrack) {
        ThirdPartyNavigationDialog.Companion.popup(context, fm, routeModel, isEnableCarTrack);
    }

    public static void naviToVehicleEvaluation(Activity activity) {
        AnalyzeApi.INSTANCE.analyze("allapp", "sellcar", true);
        if(AccountUtil.INSTANCE.checkLogged(activity)) {
            EvaluationActivity.Companion.launch(activity);
        }
    }

    public static void naviToCommunity(Activity activity) {
        if(AccountUtil.INSTANCE.checkLogged(activity)) {
            MyQuestionAndAnswerActivity.Companion.launch(activity);
        }
    }

    public static void naviToCarWash(Context context) {
        if(AccountUtil.INSTANCE.checkLogged(context)) {
            AnalyzeApi.INSTANCE.analyze("allapp", "carwash", true);
            CarWashActivity.Companion.launch(context);
        }
    }

    public static void navi2TelmenexInstructions(@NotNull Context context) {
        App app = (App) context.getApplicationContext();
        // The contract page opens only when both the account and the current vehicle are VIP. A
        // null user or vehicle, or either one being non-VIP, opens the general features page
        // instead.
        if((app.getAccountUser() != null) && app.getAccountUser().isVip() && (app.getVehicle() != null) && (app.getVehicle().isVip())) {
            TBSWebViewActivity.start(context,"http://c.vendor.example/web_items/contractExtension/dist/index.html#/");
        } else {
            TBSWebViewActivity.start(context,"http://c.vendor.example/web_items/htmlPage/appFunction.html");
        }
    }

    public static void naviToCarOil(Context context) {
        AnalyzeApi.INSTANCE.analyze("allapp", "gasoline", true);
        OilActivity.Companion.launch(context);
    }

    public static void naviToCarTourism(Context context) {
        AnalyzeApi.INSTANCE.analyze("allapp", "self-driving", true);
        TourismActivity.Companion.launch(context);
    }

    public static void navi2GoodStart(Context context) {
        // The page view is counted through GoodStartHelper before the page opens.
        GoodStartHelper.INSTANCE.pvCount(context);
        // This URL has no '?', so the timestamp starts the query; the '&' branch covers a URL that
        // already has parameters.
        String goodStartUrl = "http://c.cdn.vendor.example/web_items/htmlPage/luckyStart/index.html";
        // timestamp parameter keeps the page from being served from cache
        TBSWebViewActivity.start(context, goodStartUrl.contains("?")
                ? goodStartUrl + "&timestamp_lin=" + System.currentTimeMillis()
                : goodStartUrl + "?timestamp_lin=" + System.currentTimeMillis());
    }

}
