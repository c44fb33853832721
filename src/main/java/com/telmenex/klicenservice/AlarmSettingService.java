/*
 * Reads and updates a device's alarm settings through the application's shared Retrofit client,
 * reporting results through an OnRequestCompletedListener on the Android main thread. Updates send
 * only what changed: setAlarmSetting has compareSetting fill a map with the fields that differ
 * between the old and new settings, and that map is the whole request body. Responses are judged
 * by isSuccess: on success the listener receives the returned AlarmSetting, otherwise null with
 * the server message. Transport errors are logged and then go through ExceptionUtil.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.model.AlarmSetting;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlarmSettingService {
    public static String TAG = "AlarmSettingService";

    public static void getAlarmSetting(Context context, int id, final OnRequestCompletedListener<AlarmSetting> listener) {
        // The application context must be a RetrofitApplication; any other Application type makes
        // this cast throw ClassCastException before a request is sent.
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getSecurityService().getAlarmSetting(id)
                .subscribeOn(Schedulers.io())//请求网络在新线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Subscriber<BaseResponse<AlarmSetting>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "getAlarmSetting onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "getAlarmSetting onError: " + e.toString());
                        ExceptionUtil.throwExceptionWithString(e, TAG, "获取报警设置", listener);
                    }

                    @Override
                    public void onNext(BaseResponse<AlarmSetting> alarmSetting) {
                        Log.d(TAG, "getAlarmSetting onNext: ");
                        if (alarmSetting.isSuccess()) {
                            listener.onCompleted(alarmSetting.getData(), "获取报警设置成功");
                        } else {
                            listener.onCompleted(null, alarmSetting.getMsg());
                        }
                    }
                });
    }

    /**
     * id selects the target; oldSetting is the last known state and newSetting the edited one, and
     * only their differences reach the server.
     */
    public static void setAlarmSetting(Context context, int id, final AlarmSetting oldSetting, AlarmSetting newSetting, final OnRequestCompletedListener<AlarmSetting> listener) {
        // A fresh map per call; it stays empty when either setting is null or nothing differs, and
        // the request is still sent with that empty map.
        Map<String, Object> setting = new HashMap<>();
        compareSetting(oldSetting, newSetting, setting);

        ((RetrofitApplication) context.getApplicationContext()).getClient().getSecurityService().setAlarmSetting(id, setting)
                .subscribeOn(Schedulers.io())//请求网络在新线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Subscriber<BaseResponse<AlarmSetting>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "setAlarmSetting onCompleted: ");
                        Log.d(TAG, "修改报警设置完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "setAlarmSetting onError: " + e.toString());
                        ExceptionUtil.throwExceptionWithString(e, TAG, "修改报警设置", listener);
                    }

                    @Override
                    public void onNext(BaseResponse<AlarmSetting> alarmSetting) {
                        if (alarmSetting.isSuccess()) {
                            listener.onCompleted(alarmSetting.getData(), "修改报警设置成功");
                        } else {
                            listener.onCompleted(null, alarmSetting.getMsg());
                        }
                    }
                });
    }

    /**
     * Fills setting with new values for fields that differ, compared one by one with !=. Grouped
     * alarms follow a switch rule: when a group's switch flips, the switch and all its related
     * fields are written whether or not they changed; when the switch is unchanged, each related
     * field is written only if it differs.
     */
    private static void compareSetting(AlarmSetting old, AlarmSetting current, Map<String, Object> setting) {
        // With either side null nothing is added, so the caller sends an empty update.
        if (old == null || current == null) {
            return;
        }

        //震动报警
        if (old.getShake_alarm() != current.getShake_alarm()) {
            setting.put("shake_alarm", current.getShake_alarm());
        }

        //启动报警
        if (old.isLaunch_alarm() != current.isLaunch_alarm()) {
            setting.put("launch_alarm", current.isLaunch_alarm());
            setting.put("launch_alarm_default", current.isLaunch_alarm_default());
            setting.put("launch_alarm_start", current.getLaunch_alarm_start());
            setting.put("launch_alarm_end", current.getLaunch_alarm_end());
        } else {
            if (old.isLaunch_alarm_default() != current.isLaunch_alarm_default()) {
                setting.put("launch_alarm_default", current.isLaunch_alarm_default());
            }
            if (old.getLaunch_alarm_start() != current.getLaunch_alarm_start()) {
                setting.put("launch_alarm_start", current.getLaunch_alarm_start());
            }
            if (old.getLaunch_alarm_end() != current.getLaunch_alarm_end()) {
                setting.put("launch_alarm_end", current.getLaunch_alarm_end());
            }
        }

        //设防报警
        if (old.isDefense_alarm() != current.isDefense_alarm()) {
            setting.put("defense_alarm", current.isDefense_alarm());
        }

        //低电量推送
        if (old.isBattery_alarm() != current.isBattery_alarm()) {
            setting.put("battery_alarm", current.isBattery_alarm());
        }

        //疲劳驾驶提醒
        if (old.isTired_driving_switch() != current.isTired_driving_switch()) {
            setting.put("tired_driving_switch", current.isTired_driving_switch());
            setting.put("tired_driving_default", current.isTired_driving_default());
            setting.put("tired_driving", current.getTired_driving());
        } else {
            if (old.isTired_driving_default() != current.isTired_driving_default()) {
                setting.put("tired_driving_default", current.isTired_driving_default());
            }
            if (old.getTired_driving() != current.getTired_driving()) {
                setting.put("tired_driving", current.getTired_driving());
            }
        }

        //限行报警
        if (old.isPlate_limit_alarm_switch() != current.isPlate_limit_alarm_switch()) {
            setting.put("plate_limit_alarm_switch", current.isPlate_limit_alarm_switch());
            setting.put("plate_limit_default", current.isPlate_limit_default());
            setting.put("plate_limit", current.getPlate_limit());
            setting.put("plate_limit_alarm", current.getPlate_limit_alarm());
        } else {
            if (old.isPlate_limit_default() != current.isPlate_limit_default()) {
                setting.put("plate_limit_default", current.isPlate_limit_default());
            }
            if (old.getPlate_limit() != current.getPlate_limit()) {
                setting.put("plate_limit", current.getPlate_limit());
            }
            if (old.getPlate_limit_alarm() != current.getPlate_limit_alarm()) {
                setting.put("plate_limit_alarm", current.getPlate_limit_alarm());
            }
        }
    }

}
