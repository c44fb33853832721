/*
 * Feeds a list widget from a list of Nous items, one row per item showing its title and drawable.
 * A row is inflated only when no recycled view is offered, and its child views are looked up once
 * and kept in a holder stored as the view's tag, so a reused row only needs rebinding.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.maintenance.model.Nous;

import java.util.ArrayList;

public class NousListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so the count and rows always read its current
     * contents.
     */
    private ArrayList<Nous> allNous;

    public NousListAdapter(Context context, ArrayList<Nous> allNous) {
        this.context = context;
        this.allNous = allNous;
    }

    @Override
    public int getCount() {
        return allNous.size();
    }

    @Override
    public Nous getItem(int position) {
        return allNous.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_nouslist_item, parent, false);
            viewHolder = new ViewHolder();

            //视图元素
            viewHolder.imageView=(ImageView)convertView.findViewById(R.id.imageViewImage);
            viewHolder.tvTitle=(TextView)convertView.findViewById(R.id.textviewTitle);

            convertView.setTag(viewHolder);
        } else {


            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so both fields are overwritten and a
        // reused row keeps no stale title or image.
        final Nous nous = getItem(position);
        viewHolder.tvTitle.setText(nous.getTitle());
        viewHolder.imageView.setImageDrawable(nous.getImg());
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView tvTitle;
    }




}
