/*
 * Opens a travel note by id through TravelDetailActivity.start, as a reader logged in through
 * OldTravelCase, and checks praise and comments against the stub server's records. open() waits
 * until a seeded text is on screen, so both tests act only on a loaded page. The first test
 * praises the note, then comments on it, and checks the stored comment, the row on screen and the
 * cleared input. The second taps post with an empty input and expects a toast and no stored
 * comment.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.social.TravelDetailActivity;
import com.brasaza.app.social.TravelDetailActivity_;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import stubserver.Accounts;

/**
 * Travel notes (O5 b): a note opened as the list cards and the notifications open it (TravelDetailActivity.start with
 * the travel's id); the reader comments on it and praises it.
 */
public class OldTravelNoteTest extends OldTravelCase {

    @Test
    public void readsANoteThenCommentsAndPraises() throws Exception {
        Accounts.User writer = server.accounts().add("tnwriter", "13687100001", "secret00");
        int id = server.social().addTravel(writer.id, "西湖三日", "断桥残雪", "苏堤春晓");
        Accounts.User reader = logIn("tnreader", "13687100002", "secret00");

        TravelDetailActivity_ detail = open(id);
        RecyclerView rows = detail.findViewById(R.id.social_fragment_travel_detail_rv_travel);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // the praise and comment bar under the days
        // Lets the scroll lay out the bar before its praise box is clicked.
        screens.settle();
        screens.click(detail.findViewById(R.id.checkBox_travel_item_praise));
        screens.waitFor(() -> server.social().praisers(id).contains(reader.id), 5000);
        // Exactly one praise, from the reader.
        assertEquals(1, server.social().praisers(id).size());

        screens.type((TextView) detail.findViewById(R.id.editText_travel_detail_comment), "真美");
        screens.click(detail.findViewById(R.id.frameLayout_travel_detail_comment_post));
        screens.waitFor(() -> server.social().comments(id).size() == 1, 5000);
        JsonObject comment = server.social().comments(id).get(0);
        assertEquals("真美", comment.get("content").getAsString());
        // The server records the logged-in reader as the comment's creator.
        assertEquals(reader.id, comment.getAsJsonObject("creator").get("user_id").getAsInt());
        screens.waitFor(() -> Screens.texts(detail).contains("真美"), 5000);
        // After posting, the input is cleared.
        assertEquals("", ((TextView) detail.findViewById(R.id.editText_travel_detail_comment)).getText().toString());

    }

    /** An empty comment is not sent: the screen asks for the text. */
    @Test
    public void anEmptyCommentAsksForText() throws Exception {
        Accounts.User writer = server.accounts().add("tnwriter2", "13687100003", "secret00");
        int id = server.social().addTravel(writer.id, "川西小环线", "四姑娘山");
        logIn("tnreader2", "13687100004", "secret00");

        TravelDetailActivity_ detail = open(id);
        // Nothing has been typed, so the input is empty.
        screens.click(detail.findViewById(R.id.frameLayout_travel_detail_comment_post));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The server stored nothing for this note.
        assertTrue(server.social().comments(id).isEmpty());
    }

    private TravelDetailActivity_ open(int id) throws Exception {
        // Started from whatever activity is current after the login.
        TravelDetailActivity.start(screens.current(), id, TravelDetailActivity.DEFAULT_SHOW_DETAIL);
        TravelDetailActivity_ detail = screens.await(TravelDetailActivity_.class);
        // Accepts a text from either test's note, since both tests share this helper.
        screens.waitFor(() -> Screens.texts(detail).contains("断桥残雪") || Screens.texts(detail).contains("四姑娘山"), 8000);
        return detail;
    }
}
