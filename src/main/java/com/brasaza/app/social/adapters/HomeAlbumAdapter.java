/*
 * Shows a user's album as two rows: row 0 is a header view supplied by the caller, and row 1 is a
 * nested three-column grid of all photos, made tall enough to show every row of the grid. The
 * constructor registers a global click callback that previews the tapped photo. The grid receives
 * one URL for each photo, in allPhotos order, so a grid position indexes the same photo in both.
 * addPhotoItems appends to that list and rebinds, which rebuilds the grid and its height.
 */
package com.brasaza.app.social.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.models.PhotoList;
import com.brasaza.photogallery.ImagePreviewActivity;

import java.util.ArrayList;

public class HomeAlbumAdapter extends UserHomeBaseAdapter {
    /**
     * The list passed to the constructor, held by reference. addPhotoItems appends to it and the
     * click callback reads it.
     */
    private ArrayList<PhotoList.Photo> allPhotos;

    public HomeAlbumAdapter(final Context context, int userID, String userName, ArrayList<PhotoList.Photo> photos, View headerView) {
        super(context,userID,userName,headerView);
        this.allPhotos = photos;
        this.headerView = headerView;

        // GlobalManager.onPhotoWallItemClicked is a single static slot, so each new instance
        // replaces the handler of the one before. A position beyond the list is ignored. The full
        // photo is preferred over the thumbnail, and a photo with neither URL shows a toast.
        GlobalManager.onPhotoWallItemClicked = new GlobalManager.OnPhotoWallItemClicked() {
            @Override
            public void clicked(int position) {
                if (allPhotos.size() > position) {
                    PhotoList.Photo photo = allPhotos.get(position);
                    if (!Util.isNullOrEmpty(photo.getPhoto())) {
                        ImagePreviewActivity.startPreviewWebImage(context, photo.getPhoto());
                    } else if (!Util.isNullOrEmpty(photo.getThumb_photo())) {
                        ImagePreviewActivity.startPreviewWebImage(context, photo.getThumb_photo());
                    } else {
                        ToastUtil.showShortToast(context, "无法查看该照片");
                    }
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Always two rows, even with no photos; the grid row is then only 10 px high.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder vh = (AlbumViewHolder) holder;
            // A new layout manager and grid adapter are created on every bind, so a rebind after
            // addPhotoItems rebuilds the whole grid.
            vh.recyclerViewPhotos.setLayoutManager(new GridLayoutManager(context, 3));
            vh.recyclerViewPhotos.setHasFixedSize(true);
            UserHomePhotosAdapter photoAdapter = new UserHomePhotosAdapter(context);
            double height = (float) (SystemUtil.getScreenWidth(context)) / 3.0; //一个item的高度
            // The height is the number of grid rows, rounded up, times one cell of a third of the
            // screen width, plus 10 px. Example: 7 photos on a 1080 px screen make 3 rows of 360
            // px, so the grid is 1090 px high.
            double totalHeight = height * (allPhotos.size() / 3);
            if (allPhotos.size() % 3 != 0) totalHeight += height;
            vh.recyclerViewPhotos.getLayoutParams().height = (int) totalHeight + 10;
            vh.recyclerViewPhotos.setAdapter(photoAdapter);
            ArrayList<String> imgs = new ArrayList<>();
            for (PhotoList.Photo p : allPhotos) {
                // This prefers the thumbnail, while the click preview prefers the full photo. A
                // photo with neither URL adds an empty string, so grid positions stay aligned with
                // allPhotos indexes.
                if (!Util.isNullOrEmpty(p.getThumb_photo())) {
                    imgs.add(p.getThumb_photo());
                } else if (!Util.isNullOrEmpty(p.getPhoto())) {
                    imgs.add(p.getPhoto());
                } else {
                    imgs.add("");
                }
            }
            photoAdapter.refresh(imgs);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            // Wraps the caller's header view directly, so this adapter never inflates the header.
            viewHolder = new HeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.social_user_home_album_item, parent, false);
            viewHolder = new AlbumViewHolder(view);
        }
        return viewHolder;
    }

    public void addPhotoItems(ArrayList<PhotoList.Photo> photos) {
        if (photos != null) {
            allPhotos.addAll(photos);
            notifyDataSetChanged();
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerViewPhotos;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // The inflated album item is itself the RecyclerView, so the layout's root must be
            // one.
            recyclerViewPhotos = (RecyclerView) itemView;
        }
    }
}
