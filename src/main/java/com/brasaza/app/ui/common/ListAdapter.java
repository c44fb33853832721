/*
 * Keeps the items in an ArrayList of its own and turns each Listable change into the matching
 * RecyclerView notification. Additions at the end or the front notify a single or range insert,
 * and clear and replace notify a full refresh. onBindViewHolder first lets ClickableAdapter attach
 * the tap handlers, then hands the item to the holder's bind, which records it for getData.
 */
package com.brasaza.app.ui.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * ClickableAdapter over a list of items: row i shows item i, bound through ViewHolder.bind.
 */
public abstract class ListAdapter<VH extends ListAdapter.ViewHolder, ITEM> extends ClickableAdapter<VH> implements Listable<ITEM> {

    /**
     * Changes go through the methods below so that each one is followed by its notification.
     */
    protected final List<ITEM> list = new ArrayList<>();

    public ListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(list.get(position));
    }

    @Override
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addItem(ITEM item) {
        list.add(item);
        notifyItemInserted(list.size() - 1);
    }

    @Override
    public void addItems(List<ITEM> items) {
        // The start is taken before addAll. With 5 items and 3 new ones, the insert covers 3 rows
        // from position 5. An empty list notifies a zero-length range.
        int positionStart = list.size();
        list.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    @Override
    public void addFirstItem(ITEM item) {
        list.add(0, item);
        notifyItemInserted(0);
    }

    @Override
    public void addFirstItems(List<ITEM> items) {
        // Prepending shifts every existing row down by items.size.
        list.addAll(0, items);
        notifyItemRangeInserted(0, items.size());
    }

    @Override
    public void replaceItems(List<ITEM> items) {
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A holder that knows the item it shows.
     */
    public interface Dataable<T> {
        T getData();
    }

    public class ViewHolder extends ClickableViewHolder implements Dataable<ITEM> {
        /**
         * Typed Object, so bind accepts any value. getData casts it back to ITEM without a check.
         */
        protected Object data;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Subclasses call super, then show the item.
         */
        public void bind(Object item) {
            data = item;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ITEM getData() {
            return (ITEM) data;
        }
    }
}
