/*
 * Fragment base that routes progress-dialog and menu calls to the host activity when the host is a
 * BaseNewNaviActivity, and ignores them otherwise. The action bar title comes from getTitle, which
 * subclasses override and which is empty by default.
 */
package com.telmenex.base.ui.common;

import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.telmenex.base.umeng.UmengAnalytics2Fragment;

public abstract class BaseNewNaviFragment extends UmengAnalytics2Fragment {

    public void showProgressDialog(String message) {
        // Any exception is printed and swallowed, so callers never see a failure from this helper.
        try {
            if (getActivity() instanceof BaseNewNaviActivity) {
                ((BaseNewNaviActivity) getActivity()).showProgressDialog(message);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void showProgressDialog(String message, boolean cancel) {
        try {
            if (getActivity() instanceof BaseNewNaviActivity) {
                ((BaseNewNaviActivity) getActivity()).showProgressDialog(message, cancel);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            if (getActivity() instanceof BaseNewNaviActivity) {
                ((BaseNewNaviActivity) getActivity()).dismissProgressDialog();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected String getTitle() {
        return "";
    }

    protected String getMenu() {
        return "";
    }

    @Override
    protected void onNavigationBarShow(ActionBar actionBar) {
        actionBar.setTitle(getTitle());
    }

    protected void setMenuText(String text) {
        if (getActivity() instanceof BaseNewNaviActivity) {
            Menu menu = ((BaseNewNaviActivity) getActivity()).getMenu();
            // The menu is null until the host has built it, so calls made earlier are dropped.
            if (menu != null) {
                menu.getItem(0).setTitle(text);
            }
        }
    }

    protected void setMenuCallback(BaseNewNaviActivity.MenuCallback menuCallback) {
        // Unlike the dialog helpers, this has no try/catch. The callback must be set before the
        // host builds its menu for the item to show.
        if (getActivity() instanceof BaseNewNaviActivity) {
            ((BaseNewNaviActivity) getActivity()).setMenuCallback(menuCallback);
        }
    }
}
