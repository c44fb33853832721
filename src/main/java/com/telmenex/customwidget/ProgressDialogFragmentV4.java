package com.telmenex.customwidget;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * Support fragment with a progress dialog on its host activity.
 */
public class ProgressDialogFragmentV4 extends Fragment {

    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * cancelable applies only when this call creates the dialog; the message is not changed while
     * the dialog is showing.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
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
}
