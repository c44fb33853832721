package com.brasaza.app.ui.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The older name of ClickableAdapter, kept by the reservation, certificate and violation lists.
 */
public abstract class ClickableRecyclerViewAdapter<VH extends ClickableAdapter.ClickableViewHolder> extends ClickableAdapter<VH> {

    public ClickableRecyclerViewAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }
}
