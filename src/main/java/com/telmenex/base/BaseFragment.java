/*
 * Gives fragments the app's bar styling and a progress dialog of their own. Every time the bar is
 * shown, it is reset, recoloured and titled through getTitle, which subclasses override. The
 * dialog is created on first use from the host activity and released in onDestroy.
 */
package com.telmenex.base;

import android.app.ProgressDialog;

import com.telmenex.base.umeng.UmengAnalyticsFragment;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;

/**
 * Base of the fragments shown in a {@link com.telmenex.navigationbar.base.NavigationBarActivity}.
 * Each time the fragment is shown it resets the shared bar to the app colours with its own title,
 * so nothing set up by the previous fragment stays.
 */
public abstract class BaseFragment extends UmengAnalyticsFragment {

    private ProgressDialog progressDialog;

    protected String getTitle() {
        return "";
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Resetting first makes the colour and title calls after it the bar's final state.
        navigationBar.reset();
        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);
        navigationBar.setMenuTextColor(Constant.titleForegroundColor);
        navigationBar.setTitleText(getTitle());
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // A dialog that is already showing keeps its old message, and cancelable only affects the
        // call that creates the dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setMessage(message);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Clearing the reference after dismissal keeps the fragment from holding the
        // activity-based dialog past its own destruction.
        progressDialog = null;
    }
}
