/*
 * Backs the photo grid: position 0 is a camera tile, and positions 1 to n show photoItems 0 to
 * n-1, each with a checkbox. refresh flattens the given albums into photoItems and insertAtFirst
 * adds a just-taken photo. selectedPhotosPath keeps the chosen paths across album switches,
 * because refresh never clears it. Checkbox taps add or remove paths under the MAX_CHOOSE_COUNT
 * limit, and image taps go to OnShouldDoListener to take or preview a photo.
 */
package com.brasaza.photogallery.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasaza.photogallery.ImageChooseActivity;
import com.brasaza.photogallery.R;
import com.brasaza.photogallery.helpers.SystemHelper;
import com.brasaza.photogallery.models.PhotoAlbum;
import com.brasaza.photogallery.models.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PhotosAdapter extends RecyclerView.Adapter {
    private ArrayList<PhotoItem> photoItems; //所有还可以选择的点照片
    private ArrayList<String> selectedPhotosPath; //保存所有被选择照片的路径

    private Context context;
    private ImageLoader imageLoader;
    private OnShouldDoListener onShouldDoListener;
    private CheckBoxClickListener checkBoxClickListener;

    public PhotosAdapter(Context context, OnShouldDoListener onShouldDoListener) {
        this.context = context;
        this.onShouldDoListener = onShouldDoListener;

        // Loading, empty-URI and failed loads all show the default photo icon. Images are sampled
        // down by powers of two and cached on disk, not in memory.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_default_photo) // resource or drawable
                .showImageForEmptyUri(R.mipmap.icon_default_photo) // resource or drawable
                .showImageOnFail(R.mipmap.icon_default_photo) // resource or drawable
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        //磁盘缓存图片的最大宽高
        int defaultThumbSize = (int) (context.getResources().getDisplayMetrics().density * 120);
        // Disk-cached copies are capped at 120 density-independent pixels a side, for example 360
        // px on a display with density 3.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this.context)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheExtraOptions(defaultThumbSize, defaultThumbSize, null)
                .build();

        imageLoader = ImageLoader.getInstance();
        // Destroying the shared singleton first lets init apply this configuration, since init on
        // an already initialised loader keeps its old configuration.
        imageLoader.destroy();
        imageLoader.init(configuration);

        photoItems = new ArrayList<>();
        selectedPhotosPath = new ArrayList<>();
        checkBoxClickListener = new CheckBoxClickListener();
    }

    @Override
    public int getItemCount() {
        // One extra position for the camera tile, so an empty list still shows it.
        return photoItems == null ? 1 : photoItems.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.checkable_photo_item,
                viewGroup, false);
        return new PhotoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PhotoItemViewHolder holder = (PhotoItemViewHolder) viewHolder;

        // Each tile is a third of SystemHelper.getScreenWidthPixels less 10 pixels; a width of
        // 1080 gives 350 by 350.
        int size = (int) (SystemHelper.getScreenWidthPixels(context) / 3.0) - 10;
        holder.imageView.getLayoutParams().height = size;
        holder.imageView.getLayoutParams().width = size;

        if (i == 0) {
            imageLoader.displayImage("drawable://" + R.mipmap.icon_camera_gray, holder.imageView);
            holder.checkBox.setVisibility(View.GONE);
            // A null item tells ImageClickListener this is the camera tile.
            holder.imageView.setOnClickListener(new ImageClickListener(null));
        } else {
            String path = photoItems.get(i - 1).getPath();

            imageLoader.displayImage("file://" + path, holder.imageView);
            holder.imageView.setOnClickListener(new ImageClickListener(photoItems.get(i - 1)));

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnClickListener(checkBoxClickListener);
            // The tag tells CheckBoxClickListener which path was toggled. Setting the checked
            // state from selectedPhotosPath resets a recycled view to this photo's state.
            holder.checkBox.setTag(path);
            holder.checkBox.setChecked(selectedPhotosPath.contains(path));
        }
    }

    //判断是否可以选择更多的照片
    private boolean canCheckedMorePhotos() {
        boolean result = true;

        // A negative MAX_CHOOSE_COUNT means no limit. Otherwise, with a limit of 9 and 9 paths
        // selected, a toast shows the limit and false is returned.
        if (ImageChooseActivity.MAX_CHOOSE_COUNT >= 0
                && selectedPhotosPath.size() >= ImageChooseActivity.MAX_CHOOSE_COUNT) {
            Toast.makeText(context, String.format("您最多只能选择%d张照片",
                    ImageChooseActivity.MAX_CHOOSE_COUNT), Toast.LENGTH_SHORT).show();
            result = false;
        }

        return result;
    }

    //刷新当前想在的所有照片
    public void refresh(List<PhotoAlbum> photoAlbums) {
        photoItems.clear();
        if (photoAlbums != null) {
            for (PhotoAlbum photoAlbum : photoAlbums) {
                photoItems.addAll(photoAlbum.getImages());
            }
        }

        // Only the newest selected path is re-added at the front when the new albums lack it, so a
        // photo just taken stays visible. For example, with [a, b] selected and b missing, b
        // becomes grid position 1, while a missing a would not be shown.
        if (selectedPhotosPath != null && selectedPhotosPath.size() > 0) {
            String lastSelectedPhotoPath = selectedPhotosPath.get(selectedPhotosPath.size() - 1);
            boolean shouldAdd = true;
            for (PhotoItem photoItem : photoItems) {
                if (photoItem.getPath().contentEquals(lastSelectedPhotoPath)) {
                    shouldAdd = false;
                    break;
                }
            }

            if (shouldAdd) {
                PhotoItem tmpPhotoItem = new PhotoItem();
                tmpPhotoItem.setPath(lastSelectedPhotoPath);
                photoItems.add(0, tmpPhotoItem);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Merges restored paths into the selection, skipping duplicates and ignoring null. It does not
     * notify, so a later refresh is needed to rebind.
     */
    public void refreshSelectedPhotos(ArrayList<String> photosPath) {
        if (photosPath != null) {
            for (String photoPath : photosPath) {
                if (!selectedPhotosPath.contains(photoPath)) {
                    selectedPhotosPath.add(photoPath);
                }
            }
        }
    }

    public void insertAtFirst(PhotoItem photoItem) {
        if (photoItem != null) {
            photoItems.add(0, photoItem);
            selectedPhotosPath.add(photoItem.getPath());
            // Position 1 because position 0 is the camera tile.
            notifyItemInserted(1);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes the selection.
     */
    public ArrayList<String> getSelectedPhotos() {
        return selectedPhotosPath;
    }

    class CheckBoxClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            String path = checkBox.getTag().toString();
            // The checkbox has already toggled when onClick runs, so isChecked is the new state;
            // when the limit is reached the tick is undone.
            if (checkBox.isChecked()) {
                if (!canCheckedMorePhotos()) {
                    checkBox.setChecked(false);
                } else if (!selectedPhotosPath.contains(path)) {
                    selectedPhotosPath.add(path);
                }
            } else if (selectedPhotosPath.contains(path)) {
                selectedPhotosPath.remove(path);
            }
        }
    }

    class ImageClickListener implements View.OnClickListener {
        private PhotoItem photoItem;

        public ImageClickListener(PhotoItem photoItem) {
            this.photoItem = photoItem;
        }

        @Override
        public void onClick(View v) {
            if (onShouldDoListener != null) {
                if (photoItem == null) {
                    // The camera is only launched while below the limit, so the photo later added
                    // by insertAtFirst stays within it.
                    if (canCheckedMorePhotos()) {
                        onShouldDoListener.takePhoto();
                    }
                } else {
                    onShouldDoListener.previewImage(photoItem.getPath());
                }
            }
        }
    }

    class PhotoItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CheckBox checkBox;

        public PhotoItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_photo_item);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_photo_item);
        }
    }

    /**
     * Implemented by the host: takePhoto for the camera tile, previewImage with the tapped photo's
     * path.
     */
    public interface OnShouldDoListener {
        public void takePhoto();

        public void previewImage(String path);
    }
}
