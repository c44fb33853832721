/*
 * Acts as a single host activity for the security screens. Each static startTo method builds an
 * explicit Intent to this class with an integer "tag" and that screen's arguments, and onCreate
 * reads the tag back to place the matching fragment in the body container. Before doing so,
 * onCreate copies the vehicle and login state from the App object into TheApplication's static
 * fields and saves whether a VIP vehicle is selected. The static allSecurityLocks list is created
 * when the lock map screen opens and set to null when that activity is destroyed.
 */
package com.brasaza.app.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.Response.GetSecurityIndexResponse;
import com.telmenex.klicenservice.model.Lock;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleSecurity;
import com.telmenex.mapservice.Place;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.login.models.LoginState;

import java.util.ArrayList;

/**
 * 访问安全相关的fragment的activity
 * 注意本类仅做安全板块使用
 */
public class SecurityBaseActivity extends BaseActivity {

    /**
     * These tags must stay distinct because onCreate and onDestroy switch on them, and -1 must
     * never be used as a tag because it is the default for a missing extra.
     */
    public static final int START_TAG_TO_SECURITY_INDEX_DETAIL = 1;// 开启安全指数详细页面
    public static final int START_TAG_TO_VEHICLE_SECURITY_INDEX = 2;// 开启车辆安全指数界面
    public static final int START_TAG_TO_LOCK_LIST = 3;// 开启安全锁管理页面（列表）
    public static final int START_TAG_TO_SECURITY_INDEX = 4;// 开启安全指数界面
    public static final int START_TAG_TO_SECURITY_LOCK_MAP = 5;// 开启安全锁地图界面
    public static final int START_TAG_TO_SECURITY_SETTING = 6;// 开启安全设置界面
    public static final int START_TAG_TO_VEHICLE_REPORT = 7;// 开启车辆报告界面
    /**
     * Only the lock map path creates this list and only that path's onDestroy clears it, so it
     * stays null until a lock map screen has opened.
     */
    public static ArrayList<Lock> allSecurityLocks;// 用户拥有的所有安全锁
    /**
     * The extra keys written here must match the keys onCreate reads; response and place are sent
     * as parcelable extras along with the four int states and the distance.
     */
    public static void startToSecurityIndexDetail(Context context, GetSecurityIndexResponse response, Place place, int securityIndexState, int distanceState, int purchaseState, int installTelmenexState, double distanceMeters) {
        Intent intent = new Intent(context, SecurityBaseActivity.class);
        intent.putExtra("tag", START_TAG_TO_SECURITY_INDEX_DETAIL);
        intent.putExtra("response", response);
        intent.putExtra("place", place);
        intent.putExtra("securityIndexState", securityIndexState);
        intent.putExtra("distanceState", distanceState);
        intent.putExtra("purchaseState", purchaseState);
        intent.putExtra("installTelmenexState", installTelmenexState);
        intent.putExtra("distanceMeters", distanceMeters);
        context.startActivity(intent);
    }

    public static void startToVehicleSecurityIndex(Context context, VehicleSecurity vehicleSecurity) {
        Intent intent = new Intent(context, SecurityBaseActivity.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps this screen off the back stack once the user leaves it;
        // the lock list uses the same flag, while the other screens stay in history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("tag", START_TAG_TO_VEHICLE_SECURITY_INDEX);
        intent.putExtra("vehicleSecurity", vehicleSecurity);
        context.startActivity(intent);
    }

    public static void startToLockList(Context context) {
        Intent intent = new Intent(context, SecurityBaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("tag", START_TAG_TO_LOCK_LIST);
        context.startActivity(intent);
    }

    public static void startToSecurityIndex(Context context) {
        Intent intent = new Intent(context, SecurityBaseActivity.class);
        intent.putExtra("tag", START_TAG_TO_SECURITY_INDEX);
        context.startActivity(intent);
    }

    public static void startToSecurityLockMap(Context context) {
        Intent intent = new Intent(context, SecurityBaseActivity.class);
        intent.putExtra("tag", START_TAG_TO_SECURITY_LOCK_MAP);
        context.startActivity(intent);
    }

    public static void startToSecuritySetting(Context context) {
        Intent intent = new Intent(context, SecurityBaseActivity.class);
        intent.putExtra("tag", START_TAG_TO_SECURITY_SETTING);
        context.startActivity(intent);
    }

    public static void startToVehicleReport(Context context) {
        Intent intent = new Intent(context, SecurityBaseActivity.class);
        intent.putExtra("tag", START_TAG_TO_VEHICLE_REPORT);
        context.startActivity(intent);
    }

    private static void start(Context context, int startTag) {
        Intent intent = new Intent(context, SecurityBaseActivity.class);
        intent.putExtra("tag", startTag);
        context.startActivity(intent);
    }

    private final String SAVE_VEHICLE_KEY = "vehicle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取回车辆对象
        if (savedInstanceState != null && TheApplication.vehicle == null) {
            TheApplication.vehicle = savedInstanceState.getParcelable(SAVE_VEHICLE_KEY);
        }
        // The old main screen filled these at log-in; the current app holds them in App.
        TheApplication.vehicle = ((App) getApplication()).getVehicle();
        // The conversion goes by enum constant name, so LoginState needs a constant with the same
        // name as every value App's login state can return, or valueOf throws
        // IllegalArgumentException.
        TheApplication.loginState = LoginState.valueOf(((App) getApplication()).getLoginState().name());
        // The flag is false when there is no vehicle or when the vehicle is not VIP, and it is
        // rewritten from the current vehicle every time this activity is created.
        LoginDataManager.saveIsVipVehicleSelected(this, TheApplication.vehicle != null && TheApplication.vehicle.isVip());
        // The layout must be set before any case below places a fragment into
        // frameLayout_activity_body_container.
        setContentView(R.layout.activity_body_container);
        // A missing tag gives -1, which matches no case, so the container stays empty.
        int startTag = getIntent().getIntExtra("tag", -1);
        switch (startTag) {
            // 跳转到安全指数详细页面
            case START_TAG_TO_SECURITY_INDEX_DETAIL:
                GetSecurityIndexResponse response = getIntent().getParcelableExtra("response");
                int securityIndexState = getIntent().getIntExtra("securityIndexState", 0);
                int distanceState = getIntent().getIntExtra("distanceState", 0);
                int installTelmenexState = getIntent().getIntExtra("installTelmenexState", 0);
                int purchaseState = getIntent().getIntExtra("purchaseState", 0);
                // A missing distance reads back as -1, while missing int states read back as 0.
                double distanceMeters = getIntent().getDoubleExtra("distanceMeters", -1);
                Place place = getIntent().getParcelableExtra("place");
                // The fragment is added under its TAG so it can be looked up later by that name.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container,
                                SecurityIndexDetailFragment.newInstance(response, place, securityIndexState, distanceState, purchaseState, installTelmenexState, distanceMeters),
                                SecurityIndexDetailFragment.TAG)
                        .commit();
                break;

            // 跳转到车辆安全指数界面
            case START_TAG_TO_VEHICLE_SECURITY_INDEX:
                VehicleSecurity vehicleSecurity = getIntent().getParcelableExtra("vehicleSecurity");
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container,
                                VehicleSecurityIndexFragment.newInstance(vehicleSecurity),
                                VehicleSecurityIndexFragment.TAG)
                        .commit();
                break;

            // 跳转到安全锁列表界面
            case START_TAG_TO_LOCK_LIST:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container,
                                LockListFragment.newInstance(),
                                LockListFragment.TAG)
                        .commit();
                break;

            // 跳转到安全指数界面
            case START_TAG_TO_SECURITY_INDEX:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container,
                                SecurityIndexFragment.newInstance(),
                                SecurityIndexFragment.TAG)
                        .commit();
                break;

            // 跳转到安全锁地图界面
            case START_TAG_TO_SECURITY_LOCK_MAP:
                // A new empty list is created before the map fragment is added, so the fragment
                // starts with no locks instead of data left by an earlier lock map screen.
                allSecurityLocks = new ArrayList<>();// 初始化数据
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container,
                                LockMapFragment.newInstance(),
                                LockMapFragment.TAG)
                        .commit();
                break;

            // 跳转到安全设置界面
            case START_TAG_TO_SECURITY_SETTING:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container,
                                AlarmSettingFragment.newInstance(),
                                AlarmSettingFragment.TAG)
                        .commit();
                break;

            // 跳转到车辆报告页面
            case START_TAG_TO_VEHICLE_REPORT:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frameLayout_activity_body_container,
                                VehicleReportFragment.newInstance(),
                                VehicleReportFragment.TAG)
                        .commit();
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The vehicle is saved under the same key that onCreate reads from a restored bundle.
        if (outState != null && TheApplication.vehicle != null) {
            outState.putParcelable(SAVE_VEHICLE_KEY, TheApplication.vehicle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除静态变量数据
        switch (getIntent().getIntExtra("tag", -1)) {
            case START_TAG_TO_SECURITY_LOCK_MAP:
                clearData();
                break;
        }
    }

    private void clearData() {
        try {
            allSecurityLocks = null;// 删除安全锁的数据
        } catch (Exception ex) {
            // ignore
        }
    }
}
