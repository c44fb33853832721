package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brasaza.app.R;
import com.brasaza.app.social.CoverEditActivity;
import com.brasaza.app.social.DaysNoteFragment;
import com.brasaza.app.social.ShareFragment;
import com.brasaza.app.social.SocialMainActivity;
import com.brasaza.app.social.UserHomeFragment;
import com.brasaza.app.social.adapters.DayNoteAdapter;
import com.brasaza.photogallery.ImageChooseActivity;
import com.telmenex.customwidget.crop.ImageCropActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.Accounts;

/**
 * Travel notes, posting (O5 c): from the writer's own home ("+"), photos picked in the gallery become days, the
 * cover and title are set, and the note with its days and photos goes to the back end; the share page follows
 * (WeChat moments, a stand-in that is not installed).
 */
public class OldTravelPostTest extends OldTravelCase {

    @Test
    public void postsANoteWithItsPhotos() throws Exception {
        Accounts.User writer = logIn("tpwriter", "13687400001", "secret00");
        Activity cover = posted(writer);
        assertEquals("游迹上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject travel = server.social().travels().get(server.social().travels().size() - 1);
        assertEquals("春日西湖", travel.get("title").getAsString());
        assertEquals(writer.id, travel.get("owner_id").getAsInt());
        int photos = 0;
        for (com.google.gson.JsonElement day : travel.getAsJsonArray("node_list")) photos += day.getAsJsonObject().getAsJsonArray("photo_list").size();
        assertEquals(2, photos);

        // the share page: WeChat moments picked, "确定" hands the share to WeChat (not installed here) and closes
        screens.click(cover.findViewById(R.id.social_fragment_share_ctv_wechat));
        assertTrue(((android.widget.CheckedTextView) cover.findViewById(R.id.social_fragment_share_ctv_wechat)).isChecked());
        tapMenu((com.telmenex.navigationbar.base.NavigationBarActivity) cover);
        screens.waitFor(cover::isFinishing, 5000);
        assertTrue(cover.isFinishing());
    }

    /** The share page turned: it still names the writer, and its boxes still check. */
    @Test
    public void theSharePageKeepsItsNoteWhenTurned() throws Exception {
        Accounts.User writer = logIn("tpwriter4", "13687400004", "secret00");
        Activity cover = screens.turn(posted(writer));
        assertEquals("导演：" + writer.nickname, ((android.widget.TextView) cover.findViewById(R.id.social_fragment_share_tv_username)).getText().toString());
        screens.click(cover.findViewById(R.id.social_fragment_share_ctv_wechat));
        assertTrue(((android.widget.CheckedTextView) cover.findViewById(R.id.social_fragment_share_ctv_wechat)).isChecked());
    }

    /** Publishing before a cover is chosen: the page asks for one and sends nothing. */
    @Test
    public void publishingWithoutACoverAsksForOne() throws Exception {
        Accounts.User writer = logIn("tpwriter2", "13687400002", "secret00");
        Activity cover = toCoverEdit(writer);
        tapMenu((com.telmenex.navigationbar.base.NavigationBarActivity) cover);
        assertEquals("请设置封面", ShadowToast.getTextOfLatestToast());
        for (JsonObject travel : server.social().travels()) assertTrue(travel.get("owner_id").getAsInt() != writer.id);
    }

    /** Twenty photos of one day picked: the day is split into days of at most nine photos, in their order. */
    @Test
    public void twentyPhotosOfOneDayMakeDaysOfNine() throws Exception {
        SocialMainActivity days = toDays(logIn("tpwriter3", "13687400003", "secret00"), 20);
        DayNoteAdapter adapter = (DayNoteAdapter) ((RecyclerView) days.findViewById(R.id.listView_days_photo)).getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals(9, adapter.getAllDayNotes().get(0).getPhotosPath().size());
        assertEquals(9, adapter.getAllDayNotes().get(1).getPhotosPath().size());
        assertEquals(2, adapter.getAllDayNotes().get(2).getPhotosPath().size());
        assertTrue(adapter.getAllDayNotes().get(2).getPhotosPath().get(1).endsWith("day20.jpg"));
    }

    /** The cover page with a cover and a title, published: the share page follows on the same screen. */
    private Activity posted(Accounts.User writer) throws Exception {
        Activity cover = toCoverEdit(writer);
        screens.click(cover.findViewById(R.id.social_fragment_cover_edit_iv_cover));
        screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.commentAddImagePopupButtonPhotoAlbum));
        Activity crop = screens.await(ImageCropActivity.class);
        crop.setResult(Activity.RESULT_OK, new Intent().putExtra("path", photo("cover", 0xFF5722).getAbsolutePath()));
        crop.finish();
        screens.await(CoverEditActivity.class);
        screens.type((android.widget.TextView) cover.findViewById(R.id.social_fragment_cover_edit_et_title), "春日西湖");
        tapMenu((com.telmenex.navigationbar.base.NavigationBarActivity) cover);
        screens.waitFor(() -> ((CoverEditActivity) cover).getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG) != null, 8000);
        return cover;
    }

    /** Own home, "+", two photos picked, the days confirmed (their place left out): the cover page. */
    private Activity toCoverEdit(Accounts.User writer) throws Exception {
        SocialMainActivity days = toDays(writer, 2);
        tapMenu(days);
        Dialog noPlace = ShadowDialog.getLatestDialog();
        screens.click(noPlace.findViewById(R.id.relativeLayoutLeft)); // 忽略
        return screens.await(CoverEditActivity.class);
    }

    /** Own home, "+", photos picked in the gallery: the days page. */
    private SocialMainActivity toDays(Accounts.User writer, int photos) throws Exception {
        SocialMainActivity.startToUserHome(screens.current(), writer.id, writer.nickname);
        SocialMainActivity home = screens.await(SocialMainActivity.class);
        screens.waitFor(() -> fragment(home, UserHomeFragment.class) != null, 5000);
        screens.click(view(fragment(home, UserHomeFragment.class), R.id.imageButton_user_home_header_add));

        Activity chooser = screens.await(ImageChooseActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        int[] colours = {0x2196F3, 0x4CAF50};
        for (int i = 0; i < photos; i++) picked.add(photo("day" + (i + 1), colours[i % 2]).getAbsolutePath());
        chooser.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
        chooser.finish();
        SocialMainActivity days = screens.await(SocialMainActivity.class);
        screens.waitFor(() -> fragment(days, DaysNoteFragment.class) != null, 5000);
        return days;
    }

    /** A small picture the way the gallery keeps one. */
    private static File photo(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) image.setRGB(x, y, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
