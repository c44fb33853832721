/*
 * Shows one day note's photo paths in a grid and handles the visual side of photo drag-and-drop. A
 * long press records the dragged photo in GlobalManager and starts a platform drag. While a drag
 * is under way, binding previews the post-drop order by hiding the slot at invisibleIndex and
 * shifting neighbouring photos one place. The row index given to the constructor is compared with
 * GlobalManager.currentDraggedPhoto and DragShadowPosition to decide whether this grid is the
 * drag's source, its hovered target, or neither. The drag listener in DayNoteAdapter changes those
 * values and calls notifyDataSetChanged. A tap opens DeletePhotoActivity.
 */
package com.brasaza.app.social.adapters;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmenex.constant.SystemUtil;
import com.brasaza.app.R;
import com.brasaza.app.social.DaysNoteFragment;
import com.brasaza.app.social.DeletePhotoActivity;
import com.brasaza.app.social.managers.GlobalManager;
import com.brasaza.app.social.models.DraggedPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class DayNotePhotosAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String> photosPath;
    /**
     * Row index of this grid in DayNoteAdapter. In onBindViewHolder the slot parameter shadows it,
     * so the row is read as this.position there.
     */
    private int position = -1;

    /**
     * Shared by every grid instance. The photo drag listener sets it to the hovered slot, and it
     * is reset to -1 when the drag ends.
     */
    public static int invisibleIndex = -1; // 指定了在拖动的时候要变得不可见的index

    public DayNotePhotosAdapter(Context context, int position) {
        this.context = context;
        this.position = position;
        photosPath = new ArrayList<String>();
    }

    @Override
    public int getItemCount() {
        // Adds one slot when a photo from another row is hovering over this grid. For example, a
        // target with 3 photos shows 4 slots, so a photo can be dropped after the last one.
        return (GlobalManager.currentDraggedPhoto != null && GlobalManager.currentDraggedPhoto.getBelongDayNotePosition() != position && GlobalManager.DragShadowPosition >= 0 && GlobalManager.DragShadowPosition == position ? photosPath.size() + 1 : photosPath.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

        photoViewHolder.imageview_days_note_photo_item_photo.setOnClickListener(new ImageClickListener(position));

        // Only the grid that holds the shadow hides the hovered slot.
        if (position == invisibleIndex && GlobalManager.DragShadowPosition == this.position) {
            photoViewHolder.imageview_days_note_photo_item_photo.setVisibility(View.INVISIBLE);
        } else {
            photoViewHolder.imageview_days_note_photo_item_photo.setVisibility(View.VISIBLE);
        }

        // 拖动时计算当前格子应显示哪张图片
        int whichPosition = position;
        if (GlobalManager.currentDraggedPhoto != null) {
            if (GlobalManager.currentDraggedPhoto.getBelongDayNotePosition() == this.position) {
                // The dragged photo moves forward within its own row. For example, dragged index 1
                // and invisibleIndex 3: slots 1 and 2 show photos 2 and 3, and slot 3 is the gap.
                if (GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos() < invisibleIndex) {
                    if (position >= GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos() && position <= invisibleIndex) {
                        if (position >= GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos() && position != invisibleIndex) {
                            whichPosition = position + 1;
                        }
                    } else {
                        whichPosition = position;
                    }
                } else if (GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos() > invisibleIndex) {
                    if (position <= GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos() && position >= invisibleIndex) {
                        if (position <= GlobalManager.currentDraggedPhoto.getIndexAtDayNotePhotos() && position != invisibleIndex) {
                            whichPosition = position - 1;
                        }
                    } else {
                        whichPosition = position;
                    }
                }
            } else {
                // Incoming photo from another row. With 3 photos and invisibleIndex 1, slots 0 to
                // 3 show photo 0, nothing, photo 1 and photo 2.
                if (position == invisibleIndex && GlobalManager.DragShadowPosition == this.position) {
                    whichPosition = -1;
                } else if (position > invisibleIndex && GlobalManager.DragShadowPosition == this.position) {
                    whichPosition = position - 1;
                }
            }
        }

        // An index of -1 or one past the list, such as the extra hover slot, shows no image.
        if (whichPosition >= 0 && photosPath.size() > whichPosition) {
            showPhoto(photosPath.get(whichPosition), photoViewHolder.imageview_days_note_photo_item_photo);
        } else {
            photoViewHolder.imageview_days_note_photo_item_photo.setVisibility(View.INVISIBLE);
        }

        photoViewHolder.imageview_days_note_photo_item_photo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The source row, index and path are recorded before the drag starts, so the drag
                // listeners can read them. The clip data is empty; the payload travels through
                // GlobalManager. The pressed view is hidden so its slot looks vacant.
                if (photosPath.size() > position) {
                    GlobalManager.currentDraggedPhoto = new DraggedPhoto();
                    GlobalManager.currentDraggedPhoto.setBelongDayNotePosition(DayNotePhotosAdapter.this.position);
                    GlobalManager.currentDraggedPhoto.setIndexAtDayNotePhotos(position);
                    GlobalManager.currentDraggedPhoto.setPhotoPath(photosPath.get(position));

                    v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), null, 0);
                    v.setVisibility(View.INVISIBLE);
                }

                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.social_days_note_photo_item, parent, false));
    }

    private void showPhoto(String photoPath, ImageView imageView) {
        int screenWith = SystemUtil.getScrreenWidthPixels(context);

        // Loads the file that ImageLoader's disk cache maps to this path. Picasso then crops it to
        // a square a quarter of the screen width wide.
        File tmpFile = ImageLoader.getInstance().getDiskCache().get("file://" + photoPath);
        Picasso.with(context).load("file://" + tmpFile.getAbsolutePath()).resize(screenWith / 4, screenWith / 4).centerCrop().into(imageView);
    }

    /**
     * Copies the given list, which must be non-null. Later changes to the caller's list show up
     * only after the next refresh.
     */
    public void refresh(ArrayList<String> photosPath) {
        if(this.photosPath == null){
            this.photosPath = new ArrayList<String>();
        }

        this.photosPath.clear();
        this.photosPath.addAll(photosPath);
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so the drop handler can reorder it and store it on the note without changing
     * what this grid shows before its refresh.
     */
    public ArrayList<String> getPhotos() {
        ArrayList<String> copyPhotos = new ArrayList<String>();
        copyPhotos.addAll(photosPath);

        return copyPhotos;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview_days_note_photo_item_photo;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            imageview_days_note_photo_item_photo = (ImageView) itemView.findViewById(R.id.imageview_days_note_photo_item_photo);
        }
    }

    class ImageClickListener implements View.OnClickListener{
        private int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Records this grid's row in GlobalManager and passes the tapped slot and the path
            // list. The activity is started from the fragment with request code 10000, so the
            // result goes to that fragment.
            GlobalManager.DeletePhotosPosition = DayNotePhotosAdapter.this.position;

            Intent intent = new Intent(context, DeletePhotoActivity.class);
            intent.putExtra("default_selected_index", position);
            intent.putStringArrayListExtra("photos", photosPath);
            DaysNoteFragment.currentInstance.startActivityForResult(intent, 10000);
        }
    }
}
