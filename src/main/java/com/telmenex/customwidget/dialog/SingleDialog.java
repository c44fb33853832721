/*
 * Shows a one-message notice dialog with a single confirm control that dismisses it. Callers use
 * the static show. It stores the text with initWith, and onCreate copies it into the text view
 * when the dialog is first shown.
 */
package com.telmenex.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmenex.customwidget.R;
import com.telmenex.logex.Log;

/**
 * 提醒消息 dialog
 */

public class SingleDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = SingleDialog.class.getCanonicalName();

    private String content;

    public SingleDialog(Context context) {
        super(context, R.style.dialog_style);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_single, null));
        this.findViewById(R.id.fragment_confirm).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.textViewContent)).setText(content);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    /**
     * Private; the static show is the only way content gets set.
     */
    private SingleDialog initWith(String content) {
        this.content = content;
        return this;
    }

    public static void show(Context context, String content) {
        // A null context is only logged, since a dialog cannot be built without one.
        if (context == null) {
            Log.i(TAG, "cannot show dialog because of the context is null.");
            return;
        }
        new SingleDialog(context).initWith(content).show();
    }
}
