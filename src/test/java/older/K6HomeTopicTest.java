package older;

import static community.CommunityTest.withText;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/**
 * The K6 main screen's home tab (ui.main.HomeFragment): the top (newest) topic's vote and its comments under it.
 */
public class K6HomeTopicTest extends StartCase {

    @Test
    public void topTopicWithComments() throws Exception {
        Accounts.User other = server.accounts().add("k6home1", "13900001203", "secret00");
        server.accounts().add("k6home2", "13900001204", "secret00");
        server.community().addTopic(json("content", "\"旧话题\""));
        int topic = server.community().addTopic(json("content", "\"你换雪地胎了吗\"",
                "topic_vote", "[{\"vote_name\":\"换了\"},{\"vote_name\":\"没换\"}]")).get("id").getAsInt();
        server.community().addComment(other, topic, null, "上周刚换");
        server.community().addComment(other, topic, null, "等下雪再说");
        loginByPhoneAndPassword("13900001204", "secret00");

        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainActivity main = screens.await(MainActivity.class);
        View comments = main.findViewById(R.id.commentRecyclerView);
        screens.waitFor(() -> withText(comments, "等下雪再说") != null, 8000);
        assertNotNull(Screens.texts(comments).toString(), withText(comments, "等下雪再说"));
        assertNotNull(Screens.texts(comments).toString(), withText(comments, "上周刚换"));
        View vote = main.findViewById(R.id.layout_vote);
        assertNotNull(withText(vote, "换了"));
        assertNotNull(withText(vote, "没换"));
    }
}
