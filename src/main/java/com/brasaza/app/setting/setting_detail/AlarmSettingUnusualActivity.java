/*
 * Lets the user choose between a default option and a custom hour range for unusual-activity
 * alerts, then report that choice. launch carries the starting mode and both hours as Intent
 * extras. onCreate reads them back, binds the views, builds the title bar and draws the first
 * state. Row taps change the mode or open an hour picker, and every change goes through
 * setCheckedMode, which keeps the fields and the views in step. Only the title bar's menu tap
 * hands the result to the static listener.
 */
package com.brasaza.app.setting.setting_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class AlarmSettingUnusualActivity extends BaseActivity {

    public static final String TAG = "AlarmSettingUnusualActivity";

    @BindView(R.id.unusual_image_default)
    ImageView unusualImageDefault;
    @BindView(R.id.unusual_text_default)
    TextView unusualTextDefault;
    @BindView(R.id.unusual_linear_default)
    LinearLayout unusualLinearDefault;
    @BindView(R.id.unusual_image_customer)
    ImageView unusualImageCustomer;
    @BindView(R.id.unusual_text_customer)
    TextView unusualTextCustomer;
    @BindView(R.id.unusual_linear_customer)
    LinearLayout unusualLinearCustomer;
    @BindView(R.id.unusual_text_customer_start)
    TextView unusualTextCustomerStart;
    @BindView(R.id.unusual_linear_customer_start)
    LinearLayout unusualLinearCustomerStart;
    @BindView(R.id.unusual_text_customer_end)
    TextView unusualTextCustomerEnd;
    @BindView(R.id.unusual_linear_customer_end)
    LinearLayout unusualLinearCustomerEnd;

    private TitleBarOneContainer titleBarOneContainer;

    /**
     * Current mode: true for the default option, false for the custom range. It is written only in
     * initData and setCheckedMode.
     */
    private boolean isDefault;
    /**
     * The hours are stored exactly as given; trans2Hour converts them only for display.
     */
    private int startHour;
    private int endHour;

    private static final String EXTRA_IS_DEFAULT = "EXTRA_IS_DEFAULT";
    private static final String EXTRA_HOUR_START = "EXTRA_HOUR_START";
    private static final String EXTRA_HOUR_END = "EXTRA_HOUR_END";
    /**
     * Static, so the caller can register before launch. Only one listener exists at a time, and
     * onDestroy clears it when the screen closes, so it must be set again for each launch.
     */
    public static AlarmUnusualListener alarmUnusualListener;


    /**
     * The three values travel under the key constants above, and initData reads them back when the
     * screen is created.
     */
    public static void launch(Activity activity, boolean isDefault, int startHour, int endHour) {
        Intent intent = new Intent(activity, AlarmSettingUnusualActivity.class);
        intent.putExtra(EXTRA_IS_DEFAULT, isDefault);
        intent.putExtra(EXTRA_HOUR_START, startHour);
        intent.putExtra(EXTRA_HOUR_END, endHour);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting_unusual);
        // Binding must come before refreshViews, which writes to the bound views. initData must
        // also come before it, so the first render uses the launch values.
        ButterKnife.bind(this);
        initData();
        initTitleBar();
        refreshViews();
    }

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        // The menu tap sends the mode and both hours as they stand at that moment. It does not
        // close the screen itself.
        titleBarOneContainer.setTitleAndMenu("异常提醒", "完成", new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                // When no listener is registered, the tap does nothing.
                if (alarmUnusualListener != null)
                    alarmUnusualListener.onUnusualChecked(AlarmSettingUnusualActivity.this, isDefault, startHour, endHour);
            }
        });
    }

    private void refreshViews() {
        setCheckedMode(isDefault);
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing extras fall back to default mode with a range of 23 to 5, so an Intent without
        // extras still opens a complete screen.
        isDefault = intent.getBooleanExtra(EXTRA_IS_DEFAULT, true);
        startHour = intent.getIntExtra(EXTRA_HOUR_START, 23);
        endHour = intent.getIntExtra(EXTRA_HOUR_END, 5);
    }


    @OnClick({R.id.unusual_linear_default, R.id.unusual_linear_customer, R.id.unusual_linear_customer_start, R.id.unusual_linear_customer_end})
    public void onClick(View view) {
        // The default and custom rows only switch the mode. The start and end rows open an hour
        // picker seeded with the current value of that hour.
        switch (view.getId()) {
            case R.id.unusual_linear_default:
                setCheckedMode(true);
                break;

            case R.id.unusual_linear_customer:
                setCheckedMode(false);
                break;

            case R.id.unusual_linear_customer_start:
                AlarmUnusualTimeDialogFragment.newInstance(startHour).setOnTimeSelectListener(new AlarmUnusualTimeDialogFragment.ONUnusualTimeListener() {
                    @Override
                    public void onHourSelected(int hour) {
                        // Storing the hour and then selecting custom mode means that picking a
                        // time also moves away from the default option. The same call redraws both
                        // time labels with the new value.
                        startHour = hour;
                        setCheckedMode(false);
                    }
                }).show(getSupportFragmentManager(), AlarmUnusualTimeDialogFragment.TAG);
                break;

            case R.id.unusual_linear_customer_end:
                AlarmUnusualTimeDialogFragment.newInstance(endHour).setOnTimeSelectListener(new AlarmUnusualTimeDialogFragment.ONUnusualTimeListener() {
                    @Override
                    public void onHourSelected(int hour) {
                        endHour = hour;
                        setCheckedMode(false);
                    }
                }).show(getSupportFragmentManager(), AlarmUnusualTimeDialogFragment.TAG);
                break;
        }
    }

    /**
     * Every path that changes the state ends here. Because this method always rewrites both hour
     * labels, changing an hour only takes a call to this method.
     */
    private void setCheckedMode(boolean isDefault) {
        this.isDefault = isDefault;
        if (isDefault) {
            unusualImageDefault.setVisibility(View.VISIBLE);
            unusualImageCustomer.setVisibility(View.INVISIBLE);

            unusualTextDefault.setTextColor(ContextCompat.getColor(this, R.color.black));
            unusualTextCustomer.setTextColor(ContextCompat.getColor(this, R.color.map_gray));
        } else {
            unusualImageDefault.setVisibility(View.INVISIBLE);
            unusualImageCustomer.setVisibility(View.VISIBLE);

            unusualTextDefault.setTextColor(ContextCompat.getColor(this, R.color.map_gray));
            unusualTextCustomer.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        // Each label has two lines: a fixed caption, then the hour as formatted by trans2Hour.
        unusualTextCustomerStart.setText("开始时间\n" + trans2Hour(startHour));
        unusualTextCustomerEnd.setText("结束时间\n" + trans2Hour(endHour));
    }

    private String trans2Hour(int hour) {
        // Hours below 12 are morning and keep their value, 12 stays as is and later hours have 12
        // subtracted. For example, 23 gives "下午11:00", 12 gives "下午12:00" and 5 gives "上午5:00".
        return hour < 12 ? "上午" + hour + ":00" : "下午" + (hour > 12 ? hour - 12 : hour) + ":00";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Drops the static reference so the listener, and whatever it holds, is not kept after
        // this screen ends. A screen made again (rotation) keeps it.
        if (isFinishing()) {
            alarmUnusualListener = null;
        }
    }


    /**
     * Gets the final choice from the menu tap, with this activity passed as a BaseActivity in the
     * first argument.
     */
    public interface AlarmUnusualListener {
        void onUnusualChecked(BaseActivity baseActivity, boolean isDefault, int startHour, int endHour);
    }
}
