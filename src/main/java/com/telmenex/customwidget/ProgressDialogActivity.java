/*
 * Keeps one progress dialog for the activity, created on the first show and reused with a new
 * message on each later show.
 */
package com.telmenex.customwidget;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity with one progress dialog.
 */
public class ProgressDialogActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        // While the activity is finishing, the message is still set but the dialog is not shown.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
