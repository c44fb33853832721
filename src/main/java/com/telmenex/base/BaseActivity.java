/*
 * Adds lifecycle work shared by screens. It measures the window size for the user agent if none is
 * stored yet, and it keeps MTA statistics and a connectivity receiver in step with each resume and
 * pause. It also keeps one progress dialog per activity. The receiver only hears network changes
 * while the screen is in the foreground.
 */
package com.telmenex.base;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.telmenex.base.broadcastreceiver.NetConnectChangeReceiver;
import com.telmenex.base.umeng.UmengAnalyticsActivity;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.tencent.stat.StatService;

/**
 * Base of the screens with a {@link com.telmenex.navigationbar.base.NavigationBar}: Umeng and MTA
 * statistics, the network change receiver while in the foreground, and a progress dialog.
 */
public abstract class BaseActivity extends UmengAnalyticsActivity {

    /**
     * Created on the first resume and reused after that, so the same instance is registered in
     * onResume and unregistered in onPause.
     */
    private NetConnectChangeReceiver netConnectChangeReceiver;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化UserAgent
        if (Util.INSTANCE.isNullOrEmpty(UserAgentUtil.INSTANCE.getWindowSize())) {
            // Measures only when no size is stored, so later activities skip this step.
            UserAgentUtil.INSTANCE.initWindowSize(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        unregisterReceiver();
    }

    private void registerReceiver() {
        if (netConnectChangeReceiver == null) {
            netConnectChangeReceiver = new NetConnectChangeReceiver();
        }
        registerReceiver(netConnectChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregisterReceiver() {
        unregisterReceiver(netConnectChangeReceiver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissProgressDialog();
        // Dropping the reference lets the next show call build a fresh dialog.
        progressDialog = null;
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // cancelable applies only when this call creates the dialog; a dialog left from an earlier
        // call keeps its old setting.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Does nothing when the dialog is already visible or the activity is finishing. In that
        // case the new message is ignored and the old text stays.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
            progressDialog.setMessage(message);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
