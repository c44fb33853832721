/*
 * Shows a list of photo paths or URLs as a grid of ImageViews, loading each image with Picasso
 * into a cell sized from the screen width. refresh appends paths and redraws the grid.
 * onCreateViewHolder inflates an item layout whose root must be an ImageView. Each bound cell
 * forwards taps, with its position, to the static GlobalManager.onPhotoWallItemClicked callback
 * when one is set.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmenex.constant.SystemUtil;
import com.brasaza.app.R;
import com.brasaza.app.social.managers.GlobalManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserHomePhotosAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty and changes only through refresh, so the grid shows nothing until refresh is
     * called.
     */
    private ArrayList<String> photosPath;

    public UserHomePhotosAdapter(Context context){
        this.context = context;
        this.photosPath = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return photosPath.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
        // A new listener is created on every bind and keeps this position, so a tap reports the
        // cell's index into photosPath as of its last bind.
        photoViewHolder.imageView.setOnClickListener(new PhotoWallItemClickListener(position));

        // The image is decoded at a third of the screen width minus SystemUtil.dip2px(context,
        // 40). With a 1080 px screen and a 120 px result that is 320 px, while the cell itself is
        // set to 360 px wide and 340 px high.
        int size =(SystemUtil.getScrreenWidthPixels(context) - SystemUtil.dip2px(context, 40)) / 3;

        photoViewHolder.imageView.getLayoutParams().width = SystemUtil.getScrreenWidthPixels(context) / 3;
        photoViewHolder.imageView.getLayoutParams().height = SystemUtil.getScrreenWidthPixels(context) / 3 - 20;

        // The same store icon is shown while loading and stays in place if the load fails.
        Picasso.with(context).load(photosPath.get(position)).resize(size, size).centerCrop().
                placeholder(R.mipmap.icon_default_store).error(R.mipmap.icon_default_store).into(photoViewHolder.imageView);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.social_user_home_photo_item, parent, false));
    }

    /**
     * Appends the given items after the existing ones instead of replacing them. A null list is
     * ignored and causes no redraw, and the adapter's own list is never appended to itself.
     */
    public void refresh(ArrayList<String> photosPath){
        if(photosPath != null){
            if(this.photosPath != photosPath){
                this.photosPath.addAll(photosPath);
            }
            notifyDataSetChanged();
        }
    }


    class PhotoViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            // This cast requires the root view of the inflated item layout to be an ImageView.
            this.imageView = (ImageView)itemView;
        }
    }

    class PhotoWallItemClickListener implements View.OnClickListener {
        private int position;

        public PhotoWallItemClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // When no callback is registered, a tap does nothing.
            if(GlobalManager.onPhotoWallItemClicked != null){
                GlobalManager.onPhotoWallItemClicked.clicked(position);
            }
        }
    }

}
