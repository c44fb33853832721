package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.social.RelationListFragment;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.UserHomeFragment;

import org.junit.Test;

import start.Screens;
import stubserver.Accounts;

/**
 * Travel notes, user home and relations (O5 d): a writer's home opened as the note's header opens it
 * (SocialMainActivity.startToUserHome); the reader follows the writer, and the writer's fans list shows the reader.
 * A next page of the writer's notes that fails leaves paging free to go on.
 */
public class OldTravelSocialTest extends OldTravelCase {

    @Test
    public void followsAWriterFromTheirHome() throws Exception {
        Accounts.User writer = server.accounts().add("tswriter", "13687200001", "secret00");
        server.social().addTravel(writer.id, "洱海骑行", "双廊");
        Accounts.User reader = logIn("tsreader", "13687200002", "secret00");

        SocialMainActivity.startToUserHome(screens.current(), writer.id, writer.nickname);
        SocialMainActivity home = screens.await(SocialMainActivity.class);
        UserHomeFragment fragment = fragment(home, UserHomeFragment.class);
        screens.waitFor(() -> Screens.texts(home).contains("洱海骑行"), 8000);
        screens.waitFor(() -> Screens.texts(home).contains("关注"), 5000);

        screens.click(view(fragment, R.id.relativeLayout_user_home_attention_des));
        screens.waitFor(() -> server.social().follows(reader.id, writer.id), 5000);
        screens.waitFor(() -> Screens.texts(home).contains("已关注"), 5000);

        screens.click(view(fragment, R.id.linearLayout_attention_user_fans));
        screens.waitFor(() -> screens.current() != home, 5000);
        SocialMainActivity fans = screens.await(SocialMainActivity.class);
        screens.waitFor(() -> fans.getSupportFragmentManager().findFragmentByTag(RelationListFragment.TAG) != null, 5000);
        screens.waitFor(() -> Screens.texts(fans).contains("tsreader"), 5000);
        assertTrue(Screens.texts(fans).contains("tsreader"));
    }

    /** A next page of the writer's notes that fails: the spinner goes, and scrolling to the end again loads it. */
    @Test
    public void aFailedNextPageOfNotesLoadsOnTheNextScroll() throws Exception {
        Accounts.User writer = server.accounts().add("tswriter2", "13687200003", "secret00");
        for (int i = 1; i <= 11; i++) server.social().addTravel(writer.id, "游记" + i, "双廊");
        logIn("tsreader2", "13687200004", "secret00");
        server.social().nextPagesFail(true);
        SocialMainActivity.startToUserHome(screens.current(), writer.id, writer.nickname);
        UserHomeFragment fragment = fragment(screens.await(SocialMainActivity.class), UserHomeFragment.class);
        RecyclerView list = view(fragment, R.id.recyclerview_user_home_track);
        View loading = view(fragment, R.id.progressBar_user_home_loadMore);
        screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11, 8000);
        list.scrollToPosition(10);
        screens.waitFor(() -> loading.getVisibility() == View.VISIBLE, 4000);
        screens.waitFor(() -> loading.getVisibility() == View.GONE, 4000);
        server.social().nextPagesFail(false);
        assertEquals(View.GONE, loading.getVisibility());

        list.scrollToPosition(0);
        screens.settle();
        list.scrollToPosition(10);
        screens.waitFor(() -> list.getAdapter().getItemCount() == 12, 5000);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
