/*
 * Tests the question detail screen, opened by its companion launch with a question id, against the
 * stub server. Each test first seeds accounts, a question and any answers. It then logs in by
 * phone and password so that open() can launch the detail from the main screen. The first test
 * reads the seeded answer, posts a second one and checks the count on screen and on the server.
 * The second shows that an answer of only spaces leaves the send button disabled.
 */
package older;

import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.community.QuestionDetailsActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;

import start.StartCase;
import stubserver.Accounts;

/** The old question detail (O2), started by an Intent as its callers did: read a question and answer it. */
public class OldQuestionDetailTest extends StartCase {

    @Test
    public void readAndAnswerAQuestion() throws Exception {
        Accounts.User asker = server.accounts().add("oq13684000001", "13684000001", "secret00");
        // The reader logs in as this second account, not as the asker.
        server.accounts().add("oq13684000002", "13684000002", "secret00");
        int id = server.community().addQuestion(asker, "胎压多少合适", "冬天跑高速");
        server.community().addAnswer(asker, id, "看门边的标签");

        QuestionDetailsActivity detail = open("13684000002", id);
        // Answers load after the screen opens, so the test polls the decor view for up to 8000 ms
        // before checking anything.
        screens.waitFor(() -> withText(detail.getWindow().getDecorView(), "看门边的标签") != null, 8000);
        withText(detail, "冬天跑高速");

        screens.type((EditText) detail.findViewById(R.id.et_question), "2.5 bar 左右");
        screens.click(detail.findViewById(R.id.tv_send_answer));
        // Polls until the posted answer is rendered, so the count read below has already been
        // updated.
        screens.waitFor(() -> withText(detail.getWindow().getDecorView(), "2.5 bar 左右") != null, 8000);
        // The one seeded answer plus the one just posted gives 2, both in the on-screen count and
        // in the server's answer_number.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_all_answer_num)).getText().toString());
        assertEquals(2, server.community().questions().get(0).get("answer_number").getAsInt());
    }

    /** An answer of only spaces is refused before it is sent: the send button stays off. */
    @Test
    public void blankAnswerCannotBeSent() throws Exception {
        Accounts.User asker = server.accounts().add("oq13684000003", "13684000003", "secret00");
        int id = server.community().addQuestion(asker, "机油几个月换", "");
        QuestionDetailsActivity detail = open("13684000003", id);
        // Three spaces.
        screens.type((EditText) detail.findViewById(R.id.et_question), "   ");
        assertFalse(detail.findViewById(R.id.tv_send_answer).isEnabled());
    }

    private QuestionDetailsActivity open(String phone, int id) throws Exception {
        MainK7Activity main = loginByPhoneAndPassword(phone, "secret00");
        // The launcher takes the id as a string.
        QuestionDetailsActivity.Companion.launch(main, String.valueOf(id));
        return screens.await(QuestionDetailsActivity.class);
    }
}
