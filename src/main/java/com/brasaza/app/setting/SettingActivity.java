/*
 * The settings screen wires one click listener to seven rows and routes each tap by view id to a
 * screen launch, cache clearing or log-out. onResume rereads the signed-in user each time the
 * screen returns, so the password label, the phone label and the cache size stay current after a
 * launched screen closes. A null account user makes the password and phone taps do nothing.
 */
package com.brasaza.app.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.telmenex.constant.DataCleanUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.User;
import com.brasaza.app.R;
import com.brasaza.app.setting.util.SettingUtil;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.ToolbarUtil;

/**
 * 设置 (Mine tab): password, bound phone, message notices, cache, about, disclaimer and log-out.
 * Each row opens the screen that does the job (SettingBindActivity, MessageNoticeActivity).
 */
public class SettingActivity extends BaseActivity {

    /**
     * These views are kept as fields because onResume and clearCache rewrite their text.
     */
    private TextView passwordTv;
    private TextView phoneTv;
    private TextView cacheSizeTv;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ToolbarUtil.initToolbar(this, "设置");

        passwordTv = (TextView) findViewById(R.id.setting_tv_password);
        phoneTv = (TextView) findViewById(R.id.setting_tv_phone);
        cacheSizeTv = (TextView) findViewById(R.id.setting_tv_cache_size);

        // One listener serves every row and switches on the view id; an id not in the switch does
        // nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.setting_tv_password:
                        changePassword();
                        break;
                    case R.id.setting_tv_phone:
                        changePhone();
                        break;
                    case R.id.setting_tv_message_notice:
                        MessageNoticeActivity.launch(SettingActivity.this);
                        break;
                    case R.id.setting_ll_clear_cache:
                        clearCache();
                        break;
                    case R.id.setting_tv_about:
                        SettingBindActivity.startToAboutUs(SettingActivity.this);
                        break;
                    case R.id.setting_tv_disclaimer:
                        SettingBindActivity.startToDisclaimer(SettingActivity.this);
                        break;
                    case R.id.setting_tv_logout:
                        logout();
                        break;
                }
            }
        };
        passwordTv.setOnClickListener(onClickListener);
        phoneTv.setOnClickListener(onClickListener);
        findViewById(R.id.setting_tv_message_notice).setOnClickListener(onClickListener);
        findViewById(R.id.setting_ll_clear_cache).setOnClickListener(onClickListener);
        findViewById(R.id.setting_tv_about).setOnClickListener(onClickListener);
        findViewById(R.id.setting_tv_disclaimer).setOnClickListener(onClickListener);
        findViewById(R.id.setting_tv_logout).setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows follow the user as the bind and password screens change it.
        User user = getApp().getAccountUser();
        // "设置密码" shows only for a user who exists and has no password. A null user falls to
        // "修改密码", and the phone label below likewise falls to "更换手机号".
        passwordTv.setText(user != null && !user.isHasPassword() ? "设置密码" : "修改密码");
        phoneTv.setText(user != null && Util.INSTANCE.isNullOrEmpty(user.getPhone()) ? "绑定手机号" : "更换手机号");
        // %.2f rounds to two places, so for example 1.5 shows as "1.50 MB".
        cacheSizeTv.setText(String.format("%.2f MB", getCacheSize()));
    }

    /**
     * A user without a password sets a first one; others change theirs.
     */
    private void changePassword() {
        User user = getApp().getAccountUser();
        // With no signed-in user, the tap returns without opening anything.
        if (user == null) {
            return;
        }
        // The hasPassword flag chooses between changing an existing password and setting a first
        // one.
        if (user.isHasPassword()) {
            SettingBindActivity.startToChangedPassword(this);
        } else {
            SettingBindActivity.startToInitPassword(this);
        }
    }

    /**
     * No phone on record binds one; a bound phone is confirmed by SMS before it is changed.
     */
    private void changePhone() {
        User user = getApp().getAccountUser();
        if (user == null) {
            return;
        }
        // A phone that is null or empty counts as unbound.
        if (Util.INSTANCE.isNullOrEmpty(user.getPhone())) {
            SettingBindActivity.startToBindPhone(this);
        } else {
            SettingBindActivity.startToChangePhoneOriginal(this);
        }
    }

    /**
     * Size of the internal and external cache folders in MB.
     */
    private double getCacheSize() {
        double size = 0.00;
        try {
            // The internal cache is measured first. The external folder is added only when
            // getExternalCacheDir is non-null; it returns null when shared storage is unavailable.
            size = FileUtil.INSTANCE.getFileOrFilesSize(getCacheDir().getAbsolutePath(), 3);
            if (getExternalCacheDir() != null) {
                size += FileUtil.INSTANCE.getFileOrFilesSize(getExternalCacheDir().getAbsolutePath(), 3);
            }
        } catch (Exception ex) {
            // Any exception is logged and the partial sum is returned. If the first measurement
            // throws, the result is 0.00; if only the second throws, the result is the internal
            // size alone.
            ex.printStackTrace();
        }
        return size;
    }

    private void clearCache() {
        // The size is measured before cleaning, so the toast reports how much was removed.
        double size = getCacheSize();
        DataCleanUtil.cleanInternalCache(this);
        DataCleanUtil.cleanExternalCache(this);
        ToastUtil.INSTANCE.showShortToast(this, String.format("共清理缓存 %.2f MB", size));
        // The cache is measured again rather than the label being set to zero, so the label shows
        // whatever remains after cleaning.
        cacheSizeTv.setText(String.format("%.2f MB", getCacheSize()));
    }

    private void logout() {
        // Log-out waits for confirmation. A null negative listener just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("确定退出登录？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session is cleared first, then this screen is finished, then login
                        // is opened. finish() only schedules destruction, so this activity is
                        // still a valid context for the launch.
                        SettingUtil.logout(SettingActivity.this);
                        finish();
                        LoginActivity.Companion.launch(SettingActivity.this);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
