/*
 * Sets up process-wide state when the app starts. It builds one TelmenexClient and pushes the
 * app's title-bar colors and back icon into the shared navigation bar Constant. It then
 * initializes the Baidu map SDK, the X5 web engine and ImageLoader, and resets the login state.
 * Static fields hold login, vehicle, server address and user data that other screens read and
 * write directly. The two maps are instance fields, reached through getters and setters on the
 * Application object.
 */
package com.brasaza.app;

import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.TelmenexClient;
import com.telmenex.klicenservice.rest.model.QueryRule;
import com.telmenex.loginservice.User;
import com.telmenex.navigationbar.Constant;
import com.brasaza.app.login.models.LoginState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

public class TheApplication extends MultiDexApplication {
    public static final String TAG = TheApplication.class.getSimpleName();

    /**
     * Reset to NotLogin each time onCreate runs.
     */
    public static LoginState loginState;
    public static Vehicle vehicle;
    public static String ip;
    public static int port;
    public static User user;
    private TelmenexClient client;

    /**
     * Both maps stay null until a caller sets them, so readers must handle null.
     */
    Map<String, QueryRule> queryRuleMap = null;
    Map<Integer, ViolationVehicle> violationVehicleMap = null;

    @Override
    public void onCreate() {
        super.onCreate();


        client = new TelmenexClient(this, null);

        // These writes replace the library defaults in Constant. They sit in onCreate so that they
        // land before any navigation bar reads the values.
        Constant.titleForegroundColor = 0xFFFFFFFF;
        Constant.titleBackgroundColor = getResources().getColor(R.color.main_color);
        Constant.homeIconResourceID = R.mipmap.icon_arrow_left_white;

        //百度地图相关
        //在使用SDK各组件之前初始化context信息
        SDKInitializer.initialize(this);

        //初始化X5
        QbSdk.preInit(this);

        //初始化登陆状态
        loginState = LoginState.NotLogin;

        // 创建默认的ImageLoader配置参数
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
    }

    public TelmenexClient getClient() {
        return client;
    }

    /**
     * True only when a vehicle is set and its terminal list has at least one entry.
     */
    public static boolean isVipVehicle() {
        return vehicle != null && Util.getListSize(vehicle.getTerminals()) > 0;
    }


    public Map<String, QueryRule> getQueryRuleMap() {
        return queryRuleMap;
    }

    public void setQueryRuleMap(Map<String, QueryRule> queryRuleMap) {
        this.queryRuleMap = queryRuleMap;
    }

    public Map<Integer, ViolationVehicle> getViolationVehicleMap() {
        return violationVehicleMap;
    }

    public void setViolationVehicleMap(Map<Integer, ViolationVehicle> violationVehicleMap) {
        this.violationVehicleMap = violationVehicleMap;
    }

}
