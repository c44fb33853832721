/*
 * Lists the goods in one package with type, original and current price, photo, brand and model,
 * and opens a detail web page when a row is tapped. The package id given to the constructor is
 * combined with each goods id to build that page's address. Rows are recycled through a holder
 * stored in the view tag, and photos load through NetworkImageView using the shared image loader
 * from VolleyManager.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.webview.WebViewActivity;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.model.Goods;

import java.util.ArrayList;

/*
套餐商品的适配器
 */
public class PackageGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Used only to build the detail page address for each row.
     */
    private int packageID;
    private ArrayList<Goods> allGoods;

    public PackageGoodsAdapter(Context context, int packageID, ArrayList<Goods> allGoods) {
        this.context = context;
        this.packageID = packageID;
        this.allGoods = allGoods;
    }

    @Override
    public int getCount() {
        return allGoods.size();
    }

    @Override
    public Goods getItem(int i) {
        return allGoods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Only a newly inflated row gets a holder. The tag is read back below for new and recycled
        // rows alike, so it must be set before that read.
        if(view == null)
        {
            ViewHolder viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_package_goods_item,viewGroup,false);

            viewHolder.textview_package_good_type = (TextView) view.findViewById(R.id.textview_package_good_type);
            viewHolder.textview_package_good_ori_price = (TextView) view.findViewById(R.id.textview_package_good_ori_price);
            viewHolder.textview_package_good_now_price = (TextView) view.findViewById(R.id.textview_package_good_now_price);
            viewHolder.imageview_package_goods_photo = (NetworkImageView) view.findViewById(R.id.imageview_package_goods_photo);
            viewHolder.textview_package_goods_brand = (TextView) view.findViewById(R.id.textview_package_goods_brand);
            viewHolder.textview_package_goods_model = (TextView) view.findViewById(R.id.textview_package_goods_model);
            view.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final Goods currentGoods = getItem(i);

        viewHolder.textview_package_good_type.setText(currentGoods.getType());
        // Prices show two decimals, so 99.9 shows as ￥99.90.
        viewHolder.textview_package_good_ori_price.setText("￥"+String.format("%.2f", currentGoods.getOrginalPrice()));
        // The strike-through is added to the paint's existing flags.
        viewHolder.textview_package_good_ori_price.getPaint().setFlags(viewHolder.textview_package_good_ori_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Only the original price is struck through. Because the flag is OR-ed into the recycled
        // view's existing paint flags, repeating it on rebind changes nothing.
        viewHolder.textview_package_good_now_price.setText("￥"+String.format("%.2f", currentGoods.getCurrentPrice()));
        // The photo URL is rebound on every bind, so a recycled row is pointed at the current
        // goods' picture through the shared ImageLoader.
        viewHolder.imageview_package_goods_photo.setImageUrl(currentGoods.getThumb_photo(), VolleyManager.getInstance(context).getImageLoader());
        viewHolder.textview_package_goods_brand.setText(currentGoods.getBrand());
        viewHolder.textview_package_goods_model.setText(currentGoods.getModel());

        // A new listener replaces the old one on each bind, so a recycled row opens the page for
        // the goods it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two %d slots take the package id first and the goods id second; package 3
                // and goods 15 fill them as 3 and 15. %d requires both values to be integral.
                String url = String.format("http://app.example/maintain/wap/package/%d/consumables/%d/",packageID,currentGoods.getId());
                // The page opens in WebViewActivity with a fixed title for every goods item.
                WebViewActivity.startWithUrl(context,url,"商品详情");
            }
        });


        return view;
    }

    class ViewHolder{
        public TextView textview_package_good_type;
        public TextView textview_package_good_ori_price;
        public TextView textview_package_good_now_price;
        public NetworkImageView imageview_package_goods_photo;
        public TextView textview_package_goods_brand;
        public TextView textview_package_goods_model;
    }
}
