/*
 * Base activity that passes its resume and pause to Umeng's activity-level tracking, skipped for
 * debug accounts. The debug flag is read from the saved user name once in onCreate and does not
 * change afterwards.
 */
package com.telmenex.base.umeng;

import android.os.Bundle;

import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBarActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class UmengAnalyticsActivity extends NavigationBarActivity {

    private boolean isDebugAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String username = UserInfoUtil.INSTANCE.getSavedUserName(this);
        if (Util.INSTANCE.isNullOrEmpty(username)) {
            // A missing user name is only logged; the activity still starts and the name still
            // goes to the debug check.
            new IllegalArgumentException("wrong username").printStackTrace();
        }
        isDebugAccount = DebugAccountSet.isDebugAccount(username);
    }

    @Override
    public void onResume() {
        super.onResume();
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

}
