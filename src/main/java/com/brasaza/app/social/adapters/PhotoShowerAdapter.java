/*
 * Pages through a list of photo URLs, with one zoomable PhotoView per URL created in the
 * constructor and reused each time its page is instantiated. instantiateItem adds the page's view
 * to the container and then shows the bitmap cached under that URL, or starts downloadPhotoAsync.
 * The download callback stores the bitmap in dicForSaveBitmap and sets it on the view. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager recreate every page.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmenex.constant.Util;
import com.brasaza.app.social.managers.SocialService;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import uk.co.senab.photoview.PhotoView;

public class PhotoShowerAdapter extends PagerAdapter {
    protected Context context;
    protected ArrayList<String> photosPath;
    /**
     * One view per path, in the same order as photosPath, so a page's view is the same object
     * every time it is shown.
     */
    protected ArrayList<PhotoView> imageViews;
    /**
     * Keyed by URL, so duplicate paths share one cached bitmap. Hashtable rejects null keys and
     * values, which is why only non-null bitmaps are stored.
     */
    protected Dictionary<String, Bitmap> dicForSaveBitmap;

    public PhotoShowerAdapter(Context context, ArrayList<String> photosPath) {
        this.context = context;
        this.photosPath = photosPath;
        // A null list becomes an empty one, giving a pager with zero pages.
        if (this.photosPath == null) {
            this.photosPath = new ArrayList<String>();
        }

        this.imageViews = new ArrayList<PhotoView>(this.photosPath.size());
        for (int i = 0; i < this.photosPath.size(); i++) {
            PhotoView photoView = new PhotoView(context);
            photoView.setScaleType(ImageView.ScaleType.FIT_START);
            this.imageViews.add(photoView);
        }

        dicForSaveBitmap = new Hashtable<String, Bitmap>();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are the PhotoView objects themselves, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public int getCount() {
        return photosPath.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager to drop and re-create every page whenever notifyDataSetChanged is
        // called.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView imageView = this.imageViews.get(position);
        // Replaces the FIT_START set in the constructor, so shown pages use FIT_CENTER.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Bitmap bitmap = getSavedBitmap(position);
        // A cache hit shows the bitmap at once, while a miss starts a download for that position.
        if (bitmap == null) {
            downloadPhotoAsync(position);
        } else {
            imageView.setImageBitmap(bitmap);
        }

        return imageView;
    }

    public void downloadPhotoAsync(final int position) {
        try {
            final String photoUrl = photosPath.get(position);
            if (!Util.isNullOrEmpty(photoUrl)) {
                final PhotoView imageView = this.imageViews.get(position);
                if (imageView != null) {
                    // Width and height are read when the download starts, so a view that has not
                    // yet been laid out reports 0 for both.
                    SocialService.downloadImage(context, photoUrl, imageView.getWidth(), imageView.getHeight(), new SocialService.OnDownloadImageResultListener() {
                        @Override
                        public void onResult(Bitmap bitmap) {
                            try {
                                if (bitmap != null) {
                                    dicForSaveBitmap.put(photoUrl, bitmap);
                                }
                                if (imageView != null) {
                                    // The view is updated even with a null bitmap. Since only
                                    // non-null bitmaps are cached, a failed download is tried
                                    // again the next time the page is instantiated.
                                    imageView.setImageBitmap(bitmap);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the bitmap cached for the position's URL. It returns null when nothing is stored or
     * the position is out of range, because the lookup exception is caught.
     */
    public Bitmap getSavedBitmap(int position) {
        Bitmap bitmap = null;
        try {
            bitmap = dicForSaveBitmap.get(photosPath.get(position));
        } catch (Exception ex) {

        }
        return  bitmap;
    }
}
