/*
 * Starts the photo viewer for a day with a chosen number of photos, a travel id and a starting
 * index. The first test logs in and checks the index label and the address, then clicks praise
 * twice and watches the server's praiser list for travel 42 fill and then empty. The second test
 * starts the viewer without a login and taps share before the photo has loaded.
 */
package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.social.PhotoViewerActivity;
import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.ui.maink7.MainK7Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import start.StartCase;
import stubserver.Accounts;

/**
 * Travel notes, a day's photos (O5 b): the viewer is started by an Intent as the travel detail's day rows start it;
 * the reader praises the travel from it.
 */
public class TravelPhotoViewerTest extends StartCase {

    /**
     * Builds a day with fixed address and content. Its photo URLs are numbered 0 to `photos` − 1
     * and are appended to the list a new node already holds.
     */
    private static TravelList.Travel.Node day(int photos) {
        TravelList.Travel.Node node = new TravelList.Travel.Node();
        node.setAddress("杭州西湖");
        node.setContent("断桥残雪");
        for (int i = 0; i < photos; i++) {
            TravelList.Travel.Node.Photo photo = new TravelList.Travel.Node.Photo();
            photo.setPhoto("http://api.backend.example/social/photo/" + i + ".jpg");
            node.getPhoto_list().add(photo);
        }
        return node;
    }

    @Test
    public void praisesATravelFromItsPhotos() throws Exception {
        Accounts.User reader = server.accounts().add("tp13686000001", "13686000001", "secret00");
        MainK7Activity main = loginByPhoneAndPassword("13686000001", "secret00");

        // 42 is the travel id that `praisers(42)` is checked against. Starting index 1 of three
        // photos shows as "2/3".
        PhotoViewerActivity.start(main, day(3), 42, 1);
        PhotoViewerActivity viewer = screens.await(PhotoViewerActivity.class);
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.textview_social_photo_viewer_photo_index)).getText().toString());
        assertEquals("杭州西湖", ((TextView) viewer.findViewById(R.id.textview_social_photo_viewer_share_address)).getText().toString());

        // Each click toggles praise and sends a request that completes asynchronously. The first
        // click adds the reader's id, and the second must leave no praisers at all.
        screens.click(viewer.findViewById(R.id.checkBox_social_photo_viewer_praise));
        screens.waitFor(() -> server.social().praisers(42).contains(reader.id), 5000);
        screens.click(viewer.findViewById(R.id.checkBox_social_photo_viewer_praise));
        screens.waitFor(() -> server.social().praisers(42).isEmpty(), 5000);
        assertTrue(server.social().praisers(42).isEmpty());
    }

    /** Share before the photo has loaded: the viewer asks to wait and opens no share panel. */
    @Test
    public void shareBeforeThePhotoLoadedAsksToWait() throws Exception {
        // With a single photo at index 0, the share tap comes right after the screen opens, so the
        // photo has not loaded yet and the viewer shows a toast.
        PhotoViewerActivity.start(screens.launch(), day(1), 7, 0);
        PhotoViewerActivity viewer = screens.await(PhotoViewerActivity.class);
        screens.click(viewer.findViewById(R.id.imageview_social_photo_viewer_share));
        assertEquals("照片正在下载，请稍候...", ShadowToast.getTextOfLatestToast());
    }
}
