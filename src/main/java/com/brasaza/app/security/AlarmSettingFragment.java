/*
 * Lets the user turn four vehicle alarms on or off and shows the hour range for the drive alarm.
 * On resume it loads the current vehicle's settings through AlarmSettingService until one load
 * succeeds, then fills the switches and hour labels. Clicks on the switches only log analytics
 * events, and one of them also explains its alarm in a dialog. When the fragment stops, the switch
 * states and hours are written over a copy of the loaded settings and sent to the server, but only
 * if a load succeeded and LoginDataManager reports a VIP vehicle.
 */
package com.brasaza.app.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.ToastUtil;
import com.google.gson.Gson;
import com.telmenex.klicenservice.AlarmSettingService;
import com.telmenex.klicenservice.model.AlarmSetting;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.managers.LoginDataManager;

public class AlarmSettingFragment extends BackFragment implements View.OnClickListener {

    public final static String TAG = AlarmSettingFragment.class.getName();

    private SwitchCompat switchCompatDriveUnusual;

    private SwitchCompat switchCompatCurrentPlaceAlarm;

    private SwitchCompat switchCompatLowBatteryNotify;

    private SwitchCompat switchCompatCollisionNotify;

    /**
     * Set only after a successful load, so a failed load or a missing vehicle makes the next
     * onResume try again.
     */
    private boolean hasGetAlarmSettings;

    private TextView textViewTimeFirst;

    private TextView textViewTimeSecond;

    /**
     * The drive alarm starts at 23:00 and ends at 5:00 until refreshTime replaces both hours with
     * the server's values.
     */
    private int driveAlarmStart = 23;

    private int driveAlarmEnd = 5;

    /**
     * The last load result and the baseline for the upload in onStop; a failed load stores null
     * here, which stops the upload.
     */
    private AlarmSetting alarmSettingResponse;

    public static AlarmSettingFragment newInstance() {
        return new AlarmSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_alarm_setting, container, false);

        switchCompatDriveUnusual = (SwitchCompat) root.findViewById(R.id.switchCompat_drive_unusual);
        switchCompatCurrentPlaceAlarm = (SwitchCompat) root.findViewById(R.id.switchCompat_current_place_alarm);
        switchCompatLowBatteryNotify = (SwitchCompat) root.findViewById(R.id.switchCompat_low_battery_notify);
        switchCompatCollisionNotify = (SwitchCompat) root.findViewById(R.id.switchCompat_collision_notify);
        textViewTimeFirst = (TextView) root.findViewById(R.id.textView_time_first);
        textViewTimeSecond = (TextView) root.findViewById(R.id.textView_time_second);

        // The switches toggle themselves; the fragment's click handler adds only analytics and the
        // info dialog.
        switchCompatDriveUnusual.setOnClickListener(this);
        switchCompatCurrentPlaceAlarm.setOnClickListener(this);
        switchCompatLowBatteryNotify.setOnClickListener(this);
        switchCompatCollisionNotify.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasGetAlarmSettings) {
            refreshAlarmSetting();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Both conditions must hold: a loaded baseline exists and a VIP vehicle is selected.
            if (alarmSettingResponse != null && LoginDataManager.getIsVipVehicleSelected(getActivity())) {
                //将当前开关状态上传服务器
                AlarmSetting alarmSetting = new Gson().fromJson(new Gson().toJson(alarmSettingResponse), AlarmSetting.class);
                // The copy comes from a Gson round trip, so changing it leaves
                // alarmSettingResponse as the unchanged baseline.
                alarmSetting.setLaunch_alarm(switchCompatDriveUnusual.isChecked());
                alarmSetting.setDefense_alarm(switchCompatCurrentPlaceAlarm.isChecked());
                alarmSetting.setBattery_alarm(switchCompatLowBatteryNotify.isChecked());
                alarmSetting.setCrash_alarm(switchCompatCollisionNotify.isChecked());
                // These are the hours stored by refreshTime; nothing shown here lets the user
                // change them.
                alarmSetting.setLaunch_alarm_start(driveAlarmStart);
                alarmSetting.setLaunch_alarm_end(driveAlarmEnd);
                // A copy of the loaded settings with the switches on top: only what changed is sent.
                // The upload result is not observed.
                AlarmSettingService.setAlarmSetting(getActivity(), TheApplication.vehicle.getId(), alarmSettingResponse, alarmSetting, new OnRequestCompletedListener<AlarmSetting>() {});
            }
        } catch (Exception ex) {
            // Any error, such as a null activity or no current vehicle, is only printed, so
            // stopping the fragment carries on.
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchCompat_drive_unusual:
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safesetting_night_mode");
                break;
            case R.id.switchCompat_current_place_alarm:
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safesetting_auto_arm");
                // CompoundButton toggles before it calls the click listener, so isChecked is the
                // new state. The dialog appears only when the alarm is switched on.
                if (switchCompatCurrentPlaceAlarm.isChecked()) {
                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.mipmap.launcher)
                            .setTitle("原地设防")
                            .setMessage("汽车熄火15分钟后默认开启，如果汽车异常移动100米，自动发送推送消息")
                            .setPositiveButton("知道了", null)
                            .create().show();
                }
                break;
            case R.id.switchCompat_low_battery_notify:
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safesetting_low_battery");
                break;
            case R.id.switchCompat_collision_notify:
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_safesetting_crash");
                break;
        }

    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("安全设置");
    }

    /**
     * Without a vehicle the dialog is closed and nothing is loaded; hasGetAlarmSettings stays
     * false.
     */
    private void refreshAlarmSetting() {
        showProgressDialog("正在加载数据...");
        if (TheApplication.vehicle == null) {
            dismissProgressDialog();
        } else {
            Log.i(TAG, "start to get alarm setting data,vehicle id:" + TheApplication.vehicle.getId());
            AlarmSettingService.getAlarmSetting(getActivity(), TheApplication.vehicle.getId(), new OnRequestCompletedListener<AlarmSetting>() {
                @Override
                public void completed(AlarmSetting alarmSetting) {
                    // Stored before the null check, so a failed load clears any earlier baseline.
                    alarmSettingResponse = alarmSetting;
                    dismissProgressDialog();
                    if (alarmSetting == null) {
                        ToastUtil.showShortToast(getActivity(), "数据加载失败");
                    } else {
                        hasGetAlarmSettings = true;
                        switchCompatDriveUnusual.setChecked(alarmSetting.isLaunch_alarm());
                        switchCompatCurrentPlaceAlarm.setChecked(alarmSetting.isDefense_alarm());
                        switchCompatLowBatteryNotify.setChecked(alarmSetting.isBattery_alarm());
                        switchCompatCollisionNotify.setChecked(alarmSetting.isCrash_alarm());
                        refreshTime(alarmSetting.getLaunch_alarm_start(), alarmSetting.getLaunch_alarm_end());
                    }
                }
            });
        }
    }

    /**
     * Stores the hours that onStop uploads and shows them without zero padding: 23 and 5 become
     * "23:00" and "5:00".
     */
    private void refreshTime(int startHour, int endHour) {
        driveAlarmStart = startHour;
        driveAlarmEnd = endHour;
        textViewTimeFirst.setText(startHour + ":00");
        textViewTimeSecond.setText(endHour + ":00");
    }
}
