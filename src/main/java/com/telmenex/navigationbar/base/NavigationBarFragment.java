/*
 * Lets fragments hosted by a NavigationBarActivity reach that activity's shared NavigationBar. The
 * host is cached in onAttach only when it is of that type. onNavigationBarShow runs when the
 * activity is created and again each time the fragment is shown after being hidden, so each
 * fragment can set up the bar for itself. onDetach drops the cached host.
 */
package com.telmenex.navigationbar.base;

import android.app.Activity;
import android.os.Bundle;

import com.telmenex.constant.Util;
import com.telmenex.navigationbar.back.BackPressHandleFragment;

public abstract class NavigationBarFragment extends BackPressHandleFragment {
    private NavigationBarActivity navigationBarActivity;

    public NavigationBarFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationBarActivity) {
            navigationBarActivity = (NavigationBarActivity) getActivity();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (navigationBarActivity != null) {
            onNavigationBarShow(navigationBarActivity.getNavigationBar());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigationBarActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && navigationBarActivity != null) {
            onNavigationBarShow(navigationBarActivity.getNavigationBar());
        }
    }

    protected void onNavigationBarShow(NavigationBar navigationBar) {

    }

    /**
     * Delegates to the cached host; without a NavigationBarActivity host, null is returned.
     */
    public NavigationBar getNavigationBar() {
        if (!Util.INSTANCE.isNull(navigationBarActivity)) {
            return navigationBarActivity.getNavigationBar();
        }
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
