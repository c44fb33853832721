/*
 * Shared base for login screens. On every resume it attaches the QQ and WeChat login handlers to
 * the guide icons, and it sends both the bar's home button and the system back key through goBack.
 * Subclass layouts must contain both imageView_login_guide ids, because onResume looks them up and
 * uses them without a null check.
 */
package com.brasaza.app.login;

import android.content.Intent;

import com.telmenex.base.BaseFragment;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.helpers.ActivityHelper;
import com.brasaza.app.login.listeners.QQLoginClickListener;
import com.brasaza.app.login.listeners.WXLoginClickListener;
import com.brasaza.app.ui.maink7.MainK7Activity;

public class LoginBaseFragment extends BaseFragment {

    /**
     * Kept in a field so subclasses can pass its result listener to the Tencent SDK in
     * onActivityResult.
     */
    protected QQLoginClickListener qqLoginClickListener = new QQLoginClickListener(this);

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                goBack();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().findViewById(R.id.imageView_login_guide_qq).setOnClickListener(qqLoginClickListener);
        getView().findViewById(R.id.imageView_login_guide_wx).setOnClickListener(new WXLoginClickListener(this));
    }

    /**
     * Closes this activity and every activity ActivityHelper tracks, then reopens MainK7Activity
     * only when LoginMainActivity.canBack is set.
     */
    public void goBack()
    {
        getActivity().finish();
        ActivityHelper.getInstance().finishAllActivity();
        if(LoginMainActivity.canBack) {
            startActivity(new Intent(getActivity(), MainK7Activity.class));
        }
    }
}
