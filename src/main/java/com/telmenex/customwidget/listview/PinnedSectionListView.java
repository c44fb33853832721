package com.telmenex.customwidget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List whose section header rows stay pinned at the top while their section scrolls under them.
 * The pinning is done by the served de.halfbit pinned-section-listview; the adapter tells which
 * view types are headers.
 */
public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

    public interface PinnedSectionListAdapter extends de.halfbit.pinnedsection.PinnedSectionListView.PinnedSectionListAdapter {
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
