/*
 * Starts a QQ login when clicked. It shows a progress dialog that cannot be cancelled and creates
 * a Tencent instance. It then builds a QQResultListener set to the login-completed type and calls
 * login on the context, which must be a BaseActivity. A Handler created on the constructing thread
 * closes the dialog three seconds later, whatever the login outcome.
 */
package com.brasaza.app.ui.account.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.brasaza.app.ui.common.BaseActivity;
import com.tencent.tauth.Tencent;

public class QQLoginClickListener implements View.OnClickListener {

    private Context currentFragment;
    private Tencent mTencent;
    private ProgressDialog progressDialog;
    private QQResultListener qqResultListener;
    private Handler handler;

    public QQResultListener getQqResultListener() {
        return qqResultListener;
    }

    public QQLoginClickListener(Context currentFragment) {
        this.currentFragment = currentFragment;
        handler = new Handler();
    }

    @Override
    public void onClick(View v) {
        showProgressDialog(currentFragment, "跳转中...");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", currentFragment.getApplicationContext());
        // Each click replaces the listener that getQqResultListener returns, and that getter
        // returns null until the first click.
        qqResultListener = new QQResultListener(mTencent, currentFragment);
        qqResultListener.setIntentType(QQResultListener.INTENT_TYPE_QQ_LOGIN_COMPLETED);
        if (mTencent != null)
            mTencent.login((BaseActivity) currentFragment, "all", qqResultListener);
        // 3秒后消失
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 3000);
    }

    public void showProgressDialog(Context context, String message) {

        // The dialog is built once, with the context from the first call, and later clicks reuse
        // it.
        if (progressDialog == null)
            progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
