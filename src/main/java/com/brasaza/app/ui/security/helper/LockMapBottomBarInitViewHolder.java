/*
 * Wraps a bottom-bar view with list and add controls and attaches the supplied click listeners at
 * construction; afterwards only the bar's visibility can change.
 */
package com.brasaza.app.ui.security.helper;

import android.support.annotation.NonNull;
import android.view.View;

import com.brasaza.app.R;

public class LockMapBottomBarInitViewHolder {
    private final View view;
    private final View list;
    private final View add;

    public LockMapBottomBarInitViewHolder(@NonNull View view, @NonNull View.OnClickListener listOnClickListener,
                                          @NonNull View.OnClickListener addOnClickListener) {
        this.view = view;

        this.list = view.findViewById(R.id.list);
        this.add = view.findViewById(R.id.add);

        this.list.setOnClickListener(listOnClickListener);
        this.add.setOnClickListener(addOnClickListener);
    }

    public void setVisibility(boolean visibility) {
        // false maps to INVISIBLE, so the hidden bar still takes up its layout space, as the edit
        // bar does.
        view.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }
}
