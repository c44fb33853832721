/*
 * Lets the user pick photos from the device's albums in a three-column grid and returns their file
 * paths. PhotoAlbumHelper loads the albums and passes them to a completion callback, which fills
 * both the grid adapter and the album drawer list. Picking a drawer row changes which albums the
 * grid shows. PhotosAdapter owns the selection list and calls back through ShouldDoListener to
 * launch the camera or a preview. A captured photo lands in tmpPhotoFile and is inserted and
 * selected in the grid; confirm returns the selection as the "data" string-list extra with
 * RESULT_OK, and the back bar returns RESULT_CANCELED.
 */
package com.brasaza.photogallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.photogallery.adapters.AlbumsAdapter;
import com.brasaza.photogallery.adapters.PhotosAdapter;
import com.brasaza.photogallery.helpers.FileHelper;
import com.brasaza.photogallery.helpers.PhotoAlbumHelper;
import com.brasaza.photogallery.models.PhotoAlbum;
import com.brasaza.photogallery.models.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseActivity extends Activity {
    /**
     * Request code matched in onActivityResult to recognise the camera's reply to
     * startForTakePhoto.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 8888;

    public static int MIN_CHOOSE_COUNT = 0; //最少选择图片张数
    public static int MAX_CHOOSE_COUNT = 9; //最多选择图片张数

    private DrawerLayout drawerLayoutShowAlbum; //显示相册组件
    private TextView textViewCurrentAlbumName; //显示当前相册名字

    private AlbumsAdapter albumsAdapter;
    private PhotosAdapter photosAdapter;
    private PhotoAlbumHelper photoAlbumHelper;

    private File tmpPhotoFile; //临时拍照进来的图片
    private List<PhotoAlbum> photoAlbums; //获取手机上所有相册信息

    /**
     * Bundle keys that carry the pending camera file and the selected paths across activity
     * recreation.
     */
    private final static String SAVE_TMP_PHOTO_FILE_KEY = "SAVE_TMP_PHOTO_FILE_KEY";
    private final static String SAVE_SELECTED_PHOTOS_KEY = "SAVE_SELECTED_PHOTOS_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_choose);

        ArrayList<String> savedSelectedPhotosPath = null;
        // Restores the pending camera file so onActivityResult can still find the captured photo
        // if the activity was recreated while the camera app was in front. Also restores the
        // selection so the checkboxes come back checked.
        if (savedInstanceState != null && tmpPhotoFile == null) {
            tmpPhotoFile = (File) savedInstanceState.getSerializable(SAVE_TMP_PHOTO_FILE_KEY);
            savedSelectedPhotosPath = savedInstanceState.getStringArrayList(SAVE_SELECTED_PHOTOS_KEY);
        }

        drawerLayoutShowAlbum = (DrawerLayout) findViewById(R.id.drawerLayout_image_choose_show_album);
        textViewCurrentAlbumName = (TextView) findViewById(R.id.textView_image_choose_current_album_name);

        findViewById(R.id.frameLayout_image_choose_album).setOnClickListener(new AlbumBarClickListener());
        findViewById(R.id.frameLayout_image_choose_confirm).setOnClickListener(new ConfirmClickListener());
        findViewById(R.id.frameLayout_image_choose_back).setOnClickListener(new BackClickListener());

        final ListView listViewChooseAlbum = (ListView) findViewById(R.id.listView_image_choose_albums);
        RecyclerView recyclerViewPhotos = (RecyclerView) findViewById(R.id.recyclerViewPhotos);

        recyclerViewPhotos.setHasFixedSize(true);
        recyclerViewPhotos.setLayoutManager(new GridLayoutManager(this, 3));
        photosAdapter = new PhotosAdapter(this, new ShouldDoListener());
        recyclerViewPhotos.setAdapter(photosAdapter);
        // The selection is restored before the albums load, so when the callback below calls
        // refresh, the grid binds with the right boxes already checked.
        photosAdapter.refreshSelectedPhotos(savedSelectedPhotosPath);

        // When loading finishes, the full album list is kept for the "all photos" drawer row,
        // shown in the grid, and handed to a new drawer adapter. The drawer click listener is only
        // attached at this point.
        photoAlbumHelper = new PhotoAlbumHelper(this, new PhotoAlbumHelper.OnGetAlbumCompletedListener() {
            @Override
            public void completed(List<PhotoAlbum> photoAlbums) {
                ImageChooseActivity.this.photoAlbums = photoAlbums;
                photosAdapter.refresh(ImageChooseActivity.this.photoAlbums);

                albumsAdapter = new AlbumsAdapter(ImageChooseActivity.this, ImageChooseActivity.this.photoAlbums);
                listViewChooseAlbum.setAdapter(albumsAdapter);
                listViewChooseAlbum.setOnItemClickListener(new AlbumItemClickListener());
            }
        });

        photoAlbumHelper.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (photoAlbumHelper != null) {
            photoAlbumHelper.clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // The camera file is only saved while a capture is outstanding.
            if (tmpPhotoFile != null) {
                outState.putSerializable(SAVE_TMP_PHOTO_FILE_KEY, tmpPhotoFile);
            }

            ArrayList<String> selectedPhotosPath = photosAdapter.getSelectedPhotos();
            if (selectedPhotosPath != null) {
                outState.putStringArrayList(SAVE_SELECTED_PHOTOS_KEY, selectedPhotosPath);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled camera results leave tmpPhotoFile set, so the next startForTakePhoto reuses the
        // same file.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_REQUEST_CODE:
                    // With EXTRA_OUTPUT set, the camera writes into tmpPhotoFile, so the photo is
                    // taken from that file rather than from the returned Intent.
                    if (tmpPhotoFile != null) {
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setPath(tmpPhotoFile.getPath());

                        // Asks the media scanner to index the new file so it shows up in the
                        // device's media store and in later album loads.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + tmpPhotoFile.getPath())));
                        // Adds the photo at the front of the grid and marks it selected; the limit
                        // was already checked when the camera tile was tapped.
                        photosAdapter.insertAtFirst(photoItem);
                        // Clearing the field makes the next capture ask FileHelper for a fresh
                        // file instead of overwriting this one.
                        tmpPhotoFile = null;
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * Reuses a file left by an earlier canceled capture, otherwise asks FileHelper for one. If
     * FileHelper returns null, no camera is launched and only a toast appears, saying external
     * storage is unavailable.
     */
    private void startForTakePhoto() {
        if (tmpPhotoFile == null) {
            tmpPhotoFile = FileHelper.getTempPhotoFile();
        }

        if (tmpPhotoFile == null) {
            Toast.makeText(this, "外部存储不可用", Toast.LENGTH_SHORT).show();
        } else {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPhotoFile));
            startActivityForResult(takePhotoIntent, TAKE_PHOTO_REQUEST_CODE);
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * With fewer than MIN_CHOOSE_COUNT paths, a toast shows the minimum and the activity stays
     * open; a null list counts as zero. With the default of 0, any count is accepted, even none.
     */
    class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ArrayList<String> photos = photosAdapter.getSelectedPhotos();

            int size = 0;
            if (photos != null) {
                size = photos.size();
            }

            if (size < MIN_CHOOSE_COUNT) {
                Toast.makeText(ImageChooseActivity.this,
                        String.format("您至少需要选择%d张照片", MIN_CHOOSE_COUNT), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("data", photos);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Drawer row 0 is the synthetic "all photos" entry, so album rows are offset by one. For
     * example, tapping row 3 calls getItem(2), the third album, and the grid then shows only that
     * album wrapped in a one-element list.
     */
    class AlbumItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            drawerLayoutShowAlbum.closeDrawers();

            if (position == 0) {
                // Before the albums have loaded there is nothing to show, so the tap only closes
                // the drawer.
                if (photoAlbums != null) {
                    photosAdapter.refresh(ImageChooseActivity.this.photoAlbums);
                    textViewCurrentAlbumName.setText("所有照片");
                }
            } else {
                List<PhotoAlbum> newPhotoAlbums = new ArrayList<>(1);
                PhotoAlbum selectedPhotoAlbum = ImageChooseActivity.this.albumsAdapter.getItem(position - 1);
                newPhotoAlbums.add(selectedPhotoAlbum);

                textViewCurrentAlbumName.setText(selectedPhotoAlbum.getName());
                photosAdapter.refresh(newPhotoAlbums);
            }
        }
    }

    class AlbumBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawerLayoutShowAlbum.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Passes PhotosAdapter's tile taps back to the activity: the camera tile starts a capture and
     * a photo tile opens a preview of its path.
     */
    class ShouldDoListener implements PhotosAdapter.OnShouldDoListener {
        @Override
        public void takePhoto() {
            startForTakePhoto();
        }

        @Override
        public void previewImage(String path) {
            ImagePreviewActivity.start(ImageChooseActivity.this, path);
        }
    }
}
