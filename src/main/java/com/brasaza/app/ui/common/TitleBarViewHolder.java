/*
 * Wraps an already inflated title bar, looking up its back, title and menu views once in the
 * constructor and forwarding each setter to one of them, so callers configure the bar without
 * repeating lookups.
 */
package com.brasaza.app.ui.common;

import android.view.View;
import android.widget.TextView;

import com.brasaza.app.R;

public class TitleBarViewHolder {
    private final View view;
    private final TextView titleTv;
    private final TextView menuTv;
    private final View back;

    public TitleBarViewHolder(View view) {
        this.view = view;
        back = view.findViewById(R.id.frameLayout_image_preview_back);
        titleTv = (TextView) view.findViewById(R.id.textView_title);
        menuTv = (TextView) view.findViewById(R.id.menu_text_view);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setMenuText(String title) {
        menuTv.setText(title);
    }

    public void setMenuVisibility(boolean visibility) {
        // Hiding uses INVISIBLE rather than GONE, so the menu text keeps its space in the layout.
        menuTv.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnBackClickListener(View.OnClickListener l) {
        back.setOnClickListener(l);
    }

    public void setOnMenuClickListener(View.OnClickListener l) {
        menuTv.setOnClickListener(l);
    }

    public void setMenuEnable(boolean isEnabled) {
        menuTv.setEnabled(isEnabled);
    }

}
