/*
 * Builds one list row per maintenance package, showing its name and two prices and wiring three
 * actions: opening a drawer through a caller-supplied listener, starting an order, and expanding a
 * detail area that lists the package's goods. Starting an order writes a new Order into the shared
 * GlobalManager.order, filled from GlobalManager.store, the tapped package and this adapter's
 * vehicle, and then asks the host to move on. The first time a row is expanded, the package's
 * goods are fetched from the server and kept on the Package itself, so later expansions reuse them
 * without a request. Rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.brasaza.app.maintenance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.Managers.HttpServiceManager;
import com.brasaza.app.maintenance.model.Goods;
import com.brasaza.app.maintenance.model.Order;
import com.brasaza.app.maintenance.model.Package;
import com.telmenex.customwidget.listview.NoneScrollableListView;

import java.util.ArrayList;

public class PackagesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Package> allPackages;
    /**
     * The vehicle is attached to every order started from this list and may be null.
     */
    private Vehicle vehicle;
    private OnShouldShow38DrawerListenser onShouldShow38DrawerListenser;
    private OnShouldGotoMaintenanceInfo onShouldGotoMaintenanceInfo;

    /**
     * Server id of the vehicle's type, sent with each goods request; it stays 0 when the vehicle
     * or its type is null.
     */
    private int vehicleTypeID;

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; the adapter
     * field is not assigned in this file.
     */
    class ViewHolder {
        public TextView textview_package_item_package_name;
        public TextView textview_package_item_package_price;
        public TextView textview_package_item_package_hour_price;
        public RelativeLayout relativelayout_package_item_38_check;
        public Button button_package_item_order;
        public NoneScrollableListView listview_package_item_goods;
        public LinearLayout linearlayout_package_item_look_more;
        public LinearLayout linearlayout_package_item_detail;
        public ImageView imageview_package_item_expand;
        public PackageGoodsAdapter adapter;
    }

    /**
     * The package list is kept by reference, so later changes to it show after the host calls
     * notifyDataSetChanged; getCount assumes it is not null.
     */
    public PackagesAdapter(Context context, Vehicle v, ArrayList<Package> allPackages, OnShouldShow38DrawerListenser onShouldShow38DrawerListenser, OnShouldGotoMaintenanceInfo onShouldGotoMaintenanceInfo) {
        this.context = context;
        vehicle = v;
        if (vehicle != null && vehicle.getType() != null) {
            vehicleTypeID = vehicle.getType().getServerId();
        }
        this.allPackages = allPackages;
        this.onShouldShow38DrawerListenser = onShouldShow38DrawerListenser;
        this.onShouldGotoMaintenanceInfo = onShouldGotoMaintenanceInfo;
    }

    @Override
    public int getCount() {
        return allPackages.size();
    }

    @Override
    public Package getItem(int position) {
        return allPackages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the package if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Package currentPackage = getItem(position);

        ViewHolder vh;
        // Only a newly inflated row looks its views up; a recycled row already carries its holder
        // as its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.maintenance_fragment_package_item, parent, false);
            vh.textview_package_item_package_name =
                    (TextView) convertView.findViewById(R.id.textview_package_item_package_name);
            vh.textview_package_item_package_price =
                    (TextView) convertView.findViewById(R.id.textview_package_item_package_price);
            vh.textview_package_item_package_hour_price =
                    (TextView) convertView.findViewById(R.id.textview_package_item_package_hour_price);
            vh.relativelayout_package_item_38_check =
                    (RelativeLayout) convertView.findViewById(R.id.relativelayout_package_item_38_check);
            vh.button_package_item_order =
                    (Button) convertView.findViewById(R.id.button_package_item_order);
            vh.listview_package_item_goods =
                    (NoneScrollableListView) convertView.findViewById(R.id.listview_package_item_goods);
            vh.linearlayout_package_item_detail =
                    (LinearLayout) convertView.findViewById(R.id.linearlayout_package_item_detail);
            vh.linearlayout_package_item_look_more =
                    (LinearLayout) convertView.findViewById(R.id.relativelayout_package_item_look_more);
            // The look-more view carries the holder too, so its click listener can reach the
            // detail views from the clicked view alone.
            vh.linearlayout_package_item_look_more.setTag(vh);
            vh.imageview_package_item_expand = (ImageView) convertView.findViewById(R.id.imageview_package_item_expand);
            convertView.setTag(vh);
        }

        // The holder is read back from the tag in both cases, so the binding below works the same
        // for new and recycled rows.
        vh = (ViewHolder) convertView.getTag();
        vh.textview_package_item_package_name.setText(currentPackage.getName());
        // Prices show two decimals, so 199.9 is shown as ￥199.90.
        vh.textview_package_item_package_price.setText("￥" + String.format("%.2f", currentPackage.getCurrentPrice()));
        vh.textview_package_item_package_hour_price.setText("￥" + String.format("%.2f", currentPackage.getHourPrice()));
        // Listeners are set again on every bind so they capture this position's package rather
        // than one left over from the row's earlier use.
        vh.relativelayout_package_item_38_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShouldShow38DrawerListenser.show();
            }
        });
        vh.button_package_item_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh order replaces any earlier one in the shared GlobalManager field, where
                // the next screen reads it; this list always sets type 0.
                GlobalManager.order = new Order();
                GlobalManager.order.setType(0);
                GlobalManager.order.setShop(GlobalManager.store);
                GlobalManager.order.set_package(currentPackage);
                GlobalManager.order.setVehicle(vehicle);
                // The navigation callback is optional; without it the order is still stored but no
                // screen change happens.
                if (onShouldGotoMaintenanceInfo != null) {
                    onShouldGotoMaintenanceInfo.gotoMaintenanceInfo();
                }
            }
        });
        vh.linearlayout_package_item_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewHolder vh = (ViewHolder) v.getTag();
                // A visible detail area means the row is expanded, so a tap collapses it and
                // points the arrow down.
                if (vh.linearlayout_package_item_detail.getVisibility() == View.VISIBLE) {
                    vh.imageview_package_item_expand.setImageResource(R.mipmap.maintenance_package_arrows_down);
                    vh.linearlayout_package_item_detail.setVisibility(View.GONE);
                } else {
                    // Null goods means they were never loaded for this package; an empty list
                    // counts as loaded and skips the request.
                    if (currentPackage.getGoodses() == null) {
                        HttpServiceManager.getPackageGoods(context, currentPackage.getId(), vehicleTypeID, new HttpServiceManager.OnGetPackageGoodsCompleted() {
                            @Override
                            public void completed(int code, String message, ArrayList<Goods> goodses) {
                                // A non-zero code is a failure, and its server message is shown as
                                // a toast while the row stays collapsed.
                                if (code != 0) {
                                    ToastUtil.showShortToast(context, message);
                                } else {
                                    if (goodses == null) {
                                        ToastUtil.showShortToast(context, "无法加载套餐内商品");
                                    } else {
                                        // Caching the goods on the package makes the next
                                        // expansion take the local branch below.
                                        currentPackage.setGoodses(goodses);
                                        vh.linearlayout_package_item_detail.setVisibility(View.VISIBLE);
                                        vh.imageview_package_item_expand.setImageResource(R.mipmap.maintenance_package_arrows_up);

                                        vh.listview_package_item_goods.setAdapter(new PackageGoodsAdapter(context, currentPackage.getId(), goodses));
                                    }
                                }
                            }
                        });
                    } else {
                        // Goods that are already loaded are shown at once, with a new goods
                        // adapter built on each expansion.
                        vh.linearlayout_package_item_detail.setVisibility(View.VISIBLE);
                        vh.imageview_package_item_expand.setImageResource(R.mipmap.maintenance_package_arrows_up);
                        vh.listview_package_item_goods.setAdapter(new PackageGoodsAdapter(context, currentPackage.getId(), currentPackage.getGoodses()));
                    }
                }

            }
        });
        return convertView;
    }

    public interface OnShouldShow38DrawerListenser {
        void show();
    }

    public interface OnShouldGotoMaintenanceInfo {
        void gotoMaintenanceInfo();
    }
}
