/*
 * Shows a titled grid of SurroundService items in a RecyclerView and forwards item clicks to
 * OnServiceListener. The constructor finds the views, fixes the column count and attaches a
 * SurroundServiceAdapter. Items are then appended through addItems.
 */
package com.brasaza.app.ui.map.viewHolder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.map.adapter.SurroundServiceAdapter;
import com.brasaza.app.ui.map.model.SurroundService;

import java.util.List;

public class SurroundServiceViewHolder {
    public static final String TAG = SurroundServiceViewHolder.class.getSimpleName();

    TextView textTitle;
    RecyclerView recyclerView;

    private Context context;
    private View view;
    /**
     * Column count for the grid, fixed once the layout manager is created in assignViews.
     */
    private int spanCount;
    private static final int SPAN_COUNT_DEFAULT = 4;
    private OnServiceListener listener;
    private SurroundServiceAdapter adapter;

    public SurroundServiceViewHolder(Context context, View view, int spanCount, OnServiceListener listener) {
        this.context = context;
        this.view = view;
        this.spanCount = spanCount;
        this.listener = listener;
        assignViews();
    }

    private void assignViews() {
        textTitle = (TextView) view.findViewById(R.id.surround_service_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.surround_service_recycler_view);
        // GridLayoutManager rejects a count below one, so zero or negative values fall back to
        // four columns; passing 0 gives a 4-column grid.
        if (spanCount <= 0) {
            spanCount = SPAN_COUNT_DEFAULT;
        }
        adapter = new SurroundServiceAdapter(context);
        adapter.setOnServiceListener(new SurroundServiceAdapter.OnServiceListener() {
            @Override
            public void onItemClick(int index, SurroundService item) {
                // Reads the field at click time, so a listener set later through
                // setOnServiceListener takes effect without rebuilding the adapter.
                if (listener != null) {
                    listener.onServiceItemClick(index, item);
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        textTitle.setText(title);
    }


    /**
     * Passes the list straight to the adapter; how it merges with existing items is up to
     * SurroundServiceAdapter.
     */
    public void addItems(List<SurroundService> services) {
        if (adapter != null) {
            adapter.addItems(services);
        }
    }

    public void setViewVisibility(boolean visibility) {
        if (visibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setOnServiceListener(OnServiceListener listener) {
        this.listener = listener;
    }


    public interface OnServiceListener {
        void onServiceItemClick(int index, SurroundService item);
    }

}
