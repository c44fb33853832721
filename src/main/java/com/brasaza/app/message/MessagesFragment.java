package com.brasaza.app.message;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.message.adapters.MessagesAdapter;
import com.brasaza.app.message.managers.MessageFactory;
import com.brasaza.app.message.managers.UMengMsgManager;
import com.brasaza.app.message.models.AdMessage;
import com.brasaza.app.message.models.AlarmMessage;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.message.models.TravelMessage;
import com.brasaza.app.message.models.UMengMsg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one tab of messages, chosen by type. The type string is also the tag the activity uses to
 * find this fragment.
 */
public class MessagesFragment extends Fragment {
    public static final String TAG = MessagesFragment.class.getName();
    public static final String TYPE_MY_MESSAGES = "MY_MESSAGES";
    public static final String TYPE_ALARM_MESSAGES = "ALARM_MESSAGES";
    private MessagesAdapter adapter;
    private ArrayList<BaseMessage> allMessages;
    private String type;
    private View viewEmpty;

    public MessagesFragment() {
    }

    public static MessagesFragment newInstance(String type) {
        MessagesFragment myMessageFragment = new MessagesFragment();
        // type is kept in a field, not in arguments, so it survives recreation only through
        // onSaveInstanceState and the restore in onCreateView.
        myMessageFragment.type = type;
        return myMessageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
        }

        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_messages);
        viewEmpty = view.findViewById(R.id.view_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessagesAdapter(getActivity()) {
            @Override
            public void deleted(BaseMessage messageItem) {
                MessagesFragment.this.refreshEmptyView();
                MessagesFragment.this.refreshBadge();
            }

            @Override
            public void updated(BaseMessage messageItem) {
                MessagesFragment.this.refreshEmptyView();
                MessagesFragment.this.refreshBadge();
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the empty view in step each time the tab is shown or hidden.
        refreshEmptyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the store on every resume and replaces allMessages.
        refreshAsync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (!Util.isNullOrEmpty(type))
                outState.putString("type", type);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Intent intent) {
        if ("NEW_MESSAGE_COME".equals(intent.getAction())) {
            BaseMessage messageItem = intent.getParcelableExtra("message");
            // Matches the filter in refreshAsync by type code: 1002 and 1004 go to my messages and
            // 1001 to alarms. A new message goes to the top.
            if (type.contentEquals(TYPE_MY_MESSAGES)) {
                if (messageItem.getType() == 1002
                        || messageItem.getType() == 1004) {
                    allMessages.add(0, messageItem);
                    adapter.notifyItemInserted(0);
                }
            } else {
                if (messageItem.getType() == 1001) {
                    allMessages.add(0, messageItem);
                    adapter.notifyItemInserted(0);
                }
            }
            refreshEmptyView();
        }
    }

    public void refreshAsync() {
        UMengMsgManager.getAllAsync(getActivity(), LoginDataManager.getSavedUserID(getActivity()), new OnRequestCompletedListener<List<UMengMsg>>() {
            @Override
            public void completed(final List<UMengMsg> msgs) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new list on each load. Inserting at index 0 reverses the order
                            // returned by getAllAsync. Messages of any other class appear in
                            // neither tab.
                            allMessages = new ArrayList<>();
                            for (UMengMsg msg : msgs) {
                                BaseMessage baseMessage = MessageFactory.create(getActivity(), msg);
                                if (type.contentEquals(TYPE_MY_MESSAGES)) {
                                    if ((baseMessage instanceof TravelMessage) || (baseMessage instanceof AdMessage)) {
                                        allMessages.add(0, baseMessage);
                                    }
                                } else {
                                    if (baseMessage instanceof AlarmMessage)
                                        allMessages.add(0, baseMessage);
                                }
                            }
                            // Only the alarm tab gets this background colour.
                            if (type.contentEquals(TYPE_ALARM_MESSAGES)) {
                                View rootView = getView();
                                if (rootView != null)
                                    rootView.setBackgroundColor(0xFFF0EFED);
                            }
                            adapter.refresh(allMessages);
                            refreshEmptyView();
                            refreshBadge();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void refreshEmptyView() {
        if (viewEmpty != null) {
            // The empty view shows while allMessages holds no items.
            if (Util.getListSize(allMessages) == 0) {
                viewEmpty.setVisibility(View.VISIBLE);
            } else {
                viewEmpty.setVisibility(View.GONE);
            }
        }
    }

    private void refreshBadge() {
        // The tab's dot is on while any message is unread, and an empty list turns it off. The
        // host activity must be MessageActivity for the cast below.
        boolean visible = false;
        if (!Util.isNullOrEmpty(allMessages)) {
            for (BaseMessage messageItem : allMessages) {
                if (!messageItem.isHasRead()) {
                    visible = true;
                    break;
                }
            }
        }
        if (type.contentEquals(TYPE_MY_MESSAGES)) {
            ((MessageActivity) getActivity()).setMyMessageBadge(visible);
        } else {
            ((MessageActivity) getActivity()).setAlarmMessageBadge(visible);
        }
    }
}
