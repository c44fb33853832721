package com.telmenex.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telmenex.customwidget.R;

/**
 * Dialog docked to the bottom of the screen at full width. It shows the given view; a subclass
 * that passes null sets its own content in onCreate.
 */
public class BottomDialog extends Dialog {

    private View contentView;

    public BottomDialog(Context context, View contentView) {
        super(context, R.style.dialog_style);
        this.contentView = contentView;
        setCanceledOnTouchOutside(true);
        // Set here rather than in onCreate, because subclasses replace onCreate.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView != null) {
            setContentView(contentView);
        }
    }
}
