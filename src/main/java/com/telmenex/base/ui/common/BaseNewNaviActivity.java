/*
 * Activity base that adds app-wide behaviour on top of the analytics activity. It fills the
 * user-agent window size once, forces portrait, reports to Tencent StatService, and keeps a
 * connectivity receiver registered only between onResume and onPause. It also owns one reusable
 * ProgressDialog, which BaseNewNaviFragment drives through this host. Its single options-menu item
 * takes its title and click handling from a MenuCallback that must be set beforehand.
 */
package com.telmenex.base.ui.common;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.telmenex.base.R;
import com.telmenex.base.broadcastreceiver.NetConnectChangeReceiver;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.constant.Util;
import com.tencent.stat.StatService;

public abstract class BaseNewNaviActivity extends UmengAnalyticsNewNaviActivity {

    private NetConnectChangeReceiver netConnectChangeReceiver;
    private ProgressDialog progressDialog;
    private Menu menu;
    private BaseNewNaviActivity.MenuCallback menuCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化UserAgent
        if (Util.INSTANCE.isNullOrEmpty(UserAgentUtil.INSTANCE.getWindowSize())) {
            // The size is measured only when not yet stored, so later activities reuse the first
            // value.
            UserAgentUtil.INSTANCE.initWindowSize(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //锁定竖屏显示
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //统计
        StatService.onResume(this);

        //注册网络状态变化广播
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        //统计
        StatService.onPause(this);

        //注销广播
        unregisterReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //menu上面操作的按钮不可在框架内部使用，应该通过getMenu来获取并定制
        this.menu = menu;
        // Item 0 takes the callback's title, or is hidden when no callback is set yet; a callback
        // set after this runs does not change its visibility.
        this.getMenuInflater().inflate(R.menu.common_menu, menu);

        if (menuCallback != null) {
            menu.getItem(0).setTitle(menuCallback.getMenuTitle());
        } else {
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The operator item is consumed even without a callback, and the callback's boolean result
        // is ignored.
        if (item.getItemId() == R.id.action_operator) {
            if (menuCallback != null) {
                menuCallback.onMenuItemClick(item);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void registerReceiver() {
        //注册网络连接状态改变的Intent
        if (netConnectChangeReceiver == null) {
            netConnectChangeReceiver = new NetConnectChangeReceiver();
        }

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netConnectChangeReceiver, intentFilter);

    }

    private void unregisterReceiver() {
        unregisterReceiver(netConnectChangeReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //清空 ProgressDialog 防止内存泄露
        dismissProgressDialog();
        progressDialog = null;
    }

    public void showProgressDialog(String message) {

        // The dialog is built lazily and reused, so each call replaces the previous message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showProgressDialog(String message, boolean cancalable) {

        // Cancelable is applied only when the dialog is first built, so later calls keep that
        // first setting; e.g. after a first call with false, a later call with true still leaves
        // it non-cancelable.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancalable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        //不结束状态下再显示 防止退出activity的时候关闭但是又显示的问题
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

    public Menu getMenu() {
        return menu;
    }

    public void setMenuCallback(BaseNewNaviActivity.MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public interface MenuCallback {
        boolean onMenuItemClick(MenuItem item);
        String getMenuTitle();
    }
}
