/*
 * Fragment base that, when hosted by a NavigationBar2Activity, hands its subclasses that
 * activity's action bar through onNavigationBarShow once the activity is created and again each
 * time the fragment goes from hidden to shown.
 */
package com.telmenex.navigationbar.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.telmenex.navigationbar.back.BackPressHandleFragment;

public abstract class NavigationBar2Fragment extends BackPressHandleFragment {

    private NavigationBar2Activity navigationBarActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationBar2Activity) {
            // Stays null for any other host, in which case the onNavigationBarShow calls are
            // skipped.
            navigationBarActivity = (NavigationBar2Activity)getActivity();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (navigationBarActivity != null) {
            onNavigationBarShow(navigationBarActivity.getNavigationBar());
        }
    }

    protected void onNavigationBarShow(ActionBar navigationBar) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && navigationBarActivity != null) {
            onNavigationBarShow(navigationBarActivity.getNavigationBar());
        }
    }

    public ActionBar getNavigationBar() {
        // Depends on navigationBarActivity, which is set only for a NavigationBar2Activity host.
        return navigationBarActivity.getNavigationBar();
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press; subclasses return true when they handle it.
        return false;
    }


}
