/*
 * Drives the customer-service chat against the stub server. logIn must run first in each test: it
 * registers the customer-service account and a VIP vehicle, logs in by phone and password, and
 * waits for the IM session. The first test walks Mine → FAQ → online chat, sends a message and
 * finds the conversation in the Message tab's chat list. The second test stores a received message
 * locally before the chat opens, then checks the read receipt that the stub IM server records.
 */
package message;

import static community.CommunityTest.row;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brasaza.app.R;
import com.brasaza.app.ui.help.UseHelpActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.util.AccountUtil;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;

import start.StartCase;
import stubserver.Accounts;

/** Chat with customer service (Mine → 帮助中心 → online): the sent message shows in the Message tab's chat list. */
public class ChatTest extends StartCase {

    @Test
    public void aMessageToCustomerServiceShowsInTheChatList() throws Exception {
        // Each test uses its own phone number, so accounts and vehicles from other tests do not
        // show up here.
        MainK7Activity main = logIn(server.accounts().add("m13684000081", "13684000081", "secret00"));

        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.include_faq));
        UseHelpActivity help = screens.await(UseHelpActivity.class);
        screens.click(help.findViewById(R.id.ll_online));
        P2PMessageActivity chat = screens.await(P2PMessageActivity.class);
        // The input box is not looked up by id; editText takes the first EditText found by walking
        // the chat's whole view tree.
        screens.type(editText(chat.getWindow().getDecorView()), "我的车该保养了");
        screens.click(withText(chat, "发送"));
        // The sent line is shown with the "我：" prefix in front of the typed text.
        withText(chat, "我：我的车该保养了");
        // Both screens are closed so the main screen is in front again before its Message tab is
        // tapped.
        chat.finish();
        help.finish();

        screens.click(main.findViewById(R.id.ll_message));
        screens.click(main.findViewById(R.id.tv_message_notice));
        // The chat list follows the entries of the page's header.
        RecyclerView list = (RecyclerView) row(withText(main, "4S店消息")).getParent();
        // More than one item means at least one row has loaded after the header entry; the chat
        // list loads asynchronously, so the count is polled for up to 8 seconds.
        screens.waitFor(() -> list.getAdapter().getItemCount() > 1, 8000);
        // A RecyclerView only builds views for positions on screen, so scrolling to the last
        // position lets withText find the conversation row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        screens.waitFor(() -> withText(main.getWindow().getDecorView(), "我的车该保养了") != null, 8000);
        View conversation = row(withText(main, "我的车该保养了"));
        // The row's name shows the account "kefu8", not the display name "凯励程客服" registered in
        // logIn.
        assertEquals("kefu8", ((android.widget.TextView) conversation.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Opening the chat with customer service reports the message received from them as read. */
    @Test
    public void openingTheChatSendsAReadReceipt() throws Exception {
        // The user is kept because its id forms the expected toAccount of the receipt.
        Accounts.User me = server.accounts().add("m13684000082", "13684000082", "secret00");
        MainK7Activity main = logIn(me);
        // The message is built as incoming from "kefu8" and saved only on the device, so the chat
        // opens with a received message and nothing goes through the server.
        IMMessage answer = MessageBuilder.createTextMessage("kefu8", SessionTypeEnum.P2P, "请到店保养");
        answer.setFromAccount("kefu8");
        answer.setDirect(MsgDirectionEnum.In);
        NIMClient.getService(MsgService.class).saveMessageToLocal(answer, true);

        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.include_faq));
        screens.click(screens.await(UseHelpActivity.class).findViewById(R.id.ll_online));
        P2PMessageActivity chat = screens.await(P2PMessageActivity.class);
        // Receipts arrive asynchronously; the wait ensures get(0) below has an element.
        screens.waitFor(() -> !server.im().receipts().isEmpty(), 8000);
        withText(chat, "kefu8：请到店保养");
        JsonObject receipt = server.im().receipts().get(0);
        assertEquals("kefu8", receipt.get("fromAccount").getAsString());
        // The IM account is "klc" followed by the user's id; for example, id 42 gives "klc42".
        assertEquals("klc" + me.id, receipt.get("toAccount").getAsString());
        // batchMsgIds is compared as JSON text: a one-element array holding the saved message's
        // uuid.
        assertEquals("[\"" + answer.getUuid() + "\"]", receipt.get("batchMsgIds").toString());
    }

    private MainK7Activity logIn(Accounts.User me) throws Exception {
        server.im().setCustomerService("kefu8", "凯励程客服");
        // The plate takes the phone from index 8 onward; for "13684000081" that is "081", which
        // gives "京C08081".
        server.vehicles().addVip(me, json("plate_number", "\"京C08" + me.phone.substring(8) + "\""));
        MainK7Activity main = loginByPhoneAndPassword(me.phone, me.password);
        // Both tests need the IM session, so the helper returns only after AccountUtil reports the
        // IM login.
        screens.waitFor(() -> AccountUtil.INSTANCE.imLogged(main), 8000);
        return main;
    }

    /**
     * Depth-first and in child order, it returns the first EditText, or null when the tree has
     * none. A leaf that is not a ViewGroup fails the loop condition at once.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
