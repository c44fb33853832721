/*
 * Deprecated base activity that ties analytics and a network-change receiver to the resume and
 * pause cycle and offers a shared progress dialog. onCreate derives a debug flag from the saved
 * user name. onResume starts Umeng tracking unless the account is a debug account, starts Tencent
 * stat tracking in every case and registers the connectivity receiver; onPause undoes each of
 * these in the same order. The progress dialog is created lazily, reused across show calls and
 * dropped when the window detaches.
 */
package com.telmenex.base.v2;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MotionEvent;

import com.telmenex.base.broadcastreceiver.NetConnectChangeReceiver;
import com.telmenex.base.umeng.DebugAccountSet;
import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public abstract class BaseActivity extends AppCompatActivity {

    private NetConnectChangeReceiver netConnectChangeReceiver;
    private ProgressDialog progressDialog;

    private boolean isDebugAccount = false;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String username = UserInfoUtil.INSTANCE.getSavedUserName(this);
        if (Util.INSTANCE.isNullOrEmpty(username)) {
            new IllegalArgumentException("wrong username").printStackTrace();
        }
        isDebugAccount = DebugAccountSet.isDebugAccount(username);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isDebugAccount) {
            MobclickAgent.onResume(this);
        }
        StatService.onResume(this);
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isDebugAccount) {
            MobclickAgent.onPause(this);
        }
        StatService.onPause(this);
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The receiver object is kept across pauses, so each resume registers the same instance again;
     * onPause has to unregister it before the next resume.
     */
    private void registerReceiver() {
        if (netConnectChangeReceiver == null) {
            netConnectChangeReceiver = new NetConnectChangeReceiver();
        }

        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netConnectChangeReceiver, netFilter);
    }

    /**
     * Depends on onResume having registered the receiver first; onPause is its only caller.
     */
    private void unregisterReceiver() {
        unregisterReceiver(netConnectChangeReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * If creating or showing throws, the dialog is discarded so the next call builds a new one.
     */
    public void showProgressDialog(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    /**
     * Cancelable settings apply only when this overload creates the dialog; one already made by
     * the other overload keeps its settings. Nothing happens while a dialog is visible or the
     * activity is finishing, and the message is set after show.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }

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

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog is dismissed before its reference is cleared, so a later show creates a fresh
        // one.
        dismissProgressDialog();
        progressDialog = null;
    }

}
