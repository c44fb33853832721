/*
 * Base fragment that reports a Umeng page start on each resume and a page end on each pause,
 * unless the saved user name marks a debug account. The debug flag is set once in onCreate, which
 * runs before onResume, and stays fixed for the fragment's life. The page name comes from getName
 * when the subclass implements ICustomUmengAnalyticsName, otherwise from its fully qualified class
 * name.
 */
package com.telmenex.base.umeng;

import android.os.Bundle;

import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBar2Fragment;
import com.umeng.analytics.MobclickAgent;

public abstract class UmengAnalytics2Fragment extends NavigationBar2Fragment {

    private boolean isDebugAccount = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String username = UserInfoUtil.INSTANCE.getSavedUserName(getActivity());
        if (Util.INSTANCE.isNullOrEmpty(username)) {
            // A null or empty user name is only logged with a stack trace; creation continues and
            // the name is still passed to the debug check.
            new IllegalArgumentException("wrong username").printStackTrace();
        }
        isDebugAccount = DebugAccountSet.isDebugAccount(username);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isDebugAccount) {
            MobclickAgent.onPageStart(getUmengAnalyticsName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isDebugAccount) {
            MobclickAgent.onPageEnd(getUmengAnalyticsName());
        }
    }

    /**
     * If a custom getName throws, "unknown" is returned, so the resume and pause callbacks still
     * finish.
     */
    private String getUmengAnalyticsName() {
        try {
            if (this instanceof ICustomUmengAnalyticsName) {
                return ((ICustomUmengAnalyticsName) this).getName();
            }

            return getClass().getName();
        } catch (Exception e) {
            return "unknown";
        }
    }

}
