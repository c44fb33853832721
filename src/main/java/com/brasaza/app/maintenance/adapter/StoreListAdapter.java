/*
 * Renders a list of stores in one of two layouts chosen by isToHome. One layout has a nested list
 * of the store's packages and a link to more packages; the other has a nested list of promotions
 * and an order link. Packages and promotions are looked up per store in maps keyed by store id,
 * and each nested list is built by one of the two static inner adapters. Taps are passed to the
 * Callback, and before a nested item is reported the store is written to the shared
 * GlobalManager.store. Tapping the store's info area opens a web page for that store with the
 * current vehicle type in its query.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.customwidget.listview.NoneScrollableListView;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.webview.WebViewActivity;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.model.Package;
import com.brasaza.app.maintenance.model.Promotion;
import com.brasaza.app.maintenance.model.Store;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreListAdapter extends BaseAdapter {
    public static final String TAG = StoreListAdapter.class.getName();

    private Context context;
    private ArrayList<Store> stores;
    /**
     * Packages per store id, read only in home mode; a store without an entry gets an empty nested
     * list.
     */
    private HashMap<Integer, ArrayList<Package>> packageMap;
    /**
     * Promotions per store id, read only in the non-home mode.
     */
    private HashMap<Integer, ArrayList<Promotion>> promotionMap;

    private Callback listener;

    /**
     * Fixed for the adapter's life: it chooses the row layout and which action view and nested
     * list each row uses.
     */
    private boolean isToHome = false;

    /**
     * Static sizes in pixels, read from resources in the constructor and shared by every instance;
     * each new adapter reassigns them.
     */
    private static int brandIconWidth;
    private static int storeTagPadding;

    public StoreListAdapter(Context context, ArrayList<Store> stores,
                            HashMap<Integer, ArrayList<Package>> packageMap,
                            HashMap<Integer, ArrayList<Promotion>> promotionMap,
                            Callback listener, boolean isToHome) {
        this.context = context;
        this.stores = stores;
        this.packageMap = packageMap;
        this.promotionMap = promotionMap;
        this.listener = listener;
        this.isToHome = isToHome;

        brandIconWidth = context.getResources().getDimensionPixelSize(R.dimen.maintenance_store_list_vehicle_brand_icon_width);
        storeTagPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_5_dp);
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Store getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Store store = getItem(position);

        ViewHolder vh = null;
        if (convertView == null) {
            // The layout depends only on isToHome, which never changes after construction, so a
            // recycled row always has the right layout.
            if (isToHome) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_store_list_item, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_store_list_to_store_item, parent, false);
            }

            vh = new ViewHolder();
            vh.nivStoreImage = (NetworkImageView) convertView.findViewById(R.id.maintenance_store_list_item_niv_store_image);
            vh.tvName = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_tv_name);
            vh.tvDistance = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_tv_distance);
            vh.llBrands = (LinearLayout) convertView.findViewById(R.id.maintenance_store_list_item_ll_brand_icon_container);
            vh.nslvExtras = (NoneScrollableListView) convertView.findViewById(R.id.maintenance_store_list_item_nslv_extras);
            vh.llStoreTags = (LinearLayout) convertView.findViewById(R.id.maintenance_store_list_item_ll_store_tag);
            vh.llStoreInfo = (LinearLayout) convertView.findViewById(R.id.maintenance_store_list_item_ll_store);
            vh.tvScore = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_tv_score);
            vh.tvVolume = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_tv_volume);

            // Only the action view for the current mode exists in this layout, so the other holder
            // field stays null.
            if (isToHome) {
                vh.rlToMorePackages = (RelativeLayout) convertView.findViewById(R.id.maintenance_store_list_item_rl_to_more_packages);
            } else {
                vh.tvToOrder = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_tv_to_order);
            }

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // bound on every call so recycled rows show the current store
        if (isToHome) {
            vh.rlToMorePackages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onToMorePackageClicked(store);
                }
            });

            // A new nested adapter is set on each bind so the nested list shows this store's
            // entries.
            vh.nslvExtras.setAdapter(new ExtraToHomeAdapter(context, packageMap.get(store.getId())));
        } else {
            vh.tvToOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onToOrderClicked(store);
                }
            });

            vh.nslvExtras.setAdapter(new ExtraToStoreAdapter(context, promotionMap.get(store.getId())));
        }

        vh.nivStoreImage.setImageUrl(store.getPicUrl(), VolleyManager.getInstance(context).getImageLoader());
        vh.tvName.setText(store.getName());
        // One decimal place, so a distance of 2.36 shows as 2.4km.
        vh.tvDistance.setText(String.format("%.1f", store.getDistance()) + "km");

        vh.tvScore.setText("评分 " + store.getGrades());
        vh.tvVolume.setText("销量 " + store.getVolume());


        // Tag and brand containers are cleared first because a recycled row still holds the views
        // added for its previous store.
        vh.llStoreTags.removeAllViews();

        // The discount tag appears only for a factor strictly between 0 and 1, such as 0.85;
        // values of 0 or 1 add no tag.
        if (store.getDiscount() < 1.0f && store.getDiscount() > 0.0f) {
            ImageView tagDiscount = new ImageView(context);
            tagDiscount.setImageResource(R.mipmap.maintenance_icon_store_tag_discount);
            vh.llStoreTags.addView(tagDiscount);
        }

        if (store.isGuarantee()) {
            ImageView tagGuarantee = new ImageView(context);
            tagGuarantee.setImageResource(R.mipmap.maintenance_icon_store_tag_guarantee);
            // Left padding spaces the guarantee tag from the discount tag when both are shown.
            tagGuarantee.setPadding(storeTagPadding, 0, 0, 0);
            vh.llStoreTags.addView(tagGuarantee);
        }

        vh.llBrands.removeAllViews();
        // A store valid for all brands shows one text label; otherwise each brand gets a square
        // network image, brandIconWidth pixels on each side.
        if (store.isAllBrandValide()) {
            TextView tv = new TextView(context);
            tv.setSingleLine(true);
            tv.setText("  所有品牌");
            vh.llBrands.addView(tv);
        } else {
            for (Brand brand : store.getValideBrands()) {
                NetworkImageView niv = new NetworkImageView(context);
                niv.setLayoutParams(new ViewGroup.LayoutParams(brandIconWidth, brandIconWidth));
                niv.setImageUrl(brand.getImagepath(),
                        VolleyManager.getInstance(context).getImageLoader());
                vh.llBrands.addView(niv);
            }
        }

        vh.nslvExtras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's store becomes the shared current store before the callback, so
                // later screens read it from GlobalManager.
                GlobalManager.store = store;

                if (isToHome) {
                    // The nested position indexes the same map list the nested adapter was built
                    // from, so the callback receives the tapped package.
                    listener.onPackageClicked(packageMap.get(store.getId()).get(position));
                } else {
                    listener.onPromotionClicked(promotionMap.get(store.getId()).get(position));
                }
            }
        });

        vh.llStoreInfo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The page address combines the store id with the type id of the app-wide vehicle
                // and opens in the in-app web view under a fixed title.
                String url = "http://app.example/maintain/wap/shop/" + store.getId() + "/";
                url += "?vehicletype=" + TheApplication.vehicle.getType().getServerId();
                WebViewActivity.startWithUrl(context, url, "商家详情");
            }
        });


        return convertView;
    }

    /**
     * Lists a store's packages in home mode; a null list becomes empty, so a store without
     * packages shows no nested rows.
     */
    public static class ExtraToHomeAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Package> packages;

        public ExtraToHomeAdapter(Context context, ArrayList<Package> packages) {
            this.context = context;
            this.packages = packages == null ? new ArrayList<Package>() : packages;
        }

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public Package getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.maintenance_store_list_item_to_home,
                        parent,
                        false
                );

                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_to_home_tv_name);
                vh.tvOriginalPrice = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_to_home_tv_original_price);
                vh.tvCurrentPrice = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_to_home_tv_current_price);
                vh.tvContent = (TextView) convertView.findViewById(R.id.maintenance_store_list_item_to_home_tv_content);

                // Strike-through is set once when the row is inflated, and recycled rows keep the
                // flag because every row of this adapter needs it.
                vh.tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Package pack = getItem(position);
            vh.tvName.setText(pack.getName());
            vh.tvContent.setText(pack.getContent());
            // Both prices show two decimals.
            vh.tvCurrentPrice.setText("￥" + String.format("%.2f", pack.getCurrentPrice()));
            vh.tvOriginalPrice.setText("￥" + String.format("%.2f", pack.getOriginalPrice()));

            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvOriginalPrice;
            TextView tvCurrentPrice;
            TextView tvContent;
        }

    }

    /**
     * Lists a store's promotions in the non-home mode; the list is kept as given.
     */
    public static class ExtraToStoreAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Promotion> promotions;

        public ExtraToStoreAdapter(Context context, ArrayList<Promotion> promotions) {
            this.context = context;
            this.promotions = promotions;
        }

        @Override
        public int getCount() {
            return promotions.size();
        }

        @Override
        public Promotion getItem(int position) {
            return promotions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.maintenance_store_list_to_store_item_promotion,
                        parent,
                        false
                );

                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.maintenance_store_list_to_store_item_promotion_tv_name);
                vh.tvContent = (TextView) convertView.findViewById(R.id.maintenance_store_list_to_store_item_promotion_tv_content);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Promotion promotion = getItem(position);
            vh.tvName.setText(promotion.getName());
            vh.tvContent.setText(promotion.getContent());

            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvContent;
        }

    }

    /**
     * One holder serves both modes; only the fields for the current mode are assigned and used.
     */
    private class ViewHolder {
        private NetworkImageView nivStoreImage;
        private TextView tvName;
        private TextView tvDistance;
        private LinearLayout llBrands;
        private LinearLayout llStoreTags;
        private NoneScrollableListView nslvExtras;
        private LinearLayout llStoreInfo;

        private RelativeLayout rlToMorePackages;
        private TextView tvToOrder;

        private TextView tvScore;
        private TextView tvVolume;
    }

    /**
     * Receives the row and nested-list taps; the host implements it to navigate.
     */
    public interface Callback {
        void onPromotionClicked(Promotion promotion);
        void onPackageClicked(Package pack);
        void onToMorePackageClicked(Store store);

        void onToOrderClicked(Store store);
    }

}
