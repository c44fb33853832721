/*
 * Tests the help centre. The lists are split by article type. Search matches part of a title and
 * keeps each opened article in a local history. The tip page's JavaScript bridges are
 * native.postUserInfo, returning "userId,vehicleId", and WebInterface.share, which starts a
 * chooser; both stop working while the view is on another host. The last test covers the older
 * MainActivity home map's help dialog, with its new-article badge and call button. find and cell
 * locate views by exact text and by row.
 */
package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.help.AskHelpDialog;
import com.brasaza.app.ui.help.SearchActivity;
import com.brasaza.app.ui.help.UseHelpActivity;
import com.brasaza.app.ui.help.fragment.UseOrdinaryFragment;
import com.brasaza.app.ui.main.HomeFragment;
import com.brasaza.app.ui.main.HomeMapFragment;
import com.brasaza.app.ui.main.MainActivity;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.web.TBSWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.Screens;
import start.StartCase;
import stubserver.Accounts;

/** The Mine tab's 帮助中心: common questions and use tips, and the search with its local history. */
public class HelpTest extends StartCase {

    @Test
    public void helpListsQuestionsAndASearchedArticleStaysInTheHistory() throws Exception {
        // Two common questions and one use tip, so each page's filtering by type can be told
        // apart.
        server.help().addArticle("COMMON_QUESTION", "保养周期是多久");
        server.help().addArticle("COMMON_QUESTION", "如何绑定车辆");
        server.help().addArticle("USETIPS", "冬季保养小贴士");
        server.accounts().add("help561", "13900000561", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13900000561", "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.include_faq));
        UseHelpActivity help = screens.await(UseHelpActivity.class);
        // Waits on the whole activity's texts because the pager pages load their lists
        // asynchronously.
        screens.waitFor(() -> Screens.texts(help).contains("如何绑定车辆"), 5000);
        // The common-questions page of the pager lists only that type.
        java.util.List<String> questions = Screens.texts(fragment(help, UseOrdinaryFragment.class).getView());
        assertTrue(questions.containsAll(java.util.Arrays.asList("保养周期是多久", "如何绑定车辆")));
        assertFalse(questions.contains("冬季保养小贴士"));

        screens.click(help.findViewById(R.id.v_search_bar));
        SearchActivity search = screens.await(SearchActivity.class);
        TextView field = search.findViewById(R.id.ed_search);
        // "保养" occurs in two of the three titles, so the results should hold exactly those two and
        // not the third.
        screens.type(field, "保养");
        screens.waitFor(() -> Screens.texts(search).contains("冬季保养小贴士"), 5000);
        assertTrue(Screens.texts(search).contains("保养周期是多久"));
        assertFalse(Screens.texts(search).contains("如何绑定车辆"));

        // cell looks only at rows the list has laid out.
        screens.click(cell(search.findViewById(R.id.recycle_view_search), "冬季保养小贴士"));
        TBSWebViewActivity page = screens.await(TBSWebViewActivity.class);
        assertTrue(Screens.texts(page).contains("使用小贴士"));
        page.finish();
        // With the field cleared the screen shows the history, which now holds the article opened.
        screens.type(field, "");
        assertTrue(search.findViewById(R.id.liner_search_history).isShown());
        assertTrue(Screens.texts(search).contains("冬季保养小贴士"));
        assertFalse(Screens.texts(search).contains("保养周期是多久"));
    }

    @Test
    public void aTipPageAsksTheAppForTheUserAndSharesThroughTheBridge() throws Exception {
        server.help().addArticle("USETIPS", "夏季用车小贴士");
        Accounts.User user = server.accounts().add("help562", "13900000562", "secret00");
        int vehicle = server.vehicles().addVip(user, json("plate_number", "\"京C56200\""));
        MainK7Activity main = loginByPhoneAndPassword("13900000562", "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.include_faq));
        UseHelpActivity help = screens.await(UseHelpActivity.class);
        screens.click(help.findViewById(R.id.liner_use_tips));
        screens.waitFor(() -> find(help.getWindow().getDecorView(), "夏季用车小贴士") != null, 8000);
        RecyclerView tips = null;
        // Climbs from the title's TextView through its parents until a parent is a RecyclerView,
        // which is the tips list.
        for (View v = find(help.getWindow().getDecorView(), "夏季用车小贴士"); tips == null; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) tips = (RecyclerView) v.getParent();
        }
        screens.click(cell(tips, "夏季用车小贴士"));
        TBSWebViewActivity page = screens.await(TBSWebViewActivity.class);

        // What the page's script calls: native.postUserInfo() and WebInterface.share(text).
        WebView web = page.findViewById(R.id.web_view);
        Object nativeBridge = shadowOf(web).getJavascriptInterface("native");
        // The reply is the user id and the vehicle id joined by a comma.
        assertEquals(user.id + "," + vehicle, nativeBridge.getClass().getMethod("postUserInfo").invoke(nativeBridge));
        Object webInterface = shadowOf(web).getJavascriptInterface("WebInterface");
        webInterface.getClass().getMethod("share", String.class).invoke(webInterface, "夏季用车注意防晒");
        // share starts an ACTION_CHOOSER intent that wraps a send intent carrying the text as
        // EXTRA_TEXT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("夏季用车注意防晒", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSiteATipPageLinksToGetsNoAnswersFromTheBridge() throws Exception {
        Accounts.User user = server.accounts().add("help564", "13900000564", "secret00");
        int vehicle = server.vehicles().addVip(user, json("plate_number", "\"京C56400\""));
        MainK7Activity main = loginByPhoneAndPassword("13900000564", "secret00");
        // Opens the web page directly on a help_detail URL, so no article is needed.
        TBSWebViewActivity.start(main, "http://help.example/api/help/help_detail/?help_id=1", "使用小贴士");
        WebView web = screens.await(TBSWebViewActivity.class).findViewById(R.id.web_view);
        Object nativeBridge = shadowOf(web).getJavascriptInterface("native");
        Object webInterface = shadowOf(web).getJavascriptInterface("WebInterface");
        // leftTo records the intents the screens started; its size now is compared after the share
        // below.
        int left = screens.leftTo.size();

        // A link took the view to another site: it learns nothing and its share opens nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://news.example/article.html", null);
        assertEquals("", nativeBridge.getClass().getMethod("postUserInfo").invoke(nativeBridge));
        webInterface.getClass().getMethod("share", String.class).invoke(webInterface, "别的网站");
        screens.settle();
        // An unchanged count shows the share started nothing.
        assertEquals(left, screens.leftTo.size());
        // Back on the tip's own site the page gets the user again.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://help.example/api/help/help_detail/?help_id=2", null);
        assertEquals(user.id + "," + vehicle, nativeBridge.getClass().getMethod("postUserInfo").invoke(nativeBridge));
    }

    @Test
    public void theK6HomeMapsHelpButtonShowsNewArticlesAndDialsTheServiceNumber() throws Exception {
        // The configured service number is expected later in the dial intent as "tel:4008005630".
        server.help().servicePhone("4008005630");
        server.help().addArticle("USETIPS", "雨天行车小贴士");
        server.accounts().add("help563", "13900000563", "secret00");
        loginByPhoneAndPassword("13900000563", "secret00");
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity is started by hand after login; FLAG_ACTIVITY_NEW_TASK is needed because
        // the start comes from the application context.
        app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MainActivity main = screens.await(MainActivity.class);
        // The map fragment is nested in HomeFragment's child fragment manager under the
        // mapFragment id.
        HomeMapFragment map = (HomeMapFragment) fragment(main, HomeFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.mapFragment);
        screens.click(map.getView().findViewById(R.id.img_home_map_help));
        screens.waitFor(() -> map.getChildFragmentManager().findFragmentByTag("askHelpDialog") != null, 5000);
        AskHelpDialog dialog = (AskHelpDialog) map.getChildFragmentManager().findFragmentByTag("askHelpDialog");
        // The tip was written after the help centre was last looked at (never).
        assertTrue(dialog.getView().findViewById(R.id.img_ask_for_help_new).isShown());
        screens.click(dialog.getView().findViewById(R.id.tv_customer_call));
        // The call button's intent is the last one recorded.
        Intent dial = screens.leftTo.get(screens.leftTo.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008005630", dial.getDataString());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The list's row that shows the text. */
    private static View cell(RecyclerView list, String text) {
        // Checks only the rows currently attached; if none shows the text, the error lists every
        // text the list holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in the list: " + Screens.texts(list));
    }
}
