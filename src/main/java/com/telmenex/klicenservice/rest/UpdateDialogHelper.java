/*
 * Shows one non-cancelable "please update" dialog through static state that is shared app-wide.
 * init must run before show, because it stores the context and builds the dialog and the Handler.
 * show posts its work to that Handler and skips it if the context is an Activity that is finishing
 * or has been destroyed.
 */
package com.telmenex.klicenservice.rest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;

import com.telmenex.constant.ToastUtil;

public class UpdateDialogHelper {

    private static Handler handler;
    private static Context context;
    private static AlertDialog dialog;

    public static void init(Context context){
        UpdateDialogHelper.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请更新版本")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ToastUtil.INSTANCE.showShortToast(UpdateDialogHelper.context, "假装在更新");
                    }
                })
                .setCancelable(false);
        dialog = builder.create();
        // The Handler binds to the thread that calls init, which needs a Looper; show's Runnable
        // runs on that thread.
        handler = new Handler();
    }

    public static void show(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // isDestroyed is only checked on API 17 and above, because the check is
                // short-circuited below that level.
                if (context instanceof Activity
                        && (((Activity) context).isFinishing()
                        || (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()))) {
                    // After this, later show calls do nothing until init runs again.
                    dialog = null;
                    context = null;
                    return;
                }
                // Keeps a second show call from stacking a duplicate dialog.
                if(null != dialog && !dialog.isShowing())
                    dialog.show();
            }
        });
    }



}
