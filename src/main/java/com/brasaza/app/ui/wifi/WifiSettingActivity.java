/*
 * Shows and changes the Wi-Fi of the terminal in WifiActivity.wifiTerminalId: an on/off switch,
 * the name, and a link to the password screen. On creation a progress dialog is shown and the
 * terminal's info is loaded. bindData caches that info in data, sets the switch without firing its
 * listener and enables the name row. Flipping the switch sends the change at once and puts it back
 * on failure. The name row opens WifiNameActivity for a result, and a returned name updates both
 * the label and the cached data.
 */
package com.brasaza.app.ui.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.WifiSwitchResponse;
import com.telmenex.klicenservice.rest.model.WifiInfoResponse;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.TitleBarViewHolder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WifiSettingActivity extends BaseActivity {

    public static final String TAG = WifiSettingActivity.class.getSimpleName();

    /**
     * Matches the name screen's result in onActivityResult.
     */
    public static final int REQUEST_CODE_SET_WIFI_NAME = 233;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WifiSettingActivity.class));
    }

    private TitleBarViewHolder titleBarViewHolder;

    private LinearLayout wifiContainer;
    private SwitchCompat wifiSwitch;
    /**
     * Kept in a field so setWifiSwitchCheckedWithoutListener can detach and reattach it.
     */
    private CompoundButton.OnCheckedChangeListener wifiOnCheckedChangeListener;
    private LinearLayout wifiNameContainer;
    private TextView wifiNameTv;
    private LinearLayout wifiPasswordContainer;

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);

        assignViews();

        initData();
        refreshData();
    }

    private void assignViews() {
        initTitleBar();

        wifiContainer = (LinearLayout) findViewById(R.id.wifiContainer);
        wifiSwitch = (SwitchCompat) findViewById(R.id.wifiSwitch);
        wifiNameContainer = (LinearLayout) findViewById(R.id.wifiNameContainer);
        wifiNameTv = (TextView) findViewById(R.id.wifiNameTv);
        wifiPasswordContainer = (LinearLayout) findViewById(R.id.wifiPasswordContainer);

        // A row tap flips the switch, which fires the listener and so sends a request; while a
        // request is running the switch is disabled and the tap does nothing.
        wifiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiSwitch.isEnabled()) { // 仅可编辑状态下能够点击
                    wifiSwitch.setChecked(!wifiSwitch.isChecked());
                }
            }
        });

        wifiOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "Wifi开关 变更：" + isChecked);

                switchWifi(isChecked);
            }
        };

        wifiSwitch.setOnCheckedChangeListener(wifiOnCheckedChangeListener);

        wifiNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击Wifi名称");

                // Reads the cached data, which stays null until bindData runs; the row is disabled
                // until then.
                WifiNameActivity.launchForResult(WifiSettingActivity.this, data.getPre(), data.getWifi_name(), REQUEST_CODE_SET_WIFI_NAME);
            }
        });

        wifiPasswordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击Wifi密码设置");

                WifiPasswordActivity.launch(WifiSettingActivity.this);
            }
        });

        // 用于防止未初始化时进入wifi名称设置
        wifiNameContainer.setEnabled(false);
    }

    private void initTitleBar() {
        titleBarViewHolder = new TitleBarViewHolder(findViewById(R.id.titleBar));
        titleBarViewHolder.setTitle("Wi-Fi设置");
        titleBarViewHolder.setMenuVisibility(false);

        titleBarViewHolder.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击返回按钮");

                onBackPressed();
            }
        });
    }

    /**
     * Called only for a successful load; the switch is set silently so showing the loaded state
     * does not send a switch request back.
     */
    private void bindData(WifiInfoResponse response) {
        data = response;

        setWifiSwitchCheckedWithoutListener(response.isIs_wifi_open()); // 是否开启wifi
        wifiNameTv.setText(response.getWifi_name()); // wifi名称
        wifiNameContainer.setEnabled(true);
    }

    /**
     * Detach, set, reattach, because setChecked would otherwise call switchWifi; used for loaded
     * and reverted states, which must not reach the server.
     */
    private void setWifiSwitchCheckedWithoutListener(boolean isChecked) {
        wifiSwitch.setOnCheckedChangeListener(null);
        wifiSwitch.setChecked(isChecked);
        wifiSwitch.setOnCheckedChangeListener(wifiOnCheckedChangeListener);
    }

    /**
     * The Intent parameter shadows the data field, hence this.data below; a cancelled name screen
     * leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SET_WIFI_NAME && resultCode == Activity.RESULT_OK) {
            String changedWifiName = data.getStringExtra(WifiNameActivity.EXTRA_CHANGED_WIFI_NAME);
            Log.d(TAG, "修改后的wifi名称为：" + changedWifiName);

            wifiNameTv.setText(changedWifiName);

            // Keeps the cache in step so reopening the name screen starts from the new name.
            if (this.data != null) {
                this.data.setWifi_name(changedWifiName);
            }
        }
    }

    private WifiInfoResponse data;

    private void initData() {
        showProgressDialog("加载中...");
    }

    /**
     * A failed load leaves the name row disabled and the switch in its layout state, since
     * bindData is never reached.
     */
    private void refreshData() {
        ((App) getApplication()).getClient().getVehicleService().getWifiInfo(WifiActivity.wifiTerminalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<WifiInfoResponse>>() {
                    @Override
                    public void call(BaseResponse<WifiInfoResponse> response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            bindData(response.getData());
                        } else {
                            ToastUtil.INSTANCE.showShortToast(WifiSettingActivity.this, response.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        dismissProgressDialog();
                        Log.e(TAG, "取得Wi-Fi信息失败", e);
                        ToastUtil.INSTANCE.showShortToast(WifiSettingActivity.this, "当前网络不畅，请稍后重试");
                    }
                });
    }


    /**
     * A failed switch puts the switch back, silently.
     */
    private void switchWifi(final boolean open) {
        // Disabled for the request's lifetime, so neither the switch nor the row can start a
        // second change; both callbacks enable it again.
        wifiSwitch.setEnabled(false);
        ((App) getApplication()).getClient().getVehicleService().switchWifi(WifiActivity.wifiTerminalId, open)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<WifiSwitchResponse>>() {
                    @Override
                    public void call(BaseResponse<WifiSwitchResponse> response) {
                        wifiSwitch.setEnabled(true);
                        if (!response.isSuccess()) {
                            // Puts the switch back to its old state without the listener: a failed
                            // attempt to turn on (open true) leaves it off and sends nothing more.
                            setWifiSwitchCheckedWithoutListener(!open);
                            ToastUtil.INSTANCE.showShortToast(WifiSettingActivity.this, response.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        wifiSwitch.setEnabled(true);
                        // An error is handled like a server refusal, but without logging.
                        setWifiSwitchCheckedWithoutListener(!open);
                        ToastUtil.INSTANCE.showShortToast(WifiSettingActivity.this, "当前网络不畅，请稍后重试");
                    }
                });
    }

}
