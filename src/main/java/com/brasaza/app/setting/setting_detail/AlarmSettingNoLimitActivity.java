/*
 * Lets the user choose between the default and a custom weekday for the restriction alarm, and
 * choose when that alarm fires. The choice is handed back when 完成 is tapped. The caller passes
 * starting values as intent extras through launch and registers the static listener. onCreate then
 * binds views, reads the extras, builds the title bar and paints the state. Row clicks and the two
 * dialog fragments change isDefault, customerDay, isToday and alarmHour. Every change goes through
 * setCheckedMode, which repaints the whole screen from those fields.
 */
package com.brasaza.app.setting.setting_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;

/**
 * 车辆限行
 */
public class AlarmSettingNoLimitActivity extends BaseActivity {
    public static final String TAG = "AlarmSettingNoLimitActivity";
    @BindView(R.id.no_limit_text_default)
    TextView noLimitTextDefault;
    @BindView(R.id.no_limit_linear_default)
    LinearLayout noLimitLinearDefault;
    @BindView(R.id.no_limit_text_customer)
    TextView noLimitTextCustomer;
    @BindView(R.id.no_limit_text_customer_time)
    TextView noLimitTextCustomerTime;
    @BindView(R.id.no_limit_linear_customer)
    LinearLayout noLimitLinearCustomer;
    @BindView(R.id.no_limit_text_alarm_time)
    TextView noLimitTextAlarmTime;
    @BindView(R.id.no_limit_linear_alarm_time)
    LinearLayout noLimitLinearAlarmTime;
    @BindView(R.id.no_limit_image_default)
    ImageView noLimitImageDefault;
    @BindView(R.id.no_limit_image_customer)
    ImageView noLimitImageCustomer;

    private TitleBarOneContainer titleBarOneContainer;


    /**
     * isDefault, customerDay and isToday are seeded from the extras in initData and are the values
     * that 完成 reports. alarmHour is never reported; it only seeds the time dialog.
     */
    private boolean isDefault = false;
    private int customerDay;
    private boolean isToday = false;
    private int alarmHour;

    /**
     * Static so the caller can register it before launch. It is called only from the 完成 menu and
     * is reset to null in onDestroy when the screen closes.
     */
    public static AlarmNoLimitListener alarmNoLimitListener;

    /**
     * Register alarmNoLimitListener before calling, because it is static and read only on 完成.
     * customerDay is shown only when it is 1 to 7; trans2StrDay gives an empty label for any other
     * value.
     */
    public static void launch(Activity activity, boolean isDefault, int customerDay, boolean isToday) {
        Intent starter = new Intent(activity, AlarmSettingNoLimitActivity.class);
        starter.putExtra(EXTRA_IS_DEFAULT, isDefault);
        starter.putExtra(EXTRA_CUSTOMER_DAY, customerDay);
        starter.putExtra(EXTRA_IS_TODAY, isToday);
        activity.startActivity(starter);
    }

    private static final String EXTRA_IS_DEFAULT = "EXTRA_IS_DEFAULT";
    private static final String EXTRA_CUSTOMER_DAY = "EXTRA_CUSTOMER_DAY";
    private static final String EXTRA_IS_TODAY = "EXTRA_IS_TODAY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come before refreshViews, because setCheckedMode writes to the
        // bound views. initData must also come first, so the first paint reflects the extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting_no_limit);
        ButterKnife.bind(this);
        initData();
        initTitleBar();
        assignViews();
        refreshViews();
    }

    private void refreshViews() {
        setCheckedMode(isDefault);
    }

    private void initData() {
        Intent intent = getIntent();
        // When an extra is absent, the defaults are: default mode, day 3 (周三), and isToday false,
        // which selects the previous-day alarm label.
        isDefault = intent.getBooleanExtra(EXTRA_IS_DEFAULT, true);
        customerDay = intent.getIntExtra(EXTRA_CUSTOMER_DAY, 3);
        isToday = intent.getBooleanExtra(EXTRA_IS_TODAY, false);
        // alarmHour is not read from the intent. 9 + 12 gives 21, and that value is only what the
        // time dialog opens with.
        alarmHour = 9 + 12;

    }

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        // The menu reports the current fields together with this activity. Nothing here finishes
        // the screen, so the listener must close it if that is wanted.
        titleBarOneContainer.setTitleAndMenu("车辆限号", "完成", new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                if (alarmNoLimitListener != null) {
                    alarmNoLimitListener.onNoLimitChecked(AlarmSettingNoLimitActivity.this, isDefault, customerDay, isToday);
                }
            }
        });
    }

    @OnClick({R.id.no_limit_linear_default, R.id.no_limit_linear_customer, R.id.no_limit_linear_alarm_time})
    public void onClick(View view) {
        // The default row selects default mode immediately. The custom row switches to custom mode
        // only when the dialog reports a day, and that day replaces customerDay first so the
        // repaint shows it.
        switch (view.getId()) {
            case R.id.no_limit_linear_default:
                setCheckedMode(true);
                break;
            case R.id.no_limit_linear_customer:
                AlarmWeekDialogFragment.newInstance(customerDay).setOnWeekSelectListener(new AlarmWeekDialogFragment.OnWeekSelectListener() {
                    @Override
                    public void onWeekSelected(int day) {
                        customerDay = day;
                        setCheckedMode(false);
                    }
                }).show(getSupportFragmentManager(), AlarmWeekDialogFragment.TAG);
                break;
            case R.id.no_limit_linear_alarm_time:
                // Picking a time keeps the current mode: setCheckedMode receives the existing
                // isDefault only to refresh the texts. The callback parameters shadow the fields,
                // hence the qualified assignments.
                AlarmTimeDialogFragment.newInstance(isToday, alarmHour).setOnTimeSelectListener(new AlarmTimeDialogFragment.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelected(boolean isToday, int alarmHour) {
                        AlarmSettingNoLimitActivity.this.isToday = isToday;
                        AlarmSettingNoLimitActivity.this.alarmHour = alarmHour;
                        setCheckedMode(isDefault);
                    }
                }).show(getSupportFragmentManager(), AlarmTimeDialogFragment.TAG);
            default:
                break;
        }
    }

    /**
     * The field is assigned first, so later taps and 完成 see the same mode the screen shows.
     * INVISIBLE rather than GONE keeps each row's check space, so rows do not shift. Both texts
     * are refreshed in either mode, so the custom day stays visible even while default is
     * selected.
     */
    private void setCheckedMode(boolean isDefault) {
        this.isDefault = isDefault;
        if (isDefault) {
            noLimitImageDefault.setVisibility(View.VISIBLE);
            noLimitImageCustomer.setVisibility(View.INVISIBLE);
            noLimitTextDefault.setTextColor(ContextCompat.getColor(this, R.color.black));
            noLimitTextCustomer.setTextColor(ContextCompat.getColor(this, R.color.map_gray));
        } else {
            noLimitImageDefault.setVisibility(View.INVISIBLE);
            noLimitImageCustomer.setVisibility(View.VISIBLE);
            noLimitTextDefault.setTextColor(ContextCompat.getColor(this, R.color.map_gray));
            noLimitTextCustomer.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        noLimitTextCustomerTime.setText(trans2StrDay());
        noLimitTextAlarmTime.setText(trans2AlarmTime());
    }

    private String trans2AlarmTime() {
        String str = "";
        // The label depends only on isToday and picks one of two fixed strings.
        if (isToday) {
            str += "当天  上午 07:00";
        } else {
            str += "提前一天  下午 09:00";
        }
        return str;
    }

    /**
     * Values below 13 are shown as morning unchanged; otherwise 12 is subtracted. For example, 21
     * gives 下午9:00 and 12 gives 上午12:00.
     */
    private String trans2Hour(int i) {
        String str = "";
        if (i < 13) {
            str = "上午" + i + ":00";
        } else {
            str = "下午" + (i - 12) + ":00";
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Drops the static reference so it does not keep the caller's listener after this screen
        // is gone. A screen made again (rotation) keeps it.
        if (isFinishing()) {
            alarmNoLimitListener = null;
        }
    }

    private void assignViews() {
    }

    @NonNull
    private String trans2StrDay() {
        // 1 to 7 map to 周一 through 周日. Any other value, including 0, leaves the empty string, so
        // the result is never null, as @NonNull states.
        String customerDayStr = "";
        switch (customerDay) {
            case 1:
                customerDayStr += "周一";
                break;
            case 2:
                customerDayStr += "周二";
                break;
            case 3:
                customerDayStr += "周三";
                break;
            case 4:
                customerDayStr += "周四";
                break;
            case 5:
                customerDayStr += "周五";
                break;
            case 6:
                customerDayStr += "周六";
                break;
            case 7:
                customerDayStr += "周日";
                break;
            default:
                break;
        }
        return customerDayStr;
    }

    /**
     * day is customerDay, and isToday chooses between the same-day and previous-day alarms.
     */
    public interface AlarmNoLimitListener {
        void onNoLimitChecked(BaseActivity activity, boolean isDefault, int day, boolean isToday);
    }
}
