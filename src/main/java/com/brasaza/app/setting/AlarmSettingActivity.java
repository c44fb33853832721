/*
 * Shows one vehicle's alarm settings as switches, a shake seek bar and summary texts, and sends
 * each change to the server. Two AlarmSetting copies are kept. alarmSettingResponse is the last
 * copy returned by the server, and alarmSettingLocal is the copy being edited. copy2LocalSetting
 * resets the edited copy from the server copy, refreshViews draws only from the server copy, and
 * sendAlarmSetting posts both copies. onCreate binds views, then loads the WeChat bind state,
 * builds the title bar, sets listeners and loads the settings, in that order. Switch changes pass
 * network and WeChat checks and sometimes a dialog before sending; row taps open detail screens
 * whose callbacks fill the edited copy and send it.
 */
package com.brasaza.app.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.NetUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.AlarmSettingService;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.WXService;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.AlarmSetting;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.brasaza.app.R;
import com.brasaza.app.setting.setting_detail.AlarmSettingNoLimitActivity;
import com.brasaza.app.setting.setting_detail.AlarmSettingTiredDrivingActivity;
import com.brasaza.app.setting.setting_detail.AlarmSettingUnusualActivity;
import com.brasaza.app.ui.account.WxServiceActivity;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.AccountUtil;

public class AlarmSettingActivity extends BaseActivity {
    public static final String TAG = "AlarmSettingActivity";
    private TitleBarOneContainer titleBarOneContainer;
    @BindView(R.id.alarm_setting_switch_shake)
    SwitchCompat alarmSettingSwitchShake;
    @BindView(R.id.alarm_setting_linear_shake)
    LinearLayout alarmSettingLinearShake;
    @BindView(R.id.alarm_setting_seek_bar_shake)
    SeekBar alarmSettingSeekBarShake;
    @BindView(R.id.alarm_setting_switch_drive_unusual)
    SwitchCompat alarmSettingSwitchDriveUnusual;
    @BindView(R.id.alarm_setting_image_drive_unusual)
    ImageView alarmSettingImageDriveUnusual;
    @BindView(R.id.alarm_setting_linear_drive_unusual)
    LinearLayout alarmSettingLinearDriveUnusual;
    @BindView(R.id.alarm_setting_text_drive_unusual)
    TextView alarmSettingTextDriveUnusual;
    @BindView(R.id.alarm_setting_switch_location_protect)
    SwitchCompat alarmSettingSwitchLocationProtect;
    @BindView(R.id.alarm_setting_switch_battery)
    SwitchCompat alarmSettingSwitchBattery;
    @BindView(R.id.alarm_setting_switch_tired_driving)
    SwitchCompat alarmSettingSwitchTiredDriving;
    @BindView(R.id.alarm_setting_image_tired_driving)
    ImageView alarmSettingImageTiredDriving;
    @BindView(R.id.alarm_setting_linear_tired_driving)
    LinearLayout alarmSettingLinearTiredDriving;
    @BindView(R.id.alarm_setting_text_tired_driving)
    TextView alarmSettingTextTiredDriving;
    @BindView(R.id.alarm_setting_switch_no_limit)
    SwitchCompat alarmSettingSwitchNoLimit;
    @BindView(R.id.alarm_setting_image_no_limit)
    ImageView alarmSettingImageNoLimit;
    @BindView(R.id.alarm_setting_linear_no_limit)
    LinearLayout alarmSettingLinearNoLimit;
    @BindView(R.id.alarm_setting_text_no_limit)
    TextView alarmSettingTextNoLimit;
    /**
     * All edits go into alarmSettingLocal. alarmSettingResponse is replaced only when a load or a
     * send returns a non-null setting.
     */
    private AlarmSetting alarmSettingLocal, alarmSettingResponse;
    private Handler handler;
    /**
     * Summary labels written by refreshViews and shown again by the switch handler when a feature
     * is turned back on.
     */
    private String unusualContent, tiredContent, limitContent;
    private boolean isWXBind = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        // Must follow setContentView so the ids can be found, and must precede assignViews, which
        // dereferences the bound fields.
        ButterKnife.bind(this);
        // initData creates alarmSettingLocal; copy2LocalSetting writes into that object once the
        // load returns.
        initData();
        initTitleBar();
        assignViews();
        // Runs after assignViews, so the setChecked calls in refreshViews reach the switch
        // listener; the guard in that listener makes them return without sending.
        refreshAlarmSetting();

    }

    private void initData() {
        handler = new Handler();
        alarmSettingLocal = new AlarmSetting();
        // The app-wide flag is set to 0 for a true result and to 1 for false. The
        // prepare2SendAlarmSetting methods show the WeChat dialog for any non-zero value. A null
        // result leaves the flag unchanged.
        WXService.getWXBindStatus(this, new OnRequestCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean returnObject, String messageOrNull) {
                if (returnObject != null) {
                    if (returnObject) {
                        getApp().setwXBind(0);
                    } else {
                        getApp().setwXBind(1);
                    }
                }
            }
        });
    }

    private void refreshAlarmSetting() {
        // The progress dialog is shown before the checks, so every early exit below has to dismiss
        // it.
        showProgressDialog("正在加载数据...");
        if (!NetUtil.Companion.isNetConnected(this)) {
            dismissProgressDialog();
            ToastUtil.INSTANCE.showShortToast(this, "当前无网络连接，请检查网络设置。");
            return;
        }
        // With no vehicle there is no id to load, so alarmSettingResponse stays null: refreshViews
        // draws nothing and sendAlarmSetting stops at its null check.
        if (getApp().getVehicle() == null) {
            dismissProgressDialog();
            return;
        }
        AlarmSettingService.getAlarmSetting(this, getApp().getVehicle().getId(), new OnRequestCompletedListener<AlarmSetting>() {
            @Override
            public void onCompleted(AlarmSetting returnObject, String messageOrNull) {
                dismissProgressDialog();
                if (returnObject == null) {
                    ToastUtil.INSTANCE.showShortToast(AlarmSettingActivity.this, messageOrNull);
                    return;
                }
                alarmSettingResponse = returnObject;
                // The battery row is only ever made visible here and never hidden, so when support
                // is off, its visibility is whatever the layout sets.
                if (alarmSettingResponse.isSupport_battery_alarm()) {
                    findViewById(R.id.liner_alarm_setting_battery).setVisibility(View.VISIBLE);
                }
                // copy2LocalSetting has to run before refreshViews. refreshViews calls setChecked,
                // which fires the switch listener, and only a local copy that already matches the
                // server makes that listener return early instead of sending.
                copy2LocalSetting();
                refreshViews();
            }
        });
    }

    /**
     * Draws every row from the server copy only, so an edit that has not yet been accepted is not
     * shown after a redraw.
     */
    private void refreshViews() {
        if (alarmSettingResponse == null) {
            return;
        }
        // 震动设置
        if (alarmSettingResponse.getShake_alarm() == 0) {
            // A shake value of 0 means off; any other value is the bar position, so a value of 50
            // checks the switch and sets the bar to 50.
            alarmSettingSwitchShake.setChecked(false);
            alarmSettingLinearShake.setVisibility(View.GONE);
            alarmSettingSeekBarShake.setClickable(false);
            alarmSettingSeekBarShake.setEnabled(false);
            alarmSettingSeekBarShake.setProgress(0);
        } else {
            alarmSettingSwitchShake.setChecked(true);
            alarmSettingLinearShake.setVisibility(View.VISIBLE);
            alarmSettingSeekBarShake.setClickable(true);
            alarmSettingSeekBarShake.setEnabled(true);
            alarmSettingSeekBarShake.setProgress(alarmSettingResponse.getShake_alarm());
        }
        // 异常启动设置
        if (alarmSettingResponse.isLaunch_alarm()) {
            alarmSettingSwitchDriveUnusual.setChecked(true);
            alarmSettingImageDriveUnusual.setVisibility(View.VISIBLE);

            // unusualContent keeps only the prefix in the custom case, so turning the switch back
            // on later shows just that prefix until the next redraw.
            if (alarmSettingResponse.isLaunch_alarm_default()) {
                unusualContent = "默认：23:00至次日5:00";
                alarmSettingTextDriveUnusual.setText(unusualContent);
            } else {
                unusualContent = "自定义：";
                // An end hour at or before the start wraps past midnight. Start 23 and end 5 take
                // the next-day wording, start 8 and end 18 a same-day range, and equal hours also
                // take the next-day branch.
                if (alarmSettingResponse.getLaunch_alarm_end() <= alarmSettingResponse.getLaunch_alarm_start()) {
                    alarmSettingTextDriveUnusual.setText(unusualContent + alarmSettingResponse.getLaunch_alarm_start() + ":00" + "至次日" + alarmSettingResponse.getLaunch_alarm_end() + ":00车辆行驶");
                } else {
                    alarmSettingTextDriveUnusual.setText(unusualContent + alarmSettingResponse.getLaunch_alarm_start() + ":00" + "至" + alarmSettingResponse.getLaunch_alarm_end() + ":00车辆行驶");
                }
            }
        } else {
            alarmSettingSwitchDriveUnusual.setChecked(false);
            alarmSettingImageDriveUnusual.setVisibility(View.GONE);
            alarmSettingTextDriveUnusual.setText("异常时间段内，车辆启动时推送提醒消息");
        }
        //设防警报设置
        if (alarmSettingResponse.isDefense_alarm()) {
            alarmSettingSwitchLocationProtect.setChecked(true);
        } else {
            alarmSettingSwitchLocationProtect.setChecked(false);
        }
        //低电量提醒设置
        if (alarmSettingResponse.isBattery_alarm()) {
            alarmSettingSwitchBattery.setChecked(true);
        } else {
            alarmSettingSwitchBattery.setChecked(false);
        }
        //疲劳驾驶设置
        if (alarmSettingResponse.isTired_driving_switch()) {
            alarmSettingSwitchTiredDriving.setChecked(true);
            alarmSettingImageTiredDriving.setVisibility(View.VISIBLE);

            // Like the launch window, the custom case stores only the prefix in tiredContent,
            // while the shown text adds the hour count from the server.
            if (alarmSettingResponse.isTired_driving_default()) {
                tiredContent = "默认：4小时连续驾车";
                alarmSettingTextTiredDriving.setText(tiredContent);
            } else {
                tiredContent = "自定义：";
                alarmSettingTextTiredDriving.setText(tiredContent + alarmSettingResponse.getTired_driving() + "小时连续驾车");
            }
        } else {
            alarmSettingSwitchTiredDriving.setChecked(false);
            alarmSettingImageTiredDriving.setVisibility(View.GONE);
            alarmSettingTextTiredDriving.setText("连续长时间驾车时推送提醒消息");
        }
        // 限制车牌设置
        if (alarmSettingResponse.isPlate_limit_alarm_switch()) {
            alarmSettingSwitchNoLimit.setChecked(true);
            alarmSettingImageNoLimit.setVisibility(View.VISIBLE);

            if (alarmSettingResponse.isPlate_limit_default()) {
                limitContent = "默认：根据所在城市限号规则";
            } else {
                limitContent = "自定义：";
                // Values 1 to 7 add Monday through Sunday; any other value adds no day, leaving
                // the prefix directly before the reminder text.
                switch (alarmSettingResponse.getPlate_limit()) {
                    case 1:
                        limitContent += "周一";
                        break;
                    case 2:
                        limitContent += "周二";
                        break;
                    case 3:
                        limitContent += "周三";
                        break;
                    case 4:
                        limitContent += "周四";
                        break;
                    case 5:
                        limitContent += "周五";
                        break;
                    case 6:
                        limitContent += "周六";
                        break;
                    case 7:
                        limitContent += "周日";
                        break;
                }
            }
            // A reminder mode of 0 appends the day-before evening text and any other value the
            // same-day morning text; onClick maps mode 1 to the detail screen's isSameDay.
            if (alarmSettingResponse.getPlate_limit_alarm() == 0) {
                limitContent += "提前一天（下午09:00）提醒";
            } else {
                limitContent += "当天（上午07:00）提醒";
            }
            alarmSettingTextNoLimit.setText(limitContent);

        } else {
            alarmSettingSwitchNoLimit.setChecked(false);
            alarmSettingImageNoLimit.setVisibility(View.GONE);
            alarmSettingTextNoLimit.setText("车辆限号时推送提醒消息");
        }
    }

    private void assignViews() {
        // All six switches share one listener, which tells them apart by view id.
        alarmSettingSwitchShake.setOnCheckedChangeListener(onCheckedChangeListener);
        alarmSettingSwitchDriveUnusual.setOnCheckedChangeListener(onCheckedChangeListener);
        alarmSettingSwitchLocationProtect.setOnCheckedChangeListener(onCheckedChangeListener);
        alarmSettingSwitchBattery.setOnCheckedChangeListener(onCheckedChangeListener);
        alarmSettingSwitchTiredDriving.setOnCheckedChangeListener(onCheckedChangeListener);
        alarmSettingSwitchNoLimit.setOnCheckedChangeListener(onCheckedChangeListener);

        alarmSettingSeekBarShake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only releasing the bar acts. Without network the bar returns to the server value;
            // otherwise the confirm dialog decides whether the new level is stored and sent.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!NetUtil.Companion.isNetConnected(AlarmSettingActivity.this)) {
                    showNetDialog();
                    seekBar.setProgress(alarmSettingResponse.getShake_alarm());
                    return;
                }

                showShakeDialog(seekBar);
            }
        });
    }

    /**
     * Created as a field initialiser, so it already exists when onCreate calls assignViews.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.alarm_setting_switch_shake:
                    // The analytics event is logged before the guard, so changes made by code are
                    // counted as well as taps.
                    AnalyzeApi.INSTANCE.analyze("carnotification", "shake", true);
                    // Returns when the new state already matches the local copy. This absorbs the
                    // setChecked calls from refreshViews and from reverseSwitchChecked, so a flip
                    // back is never sent. Example: local shake 50 with the switch now checked
                    // returns here.
                    if (isChecked && alarmSettingLocal.getShake_alarm() != 0 ||
                            !isChecked && alarmSettingLocal.getShake_alarm() == 0) {
                        return;
                    }
                    // Without network the switch is flipped back, and that re-entry meets the
                    // guard above because the local copy has not been changed yet.
                    if (!isNetworkConnect(alarmSettingSwitchShake)) {
                        return;
                    }
                    if (alarmSettingSwitchShake.isChecked()) {
                        alarmSettingSeekBarShake.setClickable(true);
                        // Turning shake on always starts at level 50; turning it off stores 0,
                        // which refreshViews reads as off.
                        alarmSettingSeekBarShake.setProgress(50);
                        alarmSettingLocal.setShake_alarm(50);
                    } else {
                        alarmSettingSeekBarShake.setClickable(false);
                        alarmSettingLocal.setShake_alarm(0);
                    }
                    prepare2SendAlarmSetting(alarmSettingSwitchShake);
                    break;
                case R.id.alarm_setting_switch_drive_unusual:
                    AnalyzeApi.INSTANCE.analyze("carnotification", "unusualtime", true);
                    if (isChecked && alarmSettingLocal.isLaunch_alarm() ||
                            !isChecked && !alarmSettingLocal.isLaunch_alarm()) {
                        return;
                    }
                    if (!isNetworkConnect(alarmSettingSwitchDriveUnusual)) {
                        return;
                    }

                    // Turning on resets to the default window of hours 23 to 5. Turning off keeps
                    // the previous start and end hours but still marks the window as default.
                    if (alarmSettingSwitchDriveUnusual.isChecked()) {
                        alarmSettingTextDriveUnusual.setText(unusualContent);
                        alarmSettingImageDriveUnusual.setVisibility(View.VISIBLE);
                        alarmSettingLocal.setLaunch_alarm(true);
                        alarmSettingLocal.setLaunch_alarm_default(true);
                        alarmSettingLocal.setLaunch_alarm_start(23);
                        alarmSettingLocal.setLaunch_alarm_end(5);
                    } else {
                        alarmSettingTextDriveUnusual.setText("异常时间段内，车辆启动时推送提醒消息");
                        alarmSettingImageDriveUnusual.setVisibility(View.GONE);
                        alarmSettingLocal.setLaunch_alarm(false);
                        alarmSettingLocal.setLaunch_alarm_default(true);
                    }
                    // Type 0 selects the unusual-start default wording if the WeChat dialog is
                    // shown.
                    prepare2SendAlarmSetting(alarmSettingSwitchDriveUnusual, alarmSettingTextDriveUnusual, 0);
                    break;
                case R.id.alarm_setting_switch_location_protect:
                    AnalyzeApi.INSTANCE.analyze("carnotification", "autochthonous", true);
                    if (isChecked && alarmSettingLocal.isDefense_alarm() ||
                            !isChecked && !alarmSettingLocal.isDefense_alarm()) {
                        return;
                    }
                    if (!isNetworkConnect(alarmSettingSwitchLocationProtect)) {
                        return;
                    }
                    if (alarmSettingSwitchLocationProtect.isChecked()) {
                        // The flag is only set to true once the user confirms the dialog.
                        // Cancelling it flips the switch back off.
                        showLocationProtectDialog();
                    } else {
                        // Turning this alarm off needs no dialog, so the local flag is cleared and
                        // the change goes straight to the send path.
                        alarmSettingLocal.setDefense_alarm(false);
                        prepare2SendAlarmSetting(alarmSettingSwitchLocationProtect);
                    }
                    break;
                case R.id.alarm_setting_switch_battery:
                    AnalyzeApi.INSTANCE.analyze("carnotification", "battery", true);
                    if (isChecked && alarmSettingLocal.isBattery_alarm() ||
                            !isChecked && !alarmSettingLocal.isBattery_alarm()) {
                        return;
                    }
                    if (!isNetworkConnect(alarmSettingSwitchBattery)) {
                        return;
                    }

                    // The local flag follows the switch's new state, which by the guard above is
                    // always the opposite of the previous local value.
                    if(alarmSettingSwitchBattery.isChecked()){
                        alarmSettingLocal.setBattery_alarm(true);
                    }else{
                        alarmSettingLocal.setBattery_alarm(false);
                    }
                    prepare2SendAlarmSetting(alarmSettingSwitchBattery);
                    break;
                case R.id.alarm_setting_switch_tired_driving:
                    AnalyzeApi.INSTANCE.analyze("carnotification", "tireddriving", true);
                    if (isChecked && alarmSettingLocal.isTired_driving_switch() ||
                            !isChecked && !alarmSettingLocal.isTired_driving_switch()) {
                        return;
                    }
                    if (!isNetworkConnect(alarmSettingSwitchTiredDriving)) {
                        return;
                    }

                    // Both branches reset the duration to 4 hours and the default flag, so a
                    // custom duration is lost whether the alarm is turned on or off.
                    if (alarmSettingSwitchTiredDriving.isChecked()) {
                        alarmSettingTextTiredDriving.setText(tiredContent);
                        alarmSettingImageTiredDriving.setVisibility(View.VISIBLE);
                        alarmSettingLocal.setTired_driving_switch(true);
                        alarmSettingLocal.setTired_driving(4);
                    } else {
                        alarmSettingTextTiredDriving.setText("连续长时间驾车时推送提醒消息");
                        alarmSettingImageTiredDriving.setVisibility(View.GONE);
                        alarmSettingLocal.setTired_driving_switch(false);
                        alarmSettingLocal.setTired_driving(4);
                    }
                    alarmSettingLocal.setTired_driving_default(true);
                    // Type 1 selects the tired-driving default wording.
                    prepare2SendAlarmSetting(alarmSettingSwitchTiredDriving, alarmSettingTextTiredDriving, 1);
                    break;
                case R.id.alarm_setting_switch_no_limit:
                    AnalyzeApi.INSTANCE.analyze("carnotification", "numberrule", true);
                    if (isChecked && alarmSettingLocal.isPlate_limit_alarm_switch() ||
                            !isChecked && !alarmSettingLocal.isPlate_limit_alarm_switch()) {
                        return;
                    }
                    if (!isNetworkConnect(alarmSettingSwitchNoLimit)) {
                        return;
                    }
                    if (alarmSettingSwitchNoLimit.isChecked()) {
                        alarmSettingTextNoLimit.setText(limitContent);
                        alarmSettingImageNoLimit.setVisibility(View.VISIBLE);
                        alarmSettingLocal.setPlate_limit_alarm_switch(true);
                    } else {
                        alarmSettingTextNoLimit.setText("车辆限号时推送提醒消息");
                        alarmSettingImageNoLimit.setVisibility(View.GONE);
                        alarmSettingLocal.setPlate_limit_alarm_switch(false);
                    }
                    // Every toggle resets the plate settings to the default rule, plate limit 0
                    // and reminder mode 0, which refreshViews shows as the day-before text.
                    alarmSettingLocal.setPlate_limit_default(true);
                    alarmSettingLocal.setPlate_limit(0);
                    alarmSettingLocal.setPlate_limit_alarm(0);
                    // Type 2 selects the plate-limit default wording.
                    prepare2SendAlarmSetting(alarmSettingSwitchNoLimit, alarmSettingTextNoLimit, 2);
                    break;
                default:
                    break;
            }
        }
    };

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        titleBarOneContainer.setTitleText("车辆提醒");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After navigating back the call still falls through to the superclass, which receives the
        // same item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AlarmSettingActivity.class));
    }

    @OnClick({R.id.alarm_setting_linear_drive_unusual, R.id.alarm_setting_linear_tired_driving, R.id.alarm_setting_linear_no_limit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_setting_linear_drive_unusual:
                if (!NetUtil.Companion.isNetConnected(this)) {
                    showNetDialog();
                    return;
                }
                if (alarmSettingSwitchDriveUnusual.isChecked()) {
                    // The detail screen is started with the local values, which match the server
                    // copy unless an edit is pending.
                    AlarmSettingUnusualActivity.launch(this, alarmSettingLocal.isLaunch_alarm_default(),
                            alarmSettingLocal.getLaunch_alarm_start(), alarmSettingLocal.getLaunch_alarm_end());
                    AlarmSettingUnusualActivity.alarmUnusualListener = new AlarmSettingUnusualActivity.AlarmUnusualListener() {
                        @Override
                        public void onUnusualChecked(BaseActivity activity, boolean _default, int start, int end) {
                            alarmSettingLocal.setLaunch_alarm_default(_default);
                            alarmSettingLocal.setLaunch_alarm_start(start);
                            alarmSettingLocal.setLaunch_alarm_end(end);
                            sendAlarmSetting(activity);
                        }
                    };
                }
                break;
            case R.id.alarm_setting_linear_tired_driving:
                if (!NetUtil.Companion.isNetConnected(this)) {
                    showNetDialog();
                    return;
                }
                if (alarmSettingSwitchTiredDriving.isChecked()) {
                    AlarmSettingTiredDrivingActivity.launch(this, alarmSettingLocal.isTired_driving_default(),
                            alarmSettingLocal.getTired_driving());
                    AlarmSettingTiredDrivingActivity.alarmTiredDrivingListener = new AlarmSettingTiredDrivingActivity.AlarmTiredDrivingListener() {
                        @Override
                        public void onTiredDrivingChecked(BaseActivity activity, boolean _default, int count) {
                            alarmSettingLocal.setTired_driving_default(_default);
                            alarmSettingLocal.setTired_driving(count);
                            sendAlarmSetting(activity);
                        }
                    };
                }
                break;
            case R.id.alarm_setting_linear_no_limit:
                if (!NetUtil.Companion.isNetConnected(this)) {
                    showNetDialog();
                    return;
                }
                if (alarmSettingSwitchNoLimit.isChecked()) {
                    // The detail screen takes a boolean: reminder mode 1 means same day, and any
                    // other value means not same day.
                    boolean isSameDay = alarmSettingLocal.getPlate_limit_alarm() == 1;
                    AlarmSettingNoLimitActivity.launch(this, alarmSettingLocal.isPlate_limit_default(),
                            alarmSettingLocal.getPlate_limit(), isSameDay);
                    AlarmSettingNoLimitActivity.alarmNoLimitListener = new AlarmSettingNoLimitActivity.AlarmNoLimitListener() {
                        @Override
                        public void onNoLimitChecked(BaseActivity activity, boolean _default, int limit, boolean isSameDay) {
                            alarmSettingLocal.setPlate_limit_default(_default);
                            alarmSettingLocal.setPlate_limit(limit);
                            // Converts the choice back to the numeric mode: same day is stored as
                            // 1, otherwise 0.
                            if (isSameDay) {
                                alarmSettingLocal.setPlate_limit_alarm(1);
                            } else {
                                alarmSettingLocal.setPlate_limit_alarm(0);
                            }
                            sendAlarmSetting(activity);
                        }
                    };
                }
                break;
        }
    }

    /**
     * Returns false and undoes the user's toggle when offline; the undo re-enters the switch
     * listener, which returns at its guard.
     */
    private boolean isNetworkConnect(SwitchCompat view) {
        if (!NetUtil.Companion.isNetConnected(this)) {
            showNetDialog();
            reverseSwitchChecked(view);
            return false;
        } else {
            return true;
        }
    }

    private void reverseSwitchChecked(CompoundButton buttonView) {
        // Inverts the current state rather than setting a fixed value, so it undoes whichever
        // toggle has just happened.
        buttonView.setChecked(!buttonView.isChecked());
    }

    /**
     * Turning a switch off always sends at once. Turning one on sends only when the WeChat flag is
     * 0; otherwise the WeChat dialog decides. Example: flag 1 and switch checked shows the dialog
     * and sends nothing yet.
     */
    private void prepare2SendAlarmSetting(SwitchCompat compoundButton) {
        if (!compoundButton.isChecked()) {
            sendAlarmSetting(this);
            return;
        }
        if (getApp().getwXBind() != 0) {
            showWeChatDialog(compoundButton);
        } else {
            sendAlarmSetting(this);
        }
    }

    /**
     * Same as the one-argument version, but before the dialog the row text is set to the default
     * wording for the type: 0 for unusual start, 1 for tired driving, 2 for plate limit. Other
     * types leave the text as it is.
     */
    private void prepare2SendAlarmSetting(SwitchCompat compoundButton, TextView textView, int type) {
        if (!compoundButton.isChecked()) {
            sendAlarmSetting(this);
            return;
        }
        if (getApp().getwXBind() != 0) {
            switch (type) {
                case 0:
                    textView.setText("默认：23:00至次日5:00");
                    break;
                case 1:
                    textView.setText("默认：4小时连续驾车");
                    break;
                case 2:
                    textView.setText("默认：根据所在城市限号规则提前一天（下午09:00）提醒");
                    break;
            }
            showWeChatDialog(compoundButton);
        } else {
            sendAlarmSetting(this);
        }
    }

    /**
     * The checks run in order: VIP vehicle, network, both copies present, then copies different.
     * When equals reports the two copies equal, nothing is sent and the screen is left unchanged.
     */
    private void sendAlarmSetting(BaseActivity activity) {
        if (!AccountUtil.INSTANCE.isVipVehicle(activity)) {
            ToastUtil.INSTANCE.showShortToast(this, "不能修改非VIP车辆");
            return;
        }
        if (!NetUtil.Companion.isNetConnected(activity)) {
            ToastUtil.INSTANCE.showShortToast(this, "请检查网络链接");
            return;
        }
        if (alarmSettingResponse == null || alarmSettingLocal == null) {
            ToastUtil.INSTANCE.showShortToast(activity, "数据异常");
            return;
        }
        if (alarmSettingResponse.equals(alarmSettingLocal)) {
            return;
        }
        // Past this point a request is always made, so the delayed handler below must dismiss this
        // dialog.
        showProgressDialog("正在修改提醒设置...");
        // Both copies are passed to the service, together with the current vehicle's id.
        AlarmSettingService.setAlarmSetting(activity, getApp().getVehicle().getId(), alarmSettingResponse, alarmSettingLocal, new OnRequestCompletedListener<AlarmSetting>() {
            @Override
            public void onCompleted(final AlarmSetting response, final String msg) {
                // The reply is handled after 500 ms through handler, which was created on the main
                // thread in initData, so the view updates run there.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // On failure response is null, so the server copy is kept, local is
                        // reset from it, and the views are redrawn.
                        if (response != null) {
                            alarmSettingResponse = response;
                        }
                        copy2LocalSetting();
                        if (response != null) {
                            ToastUtil.INSTANCE.showShortToast(AlarmSettingActivity.this, "修改提醒设置成功");
                            // When a detail screen started the send, that screen is closed on
                            // success; a send from this screen leaves it open.
                            if (!(activity instanceof AlarmSettingActivity)) {
                                activity.finish();
                            }
                            refreshViews();
                        } else {
                            ToastUtil.INSTANCE.showShortToast(AlarmSettingActivity.this, msg);
                            refreshViews();
                        }
                        // Experience is added after every reply, whether it succeeded or failed.
                        GrowthApi.addExp(((RetrofitApplication)getApplication()), "alarm");
                    }
                }, 500);

            }
        });
    }

    /**
     * Copies field by field instead of sharing the object, so edits to the local copy never change
     * the server copy. With no server copy yet, the local copy becomes a fresh AlarmSetting.
     */
    private void copy2LocalSetting() {
        if (alarmSettingResponse != null) {
            alarmSettingLocal.setId(alarmSettingResponse.getId());
            alarmSettingLocal.setShake_alarm(alarmSettingResponse.getShake_alarm());
            alarmSettingLocal.setLaunch_alarm(alarmSettingResponse.isLaunch_alarm());
            alarmSettingLocal.setLaunch_alarm_default(alarmSettingResponse.isLaunch_alarm_default());
            alarmSettingLocal.setLaunch_alarm_start(alarmSettingResponse.getLaunch_alarm_start());
            alarmSettingLocal.setLaunch_alarm_end(alarmSettingResponse.getLaunch_alarm_end());
            alarmSettingLocal.setDefense_alarm(alarmSettingResponse.isDefense_alarm());
            alarmSettingLocal.setBattery_alarm(alarmSettingResponse.isBattery_alarm());
            alarmSettingLocal.setTired_driving_switch(alarmSettingResponse.isTired_driving_switch());
            alarmSettingLocal.setTired_driving(alarmSettingResponse.getTired_driving());
            alarmSettingLocal.setTired_driving_default(alarmSettingResponse.isTired_driving_default());
            alarmSettingLocal.setPlate_limit_alarm_switch(alarmSettingResponse.isPlate_limit_alarm_switch());
            alarmSettingLocal.setPlate_limit_default(alarmSettingResponse.isPlate_limit_default());
            alarmSettingLocal.setPlate_limit(alarmSettingResponse.getPlate_limit());
            alarmSettingLocal.setPlate_limit_alarm(alarmSettingResponse.getPlate_limit_alarm());
        } else {
            alarmSettingLocal = new AlarmSetting();
        }
    }

    private void showNetDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("设置失败")
                .setMessage("请检查您的网络连接是否正常")
                .setPositiveButton("确定", null)
                .create()
                .show();
    }

    private void showOwnerDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("温馨提示")
                .setMessage("亲！您的账号不能设置震动提醒，若有疑问请及时联系在线客服。")
                .setPositiveButton("知道了", null)
                .create()
                .show();
    }

    private void showWeChatDialog(final SwitchCompat compoundButton) {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("开通示例出行微信服务")
                .setMessage("接收提醒设置需要绑定微信服务，通过微信提醒不再错过重要消息")
                .setPositiveButton("去开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets local to the server copy, then flips the switch back before
                        // redrawing. The flip fires onCheckedChanged again and meets the guard.
                        copy2LocalSetting();
                        compoundButton.setChecked(!compoundButton.isChecked());
                        refreshViews();
                        // The rollback above runs before this page opens, so the change that
                        // raised the dialog is not sent.
                        WxServiceActivity.start(AlarmSettingActivity.this, "http://service.example/wechat/attentionWechat.html", true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the binding still sends the change; the switch keeps its new
                        // state, and the local copy already holds the edit.
                        dialog.dismiss();
                        sendAlarmSetting(AlarmSettingActivity.this);
                    }
                })
                .create()
                .show();
    }

    /**
     * Only the positive button sets the flag and sends. Unchecking on cancel re-enters the switch
     * listener, which returns at its guard because the local flag is still false.
     */
    private void showLocationProtectDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("原地设防")
                .setMessage("汽车熄火15分钟后默认开启，如果汽车异常移动100米，自动发送推送消息")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alarmSettingLocal.setDefense_alarm(true);
                        prepare2SendAlarmSetting(alarmSettingSwitchLocationProtect);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        alarmSettingSwitchLocationProtect.setChecked(false);
                    }
                })
                .create()
                .show();
    }

    /**
     * The message is shown before anything is sent; the level is only stored and sent when the
     * user confirms.
     */
    private void showShakeDialog(final SeekBar seekBar) {

        new AlertDialog.Builder(AlarmSettingActivity.this)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("震动报警设置成功，5分钟后生效")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alarmSettingLocal.setShake_alarm(seekBar.getProgress());
                        sendAlarmSetting(AlarmSettingActivity.this);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel restores the bar from the local copy, which still holds the level
                        // from before the drag.
                        seekBar.setProgress(alarmSettingLocal.getShake_alarm());
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

}
