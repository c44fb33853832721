/*
 * Feeds the album drawer list, where row 0 is a synthetic "all photos" entry and rows 1 to n map
 * to albums 0 to n-1. Each row shows a name, a photo count and the album's first image. That image
 * is loaded through the ImageLoader singleton, which PhotosAdapter also configures.
 */
package com.brasaza.photogallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.photogallery.R;
import com.brasaza.photogallery.models.PhotoAlbum;
import com.brasaza.photogallery.models.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class AlbumsAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private List<PhotoAlbum> photoAlbums;

    public AlbumsAdapter(Context context, List<PhotoAlbum> photoAlbums) {
        this.context = context;
        this.photoAlbums = photoAlbums;

        // ImageLoader.getInstance is a process-wide singleton, and this init passes it a default
        // configuration built from the context.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this.context)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    @Override
    public int getCount() {
        // One extra row for "all photos", so three albums give four rows, and a null list still
        // gives that single row.
        return photoAlbums == null ? 1 : photoAlbums.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PhotoAlbum getItem(int position) {
        // Takes an album index, not a list row, so callers subtract one from the row position.
        return photoAlbums.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is supplied, and keeps the looked-up views in the tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.album_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // "All photos" sums the image counts of every album, skipping null image lists, and
        // previews the first image of the first non-empty album. For example, albums of 0, 4 and 2
        // photos give a count of 6 and the first photo of the second album.
        if (position == 0) {
            holder.textViewAlbumName.setText("所有照片");
            int totalCount = 0;
            String previewPhotoPath = null;

            if (photoAlbums != null) {
                for (PhotoAlbum photoAlbum : photoAlbums) {
                    if (photoAlbum.getImages() != null) {
                        totalCount += photoAlbum.getImages().size();

                        if (previewPhotoPath == null && photoAlbum.getImages().size() > 0) {
                            previewPhotoPath = photoAlbum.getImages().get(0).getPath();
                        }
                    }
                }
            }

            holder.textViewAlbumPhotoCount.setText(totalCount + "张照片");
            imageLoader.displayImage("file://" + previewPhotoPath, holder.imageViewAlbumPreview);
        } else {
            PhotoAlbum currentItem = getItem(position - 1);
            holder.textViewAlbumName.setText(currentItem.getName());

            if (currentItem.getImages() != null) {
                holder.textViewAlbumPhotoCount.setText(currentItem.getImages().size() + "张照片");

                if (currentItem.getImages().size() > 0) {
                    imageLoader.displayImage("file://" + currentItem.getImages().get(0).getPath(), holder.imageViewAlbumPreview);
                } else {
                    // A recycled row may still have a load pending from another album, so that
                    // load is cancelled and the image cleared to stop a stale preview from
                    // appearing.
                    imageLoader.cancelDisplayTask(holder.imageViewAlbumPreview);
                    holder.imageViewAlbumPreview.setImageDrawable(null);
                }
            } else {
                holder.textViewAlbumPhotoCount.setText(0 + "张照片");
                imageLoader.cancelDisplayTask(holder.imageViewAlbumPreview);
                holder.imageViewAlbumPreview.setImageDrawable(null);
            }
        }

        return convertView;
    }

    class ViewHolder {
        public TextView textViewAlbumName; //相册名字
        public TextView textViewAlbumPhotoCount; //相册照片数量
        public ImageView imageViewAlbumPreview; //预览图片

        public ViewHolder(View view) {
            textViewAlbumName = (TextView) view.findViewById(R.id.textView_album_item_name);
            textViewAlbumPhotoCount = (TextView) view.findViewById(R.id.textView_album_item_photo_count);
            imageViewAlbumPreview = (ImageView) view.findViewById(R.id.imageView_album_item_preview);
        }
    }
}
