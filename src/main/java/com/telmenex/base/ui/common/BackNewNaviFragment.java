/*
 * Fragment base that sets the action bar title through the parent, then turns on the home-as-up
 * arrow.
 */
package com.telmenex.base.ui.common;

import android.support.v7.app.ActionBar;

/**
 * 可以点击ActionBar左上角的返回箭头
 */
public abstract class BackNewNaviFragment extends BaseNewNaviFragment {
    @Override
    protected void onNavigationBarShow(ActionBar actionBar) {
        super.onNavigationBarShow(actionBar);

        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
