/*
 * Seeds two community topics and one banner tied to each, logs a new user in and opens the
 * community tab. It then checks the banner's ViewPager: four pages, position 1 shown first, a turn
 * to position 2 on its own, and a tap on that page opening the second topic's detail screen. The
 * page helper finds a pager child by the position held in its layout params, which it reads by
 * reflection.
 */
package libs;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity;
import com.yj.xxxbanner.Banner;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import start.StartCase;

/** The community banner (loaded through RxCache) turns to its next page by itself; a tap opens that page's topic. */
public class BannerTest extends StartCase {

    @Test
    public void turnedPageOpensItsTopic() throws Exception {
        // addTopic answers with the created topic as JSON; its "id" is what each banner's
        // relateContent points to.
        int first = server.community().addTopic(json("title", "\"春季保养\"", "content", "\"换机油\"")).get("id").getAsInt();
        int second = server.community().addTopic(json("title", "\"夏季自驾\"", "content", "\"去海边\"")).get("id").getAsInt();
        for (int topic : new int[]{first, second}) {
            // relateContent carries the topic id as a quoted string, and the relateType key
            // "Topic" marks the banner as leading to a topic.
            server.ads().addCommunityBanner(json("title", "\"话题" + topic + "\"", "photo", "\"\"", "relateContent", "\"" + topic + "\"",
                    "relateType", "{\"key\":\"Topic\",\"verbose\":\"话题\"}"));
        }
        server.accounts().add("banner13900000205", "13900000205", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13900000205", "secret00");
        screens.click(main.findViewById(R.id.ll_community));

        Banner<?> banner = main.findViewById(R.id.b_banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4, 5000); // two pages and the loop's copies
        // With one loop copy on each side, the first banner sits at position 1, so position 2 is
        // the second banner, the one for the second topic.
        assertEquals(1, pager.getCurrentItem());
        // The 8000 ms limit leaves room for one 5 s automatic turn.
        screens.waitFor(() -> pager.getCurrentItem() == 2, 8000); // 5 s a page
        assertEquals(2, pager.getCurrentItem());

        // The page is looked up by position, because the pager's child order need not follow page
        // positions.
        screens.click(page(pager, 2));
        TopicDetailK7Activity topic = screens.await(TopicDetailK7Activity.class);
        assertEquals(second, topic.getIntent().getIntExtra("extra_topic_id", 0));
    }

    /** The pager's view of the page at the position. */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager's layout params keep the page position in a field that is not public, so
            // it is read by reflection; if no child matches, the loop ends and the test fails with
            // the message below.
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == position) return child;
        }
        throw new AssertionError("page " + position + " is not in the pager");
    }
}
