/*
 * Deprecated page-tracking fragment built on NavigationBarFragment: it reports a Umeng page start
 * on resume and a page end on pause, skipping both for debug accounts. onCreate sets the debug
 * flag from the saved user name before any resume. The page name is the subclass's custom name if
 * it implements ICustomUmengAnalyticsName, otherwise its class name.
 */
package com.telmenex.base.umeng;

import android.os.Bundle;

import com.telmenex.constant.UserInfoUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBarFragment;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public abstract class UmengAnalyticsFragment extends NavigationBarFragment {

    /**
     * False until onCreate runs, so tracking is on by default.
     */
    private boolean isDebugAccount = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String username = UserInfoUtil.INSTANCE.getSavedUserName(getActivity());
        if (Util.INSTANCE.isNullOrEmpty(username)) {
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
     * Called at both resume and pause; an exception from a custom getName yields "unknown" rather
     * than escaping the lifecycle callback.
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
