package com.telmenex.customwidget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pinned section list meant for an adapter that is also a SectionIndexer: with fast scrolling on,
 * the list shows the section names as an index while dragging.
 */
public class IndexPinnedSectionListView extends PinnedSectionListView {

    public IndexPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexPinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
