package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.social.RelationListFragment;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.UserHomeFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import start.Screens;
import stubserver.Accounts;

/**
 * Travel notes, user home and relations (O5 d): a writer's home opened as the note's header opens it
 * (SocialMainActivity.startToUserHome); the reader follows the writer, and the writer's fans list shows the reader.
 * A next page of the writer's notes or photos that fails leaves paging free to go on.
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
        UserHomeFragment fragment = homeWhileNextPagesFail(writer, "tsreader2", "13687200004");
        RecyclerView list = view(fragment, R.id.recyclerview_user_home_track);
        screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11, 8000);
        list.scrollToPosition(10);
        nextPageFails(view(fragment, R.id.progressBar_user_home_loadMore));

        list.scrollToPosition(0);
        screens.settle();
        list.scrollToPosition(10);
        screens.waitFor(() -> list.getAdapter().getItemCount() == 12, 5000);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** A next page of the writer's photos that fails: the album's spinner goes, and a later scroll loads it. */
    @Test
    public void aFailedNextPageOfPhotosLoadsOnALaterScroll() throws Exception {
        Accounts.User writer = server.accounts().add("tswriter3", "13687200005", "secret00");
        server.social().addTravel(writer.id, "洱海骑行", "双廊");
        List<JsonObject> travels = server.social().travels();
        JsonArray photos = travels.get(travels.size() - 1).getAsJsonArray("node_list").get(0).getAsJsonObject().getAsJsonArray("photo_list");
        for (int i = 1; i <= 11; i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("thumb_photo", server.url() + "/social/file/" + i + "/");
            photos.add(photo);
        }
        UserHomeFragment fragment = homeWhileNextPagesFail(writer, "tsreader3", "13687200006");
        RecyclerView album = view(fragment, R.id.recyclerview_user_home_album);
        screens.click(view(fragment, R.id.radiobutton_user_home_album));
        screens.waitFor(() -> photoCount(album) == 10, 8000);
        nextPageFails(view(fragment, R.id.progressBar_user_home_loadMore));

        album.scrollBy(0, 100);
        screens.waitFor(() -> photoCount(album) == 11, 5000);
        assertEquals(11, photoCount(album));
    }

    /** The writer's home as a new reader opens it while later pages fail on the stand-in. */
    private UserHomeFragment homeWhileNextPagesFail(Accounts.User writer, String reader, String phone) throws Exception {
        logIn(reader, phone, "secret00");
        server.social().nextPagesFail(true);
        SocialMainActivity.startToUserHome(screens.current(), writer.id, writer.nickname);
        return fragment(screens.await(SocialMainActivity.class), UserHomeFragment.class);
    }

    /** The next page asked for fails: the spinner shows and goes; then pages load again. */
    private void nextPageFails(View loading) throws Exception {
        screens.waitFor(() -> loading.getVisibility() == View.VISIBLE, 4000);
        screens.waitFor(() -> loading.getVisibility() == View.GONE, 4000);
        server.social().nextPagesFail(false);
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** The photos the album's grid shows (its second row holds the grid). */
    private static int photoCount(RecyclerView album) {
        View grid = album.getLayoutManager() == null ? null : album.getLayoutManager().findViewByPosition(1);
        return grid == null ? 0 : ((RecyclerView) grid).getAdapter().getItemCount();
    }
}
