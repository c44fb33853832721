// Stand-in for the NetEase NIM UIKit's P2P chat screen, which can't be had: a plain screen that lists the stored
// messages of the conversation and sends the typed text through the stand-in MsgService. The messages it shows from
// the other side are reported as read, once each, through the app's ImClient.sendMsgReceipt.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brasaza.klc.im.ImClient;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extends a plain Activity and builds a list and a text box in code, while NIM UIKit's P2P chat
 * screen has a full message interface with images, voice and emoji.
 */
public class P2PMessageActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    /** Ids of the received messages already reported as read (kept per process, as the messages are). */
    private static final Set<String> RECEIPTED = new HashSet<>();

    private String account;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        setTitle(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim())) return;
            NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text), false);
            input.setText("");
            refresh();
        });

        LinearLayout bar = new LinearLayout(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    private void refresh() {
        adapter.clear();
        List<String> read = new ArrayList<>();
        for (IMMessage message : NIMClient.getService(MsgService.class).queryMessageListBlock(account)) {
            adapter.add(UserInfoHelper.getUserTitleName(message.getFromAccount(), SessionTypeEnum.P2P) + "：" + message.getContent());
            if (message.getDirect() == MsgDirectionEnum.In && RECEIPTED.add(message.getUuid())) read.add(message.getUuid());
        }
        if (!read.isEmpty()) ImClient.INSTANCE.sendMsgReceipt(account, read);
    }
}
