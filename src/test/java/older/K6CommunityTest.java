/*
 * Checks the older K6 community tab. The test seeds a question and a topic with two comments, logs
 * in, and starts MainActivity from the application context with FLAG_ACTIVITY_NEW_TASK. The first
 * pager page lists the question. Tapping the second tab moves the ViewPager to page 1, where the
 * topic row shows a comment count of "2". Tapping that row opens the topic detail.
 */
package older;

import static community.CommunityTest.row;
import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.main.MainActivity;
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.StartCase;
import stubserver.Accounts;

/** The K6 main screen's community tab (ui.community.fragment.CommunityFragment): questions on 问答, topics on 话题. */
public class K6CommunityTest extends StartCase {

    @Test
    public void questionsAndTopics() throws Exception {
        Accounts.User user = server.accounts().add("k6community", "13900001202", "secret00");
        server.community().addQuestion(user, "冬天胎压要调吗", "");
        // The topic id is kept so that both comments attach to this topic.
        int topic = server.community().addTopic(json("title", "\"洗车\"", "content", "\"你多久洗一次车\"")).get("id").getAsInt();
        server.community().addComment(user, topic, null, "一周一次");
        server.community().addComment(user, topic, null, "下雨不洗");
        loginByPhoneAndPassword("13900001202", "secret00");

        Application app = RuntimeEnvironment.getApplication();
        // NEW_TASK is needed because the Intent starts from the application context, not from an
        // activity.
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainActivity main = screens.await(MainActivity.class);
        screens.click(main.findViewById(R.id.linear_community));
        ViewPager pages = main.findViewById(R.id.view_pager);
        // The wait searches only inside the pager, whose pages fill after the server responds.
        screens.waitFor(() -> withText(pages, "冬天胎压要调吗") != null, 8000);
        withText(main, "冬天胎压要调吗");

        TabLayout tabs = main.findViewById(R.id.tabs);
        // A TabLayout's first child holds the tab views, so child 1 of it is the second tab.
        screens.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertEquals(1, pages.getCurrentItem());
        // The count view exists only after the topic page has loaded, so it is polled for before
        // it is read.
        screens.waitFor(() -> main.findViewById(R.id.commentNumberTv) != null, 8000);
        TextView comments = main.findViewById(R.id.commentNumberTv);
        assertEquals("2", comments.getText().toString());

        // The tap goes to the whole row holding the count, not to the count itself.
        screens.click(row(comments));
        TopicDetailK7Activity detail = screens.await(TopicDetailK7Activity.class);
        screens.waitFor(() -> withText(detail.getWindow().getDecorView(), "你多久洗一次车") != null, 8000);
        withText(detail, "你多久洗一次车");
    }
}
