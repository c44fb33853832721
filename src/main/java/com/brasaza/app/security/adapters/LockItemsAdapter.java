/*
 * Shows the security locks held in the shared static list SecurityBaseActivity.allSecurityLocks as
 * RecyclerView rows. The adapter reads that list directly for the count, for binding and for
 * removal, and keeps no copy of its own. Each bound row gets a tap listener that hands its lock to
 * the abstract itemClicked. It also gets a long-press listener that asks for confirmation and then
 * hands the lock to the abstract delete. A row only leaves the list when lockDeleted is called, so
 * the subclass decides when a confirmed deletion is applied.
 */
package com.brasaza.app.security.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Lock;
import com.brasaza.app.R;
import com.brasaza.app.security.SecurityBaseActivity;

/**
 * Subclasses supply itemClicked and delete; context is used both to inflate rows and to build the
 * confirmation dialog.
 */
public abstract class LockItemsAdapter extends RecyclerView.Adapter<LockItemsAdapter.LockViewHolder> {
    private Context context;

    public LockItemsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return Util.getListSize(SecurityBaseActivity.allSecurityLocks);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so after a removal every later row's id shifts down by
        // one.
        return position;
    }

    @Override
    public LockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LockViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(LockViewHolder holder, int position) {
        // Read from the shared list on each bind, so any change to that list needs a matching
        // notify call for positions to stay valid.
        Lock lock = SecurityBaseActivity.allSecurityLocks.get(position);
        holder.textViewAddress.setText(lock.getAddress());

        //设置半径
        if (lock.getRadius() >= 1000) {
            holder.textViewRadius.setText(String.format("半径：%.1fkm", (double) lock.getRadius() / 1000));
        } else {
            holder.textViewRadius.setText(String.format("半径：%dm", lock.getRadius()));
        }

        // Each alarm icon is set both ways because holders are recycled and may still show a
        // previous lock's icon.
        if (lock.isEnter_alarm()) {
            holder.imageViewIn.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewIn.setVisibility(View.GONE);
        }

        if (lock.isExit_alarm()) {
            holder.imageViewOut.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewOut.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so a recycled row always acts on the lock it
        // currently shows.
        holder.itemView.setOnClickListener(new ItemClickListener(lock));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(lock));
    }

    /**
     * Finds the lock by equals in the shared list, removes it and animates just that row away, so
     * the lock passed in must still be in the list.
     */
    public void lockDeleted(Lock lock) {
        int removeIndex = SecurityBaseActivity.allSecurityLocks.indexOf(lock);
        SecurityBaseActivity.allSecurityLocks.remove(removeIndex);
        notifyItemRemoved(removeIndex);
    }

    class ItemClickListener implements View.OnClickListener {
        private Lock lock;

        public ItemClickListener(Lock lock) {
            this.lock = lock;
        }

        @Override
        public void onClick(View v) {
            itemClicked(lock);
        }
    }

    class ItemLongClickListener implements View.OnLongClickListener {

        private Lock lock;

        public ItemLongClickListener(Lock lock) {
            this.lock = lock;
        }

        @Override
        public boolean onLongClick(View v) {

            // Both buttons dismiss the dialog, and only the positive one passes the lock on to
            // delete.
            new AlertDialog.Builder(context)
                    .setIcon(R.mipmap.launcher)
                    .setTitle("询问")
                    .setMessage("确认删除该条安全锁提醒吗？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            delete(lock);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
            // Returning true reports the long press as consumed.
            return true;
        }
    }

    /**
     * Holds the four child views of item_lock so binding does no view lookups.
     */
    class LockViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewAddress;
        public TextView textViewRadius;
        public ImageView imageViewIn;
        public ImageView imageViewOut;

        public LockViewHolder(View itemView) {
            super(itemView);
            textViewAddress = (TextView) itemView.findViewById(R.id.textView_address);
            textViewRadius = (TextView) itemView.findViewById(R.id.textView_radius);
            imageViewIn = (ImageView) itemView.findViewById(R.id.imageView_in);
            imageViewOut = (ImageView) itemView.findViewById(R.id.imageView_out);
        }
    }

    public abstract void itemClicked(Lock item);

    public abstract void delete(Lock lock);
}
