/*
 * Checks the Message tab's notice page, where each test seeds messages on the stub server, logs
 * in, opens Message → notice page and taps one entry. In these tests, messages of category 1002
 * appear under 服务消息 and those of category 1003 under 系统消息. The lists and the pages they open load
 * asynchronously, so each check first polls for the seeded text within a time limit and then looks
 * it up. The tests cover deleting a service message, opening a topic from a system notice,
 * received answers and likes, a refund text, and a notice whose topic no longer exists.
 */
package message;

import static community.CommunityTest.row;
import static community.CommunityTest.tappable;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.message.ServiceMessageActivity;
import com.brasaza.app.ui.message.TelmenexNoticeActivity;
import com.brasaza.app.ui.message.interactive.InteractiveMessageActivity;
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import start.StartCase;
import stubserver.Accounts;

/** The Message tab's second page: service messages and system notices. */
public class MessageNoticeTest extends StartCase {

    @Test
    public void serviceMessagesAndSystemNotices() throws Exception {
        Accounts.User me = server.accounts().add("m13684000001", "13684000001", "secret00");
        // json takes key/value pairs; string values are passed already quoted as JSON literals,
        // while numbers such as child_jump_to go in bare.
        server.messages().addMessage(me, 1002, json("title", "\"保养预约成功\"", "detail", "\"您预约了明天上午的保养\"", "message_type", "\"JumpToAppointment\""));
        // The id of the created topic becomes the target of the system notice below.
        int topic = server.community().addTopic(json("title", "\"春游\"", "content", "\"春天去哪儿踏青\"", "photo_detail", "\"\"")).get("id").getAsInt();
        // A notice with jump_to "JumpToTopic" is expected to open the topic whose id is in
        // child_jump_to.
        server.messages().addMessage(me, 1003, json("title", "\"新话题上线\"", "content", "\"快来参与讨论\"", "jump_to", "\"JumpToTopic\"", "child_jump_to", topic));

        MainK7Activity main = loginByPhoneAndPassword("13684000001", "secret00");
        screens.click(main.findViewById(R.id.ll_message));
        screens.click(main.findViewById(R.id.tv_message_notice));
        screens.click(tappable(withText(main, "服务消息")));
        ServiceMessageActivity service = screens.await(ServiceMessageActivity.class);
        // The service list fills after a server request, so the title is polled for before the
        // detail text is checked.
        screens.waitFor(() -> withText(service.getWindow().getDecorView(), "保养预约成功") != null, 8000);
        withText(service, "您预约了明天上午的保养");

        // A long press offers to delete the message.
        row(withText(service, "保养预约成功")).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is checked in two places: first on the server, then by the row leaving the
        // list.
        screens.waitFor(() -> server.messages().count(me, 1002) == 0, 5000);
        screens.waitFor(() -> withText(service.getWindow().getDecorView(), "保养预约成功") == null, 5000);
        assertEquals(0, server.messages().count(me, 1002));
        // Closing the service screen brings the main screen back so the 系统消息 entry can be tapped.
        service.finish();

        screens.click(tappable(withText(main, "系统消息")));
        TelmenexNoticeActivity system = screens.await(TelmenexNoticeActivity.class);
        screens.waitFor(() -> withText(system.getWindow().getDecorView(), "新话题上线") != null, 8000);
        screens.click(tappable(withText(system, "新话题上线")));
        // The tap opens the topic detail, which is identified by the seeded topic's content.
        TopicDetailK7Activity detail = screens.await(TopicDetailK7Activity.class);
        screens.waitFor(() -> withText(detail.getWindow().getDecorView(), "春天去哪儿踏青") != null, 8000);
        withText(detail, "春天去哪儿踏青");
    }

    @Test
    public void receivedAnswersAndLikes() throws Exception {
        Accounts.User me = server.accounts().add("m13684000002", "13684000002", "secret00");
        Accounts.User other = server.accounts().add("m13684000003", "13684000003", "secret00");
        // The nickname is what the answer notice shows in "热心车友 回答了问题".
        other.nickname = "热心车友";
        int mine = server.community().addQuestion(me, "空调有异味怎么办", "");
        // This answer to my question produces the answer notice.
        server.community().addAnswer(other, mine, "换个空调滤芯");
        int theirs = server.community().addQuestion(other, "机油怎么选", "");
        int myAnswer = server.community().addAnswer(me, theirs, "看保养手册");
        // The like on my answer to their question produces the praise notice.
        server.community().praise(other, myAnswer);

        MainK7Activity main = loginByPhoneAndPassword("13684000002", "secret00");
        screens.click(main.findViewById(R.id.ll_message));
        screens.click(main.findViewById(R.id.tv_message_notice));
        screens.click(tappable(withText(main, "互动消息")));
        InteractiveMessageActivity interactive = screens.await(InteractiveMessageActivity.class);
        screens.waitFor(() -> withText(interactive.getWindow().getDecorView(), "换个空调滤芯") != null, 8000);
        withText(interactive, "热心车友 回答了问题");

        // This switches the interactive page from answers to likes.
        screens.click(interactive.findViewById(R.id.liner_interactive_praise));
        // The like sentence is split across views, so its middle part and the question title in 《》
        // are matched separately.
        screens.waitFor(() -> withText(interactive.getWindow().getDecorView(), "中的回答新收到1个赞") != null, 8000);
        withText(interactive, "你在《机油怎么选》");
    }

    @Test
    public void aRefundMessageShowsItsAmountWhole() throws Exception {
        Accounts.User me = server.accounts().add("m13684000005", "13684000005", "secret00");
        // The detail carries the amount 1050, and the check below expects exactly that text.
        server.messages().addMessage(me, 1002, json("title", "\"自驾游退款\"", "detail", "\"退款1050元已原路退回\"", "message_type", "\"SELF_DRIVE_REFUND_MESSAGE\""));

        MainK7Activity main = loginByPhoneAndPassword("13684000005", "secret00");
        screens.click(main.findViewById(R.id.ll_message));
        screens.click(main.findViewById(R.id.tv_message_notice));
        screens.click(tappable(withText(main, "服务消息")));
        ServiceMessageActivity service = screens.await(ServiceMessageActivity.class);
        screens.waitFor(() -> withText(service.getWindow().getDecorView(), "自驾游退款") != null, 8000);
        withText(service, "退款1050元已原路退回");
    }

    @Test
    public void theCommentBoxOfANoticedTopicThatNoLongerLoadsOpensNothing() throws Exception {
        Accounts.User me = server.accounts().add("m13684000004", "13684000004", "secret00");
        // the notice names a topic the server no longer has
        server.messages().addMessage(me, 1003, json("title", "\"旧话题\"", "content", "\"已下线\"", "jump_to", "\"JumpToTopic\"", "child_jump_to", 999999));

        MainK7Activity main = loginByPhoneAndPassword("13684000004", "secret00");
        screens.click(main.findViewById(R.id.ll_message));
        screens.click(main.findViewById(R.id.tv_message_notice));
        screens.click(tappable(withText(main, "系统消息")));
        TelmenexNoticeActivity system = screens.await(TelmenexNoticeActivity.class);
        screens.waitFor(() -> withText(system.getWindow().getDecorView(), "旧话题") != null, 8000);
        screens.click(tappable(withText(system, "旧话题")));
        TopicDetailK7Activity detail = screens.await(TopicDetailK7Activity.class);
        // The detail screen still opens, and the failure shows as the toast "加载失败".
        screens.waitFor(() -> "加载失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 8000);

        // The bottom comment box is tapped even though the topic failed to load.
        screens.click(detail.findViewById(R.id.bottom).findViewById(R.id.et_content));
        // The detail stays in front and none of its fragments is a TopicCommentDialog, so the tap
        // opened nothing.
        assertEquals(detail, screens.current());
        for (android.support.v4.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            org.junit.Assert.assertFalse(f instanceof com.brasaza.app.ui.maink7.fragment.TopicCommentDialog);
        }
    }
}
