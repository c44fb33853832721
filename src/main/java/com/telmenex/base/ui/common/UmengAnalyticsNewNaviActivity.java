/*
 * Activity base that reports page resume and pause to Umeng's MobclickAgent, except for debug
 * accounts, which it detects once in onCreate from the saved user name.
 */
package com.telmenex.base.ui.common;

import android.os.Bundle;

import com.telmenex.base.umeng.DebugAccountSet;
import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBar2Activity;
import com.umeng.analytics.MobclickAgent;

public abstract class UmengAnalyticsNewNaviActivity extends NavigationBar2Activity {
    /** 是否为调试账号 */
    private boolean isDebugAccount = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userName = UserInfoUtil.INSTANCE.getSavedUserName(this);
        if (Util.INSTANCE.isNullOrEmpty(userName)) {
            //用户名为空时打印异常堆栈
            new IllegalArgumentException("wrong username").printStackTrace();
        }

        isDebugAccount = DebugAccountSet.isDebugAccount(userName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isDebugAccount is fixed at creation, so a user name saved later is not seen until the
        // activity is recreated.
        if (!isDebugAccount) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!isDebugAccount) {
            MobclickAgent.onPause(this);
        }
    }

    public void onAnalyticsEvent(String page) {
    }
}
