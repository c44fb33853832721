/*
 * Shows a five-column grid of photo slots whose bitmaps live in allBitmaps, a list shared with the
 * PhotoAdpater that init creates. init must run before the other methods. In add mode the adapter
 * fills the list with five placeholder bitmaps, and addPhoto and deletePhoto swap a slot between a
 * real bitmap and that placeholder. Changes to the list don't redraw the grid until
 * notifyPhotoChanged is called.
 */
package com.brasaza.photoshower;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.GridView;

import com.brasaza.photoshower.adapters.PhotoAdpater;

import java.util.ArrayList;

public class PhotoShower extends GridView
{
    /***
     * 选择模式
     */
    public static final int MODEL_ADD  = 0;
    /***
     * 显示模式
     */
    public static final int MODEL_SHOW = 1;
    private PhotoAdpater adpater;
    private ArrayList<Bitmap>    allBitmaps;

    public PhotoShower(Context context)
    {
        super(context);
    }

    public PhotoShower(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void init(int showMode, OnShouldAddClickListener addClickListener, OnShouldDeleteClickListener deleteClickListener)
    {
        this.setNumColumns(5);
        this.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.photo_divide_size));
        this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        allBitmaps = new ArrayList<Bitmap>();
        adpater = new PhotoAdpater(getContext(), allBitmaps, showMode, addClickListener, deleteClickListener);
        setAdapter(adpater);
    }

    /**
     * Replaces the slot at position rather than inserting, so position must already exist (0 to 4
     * in add mode). A null bitmap leaves the slot unchanged.
     */
    public PhotoShower addPhoto(Bitmap bitmap,int position)
    {
        PhotoShower t_This = this;
        if (t_This.adpater == null)
        {
            return this;
        }
        if (bitmap != null)
        {
            t_This.allBitmaps.set(position,bitmap);
        }
        return this;
    }

    public PhotoShower deletePhoto(int index)
    {
        PhotoShower t_This = this;
        if (t_This.adpater == null)
        {
            return this;
        }
        if (index >= 0 && index < t_This.allBitmaps.size())
        {
            // Deleting puts back the shared placeholder. This keeps the slot count unchanged and
            // makes the adapter offer the add action on that cell again.
            t_This.allBitmaps.set(index, PhotoAdpater.bgBitmap);
        }
        return this;
    }

    public ArrayList<Bitmap> getAllPhoto()
    {
        PhotoShower t_This = this;
        ArrayList<Bitmap> backBitmap = null;
        if (allBitmaps == null)
        {
            return null;
        }
        backBitmap = new ArrayList<Bitmap>();
        for (Bitmap bitmap : t_This.allBitmaps)
        {
            // Compares by identity with the shared placeholder. For slots [photoA, placeholder,
            // photoB, placeholder, placeholder] the result is [photoA, photoB].
            if (bitmap != PhotoAdpater.bgBitmap)
            {
                backBitmap.add(bitmap);
            }
        }
        return backBitmap;
    }

    public void notifyPhotoChanged()
    {
        adpater.notifyDataSetChanged();
    }

    public interface OnShouldAddClickListener
    {
        void onClick(int index);
    }

    public interface OnShouldDeleteClickListener
    {
        void onClick(int index);
    }
}
