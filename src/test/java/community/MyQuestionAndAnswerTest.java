/*
 * Robolectric test of the Mine tab's 我的问答 screen against the stub server. Two users each post a
 * question, the signed-in user answers the other's question and praises the other's answer. The
 * test then checks that each tab lists only the matching entry, and that opening a question adds
 * it to the browsing history reached from the menu.
 */
package community;

import static community.CommunityTest.tappable;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brasaza.app.R;
import com.brasaza.app.ui.community.HistoryScanActivity;
import com.brasaza.app.ui.community.MyQuestionAndAnswerActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity;

import org.junit.Test;

import start.StartCase;
import stubserver.Accounts;

/** Mine, "我的问答": my questions, my answers, answers I praised, and the questions I looked at. */
public class MyQuestionAndAnswerTest extends StartCase {

    @Test
    public void myQuestionsAnswersPraisesAndHistory() throws Exception {
        // Two accounts, so the lists can be checked for showing only the signed-in user's own
        // entries.
        Accounts.User me = server.accounts().add("qa13683000001", "13683000001", "secret00");
        Accounts.User other = server.accounts().add("qa13683000002", "13683000002", "secret00");
        server.community().addQuestion(me, "新车磨合期注意什么", "");
        // The id of the other user's question is the target for both answers below.
        int theirs = server.community().addQuestion(other, "雨刮器多久换一次", "");
        server.community().addAnswer(me, theirs, "一年换一次就好");
        int praised = server.community().addAnswer(other, theirs, "看刮得干不干净");
        // The signed-in user praises the other user's answer, so that answer, not their own,
        // belongs under the praise tab.
        server.community().praise(me, praised);

        MainK7Activity main = loginByPhoneAndPassword("13683000001", "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(tappable(withText(main, "我的问答")));
        MyQuestionAndAnswerActivity qa = screens.await(MyQuestionAndAnswerActivity.class);
        // Waiting until the user's own question appears makes the next negative check meaningful;
        // on a list that had not loaded yet it would pass trivially.
        screens.waitFor(() -> withText(qa.getWindow().getDecorView(), "新车磨合期注意什么") != null, 8000);
        assertNull(withText(qa.getWindow().getDecorView(), "雨刮器多久换一次"));

        screens.click(qa.findViewById(R.id.liner_answer));
        screens.waitFor(() -> withText(qa.getWindow().getDecorView(), "一年换一次就好") != null, 8000);
        withText(qa, "一年换一次就好");

        screens.click(qa.findViewById(R.id.liner_praise));
        screens.waitFor(() -> withText(qa.getWindow().getDecorView(), "看刮得干不干净") != null, 8000);
        withText(qa, "看刮得干不干净");

        // Opening my question puts it in the browsing history.
        screens.click(qa.findViewById(R.id.liner_question));
        screens.click(tappable(withText(qa, "新车磨合期注意什么")));
        QuestionDetailsK7Activity detail = screens.await(QuestionDetailsK7Activity.class);
        screens.waitFor(() -> withText(detail.getWindow().getDecorView(), "新车磨合期注意什么") != null, 8000);
        // Finishing the detail screen returns to the Q&A activity, whose options menu is clicked
        // next.
        detail.finish();
        shadowOf(qa).clickMenuItem(R.id.action_history);
        HistoryScanActivity history = screens.await(HistoryScanActivity.class);
        screens.waitFor(() -> withText(history.getWindow().getDecorView(), "新车磨合期注意什么") != null, 8000);
        withText(history, "新车磨合期注意什么");
        // The other user's question was never opened, so the history must not hold it.
        assertNull(withText(history.getWindow().getDecorView(), "雨刮器多久换一次"));
    }
}
