/*
 * Binds each bitmap in a list shared with PhotoShower to a grid cell that holds an image and a
 * delete icon. The static bgBitmap placeholder marks empty slots, and in add mode the constructor
 * appends five of them. getView shows the delete icon only on cells that aren't the placeholder. A
 * tap on a placeholder image calls the add listener, and a tap on the delete icon calls the delete
 * listener, each with the cell's position. In show mode the delete icon stays hidden and taps on
 * the cell do nothing.
 */
package com.brasaza.photoshower.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brasaza.photoshower.PhotoShower;
import com.brasaza.photoshower.R;

import java.util.ArrayList;

public class PhotoAdpater extends BaseAdapter
{
    /**
     * Static and decoded once by the first adapter constructor; every adapter's identity checks
     * compare against that shared decode.
     */
    public static Bitmap bgBitmap = null;

    /**
     * Caches a cell's two child views, so findViewById runs only when a cell is first inflated.
     */
    class ViewHolder
    {
        private ImageView imageview_item_delete;
        private ImageView imageview_item_image;
    }
    /***
     * 显示模式
     */
    private int                        showMode;
    /**
     * The list object PhotoShower passes in, so its edits show here after notifyDataSetChanged.
     */
    private ArrayList<Bitmap>          allBitmaps;
    private Context                    context;
    private PhotoShower.OnShouldAddClickListener addClickListener;
    private PhotoShower.OnShouldDeleteClickListener deleteClickListener;

    public int getShowMode()
    {
        return showMode;
    }

    public void setShowMode(int showMode)
    {
        this.showMode = showMode;
    }

    public PhotoAdpater(Context context, ArrayList<Bitmap> allBitmaps, int showMode, PhotoShower.OnShouldAddClickListener addClickListener, PhotoShower.OnShouldDeleteClickListener deleteClickListener)
    {
        this.context = context;
        this.showMode = showMode;
        this.addClickListener = addClickListener;
        this.deleteClickListener = deleteClickListener;
        this.allBitmaps = allBitmaps;
        if (bgBitmap == null)
        {
            bgBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.maintenance_comment_add_image);
        }
        // Appends five references to the one placeholder, one per grid column, so an add-mode grid
        // starts with five empty slots. Show mode starts with whatever the list already holds.
        if (getShowMode() == PhotoShower.MODEL_ADD)
        {
            allBitmaps.add(bgBitmap);
            allBitmaps.add(bgBitmap);
            allBitmaps.add(bgBitmap);
            allBitmaps.add(bgBitmap);
            allBitmaps.add(bgBitmap);
        }
    }

    @Override
    public int getCount()
    {
        return this.allBitmaps.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public Bitmap getItem(int position)
    {
        return allBitmaps.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.photo_item, parent, false);
            holder = new ViewHolder();
            holder.imageview_item_image = (ImageView) convertView.findViewById(R.id.imageview_item_image);
            holder.imageview_item_delete = (ImageView) convertView.findViewById(R.id.imageview_item_delete);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a recycled view keeps the previous cell's state.
        if (getShowMode() == PhotoShower.MODEL_ADD)
        {
            if (getItem(position) == bgBitmap)
            {
                holder.imageview_item_delete.setVisibility(View.GONE);
            }
            else
            {
                holder.imageview_item_delete.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.imageview_item_delete.setVisibility(View.GONE);
        }

        holder.imageview_item_image.setImageBitmap(getItem(position));
        // Listeners are replaced on every bind so a recycled view reports its current position.
        // The item is re-read at click time, so a slot filled since binding no longer triggers
        // add.
        holder.imageview_item_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getShowMode() == PhotoShower.MODEL_ADD &&
                        getItem(position) == bgBitmap &&
                        addClickListener != null)
                {
                    addClickListener.onClick(position);
                }
            }
        });

        holder.imageview_item_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forwards only the position and leaves changes to the list to the listener.
                if (getShowMode() == PhotoShower.MODEL_ADD && deleteClickListener != null)
                {
                    deleteClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }


}
