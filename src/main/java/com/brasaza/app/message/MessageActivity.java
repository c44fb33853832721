/*
 * Shows the user's messages in two tabs, each a MessagesFragment in one shared container, switched
 * by hiding one fragment and showing the other. A radio group picks the tab. Two red-dot views are
 * lit by EventBus events for new messages. A clear button deletes the stored messages that belong
 * to the checked tab. Events reach the activity only between onStart and onStop. Leaving through
 * the back key or the back button starts MainActivity and finishes this screen.
 */
package com.brasaza.app.message;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.helpers.ActivityHelper;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.main.MainActivity;
import com.brasaza.app.message.managers.MessageFactory;
import com.brasaza.app.message.managers.UMengMsgManager;
import com.brasaza.app.message.models.AlarmMessage;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.message.models.UMengMsg;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MessageActivity extends Activity {
    private MessagesFragment messagesFragment;
    private MessagesFragment alarmMessagesFragment;
    private View viewMyMessageNotRead;
    private View viewAlarmNotRead;
    private RadioGroup radioGroup;

    public MessageActivity() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.getInstance().addActivity(this);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);

        ViewClickListener listener = new ViewClickListener();
        findViewById(R.id.frameLayout_message_back).setOnClickListener(listener);
        findViewById(R.id.view_clear).setOnClickListener(listener);
        viewMyMessageNotRead = findViewById(R.id.view_my_message_red_point);
        viewAlarmNotRead = findViewById(R.id.view_alarm_red_point);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_message_header);
        radioGroup.setOnCheckedChangeListener(new HeaderChangedListener());

        // 通过Tag查找
        refreshFragmentsByTag();
        // After recreation the FragmentManager restores both fragments under their tags, and
        // refreshFragmentsByTag picks them up. Only fragments that are still missing are created
        // and added here, so the container never gets duplicates.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (messagesFragment == null) {
            messagesFragment = MessagesFragment.newInstance(MessagesFragment.TYPE_MY_MESSAGES);
            transaction.add(R.id.frameLayout_children_container, messagesFragment, MessagesFragment.TYPE_MY_MESSAGES);
        }
        if (alarmMessagesFragment == null) {
            alarmMessagesFragment = MessagesFragment.newInstance(MessagesFragment.TYPE_ALARM_MESSAGES);
            transaction.add(R.id.frameLayout_children_container, alarmMessagesFragment, MessagesFragment.TYPE_ALARM_MESSAGES);
        }
        // Both fragments start hidden. showAlarmMessages then commits a second transaction, so the
        // alarm tab is shown first no matter which radio button is checked.
        transaction.hide(messagesFragment).hide(alarmMessagesFragment).commit();
        showAlarmMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, not only on first launch.
        SystemUtil.clearAllNotifications(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events are delivered only while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Starts a new MainActivity before finishing, so back lands there and not on whatever
        // screen opened this one.
        startActivity(new Intent(MessageActivity.this, MainActivity.class));
        finish();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Intent intent) {
        if ("NEW_MESSAGE_COME".equals(intent.getAction())) {
            BaseMessage messageItem = intent.getParcelableExtra("message");
            // Type 1001 lights the alarm badge, and 1002 or 1004 lights the my-messages badge. Any
            // other type leaves both badges as they are, but notifications are still cleared.
            if (messageItem.getType() == 1001)
                setAlarmMessageBadge(true);
            else if (messageItem.getType() == 1002 || messageItem.getType() == 1004) {
                setMyMessageBadge(true);
            }

            SystemUtil.clearAllNotifications(this);
        }
    }

    public void setMyMessageBadge(boolean visible) {
        if (visible)
            viewMyMessageNotRead.setVisibility(View.VISIBLE);
        else
            viewMyMessageNotRead.setVisibility(View.GONE);
    }

    public void setAlarmMessageBadge(boolean visible) {
        if (visible)
            viewAlarmNotRead.setVisibility(View.VISIBLE);
        else
            viewAlarmNotRead.setVisibility(View.GONE);
    }

    private void showMyMessages() {
        getFragmentManager().beginTransaction()
                .hide(alarmMessagesFragment)
                .show(messagesFragment)
                .commit();
    }

    private void showAlarmMessages() {
        getFragmentManager().beginTransaction()
                .hide(messagesFragment)
                .show(alarmMessagesFragment)
                .commit();
    }

    /**
     * Leaves a field unchanged when no fragment carries its tag, so onCreate can tell which
     * fragments still need creating.
     */
    private void refreshFragmentsByTag() {
        Fragment fragmentMessage = getFragmentManager().findFragmentByTag(MessagesFragment.TYPE_MY_MESSAGES);
        if (fragmentMessage != null)
            messagesFragment = (MessagesFragment) fragmentMessage;
        Fragment fragmentAlarmMessage = getFragmentManager().findFragmentByTag(MessagesFragment.TYPE_ALARM_MESSAGES);
        if (fragmentAlarmMessage != null)
            alarmMessagesFragment = (MessagesFragment) fragmentAlarmMessage;
    }

    class HeaderChangedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other id, including -1 when the group is cleared, switches to the alarm tab.
            if (checkedId == R.id.radioButton_message_my_message) {
                AnalyticsEventUtil.onAnalyticsEvent(MessageActivity.this, "mainpage_message_mine");
                showMyMessages();
            } else {
                AnalyticsEventUtil.onAnalyticsEvent(MessageActivity.this, "mainpage_message_alarming");
                showAlarmMessages();
            }
        }
    }

    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.frameLayout_message_back:
                    goBack();
                    break;
                case R.id.view_clear:
                    AnalyticsEventUtil.onAnalyticsEvent(MessageActivity.this, "mainpage_message_empty");
                    // Deletion waits for the positive button; cancelling closes the dialog without
                    // touching messages.
                    new AlertDialog.Builder(MessageActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("是否清空全部消息?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearMessages();
                                }
                            }).create().show();

                default:
                    break;
            }
        }

        private void goBack() {
            try {
                // If starting MainActivity throws, the exception is printed and finish is skipped,
                // so this screen stays open.
                MessageActivity.this.startActivity(new Intent(MessageActivity.this, MainActivity.class));
                MessageActivity.this.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void clearMessages() {
            try {
                // 删除当前标签页下的全部消息
                UMengMsgManager.getAllAsync(MessageActivity.this, LoginDataManager.getSavedUserID(MessageActivity.this), new OnRequestCompletedListener<List<UMengMsg>>() {
                    @Override
                    public void completed(List<UMengMsg> msgs) {
                        try {
                            // A null or empty result deletes nothing and skips the fragment
                            // refresh below.
                            if (!Util.isNullOrEmpty(msgs)) {
                                for (UMengMsg msg : msgs) {
                                    // MessageFactory wraps each raw message so that its class
                                    // decides the tab. AlarmMessage instances belong to the alarm
                                    // tab, and everything else belongs to my messages.
                                    BaseMessage message = MessageFactory.create(MessageActivity.this, msg);
                                    if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton_message_my_message) {
                                        if (!(message instanceof AlarmMessage)) {
                                            deleteMessage(message);
                                        }
                                    } else {
                                        if (message instanceof AlarmMessage) {
                                            deleteMessage(message);
                                        }
                                    }
                                }

                                // Posted to the UI thread so both fragments refresh there,
                                // whatever thread delivered the callback. The tab that was not
                                // cleared is refreshed as well.
                                MessageActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (messagesFragment != null) {
                                            messagesFragment.refreshAsync();
                                        }
                                        if (alarmMessagesFragment != null) {
                                            alarmMessagesFragment.refreshAsync();
                                        }
                                    }
                                });
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void deleteMessage(BaseMessage message) {
            try {
                // The read flag comes from the in-memory message, so it can still be checked after
                // the delete. Only unread messages are also marked ignored.
                UMengMsgManager.delete(MessageActivity.this, message.getId());
                if (!message.isHasRead()) {
                    UMengMsgManager.setMessageIgnored(MessageActivity.this, message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
