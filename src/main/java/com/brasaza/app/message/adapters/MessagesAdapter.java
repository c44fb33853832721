/*
 * Shows stored push messages in a RecyclerView, with one row layout for alarm messages (type 1001)
 * and another for all other types. The list arrives through refresh and is bound row by row.
 * Tapping a common row, or an action button on an alarm row, goes through setMessageRead. That
 * method persists the read flag, redraws the row and calls the subclass hook updated. A long press
 * asks for confirmation, then deletes the message from storage and from the list given to refresh,
 * and calls deleted. Row taps and long presses first pass checkLoginState.
 */
package com.brasaza.app.message.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.TicketUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.MessageService;
import com.telmenex.webview.WebViewActivity;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.message.managers.UMengMsgManager;
import com.brasaza.app.message.models.AdMessage;
import com.brasaza.app.message.models.AlarmMessage;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.message.models.TravelMessage;
import com.brasaza.app.social.TravelDetailActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Subclasses supply deleted and updated, which run after a confirmed removal and after a message
 * is first marked read.
 */
public abstract class MessagesAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder gives the alarm layout to
     * any value other than TYPE_COMMON_MESSAGE.
     */
    private final int TYPE_COMMON_MESSAGE = 0;
    private final int TYPE_ALARM_MESSAGE = 1;
    /**
     * Null until refresh is first called. It holds the caller's list object itself, so a removal
     * made here also changes the caller's list.
     */
    private ArrayList<BaseMessage> messageItems;

    public MessagesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so after a removal an ID belongs to the slot and no longer to the
        // message that was there.
        return position;
    }

    @Override
    public int getItemCount() {
        return Util.getListSize(messageItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMMON_MESSAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            return new MessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_message, parent, false);
            return new AlarmMessageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The message comes from the list by position; the holder kind was already chosen from the
        // same entry's type in getItemViewType.
        BaseMessage currentMessage = messageItems.get(position);
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            messageViewHolder.textViewTitle.setText(currentMessage.getTitle());
            messageViewHolder.textViewContent.setText(currentMessage.getDetail());
            // The red point is visible only while the message is unread.
            if (currentMessage.isHasRead()) {
                messageViewHolder.viewRedPoint.setVisibility(View.GONE);
            } else {
                messageViewHolder.viewRedPoint.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new MessageClickListener(currentMessage));
        } else {
            AlarmMessageViewHolder alarmMessageViewHolder = (AlarmMessageViewHolder) holder;
            // Today's date is formatted before the calendar is moved to the alarm time, so both
            // strings use the same year-month-day pattern and can be compared as text. The month
            // gets 1 added because Calendar.MONTH counts from 0.
            Calendar calendar = Calendar.getInstance();
            String todayString = String.format("%d年%d月%d日", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            // The stored time is in seconds. The long literal keeps the multiplication in long
            // arithmetic, so it does not overflow int.
            calendar.setTimeInMillis(((AlarmMessage)currentMessage).getTime() * 1000L);
            String dateString = String.format("%d年%d月%d日", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            String smartString = "";
            // Example: an alarm from today at hour 9, minute 5 shows "今天 9:05". An alarm from
            // another day shows the date string, the short Chinese weekday name and the time, with
            // minutes zero-padded by %02d.
            if (dateString.contentEquals(todayString)) {
                smartString = String.format("%s %d:%02d", "今天", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                smartString = String.format("%s %s %d:%02d", dateString,
                        calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.CHINESE),
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            }
            alarmMessageViewHolder.textViewDate.setText(smartString);
            alarmMessageViewHolder.textViewTitle.setText(currentMessage.getTitle());
            alarmMessageViewHolder.textViewContent.setText(currentMessage.getDetail());
            // The operation buttons appear only for unread alarms that still need handling. After
            // a button is used, setMessageRead marks the alarm read and notifyItemChanged rebinds
            // the row with the panel hidden.
            if (currentMessage.isHasRead() || !((AlarmMessage) currentMessage).isNeedDeal()) {
                alarmMessageViewHolder.viewOperation.setVisibility(View.GONE);
            } else {
                alarmMessageViewHolder.viewOperation.setVisibility(View.VISIBLE);
                alarmMessageViewHolder.viewSelfOperation.setOnClickListener(new OperationClickListener(currentMessage));
                alarmMessageViewHolder.viewDriveUnusual.setOnClickListener(new OperationClickListener(currentMessage));
            }
        }
        // Set for both row kinds, so any row can be deleted.
        holder.itemView.setOnLongClickListener(new MessageLongClickListener(currentMessage));
    }

    @Override
    public int getItemViewType(int position) {
        BaseMessage messageItem = messageItems.get(position);
        // 1001 is the same type code that MessageFactory turns into an AlarmMessage.
        return messageItem.getType() == 1001 ? TYPE_ALARM_MESSAGE : TYPE_COMMON_MESSAGE;
    }

    public void refresh(ArrayList<BaseMessage> messageItems) {
        // notifyDataSetChanged rebinds every row against the new list.
        this.messageItems = messageItems;
        this.notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public TextView textViewContent;
        public View viewRedPoint;

        public MessageViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_item_message_title);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_item_message_content);
            viewRedPoint = itemView.findViewById(R.id.view_item_message_red_point);
        }
    }

    class AlarmMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewDate;
        public TextView textViewTitle;
        public TextView textViewContent;
        public View viewOperation;
        public View viewSelfOperation;
        public View viewDriveUnusual;

        public AlarmMessageViewHolder(View itemView) {
            super(itemView);
            textViewDate = (TextView) itemView.findViewById(R.id.textView_date);
            textViewTitle = (TextView) itemView.findViewById(R.id.textView_title);
            textViewContent = (TextView) itemView.findViewById(R.id.textView_detail);
            viewOperation = itemView.findViewById(R.id.view_operation);
            viewSelfOperation = itemView.findViewById(R.id.view_self_operation);
            viewDriveUnusual = itemView.findViewById(R.id.view_drive_unusual);
        }
    }

    /**
     * Only travel and ad messages open a screen; other types are only marked read.
     */
    class MessageClickListener implements View.OnClickListener {
        private BaseMessage messageItem;

        public MessageClickListener(BaseMessage messageItem) {
            this.messageItem = messageItem;
        }

        @Override
        public void onClick(View v) {
            // When the user is not logged in, checkLoginState starts login or shows a toast, and
            // the message stays unread.
            if (checkLoginState()) {
                setMessageRead(messageItem);
                if (messageItem instanceof TravelMessage) {
                    TravelDetailActivity.start(context, ((TravelMessage) messageItem).getTravelID(), 0);
                } else if (messageItem instanceof AdMessage) {
                    String url = ((AdMessage) messageItem).getUrl();
                    // An ad message with a null or empty URL is only marked read.
                    if (!Util.isNullOrEmpty(url)) {
                        WebViewActivity.startWithUrlAndHeaders(context, url, messageItem.getTitle(), TicketUtil.getTicketTokenMap(context));
                    }
                }
            }
        }
    }

    /**
     * Handles the two alarm buttons; unlike row clicks, it does not check the login state.
     */
    class OperationClickListener implements View.OnClickListener {
        private BaseMessage messageItem;

        public OperationClickListener(BaseMessage messageItem) {
            this.messageItem = messageItem;
        }

        @Override
        public void onClick(View v) {
            int alarmID = ((AlarmMessage) messageItem).getAlarmID();
            // The tapped view's ID picks the flag passed to dealMessage: true for self operation,
            // false for drive unusual. Any other ID sends nothing but still marks the message
            // read.
            switch (v.getId()) {
                case R.id.view_self_operation:
                    MessageService.dealMessage(context, String.valueOf(alarmID), true, null);
                    break;
                case R.id.view_drive_unusual:
                    MessageService.dealMessage(context, String.valueOf(alarmID), false, null);
                    break;
            }
            setMessageRead(messageItem);
        }
    }

    class MessageLongClickListener implements View.OnLongClickListener {
        private BaseMessage messageItem;

        public MessageLongClickListener(BaseMessage messageItem) {
            this.messageItem = messageItem;
        }

        @Override
        public boolean onLongClick(View v) {
            // This is always true, so the long press is consumed even when the login check fails
            // and no dialog opens.
            boolean shouldDelete = true;
            if (checkLoginState()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("询问")
                        .setMessage("确认删除本条消息？")
                        .setIcon(R.mipmap.launcher)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dismissal is reported before the record is deleted;
                                // setMessageIgnored reports only if the message is still unread.
                                UMengMsgManager.setMessageIgnored(context, messageItem);
                                UMengMsgManager.delete(context, messageItem.getId());
                                // The index is looked up when deletion is confirmed, not taken
                                // from the bound position, because the list can change while the
                                // dialog is open. If the message is not found, the list is left
                                // alone, but deleted still runs.
                                int deleteIndex = messageItems.indexOf(messageItem);
                                if (deleteIndex >= 0) {
                                    messageItems.remove(deleteIndex);
                                    notifyItemRemoved(deleteIndex);
                                }
                                deleted(messageItem);
                            }
                        }).setNegativeButton("取消", null);
                builder.show();
            }
            return shouldDelete;
        }
    }

    /**
     * Returns true only when loginState is neither NotLogin nor Logging. NotLogin opens the login
     * screen, and Logging shows a wait toast.
     */
    private boolean checkLoginState() {
        boolean result = false;
        if (TheApplication.loginState == LoginState.NotLogin) {
            LoginMainActivity.startToLogin(context);
        } else if (TheApplication.loginState == LoginState.Logging) {
            ToastUtil.showShortToast(context, "正在登录，请稍候");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Does nothing for messages that are already read, so repeated taps neither persist nor track
     * again.
     */
    private void setMessageRead(BaseMessage messageItem) {
        if (!messageItem.isHasRead()) {
            messageItem.setHasRead(true);
            UMengMsgManager.update(context, messageItem.getId(), true);
            // Runs after the flag is set, so the rebind hides the red point or the operation
            // panel.
            this.notifyItemChanged(messageItems.indexOf(messageItem));
            updated(messageItem);
            // Tracking comes last. If the raw JSON fails to parse, the error is printed and the
            // message still stays read locally.
            try {
                UTrack.getInstance(context).trackMsgClick(new UMessage(new JSONObject(messageItem.getRawMessage())));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public abstract void deleted(BaseMessage messageItem);
    public abstract void updated(BaseMessage messageItem);
}
