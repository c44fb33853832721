/*
 * Shows a feedback conversation and lets the user add messages to it through the FeedbackAgent and
 * Conversation classes. onCreateView builds the list, creates the agent, pushes contact details of
 * the current user and vehicle, then syncs the default conversation. A developer reply refills the
 * adapter and, after a delay, reveals the list. Sending is accepted only once the list is visible;
 * each sent message is queued, synced, shown locally and scrolled into view.
 */
package com.brasaza.app.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.mine.adapters.FeedbackAdapter;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackFragment extends BackFragment {
    public static final String TAG = FeedbackFragment.class.getName();

    private EditText editTextFeedback;
    private RecyclerView recyclerView;
    private View viewLoading;
    /**
     * Holds the reply rows: refresh replaces all of them, and the send listener appends one row
     * per message.
     */
    private FeedbackAdapter adapter;

    private FeedbackAgent agent;
    /**
     * Set by refresh inside onCreateView before any sync starts; the send listener reads it.
     */
    private Conversation conversation;

    public FeedbackFragment() {
    }

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        editTextFeedback = (EditText) v.findViewById(R.id.editText_content);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_feedback);
        viewLoading = v.findViewById(R.id.view_loading);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FeedbackAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        v.findViewById(R.id.view_send).setOnClickListener(new SendFeedbackClickListener());

        // The agent has to exist before syncUserInfo and refresh run, because both read it.
        agent = new FeedbackAgent(getActivity());
        syncUserInfo();
        refresh();
        return v;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("意见反馈");
    }

    /**
     * Merges the user's name and phone and the default vehicle id into the agent's existing
     * contact map, creating the UserInfo or map when absent so earlier keys survive. A missing
     * user or vehicle leaves those keys as they were. The upload runs on a separate thread so view
     * creation does not wait for it, and failures in either place are only printed.
     */
    private void syncUserInfo() {
        try {
            UserInfo mUserInfo = agent.getUserInfo();
            if (mUserInfo == null) {
                mUserInfo = new UserInfo();
            }

            Map<String, String> contact = mUserInfo.getContact();
            if (contact == null) {
                contact = new HashMap<>();
                mUserInfo.setContact(contact);
            }
            if (TheApplication.user != null) {
                //登录用户名称
                contact.put("user_name", Util.nullToDefault(TheApplication.user.getUsername()));
                //登录用户手机
                contact.put("phone", Util.nullToDefault(TheApplication.user.getPhone()));
            }
            if (TheApplication.vehicle != null) {
                //登录用户默认车辆
                contact.put("vehicle_id", Integer.toString(TheApplication.vehicle.getId()));
            }
            agent.setUserInfo(mUserInfo);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        agent.updateUserInfo();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the default conversation and starts a sync; only developer replies trigger any work,
     * and callbacks for sent user replies are ignored.
     */
    private void refresh() {
        conversation = agent.getDefaultConversation();
        conversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> list) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> list) {
                // Calls the listener's own private refresh below, not the fragment's, so no second
                // sync is started.
                refresh();
            }

            // Replaces the adapter rows with the full reply list. After 2000 ms it stacks from the
            // end only if the list can still scroll down: forty replies taller than the screen
            // open at the newest, while three replies stay at the top. This is the only place that
            // hides the loading view and shows the list.
            private void refresh() {
                adapter.refresh(conversation.getReplyList());
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(recyclerView.canScrollVertically(1));
                        viewLoading.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }
        });
    }

    class SendFeedbackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Taps are ignored until the sync callback has made the list visible; blank or
                // whitespace-only text is dropped as well.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    String content = editTextFeedback.getText().toString().trim();
                    if (!Util.isNullOrEmpty(content)) {
                        // The reply is queued and synced with no listener, while the adapter gets
                        // the same text directly so the message appears without waiting for the
                        // server.
                        conversation.addUserReply(content);
                        conversation.sync(null);
                        editTextFeedback.setText("");
                        adapter.insert(content);

                        SystemUtil.closeKeyboard(getActivity());

                        // The 500 ms delay lets the new row and the closed keyboard settle before
                        // stacking is recomputed and the list scrolls to the last item; errors
                        // here are swallowed.
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(recyclerView.canScrollVertically(1));
                                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                } catch (Exception ex) {
                                }
                            }
                        }, 500);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
