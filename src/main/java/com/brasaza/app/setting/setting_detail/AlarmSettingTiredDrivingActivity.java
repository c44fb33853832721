/*
 * Lets the user choose between default fatigue-driving settings and a custom number of continuous
 * driving hours, and reports the choice when 完成 is tapped. The caller passes the starting mode and
 * hour through launch and registers the static listener. onCreate binds views, reads the extras,
 * builds the title bar and paints the state. The default row and the hour dialog change isDefault
 * and customerHour, always through setCheckedMode, which repaints both rows.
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

/**
 * 疲劳驾驶
 */
public class AlarmSettingTiredDrivingActivity extends BaseActivity {
    public static final String TAG = "AlarmSettingTiredDrivingActivity";

    @BindView(R.id.tired_driving_text_default)
    TextView tiredDrivingTextDefault;
    @BindView(R.id.tired_driving_linear_default)
    LinearLayout tiredDrivingLinearDefault;
    @BindView(R.id.tired_driving_text_customer)
    TextView tiredDrivingTextCustomer;
    @BindView(R.id.tired_driving_text_customer_time)
    TextView tiredDrivingTextCustomerTime;
    @BindView(R.id.tired_driving_linear_customer)
    LinearLayout tiredDrivingLinearCustomer;
    @BindView(R.id.tired_driving_image_default)
    ImageView tiredDrivingImageDefault;
    @BindView(R.id.tired_driving_image_customer)
    ImageView tiredDrivingImageCustomer;

    private TitleBarOneContainer titleBarOneContainer;

    private static final String EXTRA_IS_DEFAULT = "EXTRA_IS_DEFAULT";
    private static final String EXTRA_HOUR = "EXTRA_HOUR";
    /**
     * These two fields are the values 完成 reports. The initializer of 4 is replaced by initData
     * from the extra, or by the same fallback of 4.
     */
    private boolean isDefault = false;
    private int customerHour = 4;
    /**
     * Static so the caller can register it before launch. It fires only from 完成 and is reset to
     * null in onDestroy when the screen closes, so it must be set again for each launch.
     */
    public static AlarmTiredDrivingListener alarmTiredDrivingListener;

    /**
     * Register alarmTiredDrivingListener before calling this, because the static listener is read
     * only when 完成 is tapped. The hour is passed through unchanged, with no range check here.
     */
    public static void launch(Activity activity, boolean isDefault, int hour) {
        Intent starter = new Intent(activity, AlarmSettingTiredDrivingActivity.class);
        starter.putExtra(EXTRA_IS_DEFAULT, isDefault);
        starter.putExtra(EXTRA_HOUR, hour);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must precede refreshViews, because setCheckedMode writes to the bound
        // views. initData must also run first, so the first paint matches the extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting_tired_driving);
        ButterKnife.bind(this);

        initData();

        initTitleBar();

        refreshViews();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without extras the screen opens in default mode with 4 hours.
        isDefault = intent.getBooleanExtra(EXTRA_IS_DEFAULT, true);
        customerHour = intent.getIntExtra(EXTRA_HOUR, 4);
    }

    private void refreshViews() {
        setCheckedMode(isDefault);
    }

    private void initTitleBar() {
        titleBarOneContainer = new TitleBarOneContainer(this);
        // Reports the current fields together with this activity. Nothing here finishes the
        // screen, so the listener must close it if that is wanted.
        titleBarOneContainer.setTitleAndMenu("疲劳驾驶", "完成", new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
                if (alarmTiredDrivingListener != null) {
                    alarmTiredDrivingListener.onTiredDrivingChecked(AlarmSettingTiredDrivingActivity.this, isDefault, customerHour);
                }
            }
        });
    }

    @OnClick({R.id.tired_driving_linear_default, R.id.tired_driving_linear_customer})
    public void onClick(View view) {
        // The default row selects default mode immediately. The custom row switches to custom mode
        // only when the dialog reports an hour, and that hour is stored first so the repaint shows
        // it.
        switch (view.getId()) {
            case R.id.tired_driving_linear_default:
                setCheckedMode(true);
                break;
            case R.id.tired_driving_linear_customer:
                AlarmTiredDialogFragment.newInstance(customerHour).setOnHourSelectListener(new AlarmTiredDialogFragment.OnHourSelectListener() {
                    @Override
                    public void onHourSelected(int hour) {
                        customerHour = hour;
                        setCheckedMode(false);
                    }
                }).show(getSupportFragmentManager(), AlarmTiredDialogFragment.TAG);
                break;
            default:
                break;
        }
    }

    /**
     * The field is assigned first so the stored mode always matches the screen. Only one check
     * image is visible at a time, and INVISIBLE keeps the row layout from shifting.
     */
    private void setCheckedMode(boolean isDefault) {
        this.isDefault = isDefault;
        if (isDefault) {
            tiredDrivingImageDefault.setVisibility(View.VISIBLE);
            tiredDrivingImageCustomer.setVisibility(View.INVISIBLE);
            tiredDrivingTextDefault.setTextColor(ContextCompat.getColor(this, R.color.black));
            tiredDrivingTextCustomer.setTextColor(ContextCompat.getColor(this, R.color.map_gray));
        } else {
            tiredDrivingImageDefault.setVisibility(View.INVISIBLE);
            tiredDrivingImageCustomer.setVisibility(View.VISIBLE);
            tiredDrivingTextDefault.setTextColor(ContextCompat.getColor(this, R.color.map_gray));
            tiredDrivingTextCustomer.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        // The hour text is refreshed in both modes. For example, customerHour 4 shows 4小时连续行驶.
        tiredDrivingTextCustomerTime.setText(customerHour + "小时连续行驶");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Releases the caller's listener so this screen's exit does not keep it referenced. A
        // screen made again (rotation) keeps it.
        if (isFinishing()) {
            alarmTiredDrivingListener = null;
        }
    }

    /**
     * hour is customerHour, sent even when isDefault is true.
     */
    public interface AlarmTiredDrivingListener {
        void onTiredDrivingChecked(BaseActivity activity, boolean isDefault, int hour);
    }
}
