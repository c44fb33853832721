/*
 * Shows an image that toggles between a checked and an unchecked picture on each click. The click
 * handler set in init and any outside caller both go through setIsChecked, which stores the state,
 * swaps the picture and tells the listener.
 */
package com.telmenex.customwidget.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telmenex.customwidget.R;

/**
 * cell 中的 checkbox，有两种状态图片，点击可改变图片
 */

public class ClickableCheckboxInListItem extends ImageView {

    /**
     * Starts false, matching the unchecked picture that init sets.
     */
    private boolean isChecked;

    public OnCheckedChangeListener onCheckedChangeListener;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Fires the listener on every call, even when the value is unchanged, and also on programmatic
     * calls. So a listener that calls back into this method would recurse.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            this.setImageResource(R.mipmap.icon_check);
        } else {
            this.setImageResource(R.mipmap.icon_unckecked);
        }
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public ClickableCheckboxInListItem(Context context) {
        super(context);
        init();
    }
    public ClickableCheckboxInListItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    /**
     * Both constructors call this, so every instance starts unchecked and toggles itself on click
     * without outside wiring.
     */
    private void init() {
        setImageResource(R.mipmap.icon_unckecked);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setIsChecked(!isChecked());
            }
        });
    }


    public interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }
}
