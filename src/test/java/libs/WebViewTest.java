/*
 * Checks that the web page screen loads a file from the stub server with a cookie header that
 * carries the stored log-in ticket, and that the bar's title follows the title the page's chrome
 * client reports. Each test adds its own account, logs in, stores an HTML file on the stub server
 * and starts the screen from the main screen with the ticket header map. The second test rebuilds
 * the screen as a rotation does, then counts the page fragments that are left. Titles are read by
 * reflection, and `screens.settle` runs before each title check so that pending updates reach the
 * bar.
 */
package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brasaza.app.ui.maink7.MainK7Activity;
import com.telmenex.base.Preferences;
import com.telmenex.base.TicketUtil;
import com.telmenex.webview.WebViewActivity;
import com.telmenex.webview.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import start.StartCase;

/** The web page screen loads a page of the back end with the log-in ticket as a cookie header. */
public class WebViewTest extends StartCase {

    /**
     * Reads the navigation bar's title text by reflection, so the tests see the text the bar
     * itself holds.
     */
    private static String title(WebViewActivity web) {
        return ReflectionHelpers.getField(web.getNavigationBar(), "mTitleText");
    }

    @Test
    public void pageIsLoadedWithTheTicket() throws Exception {
        // Each test adds an account with its own phone number (…201 and …202), so the two tests
        // never share a log-in.
        server.accounts().add("web13900000201", "13900000201", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13900000201", "secret00");
        // The stub server stores the page and returns the URL it serves it from, and the load must
        // hit exactly that URL.
        String url = server.files().put("notice.html", "text/html; charset=utf-8",
                "<html><head><title>车主公告</title></head><body>周末限行</body></html>".getBytes("UTF-8"));

        // As the message list opens a message's page (message.adapters.MessagesAdapter).
        WebViewActivity.startWithUrlAndHeaders(main, url, "车主公告", TicketUtil.getTicketTokenMap(main));
        WebViewActivity web = screens.await(WebViewActivity.class);
        // Until the page reports a title, the bar shows the loading text, not the title passed to
        // `startWithUrlAndHeaders`.
        assertEquals("正在加载...", title(web)); // the bar draws its title itself

        // The fragment's root view is the WebView, so its shadow can report what the page was
        // asked to load.
        WebView page = (WebView) fragment(web, WebViewFragment.class).getView();
        ShadowWebView shadow = shadowOf(page);
        String ticket = Preferences.INSTANCE.getTicket().get();
        // The ticket has to be non-empty here, or the cookie check below could pass on an empty
        // value.
        assertTrue(ticket != null && !ticket.isEmpty());
        assertEquals(url, shadow.getLastLoadedUrl());
        // The WebView gets a single cookie header made of "ticket=" and the stored ticket, for
        // example "ticket=abc" for the ticket abc.
        assertEquals("ticket=" + ticket, shadow.getLastAdditionalHttpHeaders().get("cookie"));

        // The page's title, as the web engine reports it once loaded, becomes the bar's title.
        shadow.getWebChromeClient().onReceivedTitle(page, "车主公告");
        // Settling runs the posted work, so the reported title is on the bar before the check.
        screens.settle();
        assertEquals("车主公告", title(web));
    }

    @Test
    public void aRotatedScreenShowsOnePage() throws Exception {
        server.accounts().add("web13900000202", "13900000202", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13900000202", "secret00");
        String url = server.files().put("rules.html", "text/html; charset=utf-8",
                "<html><head><title>使用规则</title></head><body>规则</body></html>".getBytes("UTF-8"));
        WebViewActivity.startWithUrlAndHeaders(main, url, "使用规则", TicketUtil.getTicketTokenMap(main));
        WebViewActivity web = screens.await(WebViewActivity.class);

        // a rotation: the screen is made again from its saved state
        WebViewActivity again = screens.turn(web);

        // Counting every WebViewFragment in the rebuilt screen's manager catches a second page
        // added on top of the restored one; exactly one must be left.
        int pages = 0;
        for (android.support.v4.app.Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewFragment) pages++;
        }
        assertEquals(1, pages);
        WebView page = (WebView) fragment(again, WebViewFragment.class).getView();
        // The restored page's chrome client must still move the reported title onto the new
        // screen's bar.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "使用规则");
        screens.settle();
        assertEquals("使用规则", title(again));
    }
}
