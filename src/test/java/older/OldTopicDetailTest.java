package older;

import static community.CommunityTest.withText;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.topic.TopicDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telmenex.klicenservice.model.Topic;

import org.junit.Test;
import org.robolectric.annotation.Config;

import start.StartCase;
import stubserver.Accounts;

/**
 * The K6 topic detail (O3), started by an Intent as its launch() does with a topic of a list: the topic and its comments
 * (a tall screen shows the comments under the square cover).
 */
@Config(qualifiers = "h2400dp")
public class OldTopicDetailTest extends StartCase {

    @Test
    public void readATopic() throws Exception {
        Accounts.User other = server.accounts().add("ot13685000001", "13685000001", "secret00");
        other.nickname = "老司机";
        server.accounts().add("ot13685000002", "13685000002", "secret00");
        JsonObject topic = server.community().addTopic(json("title", "\"雪地胎\"", "content", "\"你换雪地胎了吗\"",
                "photo", "\"\"", "photo_detail", "\"\""));
        server.community().addComment(other, topic.get("id").getAsInt(), null, "上周刚换");
        MainK7Activity main = loginByPhoneAndPassword("13685000002", "secret00");

        TopicDetailActivity.Companion.launch(main, new Gson().fromJson(topic, Topic.class));
        TopicDetailActivity detail = screens.await(TopicDetailActivity.class);
        screens.waitFor(() -> withText(detail.getWindow().getDecorView(), "上周刚换") != null, 8000);
        withText(detail, "你换雪地胎了吗");
        withText(detail, "老司机");
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment_number)).getText().toString());
    }
}
