/*
 * Lets the user edit the Wi-Fi name, showing a fixed prefix apart from the editable rest, and
 * returns the name the server accepted. The caller passes the prefix and current name as extras,
 * and the editor starts with the name minus the prefix. Saving checks the full name (prefix plus
 * typed text) for 1 to 30 characters, then for letters only and 1 to 16 characters, and only then
 * sends it for WifiActivity.wifiTerminalId. From the letters check until the request ends, the
 * save menu and the field are disabled, and each failing path turns them back on.
 */
package com.brasaza.app.ui.wifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.SetWifiNameResponse;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.TitleBarViewHolder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WifiNameActivity extends BaseActivity {

    public static final String TAG = WifiNameActivity.class.getSimpleName();

    public static final String EXTRA_WIFI_NAME_PREFIX = "EXTRA_WIFI_NAME_PREFIX";
    public static final String EXTRA_WIFI_NAME = "EXTRA_WIFI_NAME";

    public static final String EXTRA_CHANGED_WIFI_NAME = "EXTRA_CHANGED_WIFI_NAME";

    /**
     * The chosen name comes back to the caller's onActivityResult under EXTRA_CHANGED_WIFI_NAME,
     * with RESULT_OK and the given requestCode.
     */
    public static void launchForResult(Activity activity, String prefix, String wifiName, int requestCode) {
        Intent intent = new Intent(activity, WifiNameActivity.class);

        intent.putExtra(EXTRA_WIFI_NAME_PREFIX, prefix);
        intent.putExtra(EXTRA_WIFI_NAME, wifiName);

        activity.startActivityForResult(intent, requestCode);
    }

    private TitleBarViewHolder titleBarViewHolder;

    private String prefix;
    private TextView prefixTv;
    private String wifiName;
    private EditText wifiNameWithoutPrefixEt;

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_name);

        // Either extra may be absent and read as null; buildWifiNameWithoutPrefix and
        // buildFullWifiName both handle a null prefix.
        prefix = getIntent().getStringExtra(EXTRA_WIFI_NAME_PREFIX);
        wifiName = getIntent().getStringExtra(EXTRA_WIFI_NAME);

        assignViews();

        initData();
    }

    private void assignViews() {
        initTitleBar();

        prefixTv = (TextView) findViewById(R.id.prefixTv);
        wifiNameWithoutPrefixEt = (EditText) findViewById(R.id.wifiNameEt);
    }

    private void initTitleBar() {
        titleBarViewHolder = new TitleBarViewHolder(findViewById(R.id.titleBar));
        titleBarViewHolder.setTitle("Wi-Fi名称");
        titleBarViewHolder.setMenuVisibility(true);
        titleBarViewHolder.setMenuText("保存");

        titleBarViewHolder.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击返回按钮");

                onBackPressed();
            }
        });

        titleBarViewHolder.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击保存按钮");

                save();
            }
        });
    }

    /**
     * Fills the prefix label and the editor; when the name or prefix is null the editor is given
     * null text, which a TextView shows as empty.
     */
    private void initData() {
        String nameWithoutPrefix = buildWifiNameWithoutPrefix();

        prefixTv.setText(prefix);
        wifiNameWithoutPrefixEt.setText(nameWithoutPrefix);
    }

    private void save() {
        if (!checkForm()) {
            Log.d(TAG, "检查表单失败");
            return;
        }

        // Inputs are locked before the request so a second tap cannot send it twice; the two
        // validation branches below and saveFailed each unlock them.
        titleBarViewHolder.setMenuEnable(false);
        wifiNameWithoutPrefixEt.setEnabled(false);

        String fullName = buildFullWifiName();

        // The whole full name, prefix included, must be one or more ASCII letters: prefix "Car"
        // with "Home" gives "CarHome", which passes, while "Car" with "1" gives "Car1", which
        // fails.
        final String regex = "([a-zA-Z]+)";

        if (fullName.matches(regex)){
            // Narrower than checkForm's 1 to 30: a 20-letter name passes checkForm but is rejected
            // here.
            if(fullName.length() >= 1 && fullName.length() <= 16){
                showProgressDialog("加载中...", false);
                ((App) getApplication()).getClient().getVehicleService().setWifiName(WifiActivity.wifiTerminalId, fullName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<SetWifiNameResponse>>() {
                            @Override
                            public void call(BaseResponse<SetWifiNameResponse> response) {
                                dismissProgressDialog();
                                if (response.isSuccess()) {
                                    // Returns the name from the server's response rather than the
                                    // typed text.
                                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_CHANGED_WIFI_NAME, response.getData().getWifi_name()));
                                    finish();
                                } else {
                                    saveFailed(response.getMsg());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                dismissProgressDialog();
                                saveFailed("当前网络不畅，请稍后重试");
                            }
                        });
            }else {
                titleBarViewHolder.setMenuEnable(true);
                wifiNameWithoutPrefixEt.setEnabled(true);
                ToastUtil.INSTANCE.showLongToast(WifiNameActivity.this,"wifi名称长度必须为1到16位");
                return;
            }
        }else {
            titleBarViewHolder.setMenuEnable(true);
            wifiNameWithoutPrefixEt.setEnabled(true);
            ToastUtil.INSTANCE.showLongToast(WifiNameActivity.this,"wifi名称只能为字母");
            return;
        }
    }

    private void saveFailed(String msg) {
        titleBarViewHolder.setMenuEnable(true);
        wifiNameWithoutPrefixEt.setEnabled(true);
        ToastUtil.INSTANCE.showLongToast(WifiNameActivity.this, msg);
    }

    /**
     * Checks the full name, so the prefix counts toward the 30-character limit; an empty field
     * with a non-empty prefix still passes.
     */
    private boolean checkForm() {
        String wifiName = buildFullWifiName();

        if (wifiName.length() < 1 || wifiName.length() > 30) {
            ToastUtil.INSTANCE.showLongToast(WifiNameActivity.this, "Wi-Fi名称长度在1~30位之间");
            return false;
        }

        return true;
    }

    // 从wifiName中去掉prefix得到不带前缀的名称，为空表示wifiName或prefix为空
    private String buildWifiNameWithoutPrefix() {
        if (wifiName == null || prefix == null)
            return null;

        // Example: name "CarHome" with prefix "Car" gives "Home"; a name not starting with the
        // prefix is returned whole.
        if (wifiName.startsWith(prefix)) {
            return wifiName.substring(prefix.length());
        }

        return wifiName;
    }

    /**
     * Never null: the editor's text is read as a string, and a null prefix adds nothing.
     */
    @NonNull
    private String buildFullWifiName() {
        String nameWithoutPrefix = wifiNameWithoutPrefixEt.getText().toString();

        if (prefix != null) {
            return prefix + nameWithoutPrefix;
        } else {
            return nameWithoutPrefix;
        }
    }

}
