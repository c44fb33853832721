package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.ui.help.SearchActivity;
import com.brasaza.app.ui.help.UseHelpActivity;
import com.brasaza.app.ui.help.fragment.UseOrdinaryFragment;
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
        server.help().addArticle("COMMON_QUESTION", "保养周期是多久");
        server.help().addArticle("COMMON_QUESTION", "如何绑定车辆");
        server.help().addArticle("USETIPS", "冬季保养小贴士");
        server.accounts().add("help561", "13900000561", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13900000561", "secret00");
        screens.click(main.findViewById(R.id.ll_mine));
        screens.click(main.findViewById(R.id.include_faq));
        UseHelpActivity help = screens.await(UseHelpActivity.class);
        screens.waitFor(() -> Screens.texts(help).contains("如何绑定车辆"), 5000);
        // The common-questions page of the pager lists only that type.
        java.util.List<String> questions = Screens.texts(fragment(help, UseOrdinaryFragment.class).getView());
        assertTrue(questions.containsAll(java.util.Arrays.asList("保养周期是多久", "如何绑定车辆")));
        assertFalse(questions.contains("冬季保养小贴士"));

        screens.click(help.findViewById(R.id.v_search_bar));
        SearchActivity search = screens.await(SearchActivity.class);
        TextView field = search.findViewById(R.id.ed_search);
        screens.type(field, "保养");
        screens.waitFor(() -> Screens.texts(search).contains("冬季保养小贴士"), 5000);
        assertTrue(Screens.texts(search).contains("保养周期是多久"));
        assertFalse(Screens.texts(search).contains("如何绑定车辆"));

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
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in the list: " + Screens.texts(list));
    }
}
