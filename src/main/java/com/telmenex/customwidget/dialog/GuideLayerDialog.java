/*
 * Shows a full-screen guide overlay once per key. The key is the given layer name with
 * SystemUtil.getVersion(context) appended, so a different returned value lets the guide show
 * again. showAuto checks the shared preference "dim_layer_" plus that key, shows the view or
 * layout, then stores "true" under it. Any touch that ends (ACTION_UP) dismisses the dialog.
 */
package com.telmenex.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.customwidget.R;

public class GuideLayerDialog extends Dialog {

    private String layerName; //该dialog的key

    private View view;

    /**
     * Zero means unset; showAuto then skips setContentView unless view was given.
     */
    private int viewID;

    public static GuideLayerDialog getInstance(Context context, String layerName, View view) {
        GuideLayerDialog instance = new GuideLayerDialog(context);
        instance.layerName = layerName + SystemUtil.INSTANCE.getVersion(context);
        instance.view = view; //设置显示 view
        return instance;
    }

    public static GuideLayerDialog getInstance(Context context, String layerName, int viewID) {
        GuideLayerDialog instance = new GuideLayerDialog(context);
        instance.layerName = layerName + SystemUtil.INSTANCE.getVersion(context);
        instance.viewID = viewID;
        return instance;
    }

    /**
     * Private so that instances come only from getInstance, which always sets layerName. The
     * window is widened and heightened to fill the screen with no decor padding.
     */
    private GuideLayerDialog(Context context) {
        super(context, R.style.dim_layer_dialog_style);
        Window mWindow = getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = mWindow.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(attributes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return false;
    }

    public void showAuto() {
        try {
            if (!shouldShowGuideLayer()) {
                return;
            }

            if (view != null) {
                setContentView(view);
            } else if (viewID != 0) {
                setContentView(viewID);
            }
            // The flag is written only after show returns, so a failure in show is swallowed by
            // the catch and the guide is offered again next time.
            show();

            SharePreferenceUtil.put(this.getContext(), "dim_layer_" + layerName, "true");
        } catch (Exception e) {

        }
    }

    private boolean shouldShowGuideLayer() {
        try {
            boolean showed = "true".equals(SharePreferenceUtil.get(this.getContext(), "dim_layer_" + layerName));
            return !showed;
        } catch (Exception e) {
            // If the preference read fails, the guide is not shown.
            return false;
        }
    }
}
