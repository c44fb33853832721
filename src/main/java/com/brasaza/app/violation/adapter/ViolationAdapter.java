/*
 * Shows traffic violation records as cards in a RecyclerView, one card per record in an
 * append-only list that addItems grows and clear empties, each with the matching range
 * notification. Each ViewHolder's bind fills the text fields from a record. It then uses the
 * record's status string to pick the status icon and the action button's text, background and
 * click handler. Clicks on an active button go to the OnButtonStatusClickListener given to the
 * constructor, together with the button view and the record that card was bound with.
 */
package com.brasaza.app.violation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViolationAdapter extends ClickableRecyclerViewAdapter<ViolationAdapter.ViewHolder> {
    private static final String TAG = ViolationAdapter.class.getSimpleName();

    /**
     * Backing rows in display order; a row's position is its index here, which getItemCount and
     * onBindViewHolder both rely on.
     */
    private final List<ViolationRecord> list;
    /**
     * May be null; each button click checks it first, so with a null listener the active buttons
     * simply do nothing.
     */
    private final OnButtonStatusClickListener onButtonStatusClickListener;

    public ViolationAdapter(Context context, RecyclerView recyclerView
            , OnButtonStatusClickListener onButtonStatusClickListener) {
        super(context, recyclerView);
        list = new ArrayList<>();
        this.onButtonStatusClickListener = onButtonStatusClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same card layout, so viewType is ignored; attachToRoot is false
        // because the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_violation_card, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base adapter's binding runs first, then the card is filled from the record at the
        // same index.
        super.onBindViewHolder(holder, position);
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends after the current rows and reports the insert at the old size, so existing rows keep
     * their positions; e.g. 10 rows plus 5 new ones notify positions 10 to 14. recordList must not
     * be null, since ArrayList.addAll throws on null.
     */
    public void addItems(List<ViolationRecord> recordList) {
        int oldListSize = list.size();
        list.addAll(recordList);
        notifyItemRangeInserted(oldListSize, recordList.size());
    }

    /**
     * The size is read before clearing because the removal must report how many rows were shown;
     * an empty list reports a range of zero.
     */
    public void clear() {
        int oldListSize = list.size();
        list.clear();
        notifyItemRangeRemoved(0, oldListSize);
    }

    /**
     * Each callback receives the button view and the bound record; which one fires depends on the
     * status the card was bound with.
     */
    public interface OnButtonStatusClickListener {
        void onOneKeyProcessClick(TextView button, ViolationRecord violationRecord);
        void onReprocess(TextView button, ViolationRecord violationRecord);
        void onWaitPayClick(TextView button, ViolationRecord violationRecord);
    }

    public class ViewHolder extends ClickableRecyclerViewAdapter.ClickableViewHolder {
        private final TextView mTime, mAddress, mDescription, mDeduction, mFine, mPoundage;
        private final RelativeLayout mProcessContainer;
        private final TextView mButtonStatus, mCanProcessMsg;
        private ViolationRecord data;
        private final ImageView mProcessStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mAddress = (TextView) itemView.findViewById(R.id.address);
            mDescription = (TextView) itemView.findViewById(R.id.description);
            mDeduction = (TextView) itemView.findViewById(R.id.deduction);
            mFine = (TextView) itemView.findViewById(R.id.fine);
            mPoundage = (TextView) itemView.findViewById(R.id.poundage);
            mProcessContainer = (RelativeLayout) itemView.findViewById(R.id.process_container);
            mButtonStatus = (TextView) itemView.findViewById(R.id.button_status);
            mCanProcessMsg = (TextView) itemView.findViewById(R.id.can_process_msg);
            mProcessStatus = (ImageView) itemView.findViewById(R.id.process_status);
        }

        /**
         * Holders are recycled, so each visibility used below is set again on every bind instead
         * of relying on the views' earlier state. A null status matches none of the string
         * constants and takes both final else branches: the icon becomes INVISIBLE and the button
         * container GONE.
         */
        public void bind(final ViolationRecord data) {
            mTime.setText(data.getTime());
            mAddress.setText(data.getLocation());
            mDescription.setText(data.getReason());
            mDeduction.setText(String.valueOf(data.getDegree()));
            mFine.setText(String.valueOf(data.getCount()));
            mPoundage.setText(String.valueOf(data.getPoundage()));
            String statusCode = data.getStatus();
            // 处理状态图片的显示
            mProcessStatus.setVisibility(View.VISIBLE);
            if ("0".equals(statusCode)) {
                // 未处理
                mProcessStatus.setVisibility(View.VISIBLE);
                mProcessStatus.setImageResource(R.mipmap.icon_unprocess);
            } else if ("1".equals(statusCode)) {
                // 已处理
                mProcessStatus.setVisibility(View.VISIBLE);
                mProcessStatus.setImageResource(R.mipmap.icon_processed);
            } else if ("2".equals(statusCode)
                    || "6".equals(statusCode)
                    || "4".equals(statusCode)) {
                // 处理中
                mProcessStatus.setVisibility(View.VISIBLE);
                mProcessStatus.setImageResource(R.mipmap.icon_processing);
            } else if ("3".equals(statusCode)) {
                // 处理失败
                mProcessStatus.setVisibility(View.VISIBLE);
                mProcessStatus.setImageResource(R.mipmap.icon_process_fail);
            } else {
                // 状态不存在，不显示处理状态图标
                mProcessStatus.setVisibility(View.INVISIBLE);
            }

            // 暂无代办服务的具体内容，默认不显示
            mCanProcessMsg.setVisibility(View.GONE);
            
            // The button branches are tested in this order, so status 0 takes this first branch
            // only when getCanProcess is "1" and otherwise reaches the later status-0 branch; e.g.
            // status 0 with canProcess "0" gets the disabled no-service label plus its message.
            if ("0".equals(statusCode) && "1".equals(data.getCanProcess())) {
                // 可以代办服务
                mProcessContainer.setVisibility(View.VISIBLE);
                mButtonStatus.setText("一键处理");
                mButtonStatus.setBackgroundResource(R.drawable.violation_card_button);
                // The listener captures the bind parameter rather than the holder field, so it
                // reports the record of this bind; the next bind replaces it with a listener for
                // its own record.
                mButtonStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onButtonStatusClickListener != null) {
                            onButtonStatusClickListener.onOneKeyProcessClick(mButtonStatus, data);
                        }
                    }
                });
            } else if ("6".equals(statusCode)) {
                // 等待付款
                mProcessContainer.setVisibility(View.VISIBLE);
                mButtonStatus.setText("等待付款");
                mButtonStatus.setBackgroundResource(R.drawable.violation_card_button);
                mButtonStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onButtonStatusClickListener != null) {
                            onButtonStatusClickListener.onWaitPayClick(mButtonStatus, data);
                        }
                    }
                });
            } else if ("4".equals(statusCode)) {
                // 已付款
                mProcessContainer.setVisibility(View.VISIBLE);
                mButtonStatus.setText("已付款");
                // Paid and in-progress states get the disabled background, and their listener is
                // removed so a recycled button from an active state stops firing.
                mButtonStatus.setBackgroundResource(R.drawable.violation_card_button_unable);
                mButtonStatus.setOnClickListener(null);
            } else if ("2".equals(statusCode)) {
                // 正在办理
                mProcessContainer.setVisibility(View.VISIBLE);
                mButtonStatus.setText("正在办理");
                mButtonStatus.setBackgroundResource(R.drawable.violation_card_button_unable);
                mButtonStatus.setOnClickListener(null);
            } else if ("1".equals(statusCode)) {
                // 已处理
                mProcessContainer.setVisibility(View.GONE);
            } else if ("3".equals(statusCode)) {
                // 处理失败
                mProcessContainer.setVisibility(View.VISIBLE);
                mButtonStatus.setText("重新处理");
                mButtonStatus.setBackgroundResource(R.drawable.violation_card_button);
                mButtonStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onButtonStatusClickListener != null) {
                            onButtonStatusClickListener.onReprocess(mButtonStatus, data);
                        }
                    }
                });
            } else if ("0".equals(statusCode) && !"1".equals(data.getCanProcess())) {
                // 暂无代办服务
                mProcessStatus.setVisibility(View.INVISIBLE);
                // Besides hiding the status icon, this branch is the only one that shows the
                // can-process message, with its text taken from the record.
                mProcessContainer.setVisibility(View.VISIBLE);
                mButtonStatus.setText("暂无代办服务");
                mButtonStatus.setBackgroundResource(R.drawable.violation_card_button_unable);
                mButtonStatus.setOnClickListener(null);

                // 显示暂无代办服务信息
                Log.d(TAG, "orderId:" + data.getOrder_id() + "暂无代办服务的具体内容:" + data.getCanprocessMsg());
                mCanProcessMsg.setVisibility(View.VISIBLE);
                mCanProcessMsg.setText(data.getCanprocessMsg());
            } else {
                // 状态不存在，不显示按钮
                mProcessContainer.setVisibility(View.GONE);
                // Unknown statuses hide the container and drop any listener left over from an
                // earlier bind.
                mButtonStatus.setOnClickListener(null);
            }

            this.data = data;
        }
    }
}
