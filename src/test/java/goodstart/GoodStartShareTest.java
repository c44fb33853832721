/*
 * Tests that a banner ad of type 2 with a URL jump appears in Home's hot-activity list and opens
 * XinyuetuAdActivity on the stub server's good_start page. The test calls the page's "native"
 * JavaScript bridge method shareRedActive directly by reflection. WeChat is absent, so the call
 * ends in a toast and the page stays open. hotActivities finds the list by searching the view
 * tree.
 */
package goodstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brasaza.app.R;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.maink7.adapter.HotActivityAdapter;
import com.brasaza.app.ui.my4S.XinyuetuAdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;

/** The good-start red-packet page (a hot activity) asks the app to share to WeChat, which is not installed here. */
public class GoodStartShareTest extends StartCase {

    @Test
    public void sharingTheGoodStartNeedsWeChat() throws Exception {
        server.accounts().add("start571", "13900000571", "secret00");
        server.ads().addBannerAd(json("title", "\"好的开始\"", "cover_photo", "\"\"", "banner_type", 2,
                "jump_to", "\"UrlChaining\"", "url", "\"" + server.url() + "/h5/good_start/\""));
        MainK7Activity main = loginByPhoneAndPassword("13900000571", "secret00");
        screens.click(main.findViewById(R.id.ll_home));
        // Both conditions are needed: the list must exist and be filled, which happens only after
        // the ads load.
        screens.waitFor(() -> hotActivities(main.getWindow().getDecorView()) != null
                && hotActivities(main.getWindow().getDecorView()).getChildCount() > 0, 5000);
        RecyclerView hot = hotActivities(main.getWindow().getDecorView());
        assertNotNull(hot);
        screens.click(hot.getChildAt(0));
        XinyuetuAdActivity page = screens.await(XinyuetuAdActivity.class);

        // What the page's script calls with the red packet to share.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("native");
        // Reflection is needed because the bridge's class is the app's own, known here only
        // through the name it was registered under.
        bridge.getClass().getMethod("shareRedActive", String.class)
                .invoke(bridge, "{\"tit\":\"新年好的开始\",\"desc\":\"188元红包\",\"img\":\"\"}");
        screens.settle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The failed share leaves the ad page in front.
        screens.await(XinyuetuAdActivity.class);
    }

    /**
     * Depth-first search from root that returns the first RecyclerView whose adapter is a
     * HotActivityAdapter, or null when there is none.
     */
    private static RecyclerView hotActivities(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof HotActivityAdapter) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = hotActivities(((ViewGroup) root).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
