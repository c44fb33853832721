/*
 * Wraps a bottom-bar view holding cancel and save buttons. The two given click listeners are wired
 * once, at construction; afterwards callers can only show or hide the bar and switch whether save
 * reacts to clicks.
 */
package com.brasaza.app.ui.security.helper;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.brasaza.app.R;

public class LockMapBottomBarEditViewHolder {
    private final View view;
    private final Button cancel;
    private final Button save;

    public LockMapBottomBarEditViewHolder(@NonNull View view,@NonNull View.OnClickListener cancelOnClickListener,
                                          @NonNull View.OnClickListener saveOnClickListener) {
        this.view = view;

        this.cancel = (Button) view.findViewById(R.id.button_cancel);
        this.save = (Button) view.findViewById(R.id.button_save);

        this.cancel.setOnClickListener(cancelOnClickListener);
        this.save.setOnClickListener(saveOnClickListener);
    }

    public void setVisibility(boolean visibility) {
        // Hiding uses INVISIBLE, not GONE, so the bar keeps its space in the layout.
        this.view.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSaveClickable(boolean clickable) {
        save.setClickable(clickable);
    }
}
