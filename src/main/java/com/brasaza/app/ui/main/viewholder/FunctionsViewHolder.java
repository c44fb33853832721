/*
 * Shows a titled section whose RecyclerView lists Applet items through an AppletAdapter, and can
 * let the user reorder those items by dragging. The constructor finds the title, tip and list
 * views, then initData creates the adapter over the myServices list. If drag sorting was
 * requested, dragSort attaches an ItemTouchHelper, and setNeedDragSort can later attach or detach
 * that same helper. During a drag, ItemTouchCallback.onMove reorders the adapter's applet list in
 * place and reports the move. A long press on the list itself tells the registered
 * AppletNotifyDrag listener that a drag is starting.
 */
package com.brasaza.app.ui.main.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.ui.applet.AppletNotifyDrag;
import com.brasaza.app.ui.applet.adapter.AppletAdapter;
import com.brasaza.app.ui.applet.model.Applet;
import com.brasaza.app.ui.applet.util.SpaceItemDecoration;

import java.util.Collections;
import java.util.LinkedList;

public class FunctionsViewHolder {
    private Context context;
    private final View view;
    /**
     * Given to the adapter in initData as its applet list; addItem and addItems go through the
     * adapter rather than this field.
     */
    private LinkedList<Applet> myServices = new LinkedList<>();

    private RecyclerView recyclerView;
    /**
     * Read by initData and dragSort. Changing it later only takes effect through setNeedDragSort,
     * which re-runs dragSort.
     */
    private boolean isNeedDragSort = false;
    private AppletAdapter adapter;
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
    /**
     * Optional listener that stays null until set; the long-click handler checks for null before
     * calling it.
     */
    private AppletNotifyDrag appletNotifyDrag;
    public void setAppletNotifyDrag(AppletNotifyDrag appletNotifyDrag) {
        this.appletNotifyDrag = appletNotifyDrag;
    }

    public AppletAdapter getAdapter() {
        return adapter;
    }

    private ItemTouchHelper itemTouchHelper;
    private ItemTouchCallback itemTouchCallback;
    private TextView tvTip;
    private final TextView titleTv;

    /**
     * Views are found by id inside the given view, so its layout must contain title, tip and
     * rv_main_applet_container. initData runs last because it needs recyclerView to be assigned
     * already.
     */
    public FunctionsViewHolder(Context context, View view, boolean isNeedDragSort, String title) {
        this.context = context;
        this.view = view;
        this.isNeedDragSort = isNeedDragSort;
        titleTv = view.findViewById(R.id.title);
        tvTip = view.findViewById(R.id.tip);
        titleTv.setText(title);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main_applet_container);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(16));//space between items
        // Returning false leaves the long click unconsumed after the listener has been told that a
        // drag began.
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!Util.INSTANCE.isNull(appletNotifyDrag)){
                    appletNotifyDrag.startDrag(true);
                }
                return false;
            }
        });
        initData();
    }

    public void showTip() {
        if (!Util.INSTANCE.isNull(tvTip)) {
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    public void hideTip() {
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so hiding it does not
        // shift the list.
        if (!Util.INSTANCE.isNull(tvTip)) {
            tvTip.setVisibility(View.INVISIBLE);
        }
    }

    public void addItem(Applet service) {
        adapter.addItem(service);
    }

    public void addItems(LinkedList<Applet> service) {
        adapter.addItems(service);
    }

    /**
     * Can be called repeatedly. dragSort reuses the callback and helper it built on the first call
     * and only changes which RecyclerView, if any, the helper is attached to.
     */
    public void setNeedDragSort(boolean needDragSort) {
        this.isNeedDragSort = needDragSort;
        if (recyclerView != null) {
            dragSort(recyclerView);
        }
    }

    private void initData() {
        adapter = new AppletAdapter(context, recyclerView);
        adapter.setAppletLinkedList(myServices);
        recyclerView.setAdapter(adapter);
        if (isNeedDragSort) {
            dragSort(recyclerView);
        }
    }


    public void notifyDatasetChanged(){
        if (!Util.INSTANCE.isNull(adapter)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates one ItemTouchCallback and one ItemTouchHelper on the first call, bound to the
     * adapter the RecyclerView holds at that time. Every call then attaches the helper if
     * isNeedDragSort is true, or detaches it by passing null.
     */
    private void dragSort(RecyclerView recyclerView) {
        AppletAdapter homeMenuAdapter = (AppletAdapter) recyclerView.getAdapter();
        if (Util.INSTANCE.isNull(itemTouchCallback)) {
            itemTouchCallback = new ItemTouchCallback(homeMenuAdapter);
        }
        if (Util.INSTANCE.isNull(itemTouchHelper)) {
            itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        }
        if (isNeedDragSort) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            itemTouchHelper.attachToRecyclerView(null);
        }
    }

    class ItemTouchCallback extends ItemTouchHelper.Callback {
        private final AppletAdapter adapter;

        public ItemTouchCallback(AppletAdapter appAdapter) {
            adapter = appAdapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //Dragging flags,supporting up, down, left, right
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;//no slide
                return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            // Adjacent swaps shift every item between the two positions by one. Moving from 1 to 3
            // in [A,B,C,D] swaps (1,2) and then (2,3), which gives [A,C,D,B]; a single swap would
            // give [A,D,C,B].
            int fromPositon = srcViewHolder.getAdapterPosition();
            int toPosition = targetViewHolder.getAdapterPosition();
            // move the item step by step so the list order follows the drag
            if (fromPositon < toPosition) {
                for (int i = fromPositon; i < toPosition; i++) {
                    Collections.swap(adapter.getAppletLinkedList(), i, i + 1);
                }
            } else {
                for (int i = fromPositon; i > toPosition; i--) {
                    Collections.swap(adapter.getAppletLinkedList(), i, i - 1);
                }
            }
            // The list is reordered before notifyItemMoved, so the animation matches the data.
            // Returning true tells ItemTouchHelper that the move was accepted.
            recyclerView.getAdapter().notifyItemMoved(fromPositon, toPosition);
            return true;
        }

        //vibrate whenever the selection state changes
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // ItemTouchHelper reports both picking up and releasing an item as selection changes,
            // so this vibrates for 70 ms at each.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(70);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Resets the item's background to transparent when the interaction ends, so the reused
            // item view keeps no background color.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
