/*
 * Starts QQ login on each click by creating a fresh Tencent instance and QQResultListener, marking
 * the listener to expect the login result, then asking the SDK to log in with that listener.
 */
package com.brasaza.app.login.listeners;

import android.view.View;

import com.telmenex.base.BaseFragment;
import com.tencent.tauth.Tencent;

public class QQLoginClickListener implements View.OnClickListener {
    private BaseFragment currentFragment;
    /**
     * Null until the first click; each click replaces it with a new listener.
     */
    public QQResultListener getQqResultListener() {
        return qqResultListener;
    }
    private QQResultListener qqResultListener;
    private Tencent mTencent;

    public QQLoginClickListener(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void onClick(View v) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", currentFragment.getActivity().getApplicationContext());
        qqResultListener = new QQResultListener(mTencent,currentFragment);
        qqResultListener.setIntentType(QQResultListener.INTENT_TYPE_QQ_LOGIN_COMPLETED);
        mTencent.login(currentFragment, "all", qqResultListener); // 登录所有权限
    }
}
