/*
 * Shows the photos of one travel node in a swipeable pager, along with the node's text, address
 * and date, a page counter, a share button and a praise checkbox. start packs the node, the travel
 * ID and the starting page into the launch intent. onCreate unpacks them, and initView binds the
 * views. Page changes, the share click and the praise toggle all read the node and adapter held in
 * fields, and refreshIndex keeps the counter in step with the pager.
 */
package com.brasaza.app.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.BitmapUtil;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.FileUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.HackyViewPager;
import com.brasaza.app.R;
import com.brasaza.app.helpers.ShareHelper;
import com.brasaza.app.social.adapters.PhotoShowerAdapter;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.TravelList;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片查看器
 */
public class PhotoViewerActivity extends AppCompatActivity {
    private TextView textview_social_photo_viewer_share_content, textview_social_photo_viewer_share_address, textview_social_photo_viewer_share_date, textview_social_photo_viewer_photo_index;
    private CheckBox checkBox_social_photo_viewer_praise;
    private HackyViewPager viewpagerPhotos;
    private ImageView imageview_social_photo_viewer_share;
    /**
     * Parcelable node read back from the launch intent. When it is null, or has no photo list,
     * initView fills no text, sets no adapter and attaches no click or check listeners.
     */
    private TravelList.Travel.Node travelNode;
    /**
     * Travel ID sent with praise and unpraise calls; -1 when the intent did not carry one.
     */
    private long travelID;
    private int defaultSelectedIndex;
    /**
     * Created only when the node has a photo list. The share click asks it for the bitmap of the
     * current page.
     */
    private PhotoShowerAdapter adapter;

    public static void start (Context context, TravelList.Travel.Node travelNode,long travelID,int defaultSelectedIndex) {
        // A null node starts nothing, so this method never opens the viewer without a node.
        if (travelNode != null) {
            Intent intent = new Intent(context, PhotoViewerActivity.class);
            intent.putExtra("travelNode", travelNode);
            intent.putExtra("travelID", travelID);
            intent.putExtra("default_selected_index",defaultSelectedIndex);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_photo_viewer);
        travelNode = getIntent().getParcelableExtra("travelNode");
        travelID = getIntent().getLongExtra("travelID", -1);
        defaultSelectedIndex = getIntent().getIntExtra("default_selected_index",0);
        initView();
    }

    private void initView () {
        textview_social_photo_viewer_share_content = (TextView) findViewById(R.id.textview_social_photo_viewer_share_content);
        textview_social_photo_viewer_share_address = (TextView) findViewById(R.id.textview_social_photo_viewer_share_address);
        textview_social_photo_viewer_share_date = (TextView) findViewById(R.id.textview_social_photo_viewer_share_date);
        textview_social_photo_viewer_photo_index = (TextView) findViewById(R.id.textview_social_photo_viewer_photo_index);
        checkBox_social_photo_viewer_praise = (CheckBox) findViewById(R.id.checkBox_social_photo_viewer_praise);
        imageview_social_photo_viewer_share = (ImageView) findViewById(R.id.imageview_social_photo_viewer_share);
        viewpagerPhotos = (HackyViewPager) findViewById(R.id.viewpager_social_photo_viewer_share_photos);
        // Lets long content scroll inside its TextView.
        textview_social_photo_viewer_share_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (travelNode != null) {
            textview_social_photo_viewer_share_content.setText(travelNode.getContent());
            // The long literal makes the product long, so a date of 1,600,000,000 becomes
            // 1,600,000,000,000 without int overflow.
            textview_social_photo_viewer_share_date.setText(DateTimeUtil.getDateString(travelNode.getDate() * 1000L));
            textview_social_photo_viewer_share_address.setText(travelNode.getAddress());
            if (travelNode.getPhoto_list() != null) {
                // One entry per photo, in list order, so pager position i always matches
                // getPhoto_list() index i; onPageSelected and refreshIndex rely on this. Each
                // value passes through Util.nullToDefault before it is added.
                ArrayList<String> photoUrls = new ArrayList<String>(travelNode.getPhoto_list().size());
                for (TravelList.Travel.Node.Photo photo : travelNode.getPhoto_list()) {
                    photoUrls.add(Util.nullToDefault(photo.getPhoto()));
                }
                adapter = new PhotoShowerAdapter(this, photoUrls);
                viewpagerPhotos.setAdapter(adapter);
                viewpagerPhotos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // The bound check keeps the counter from showing a position past the photo
                        // count.
                        if (travelNode != null && travelNode.getPhoto_list() != null && i < travelNode.getPhoto_list().size()) {
                            refreshIndex(i);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                // The listener is added before this call, so a jump to another page updates the
                // counter through onPageSelected.
                viewpagerPhotos.setCurrentItem(defaultSelectedIndex);

                imageview_social_photo_viewer_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null bitmap means the adapter has no image saved yet for the current
                        // page, so the user is asked to wait instead of sharing.
                        Bitmap bitmap = adapter.getSavedBitmap(viewpagerPhotos.getCurrentItem());
                        if (bitmap == null) {
                            ToastUtil.showShortToast(PhotoViewerActivity.this, "照片正在下载，请稍候...");
                        } else {
                            // The button stays disabled while the bitmap is written and handed to
                            // ShareHelper. The finally block re-enables it even when saving or
                            // sharing throws.
                            v.setEnabled(false);
                            try {
                                // Writes a JPEG under a fresh temporary name in the app's external
                                // cache directory.
                                String tmpPathForSavePhoto = PhotoViewerActivity.this.getExternalCacheDir() + "/" + FileUtil.getTempFileName(".jpg");
                                File bitmapFile = BitmapUtil.saveBitmapToFile(bitmap, tmpPathForSavePhoto);
                                if (bitmapFile == null) {
                                    ToastUtil.showShortToast(PhotoViewerActivity.this, "照片保存失败，分享失败");
                                } else {
                                    ShareHelper.newInstance().share(PhotoViewerActivity.this, bitmapFile);
                                }
                            } finally {
                                v.setEnabled(true);
                            }
                        }
                    }
                });

                checkBox_social_photo_viewer_praise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking sends a praise and unchecking sends an unpraise for travelID.
                        // Both results are left unused, so the checkbox keeps whatever state the
                        // user chose.
                        if (isChecked) {
                            SocialService.praiseTo(PhotoViewerActivity.this, travelID, new SocialService.OnPraiseTravelResultListener() {
                                @Override
                                public void onResult(boolean isSuccess) {

                                }
                            });
                        } else {
                            SocialService.unPraise(PhotoViewerActivity.this, travelID, new SocialService.OnUnPraiseTravelResultListener() {
                                @Override
                                public void onResult(boolean isSuccess) {

                                }
                            });
                        }
                    }
                });
                // Sets the counter directly because setCurrentItem reports no selection when the
                // page is unchanged, as with the default index 0. For index 2 of 5 photos it shows
                // 3/5.
                refreshIndex(defaultSelectedIndex);
            }
        }
    }

    private void refreshIndex (int current) {
        if (travelNode != null && travelNode.getPhoto_list() != null) {
            // Converts the zero-based position to one-based, so position 0 of 4 photos reads 1/4.
            String indexString = String.format("%d/%d", current + 1, travelNode.getPhoto_list().size());
            textview_social_photo_viewer_photo_index.setText(indexString);
        }
    }
}
