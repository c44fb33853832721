/*
 * Hosts four security screens (index, lock map, alarm setting and vehicle report), switched by a
 * RadioGroup. Each show method commits one fragment transaction that shows the chosen fragment and
 * hides the other three. HeaderChangedListener always allows the index tab, but it allows the
 * others only when a VIP vehicle is selected and TheApplication.vehicle is set. Otherwise it shows
 * a notice dialog and moves the check back to the index tab.
 */
package com.brasaza.app.security;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;

import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.managers.LoginDataManager;

/**
 * 安全视图主页
 */
public class SecurityActivity extends Activity {

    /**
     * Each show method passes all four of these to a single transaction, so every one must already
     * be added to the fragment manager.
     */
    private Fragment securityIndexFragment, lockMapFragment, alarmSettingFragment, vehicleReportFragment;
    private final String SAVE_VEHICLE_KEY = "vehicle";
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class HeaderChangedListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            // The index tab skips the VIP check, so the user can always return to it.
            if (id == R.id.radioButton_security_index || (LoginDataManager.getIsVipVehicleSelected(SecurityActivity.this) && TheApplication.vehicle != null)) {
                switch (id) {
                    case R.id.radioButton_security_index:
                        showSecurityIndex();
                        break;

                    case R.id.radioButton_alarm_lock:
                        showLockMap();
                        break;

                    case R.id.radioButton_alarm_setting:
                        showAlarmSetting();
                        break;

                    case R.id.radioButton_vehicle_report:
                        showVehicleReport();
                        break;
                }
            } else {
                new AlertDialog.Builder(SecurityActivity.this)
                        .setIcon(R.mipmap.launcher)
                        .setTitle("温馨提示")
                        .setMessage("尊敬的用户，未选中VIP车辆")
                        .setPositiveButton("知道了", null)
                        .create().show();
                // Checking the index button fires this listener again with the index id, which
                // passes the first test and shows the index fragment.
                radioGroup.check(R.id.radioButton_security_index);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current vehicle is kept in the instance state under "vehicle" only when one is set.
        if (outState != null && TheApplication.vehicle != null) {
            outState.putParcelable(SAVE_VEHICLE_KEY, TheApplication.vehicle);
        }

    }

    /**
     * 报警设置
     */
    public void showAlarmSetting() {
        // Showing and hiding in one commit swaps the visible screen without destroying the hidden
        // fragments, so they keep their views and state.
        getFragmentManager()
                .beginTransaction()
                .show(alarmSettingFragment).hide(lockMapFragment).hide(securityIndexFragment).hide(vehicleReportFragment)
                .commit();
    }

    /**
     * 安全锁定位地图
     */
    public void showLockMap() {
        getFragmentManager()
                .beginTransaction()
                .show(lockMapFragment).hide(alarmSettingFragment).hide(securityIndexFragment).hide(vehicleReportFragment)
                .commit();
    }

    /**
     * 安全指数
     */
    public void showSecurityIndex() {
        getFragmentManager()
                .beginTransaction()
                .show(securityIndexFragment).hide(alarmSettingFragment).hide(lockMapFragment).hide(vehicleReportFragment)
                .commit();
    }

    /**
     * 车辆报告
     */
    public void showVehicleReport() {
        getFragmentManager()
                .beginTransaction()
                .show(vehicleReportFragment).hide(alarmSettingFragment).hide(lockMapFragment).hide(securityIndexFragment)
                .commit();
    }

}
