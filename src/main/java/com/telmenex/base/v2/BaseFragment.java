/*
 * Base fragment with Rx lifecycle support that holds one lazily created progress dialog, shown and
 * dismissed through its methods and released in onDestroy.
 */
package com.telmenex.base.v2;

import android.app.ProgressDialog;

import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Cancelable settings take effect only when the dialog is first created here; a visible dialog
     * is left as it is, message included.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Cleared so the fragment no longer holds the dialog after it is destroyed.
        progressDialog = null;
    }

}
