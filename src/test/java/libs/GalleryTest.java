package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brasaza.app.R;
import com.brasaza.photogallery.ImageChooseActivity;
import com.brasaza.photogallery.ImagePreviewActivity;
import com.brasaza.photogallery.models.PhotoAlbum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import start.Screens;
import start.StartCase;

/** The photo gallery: albums and pictures of the device's media store, preview, the chosen paths returned. */
public class GalleryTest extends StartCase {

    /**
     * The app's files folder prefixes every inserted image path and every expected result path.
     */
    private String dir;
    private ImageChooseActivity chooser;

    /** Three pictures in two albums in the media store; the gallery opened as the travel note opens it (1 to 2 pictures). */
    @Before
    public void openGallery() throws Exception {
        dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        // Registering the provider under "media", the authority of MediaStore content URIs, sends
        // the resolver's inserts and queries on EXTERNAL_CONTENT_URI to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Insert order sets the provider's order: road gets id 1, map id 2 and sea id 3, and the
        // stored rows read sea, map, road.
        insertImage(app, 1, "Camera", dir + "/Camera/road.jpg");
        insertImage(app, 2, "Screenshots", dir + "/Screenshots/map.png");
        insertImage(app, 1, "Camera", dir + "/Camera/sea.jpg");

        // The limits are static fields, so these values stay set for the rest of the process.
        ImageChooseActivity.MIN_CHOOSE_COUNT = 1;
        ImageChooseActivity.MAX_CHOOSE_COUNT = 2;
        app.startActivity(new Intent(app, ImageChooseActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        chooser = screens.await(ImageChooseActivity.class);
        RecyclerView photos = chooser.findViewById(R.id.recyclerViewPhotos);
        screens.waitFor(() -> photos.getChildCount() == 4, 5000); // the camera tile and three pictures
    }

    private static void insertImage(Application app, int bucket, String album, String path) {
        ContentValues image = new ContentValues();
        // The bucket id ("b1" or "b2") groups pictures into albums, and the display name is the
        // album label.
        image.put(MediaStore.Images.Media.BUCKET_ID, "b" + bucket);
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        image.put(MediaStore.Images.Media.DATA, path);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    /** The device's media store: the images inserted, the latest first (as sorted by date modified). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every row array follows this column order: id, bucket id, file path, album name.
         */
        private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        private final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each new row goes in at index 0, so later inserts are listed first; its id is the
            // list size plus one, giving 1, 2 and 3 in insert order.
            rows.add(0, new Object[]{rows.size() + 1, values.get(COLUMNS[1]), values.get(COLUMNS[2]), values.get(COLUMNS[3])});
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored, so every query returns all rows in
            // stored order.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private CheckBox box(int position) {
        RecyclerView photos = chooser.findViewById(R.id.recyclerViewPhotos);
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so a
        // tile that is not laid out throws here.
        return photos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkBox_photo_item);
    }

    @Test
    public void albumPicturesArePreviewedAndReturned() throws Exception {
        screens.click(chooser.findViewById(R.id.frameLayout_image_choose_album));
        ListView albums = chooser.findViewById(R.id.listView_image_choose_albums);
        // row 0 is "all photos", row i album i - 1
        int camera = "Camera".equals(((PhotoAlbum) albums.getAdapter().getItem(0)).getName()) ? 1 : 2;
        albums.performItemClick(null, camera, camera);
        screens.settle();
        // Three items: the camera tile plus the two Camera pictures, sea at 1 and road at 2.
        assertEquals(3, ((RecyclerView) chooser.findViewById(R.id.recyclerViewPhotos)).getAdapter().getItemCount());
        assertTrue(Screens.texts(chooser).contains("Camera"));

        screens.click(((RecyclerView) chooser.findViewById(R.id.recyclerViewPhotos)).findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.imageView_photo_item));
        ImagePreviewActivity preview = screens.await(ImagePreviewActivity.class);
        assertEquals("file://" + dir + "/Camera/road.jpg", preview.getIntent().getStringExtra("imageUri"));
        screens.click(preview.findViewById(R.id.imageView_image_preview));

        // Road (position 2) is checked before sea (position 1), and the expected list holds them
        // in that same order.
        screens.click(box(2));
        screens.click(box(1));
        screens.click(chooser.findViewById(R.id.frameLayout_image_choose_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(Arrays.asList(dir + "/Camera/road.jpg", dir + "/Camera/sea.jpg"),
                shadowOf(chooser).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void aThirdPictureOverTheMaximumIsRefused() throws Exception {
        // In the all-pictures grid, positions 1 to 3 are sea, map and road, so the third check
        // goes over the maximum of 2.
        screens.click(box(1));
        screens.click(box(2));
        screens.click(box(3));
        assertFalse(box(3).isChecked());
        assertEquals("您最多只能选择2张照片", ShadowToast.getTextOfLatestToast());
        screens.click(chooser.findViewById(R.id.frameLayout_image_choose_confirm));
        // Only the two accepted pictures are returned.
        assertEquals(2, shadowOf(chooser).getResultIntent().getStringArrayListExtra("data").size());
    }
}
