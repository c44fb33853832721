/*
 * Drives the travel-note search screen from start to finish. Each test seeds notes for one writer
 * on the test server, logs in a different reader, starts SearchActivity by Intent, and waits until
 * a seeded title appears among the keywords. The first test taps that keyword and checks the
 * results list. The second searches a term that matches nothing, then sends Enter on an empty box
 * and checks that the keyword list is back. All waiting, clicking, typing and text reading go
 * through Screens and the OldTravelCase helpers.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brasaza.app.R;
import com.brasaza.app.social.SearchActivity;
import com.brasaza.app.social.SearchFragment;
import com.telmenex.navigationbar.base.NavigationBar;

import org.junit.Test;

import start.Screens;
import stubserver.Accounts;

/**
 * Travel notes, search (O5 a): the search screen started by an Intent (nothing in the app opens it); the hot
 * keywords are the most praised notes' titles, and a keyword finds its note.
 */
public class OldTravelSearchTest extends OldTravelCase {

    @Test
    public void aHotKeywordFindsItsNote() throws Exception {
        // The writer is only added, never logged in, so the seeded notes belong to someone other
        // than the reader who searches.
        Accounts.User writer = server.accounts().add("tswriter", "13687300001", "secret00");
        server.social().addTravel(writer.id, "青海湖环湖", "茶卡盐湖");
        server.social().addTravel(writer.id, "敦煌大漠", "鸣沙山");
        logIn("tsreader", "13687300002", "secret00");

        screens.current().startActivity(new Intent(screens.current(), SearchActivity.class));
        SearchActivity search = screens.await(SearchActivity.class);
        SearchFragment fragment = fragment(search, SearchFragment.class);
        // Polls for up to 8 seconds, because the keyword list fills after the screen starts;
        // without this wait the assertions below would race it.
        screens.waitFor(() -> Screens.texts(search).contains("敦煌大漠"), 8000);
        assertTrue(Screens.texts(search).contains("热门游记"));

        View keyword = null;
        RecyclerView tags = view(fragment, R.id.social_fragment_search_rv_tags);
        // Only rows that are currently laid out are checked, and the last row holding the title
        // wins. That row's name view is the one that gets tapped.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (Screens.texts(tags.getChildAt(i)).contains("敦煌大漠")) keyword = tags.getChildAt(i).findViewById(R.id.social_fragment_search_content_tv_name);
        }
        screens.click(keyword);
        RecyclerView results = view(fragment, R.id.social_fragment_search_rv_results);
        screens.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() > 0, 8000);
        // Two notes were seeded, so a count of exactly 1 shows that the keyword matched only its
        // own note.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("敦煌大漠", Screens.texts(results).get(0));
    }

    /** A search that finds nothing, the title tapped for a new box, Enter on the empty box: the keywords stay. */
    @Test
    public void anEmptyBoxAfterANotFoundSearchSearchesNothing() throws Exception {
        Accounts.User writer = server.accounts().add("tswriter2", "13687300003", "secret00");
        server.social().addTravel(writer.id, "嘉峪关", "长城");
        logIn("tsreader2", "13687300004", "secret00");

        screens.current().startActivity(new Intent(screens.current(), SearchActivity.class));
        SearchActivity search = screens.await(SearchActivity.class);
        SearchFragment fragment = fragment(search, SearchFragment.class);
        screens.waitFor(() -> Screens.texts(search).contains("嘉峪关"), 8000);
        NavigationBar bar = search.getNavigationBar();
        screens.type((EditText) bar.getChildAt(0), "五台山");
        // Enter goes to the box as a bare key-down event, which is what starts the search here.
        bar.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View empty = view(fragment, R.id.social_fragment_search_empty);
        screens.waitFor(() -> empty.getVisibility() == View.VISIBLE, 8000);

        // Tapping the bar's first child brings a new box. The assertion then checks that the child
        // at index 0 is an EditText again.
        screens.click(bar.getChildAt(0));
        assertTrue(bar.getChildAt(0) instanceof EditText);
        bar.getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Settling lets any work queued by the empty Enter run before visibility is read.
        screens.settle();
        // The empty view must be exactly INVISIBLE and the tags list visible again, which shows
        // that no search ran for the empty text.
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals(View.VISIBLE, view(fragment, R.id.social_fragment_search_rv_tags).getVisibility());
    }
}
