package libs;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.fragment.CommunityFragment;
import com.yj.xxxbanner.Banner;

import org.junit.Test;

import start.StartCase;

/** What RxCache kept of the community banners is shown when the app starts again and the back end can't be reached. */
public class RxCacheTest extends StartCase {

    private void communityBannerPages(MainK7Activity main, int pages) throws Exception {
        screens.click(main.findViewById(R.id.ll_community));
        ViewPager pager = (ViewPager) ((Banner<?>) main.findViewById(R.id.b_banner)).getChildAt(0);
        screens.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages + 2, 5000);
        assertEquals(pages + 2, pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()); // with the loop's two copies
    }

    @Test
    public void cachedBannersShowWhenOffline() throws Exception {
        for (String title : new String[]{"春季保养", "夏季自驾", "秋季赏叶"}) {
            server.ads().addCommunityBanner(json("title", "\"" + title + "\"", "photo", "\"\"",
                    "relateType", "{\"key\":\"NoneJumpTo\",\"verbose\":\"无\"}"));
        }
        server.accounts().add("cache13900000207", "13900000207", "secret00");
        communityBannerPages(loginByPhoneAndPassword("13900000207", "secret00"), 3);

        screens.close();
        server.stop(); // the back end can't be reached from now on
        CommunityFragment.Companion.setLazyInitAfterLogin(false); // a new process: the tab's once-per-process load
        screens.launch(); // the app again, still logged in
        communityBannerPages(screens.await(MainK7Activity.class), 3);
    }
}
