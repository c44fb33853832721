/*
 * Checks the older K6 home tab. Each test seeds topics and comments, logs in, and starts
 * MainActivity through home(). The home shows the top topic with its vote options and comments.
 * replies() taps one comment and waits for its reply page. On that page the test posts a reply,
 * closes it, and reopens it to confirm the server kept the reply. A reply to a reply is shown
 * quoting the text it answers. All checks poll first, because lists fill after server requests.
 */
package older;

import static community.CommunityTest.row;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.main.MainActivity;
import com.brasaza.app.ui.topic.ReplyDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/**
 * The K6 main screen's home tab (ui.main.HomeFragment): the top (newest) topic's vote and its comments under it, and a
 * comment's reply page.
 */
public class K6HomeTopicTest extends StartCase {

    @Test
    public void topTopicWithComments() throws Exception {
        Accounts.User other = server.accounts().add("k6home1", "13900001203", "secret00");
        server.accounts().add("k6home2", "13900001204", "secret00");
        // An older topic is added first, so the home has to pick the later, newer topic and its
        // comments.
        server.community().addTopic(json("content", "\"旧话题\""));
        int topic = server.community().addTopic(json("content", "\"你换雪地胎了吗\"",
                "topic_vote", "[{\"vote_name\":\"换了\"},{\"vote_name\":\"没换\"}]")).get("id").getAsInt();
        server.community().addComment(other, topic, null, "上周刚换");
        server.community().addComment(other, topic, null, "等下雪再说");
        loginByPhoneAndPassword("13900001204", "secret00");

        MainActivity main = home();
        View comments = main.findViewById(R.id.commentRecyclerView);
        screens.waitFor(() -> withText(comments, "等下雪再说") != null, 8000);
        // The texts found in the comment list form the failure message, so a failing run shows
        // what was listed.
        assertNotNull(Screens.texts(comments).toString(), withText(comments, "等下雪再说"));
        assertNotNull(Screens.texts(comments).toString(), withText(comments, "上周刚换"));
        View vote = main.findViewById(R.id.layout_vote);
        assertNotNull(withText(vote, "换了"));
        assertNotNull(withText(vote, "没换"));
    }

    /**
     * The home is started from the application context, so the Intent needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private MainActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return screens.await(MainActivity.class);
    }

    /** Taps the comment on the home and gives its reply page once the reply shows. */
    private ReplyDetailsActivity replies(MainActivity main, String comment, String reply) throws Exception {
        View comments = main.findViewById(R.id.commentRecyclerView);
        screens.waitFor(() -> withText(comments, comment) != null, 8000);
        // The tap goes to the row holding the comment text, which opens its reply page.
        screens.click(row(withText(comments, comment)));
        ReplyDetailsActivity page = screens.await(ReplyDetailsActivity.class);
        screens.waitFor(() -> withText(page.getWindow().getDecorView(), reply) != null, 8000);
        withText(page, reply);
        return page;
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void replyPage() throws Exception {
        Accounts.User other = server.accounts().add("k6home3", "13900001205", "secret00");
        server.accounts().add("k6home4", "13900001206", "secret00");
        int topic = server.community().addTopic(json("content", "\"冬天多久洗一次车\"")).get("id").getAsInt();
        // The inner addComment returns the comment's id, which is the parent of the reply "下雪后要洗".
        server.community().addComment(other, topic, server.community().addComment(other, topic, null, "半个月一次"), "下雪后要洗");
        loginByPhoneAndPassword("13900001206", "secret00");

        MainActivity main = home();
        ReplyDetailsActivity page = replies(main, "半个月一次", "下雪后要洗");
        screens.type(page.findViewById(R.id.et_question), "融雪剂伤漆");
        screens.click(page.findViewById(R.id.tv_send_answer));
        screens.waitFor(() -> withText(page.getWindow().getDecorView(), "融雪剂伤漆") != null, 8000);
        withText(page, "融雪剂伤漆");
        // kept on the server: the page opened again lists it
        page.finish();
        // The page is reopened through the home; finding the new reply there shows the server
        // stored it.
        ReplyDetailsActivity again = replies(main, "半个月一次", "融雪剂伤漆");
        withText(again, "下雪后要洗");
        // a reply to a reply is listed under the same comment, quoting the reply it answers
        screens.click(row(withText(again, "融雪剂伤漆")));
        screens.type(again.findViewById(R.id.et_question), "洗完打蜡");
        screens.click(again.findViewById(R.id.tv_send_answer));
        screens.waitFor(() -> withText(again.getWindow().getDecorView(), "洗完打蜡") != null, 8000);
        again.finish();
        // The reopened page is searched for the row "洗完打蜡", and its tv_reply_source must quote
        // "融雪剂伤漆".
        View quote = row(withText(replies(main, "半个月一次", "洗完打蜡"), "洗完打蜡")).findViewById(R.id.tv_reply_source);
        assertNotNull(withText(quote, "融雪剂伤漆"));
    }

    @Test
    public void topTopicWithOneVoteOptionStillListsItsComments() throws Exception {
        Accounts.User other = server.accounts().add("k6home5", "13900001207", "secret00");
        server.accounts().add("k6home6", "13900001208", "secret00");
        // This vote has a single option, and the test checks only that comments still appear.
        int topic = server.community().addTopic(json("content", "\"你加哪个标号的油\"",
                "topic_vote", "[{\"vote_name\":\"95号\"}]")).get("id").getAsInt();
        server.community().addComment(other, topic, null, "一直加95");
        loginByPhoneAndPassword("13900001208", "secret00");

        MainActivity main = home();
        View comments = main.findViewById(R.id.commentRecyclerView);
        screens.waitFor(() -> withText(comments, "一直加95") != null, 8000);
        assertNotNull(Screens.texts(comments).toString(), withText(comments, "一直加95"));
    }
}
