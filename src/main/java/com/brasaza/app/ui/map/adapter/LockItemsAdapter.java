/*
 * Shows security locks as list rows from the static list LockMapActivity.allSecurityLocks. Each
 * row has an address, a radius, an enter switch, an exit switch and a delete button. The abstract
 * callbacks itemClicked, delete and save leave the real handling to subclasses. Binding sets each
 * switch from the lock's flags. Tapping a switch either refuses when turning it off would leave no
 * alarm on, or animates the thumb and reports the new flag pair through save. Removing a lock from
 * the list and notifying the RecyclerView happen only in lockDeleted, which the subclass must call
 * once its delete has succeeded.
 */
package com.brasaza.app.ui.map.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Lock;
import com.brasaza.app.R;
import com.brasaza.app.ui.security.LockMapActivity;

/**
 * Abstract: subclasses supply what happens on row click, confirmed delete and switch change; this
 * class only handles display and confirmation dialogs.
 */
public abstract class LockItemsAdapter extends RecyclerView.Adapter<LockItemsAdapter.LockViewHolder> {

    private Context context;

    public LockItemsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count is read live from the static list shared with LockMapActivity, so any change
        // to that list must be followed by a matching notify call, as lockDeleted does.
        return Util.INSTANCE.getListSize(LockMapActivity.allSecurityLocks);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when an earlier row is removed.
        return position;
    }

    @Override
    public LockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LockViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(LockViewHolder holder, int position) {
        holder.bind(position, this);
    }

    public abstract void itemClicked(Lock lock);
    public abstract void delete(Lock lock);
    public abstract void save(Lock lock, boolean isEnterOpen, boolean isOutOpen);

    public void lockDeleted(Lock lock) {
        // indexOf relies on Lock.equals. The same index is used for the removal and for
        // notifyItemRemoved so the RecyclerView animates the right row.
        int index = LockMapActivity.allSecurityLocks.indexOf(lock);
        LockMapActivity.allSecurityLocks.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * An inner class, so bind and the switch handlers use the adapter's context and its abstract
     * save and delete.
     */
    class LockViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewAddress;
        public TextView textViewRadius;
        private FrameLayout frameInter;
        private TextView tvInterContent;
        private TextView tvInterContent1;
        private ImageView imgInter;
        private ImageView interBg;
        private FrameLayout frameOut;
        private TextView tvOutContent;
        private TextView tvOutContent1;
        private ImageView imgOut;
        private ImageView outBg;
        public final TextView deleteImg;

        /**
         * Replaced on every bind. The click listeners created in bind read this field when
         * clicked, so they act on the lock most recently bound to this holder.
         */
        private Lock lock;

        public LockViewHolder(View itemView) {
            super(itemView);
            textViewAddress = (TextView) itemView.findViewById(R.id.textView_address);
            textViewRadius = (TextView) itemView.findViewById(R.id.textView_radius);

            frameInter = (FrameLayout)itemView.findViewById(R.id.frame_item_inter);
            tvInterContent = (TextView) itemView.findViewById(R.id.tv_item_inter_content);
            tvInterContent1 = (TextView)itemView.findViewById(R.id.tv_item_inter_content1);
            imgInter = (ImageView) itemView.findViewById(R.id.img_item_inter);
            interBg = (ImageView) itemView.findViewById(R.id.img_item_inter_bg);

            frameOut = (FrameLayout)itemView.findViewById(R.id.frame_item_out);
            tvOutContent = (TextView) itemView.findViewById(R.id.tv_item_out_content);
            tvOutContent1 = (TextView)itemView.findViewById(R.id.tv_item_out_content1);
            imgOut = (ImageView) itemView.findViewById(R.id.img_item_out);
            outBg = (ImageView) itemView.findViewById(R.id.img_item_out_bg);
            deleteImg = (TextView) itemView.findViewById(R.id.deleteImg);
        }

        private void bind(int position, final LockItemsAdapter lockItemsAdapter) {
            lock = LockMapActivity.allSecurityLocks.get(position);
            textViewAddress.setText(lock.getAddress());

            // The radius is treated as metres. For example, 1500 gives 1500 / 1000.0 = 1.5 and is
            // shown with one decimal in km, 1000 shows as 1.0 km, and 999 stays in whole metres.
            if (lock.getRadius() >= 1000) {
                textViewRadius.setText(String.format("半径：%.1fkm", lock.getRadius() / 1000.0));
            } else {
                textViewRadius.setText(String.format("半径：%dm", lock.getRadius()));
            }

            // The switch starts in a static state without animation. Animation is used only when
            // the user taps the switch.
            if (lock.isEnter_alarm()) {
                enterOpen();
            }else {
                interClose();
            }
            if (lock.isExit_alarm()) {
                outOpen();
            }else {
                outClose();
            }

            // Captures the lock bound now, unlike the switch listeners, which read the holder
            // field when clicked.
            itemView.setOnClickListener(lockItemsAdapter.new ItemClickListener(lock));


            frameInter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning enter off while exit is already off would leave no alarm, so the tap
                    // is refused whenever exit is off. The dialog asks for at least one of enter
                    // or exit, and the switch is redrawn from the lock's current enter flag.
                    if (lock.isExit_alarm() == false) {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle("温馨提示")
                                .setMessage("至少选择一种状态【驶入】或者【驶出】")
                                .setPositiveButton("知道了", null)
                                .create();
                        dialog.show();
                        if (lock.isEnter_alarm()){
                            enterOpen();
                        }else {
                            interClose();
                        }
                    } else {
                        // Every choice below reads the lock's current enter flag and draws the
                        // opposite state. The lock object is not changed here; only save receives
                        // the flipped value.
                        ChangeBounds changeBounds = new ChangeBounds();
                        changeBounds.addListener(new Transition.TransitionListener() {
                            @Override
                            public void onTransitionStart(@NonNull Transition transition) {
                                if (lock.isEnter_alarm()){
                                    interBg.setImageResource(R.drawable.icon_switch_item_off);
                                }else {
                                    interBg.setImageResource(R.drawable.icon_switch_item_on);
                                }
                                tvInterContent.setVisibility(View.INVISIBLE);
                                tvInterContent1.setVisibility(View.INVISIBLE);
                                if (lock.isEnter_alarm()){
                                    tvInterContent1.setVisibility(View.VISIBLE);
                                }else {
                                    tvInterContent.setVisibility(View.VISIBLE);
                                }

                                // save runs when the transition starts, not directly in the click
                                // handler. It gets the enter flag inverted and the exit flag
                                // unchanged; for example, enter true and exit true becomes
                                // save(lock, false, true).
                                save(lock,!lock.isEnter_alarm(),lock.isExit_alarm());
                            }

                            @Override
                            public void onTransitionEnd(@NonNull Transition transition) {

                            }

                            @Override
                            public void onTransitionCancel(@NonNull Transition transition) {

                            }

                            @Override
                            public void onTransitionPause(@NonNull Transition transition) {

                            }

                            @Override
                            public void onTransitionResume(@NonNull Transition transition) {

                            }
                        });
                        // Must come before setLayoutParams so that the gravity change is recorded
                        // and animated by ChangeBounds instead of jumping.
                        TransitionManager.beginDelayedTransition(frameInter, changeBounds);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgInter.getLayoutParams();
                        // The thumb moves opposite to the current flag: a set enter flag slides it
                        // left (off), and a cleared one slides it right (on). This matches
                        // interClose and enterOpen.
                        if (lock.isEnter_alarm()){
                            lp.gravity = Gravity.LEFT;
                            lp.leftMargin = SystemUtil.INSTANCE.dip2px(context, -1);
                        }else {
                            lp.gravity = Gravity.RIGHT;
                            lp.rightMargin = SystemUtil.INSTANCE.dip2px(context, -1);
                        }
                        imgInter.setLayoutParams(lp);
                    }

                }
            });
            frameOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the enter switch: turning exit off is refused whenever enter is off,
                    // and the exit switch is redrawn from its current flag.
                    if (lock.isEnter_alarm() == false) {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setIcon(R.mipmap.ic_launcher)
                                .setTitle("温馨提示")
                                .setMessage("至少选择一种状态【驶入】或者【驶出】")
                                .setPositiveButton("知道了", null)
                                .create();
                        dialog.show();
                        if (lock.isExit_alarm()){
                            outOpen();
                        }else {
                            outClose();
                        }
                    } else {
                        ChangeBounds changeBounds = new ChangeBounds();
                        changeBounds.addListener(new Transition.TransitionListener() {
                            @Override
                            public void onTransitionStart(@NonNull Transition transition) {
                                if (lock.isExit_alarm()){
                                    outBg.setImageResource(R.drawable.icon_switch_item_off);
                                }else {
                                    outBg.setImageResource(R.drawable.icon_switch_item_on);
                                }
                                tvOutContent.setVisibility(View.INVISIBLE);
                                tvOutContent1.setVisibility(View.INVISIBLE);
                                if (lock.isExit_alarm()){
                                    tvOutContent1.setVisibility(View.VISIBLE);
                                }else {
                                    tvOutContent.setVisibility(View.VISIBLE);
                                }
                                // Flips only the exit flag; for example, enter true and exit false
                                // becomes save(lock, true, true).
                                save(lock,lock.isEnter_alarm(),!lock.isExit_alarm());
                            }

                            @Override
                            public void onTransitionEnd(@NonNull Transition transition) {

                            }

                            @Override
                            public void onTransitionCancel(@NonNull Transition transition) {

                            }

                            @Override
                            public void onTransitionPause(@NonNull Transition transition) {

                            }

                            @Override
                            public void onTransitionResume(@NonNull Transition transition) {

                            }
                        });
                        // Started before the layout change so that ChangeBounds animates the exit
                        // thumb's move.
                        TransitionManager.beginDelayedTransition(frameOut, changeBounds);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgOut.getLayoutParams();
                        if (lock.isExit_alarm()){
                            lp.gravity = Gravity.LEFT;
                            lp.leftMargin = SystemUtil.INSTANCE.dip2px(context, -1);
                        }else {
                            lp.gravity = Gravity.RIGHT;
                            lp.rightMargin = SystemUtil.INSTANCE.dip2px(context, -1);
                        }
                        imgOut.setLayoutParams(lp);

                    }

                }
            });

            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the dialog when no lock has been bound to this holder yet.
                    if (lock == null) {
                        return;
                    }
                    new AlertDialog.Builder(context)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("询问")
                            .setMessage("确认删除该条安全锁提醒吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only the subclass callback runs here. Removal from the
                                    // shared list and the row happens only when lockDeleted is
                                    // called.
                                    delete(lock);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            });
        }

        /**
         * Exit on state: the first label is shown, the thumb sits at the right with a -1 dip right
         * margin, and the on background is set. outClose is the exact reverse.
         */
        private void outOpen() {
            tvOutContent.setVisibility(View.VISIBLE);
            tvOutContent1.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgOut.getLayoutParams();
            lp.gravity  = Gravity.RIGHT;
            // Only the margin on the anchored side is written, so a margin set earlier on the
            // other side stays in the layout params.
            lp.rightMargin = SystemUtil.INSTANCE.dip2px(context, -1);
            imgOut.setLayoutParams(lp);

            outBg.setImageResource(R.drawable.icon_switch_item_on);
        }

        private void outClose() {
            tvOutContent.setVisibility(View.INVISIBLE);
            tvOutContent1.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgOut.getLayoutParams();
            lp.gravity  = Gravity.LEFT;
            lp.leftMargin = SystemUtil.INSTANCE.dip2px(context, -1);
            imgOut.setLayoutParams(lp);

            outBg.setImageResource(R.drawable.icon_switch_item_off);
        }

        private void interClose() {
            tvInterContent.setVisibility(View.INVISIBLE);
            tvInterContent1.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgInter.getLayoutParams();
            lp.gravity  = Gravity.LEFT;
            lp.leftMargin = SystemUtil.INSTANCE.dip2px(context, -1);
            imgInter.setLayoutParams(lp);

            interBg.setImageResource(R.drawable.icon_switch_item_off);
        }

        /**
         * Enter on state, laid out the same way as outOpen; interClose is its reverse for the off
         * state.
         */
        private void enterOpen() {
            tvInterContent.setVisibility(View.VISIBLE);
            tvInterContent1.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgInter.getLayoutParams();
            lp.gravity  = Gravity.RIGHT;
            lp.rightMargin = SystemUtil.INSTANCE.dip2px(context, -1);
            imgInter.setLayoutParams(lp);

            interBg.setImageResource(R.drawable.icon_switch_item_on);
        }

        /**
         * True only when both flags are false. For example, enter false and exit false returns
         * !false = true. Enter true and exit false reaches the second branch and returns !true =
         * false. Both true falls through to false.
         */
        private boolean isAllCheckedFalse() {
            if (!lock.isEnter_alarm()) {
                return !lock.isExit_alarm();
            } else if (!lock.isExit_alarm()) {
                return !lock.isEnter_alarm();
            }
            return false;
        }


        @Deprecated
        private void setTextColor(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                compoundButton.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                compoundButton.setTextColor(context.getResources().getColor(R.color.lock_color));
            }
        }
    }

    /**
     * Keeps the lock passed in at construction and forwards the click to the subclass itemClicked.
     */
    class ItemClickListener implements View.OnClickListener {

        private Lock lock;

        public ItemClickListener(Lock l) {
            this.lock = l;
        }

        @Override
        public void onClick(View v) {
            itemClicked(lock);
        }
    }

    @Deprecated
    class ItemLongClickListener implements View.OnLongClickListener {

        private Lock lock;

        public ItemLongClickListener(Lock lock) {
            this.lock = lock;
        }

        @Override
        public boolean onLongClick(View v) {
            new AlertDialog.Builder(context)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("询问")
                    .setMessage("确认删除该条安全锁提醒吗？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            delete(lock);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            // Returning false leaves the long press unconsumed, so other long-click handling on
            // the view still runs after the dialog opens.
            return false;
        }
    }
}
