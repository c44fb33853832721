/*
 * Shows a list of packages with name, content, struck-through original price and current price,
 * and a checkbox marking one selected row. The selection is kept as a position. Tapping a row's
 * choose area reports the package through Callback, stores that position and redraws the list so
 * only that row is checked. A separate detail area reports the package through the other callback
 * method. When the adapter is built for the big maintenance case, each row's image is set to the
 * big package icon.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaza.app.R;

import java.util.ArrayList;

/*
套餐列表的适配器接口
 */
public class PackageListAdatper extends BaseAdapter {

    //接口
    public interface Callback
    {
        public void onPackageChosen(com.brasaza.app.maintenance.model.Package pack);
        public void toPackageDetail(com.brasaza.app.maintenance.model.Package pack);
    }

    private Context context;
    private ArrayList<com.brasaza.app.maintenance.model.Package> packages;
    private boolean isBigMaitain;
    private Callback callback;
    /**
     * An int field starts at 0, so before any tap or setSelectedPosition call the first row shows
     * as checked.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        // Takes effect only on the next rebind, so an outside caller must also call
        // notifyDataSetChanged for the checkboxes to move.
        this.selectedPosition = selectedPosition;
    }

    public PackageListAdatper(Context context, ArrayList<com.brasaza.app.maintenance.model.Package> packages, boolean isBigMaitain, Callback callback) {
        this.context = context;

        this.packages = packages;
        // Fixed for the adapter's life and used only to choose the row image.
        this.isBigMaitain = isBigMaitain;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public com.brasaza.app.maintenance.model.Package getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_package_list_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.maintenance_package_list_item_iv_image);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.maintenance_package_list_item_tv_name);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.maintenance_package_list_item_tv_content);
            viewHolder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.maintenance_package_list_item_tv_original_price);
            viewHolder.tvCurrentPrice = (TextView) convertView.findViewById(R.id.maintenance_package_list_item_tv_current_price);
            viewHolder.cbChosen=(CheckBox)convertView.findViewById(R.id.maintenance_package_list_item_cb_chosen);
            viewHolder.viewChosen= convertView.findViewById(R.id.maintenance_package_list_item_view_chosen);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final com.brasaza.app.maintenance.model.Package pack = getItem(position);
        // When false, the image is left as it is, so rows keep the layout's own picture.
        if (isBigMaitain) {
            viewHolder.ivPicture.setImageResource(R.mipmap.maintenance_icon_package_big);
        }

        viewHolder.tvName.setText(pack.getName());
        viewHolder.tvContent.setText(pack.getContent());
        // setPaintFlags replaces all flags with exactly anti-alias and strike-through, rather than
        // adding to the current ones.
        viewHolder.tvOriginalPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); //删除线效果
        // Prices are concatenated as they are, with no fixed decimals, so the text follows the
        // value's own string form.
        viewHolder.tvOriginalPrice.setText("￥" + pack.getOriginalPrice());
        viewHolder.tvCurrentPrice.setText("￥" + pack.getCurrentPrice());

        // Exactly one row is checked while selectedPosition is inside the list; a position past
        // the end checks none.
        if (selectedPosition==position){
            viewHolder.cbChosen.setChecked(true);
        }else{
            viewHolder.cbChosen.setChecked(false);
        }

        // Selection is driven by this overlay view's click, not by the checkbox's own change
        // events.
        viewHolder.viewChosen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                callback.onPackageChosen(pack);
                // Storing the position and then calling notifyDataSetChanged rebinds every visible
                // row, which moves the check from the old row to this one.
                setSelectedPosition(position);
                notifyDataSetChanged();
            }
        });

        // The detail view is looked up on every bind rather than kept in the holder. Its new
        // listener replaces the old one, so a recycled row opens its current package.
        convertView.findViewById(R.id.maintenance_package_list_item_view_to_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click handlers call the callback directly, so the adapter must be given a
                // non-null one.
                callback.toPackageDetail(pack);
            }
        });

        return convertView;
    }



    private class ViewHolder {

        private ImageView ivPicture;
        private TextView tvName, tvContent, tvOriginalPrice, tvCurrentPrice;
        private CheckBox cbChosen;
        private View viewChosen;
    }



}
