/*
 * Shows a bottom dialog with two posting choices and a cancel button, reports the chosen choice
 * through OnShouldPostBy, and then closes the dialog. Each postBy call replaces the stored
 * context, callback and dialog. One ClickListener serves the root view and all three buttons.
 */
package com.brasaza.app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telmenex.customwidget.dialog.BottomDialog;
import com.brasaza.app.R;

public class SocialHelper {

    private BottomDialog dialog;
    private Context context;
    private OnShouldPostBy onShouldPostBy;

    public static SocialHelper newInstance() {
        return new SocialHelper();
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private SocialHelper() {

    }

    public void postBy(Context context, OnShouldPostBy onShouldPostBy) {
        this.context = context;
        this.onShouldPostBy = onShouldPostBy;
        View view = LayoutInflater.from(context).inflate(R.layout.social_popup_postby, null);
        ClickListener clickListener = new ClickListener();
        // The root view gets the same listener, so tapping outside the buttons falls into the
        // default branch and just dismisses, like cancel.
        view.setOnClickListener(clickListener);
        view.findViewById(R.id.button_social_popup_ss).setOnClickListener(clickListener);
        view.findViewById(R.id.button_social_popup_yj).setOnClickListener(clickListener);
        view.findViewById(R.id.button_social_popup_cancel).setOnClickListener(clickListener);
        dialog = new BottomDialog(context, view);
        dialog.show();
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_social_popup_ss:
                    onShouldPostBy.bySS();
                    break;
                case R.id.button_social_popup_yj:
                    onShouldPostBy.byYJ();
                    break;
                default:
                    break;
            }
            // Runs for every click, including cancel and background taps; dialog is the one
            // created by the latest postBy.
            dialog.dismiss();
        }
    }

    public interface OnShouldPostBy {
        void bySS();
        void byYJ();
    }

}
