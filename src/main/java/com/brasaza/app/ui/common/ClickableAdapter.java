package com.brasaza.app.ui.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter that reports taps and long presses on its rows to a listener, with the
 * row's position at the time of the tap.
 */
public abstract class ClickableAdapter<VH extends ClickableAdapter.ClickableViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    /**
     * The context is kept for the subclasses (inflating rows, loading images).
     */
    public ClickableAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Subclasses call super so the row gets its tap and long-press handlers.
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition(), holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(holder.getAdapterPosition(), holder);
            }
        });
    }

    public class ClickableViewHolder extends RecyclerView.ViewHolder {
        public ClickableViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ClickableAdapter.ClickableViewHolder holder);
    }

    public interface OnItemLongClickListener {
        /**
         * @return whether the long press was handled
         */
        boolean onItemLongClick(int position, ClickableAdapter.ClickableViewHolder holder);
    }
}
