/*
 * Shows a message with two labelled buttons and reports which one was pressed. initWith must be
 * called before the first show, because onCreate copies its strings into the views, and onCreate
 * runs only once per instance.
 */
package com.telmenex.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telmenex.customwidget.R;

/**
 * 选择 dialog
 */

public class SingleChooseDialog extends Dialog implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;

    private String content;

    private String left;

    private String right;

    public SingleChooseDialog(Context context) {
        super(context, R.style.dialog_style);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null strings set here show as empty text.
        this.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_single_choose, null));
        ((TextView) this.findViewById(R.id.textViewContent)).setText(content);
        ((TextView) this.findViewById(R.id.textViewLeft)).setText(left);
        ((TextView) this.findViewById(R.id.textViewRight)).setText(right);
        this.findViewById(R.id.relativeLayoutLeft).setOnClickListener(this);
        this.findViewById(R.id.relativeLayoutRight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the dialog is closed even with no listener set.
        this.dismiss();
        if(onItemClickListener != null) {
            // Any click that is not the left area counts as the right one; only the two relative
            // layouts are registered with this handler.
            if(v.getId() == R.id.relativeLayoutLeft) {
                onItemClickListener.leftClick();
            } else{
                onItemClickListener.rightClick();
            }
        }
    }

    /**
     * Returns this so the call can be chained with show().
     */
    public SingleChooseDialog initWith(String content, String left, String right, OnItemClickListener onItemClickListener) {
        this.content = content;
        this.left = left;
        this.right = right;
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {

        void leftClick();

        void rightClick();
    }
}
