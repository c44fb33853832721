/*
 * Dialog offering two choices: write a new travel note or complete the original one. Each option
 * dismisses the dialog first and then calls the matching listener method. Tapping outside or
 * pressing back cancels it without calling the listener.
 */
package com.brasaza.app.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brasaza.app.R;

public class TravelPostTipDialog extends Dialog {

    private OnItemClickListener onItemClickListener;

    /**
     * The listener is called without a null check on either tap, so it must not be null.
     */
    public TravelPostTipDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context, R.style.dialog_style);

        this.onItemClickListener = onItemClickListener;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_travel_post_tip, null);

        // Dismissing before the callback means the dialog is already closing when the listener
        // starts any follow-up screen.
        view.findViewById(R.id.relativeLayout_post_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelPostTipDialog.this.dismiss();
                onItemClickListener.postNew();
            }
        });

        view.findViewById(R.id.relativeLayout_edit_ori).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelPostTipDialog.this.dismiss();
                onItemClickListener.editOri();
            }
        });

        setContentView(view);
    }

    /**
     * Exactly one of these runs per tap, always after the dialog has been dismissed.
     */
    public interface OnItemClickListener {
        /**
         * 新写游记
         */
        void postNew();

        /**
         * 完善原游记
         */
        void editOri();
    }
}
