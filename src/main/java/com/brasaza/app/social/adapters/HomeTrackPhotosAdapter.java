/*
 * Feeds a grid of square photo thumbnails for one travel node. Each cell is a NetworkImageView
 * whose side is a third of the screen width left after subtracting 100dp. Each cell loads the
 * thumb URL and falls back to the full photo URL when the thumb is empty. Cells are reused through
 * convertView.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.social.models.TravelList;

import java.util.ArrayList;

public class HomeTrackPhotosAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, and both count and items read it directly.
     */
    private ArrayList<TravelList.Travel.Node.Photo> allPhotos;
    private TravelList.Travel currentTravel;

    public HomeTrackPhotosAdapter(Context context, ArrayList<TravelList.Travel.Node.Photo> photos, TravelList.Travel currentTravel) {
        this.context = context;
        this.allPhotos = photos;
        this.currentTravel = currentTravel;
    }

    @Override
    public int getCount() {
        return allPhotos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TravelList.Travel.Node.Photo getItem(int position) {
        return allPhotos.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.network_image_view_single, parent, false);
        }

        NetworkImageView imageView = (NetworkImageView) convertView;
        int screenWidth = SystemUtil.getScrreenWidthPixels(context);
        // On a 1080px screen where 100dp is 300px, each cell becomes (1080 - 300) / 3 = 260px
        // square.
        imageView.getLayoutParams().height = (screenWidth - SystemUtil.dip2px(context, 100)) / 3;
        imageView.getLayoutParams().width = imageView.getLayoutParams().height;

        String url = getItem(position).getThumb_photo();
        if (Util.isNullOrEmpty(url)) {
            url = getItem(position).getPhoto();
        }

        // Setting the URL on a reused cell makes NetworkImageView load the new address through the
        // shared ImageLoader.
        imageView.setImageUrl(url, VolleyManager.getInstance(context).getImageLoader());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return convertView;
    }
}
