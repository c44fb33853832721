/*
 * Binds a user's reservations into BaseQuickAdapter rows: vehicle brand image and name, status
 * colour and text, service type, time, shop and contact phone. convert runs once per row and reads
 * only the ResultsBean passed to it. Clicks go out through the CancelOrder and CallPhone callbacks
 * given to the constructor. A tap on the shop row is registered as a child click for the host to
 * handle. The IListOperationListener methods and replaceItem change the adapter's data through
 * BaseQuickAdapter, which refreshes the affected rows.
 */
package com.brasaza.app.reservation.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.base.listener.IListOperationListener;
import com.telmenex.base.picasso.PicassoUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.reservation.ResultsBean;
import com.brasaza.app.R;
import com.brasaza.app.reservation.CallPhone;
import com.brasaza.app.reservation.CancelOrder;
import com.brasaza.app.util.SpanUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyReservationAdapter extends BaseQuickAdapter<ResultsBean, BaseViewHolder> implements IListOperationListener<ResultsBean> {

    private Context context;
    private ArrayList<ResultsBean> valueList;
    private CancelOrder cancelOrder;
    private CallPhone callPhone;

    public MyReservationAdapter(Context context, int layoutResId, ArrayList<ResultsBean> data, CancelOrder cancelOrder, CallPhone callPhone) {
        super(layoutResId, data);
        this.valueList = data;
        this.context = context;
        this.cancelOrder = cancelOrder;
        this.callPhone = callPhone;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ResultsBean data) {
        ImageView ivBrand = (ImageView) helper.getView(R.id.item_reservation_image_brand);//车辆品牌头像
        TextView tvVehicle = (TextView) helper.getView(R.id.item_reservation_text_vehicle);//车辆名称(车牌号)
        ImageView ivVip = (ImageView) helper.getView(R.id.item_reservation_image_vip);//挂用户名下车辆
        TextView tvStatus = (TextView) helper.getView(R.id.item_reservation_text_status);//预定状态
        TextView tvType = (TextView) helper.getView(R.id.item_reservation_text_service_type);//预约类型
        TextView tvTime = (TextView) helper.getView(R.id.item_reservation_text_service_time);//预约时间
        TextView tvStore = (TextView) helper.getView(R.id.item_reservation_text_service_store);//预约店面
        TextView tvPhone = (TextView) helper.getView(R.id.item_reservation_text_service_phone);//预约电话
        Button btCancel = (Button) helper.getView(R.id.item_reservation_button_service_cancel);//取消预约
        // Registers the shop row as a child view, so its taps go to the adapter's item-child click
        // listener instead of being handled here.
        helper.addOnClickListener(R.id.item_reservation_tablerow_service_store);
        // A VIP vehicle takes priority over a normal one. With neither, the row falls back to the
        // placeholder image, a hidden VIP mark and an empty name.
        if (data.getVip_vehicle() != null) {
            // Any exception while building the load, such as a null vehicle type in the getter
            // chain, leaves the placeholder image in place instead of failing the bind.
            try{
                Picasso.with(context)
                        .load(data.getVip_vehicle().getVehicle_type().getBrand_imagepath())
                        .placeholder(R.drawable.ic_vehicle_holder_car)
                        .into(ivBrand);
            }catch (Exception e){
                ivBrand.setImageResource(R.drawable.ic_vehicle_holder_car);
            }

            ivVip.setVisibility(View.VISIBLE);

            // The name is the brand followed by the plate in brackets. Brand "B" with plate "P1"
            // gives "B(P1)", no brand gives "(P1)", and no plate gives just "B".
            StringBuilder vehicleName = new StringBuilder();
            if (data.getVip_vehicle().getVehicle_type() != null && data.getVip_vehicle().getVehicle_type().getBrand() != null) {
                vehicleName.append(data.getVip_vehicle().getVehicle_type().getBrand());
            } else {
                vehicleName.append("");
            }
            if (!Util.INSTANCE.isNullOrEmpty(data.getVip_vehicle().getPlate_number())) {
                vehicleName.append("(");
                vehicleName.append(data.getVip_vehicle().getPlate_number());
                vehicleName.append(")");
            }
            tvVehicle.setText(vehicleName);
        } else if (data.getNormal_vehicle() != null) {
            if (data.getNormal_vehicle().getVehicle_type() != null) {
                PicassoUtil.loadImageView(context, data.getNormal_vehicle().getVehicle_type().getBrand_imagepath(), ivBrand, R.drawable.ic_vehicle_holder_car);
            } else {
                ivBrand.setImageResource(R.drawable.ic_vehicle_holder_car);
            }
            // INVISIBLE keeps the mark's space in the layout, unlike GONE.
            ivVip.setVisibility(View.INVISIBLE);

            StringBuilder vehicleName = new StringBuilder();
            if (data.getNormal_vehicle().getVehicle_type() != null && data.getNormal_vehicle().getVehicle_type().getBrand() != null) {
                vehicleName.append(data.getNormal_vehicle().getVehicle_type().getBrand());
            }
            if (!Util.INSTANCE.isNullOrEmpty(data.getNormal_vehicle().getPlate_number())) {
                vehicleName.append("(");
                vehicleName.append(data.getNormal_vehicle().getPlate_number());
                vehicleName.append(")");
            }
            tvVehicle.setText(vehicleName);
        } else {
            ivBrand.setImageResource(R.drawable.ic_vehicle_holder_car);
            ivVip.setVisibility(View.INVISIBLE);
            tvVehicle.setText("");
        }

        // The status is trimmed before matching, so it must be non-null. NEW shows amber, READY
        // shows green, and every other value, known or not, shows grey.
        switch (data.getStatus().trim()) {
            case "NEW":
                tvStatus.setTextColor(Color.parseColor("#FFFF8F00"));
                break;
            case "READY":
                tvStatus.setTextColor(Color.parseColor("#63BE00"));
                break;
            case "CANCEL":
                tvStatus.setTextColor(Color.parseColor("#FFAAAAAA"));
                break;
            case "FINISHED":
                tvStatus.setTextColor(Color.parseColor("#FFAAAAAA"));
                break;
            case "DELETED":
                tvStatus.setTextColor(Color.parseColor("#FFAAAAAA"));
                break;
            case "EXPIRED":
                tvStatus.setTextColor(Color.parseColor("#FFAAAAAA"));
                break;
            default:
                tvStatus.setTextColor(Color.parseColor("#FFAAAAAA"));
                break;
        }
        tvStatus.setText(data.getStatusDesc() == null ? "" : data.getStatusDesc());

        // Cancel is offered for READY, NEW and EXPIRED, compared case-insensitively. Other
        // statuses make the button INVISIBLE, and an invisible view receives no clicks.
        if (data.getStatus().equalsIgnoreCase("READY") || data.getStatus().equalsIgnoreCase("NEW") || data.getStatus().equalsIgnoreCase("EXPIRED")) {
            btCancel.setVisibility(View.VISIBLE);
        } else {
            btCancel.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every bind, so a recycled row never cancels its previous
        // reservation. getLayoutPosition is read at click time, so the index passed to cancelClick
        // is the row's current place in the list.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder.cancelClick(data.getId(), helper.getLayoutPosition());
            }
        });


        String prodoct = data.getProduct();
        // Product codes map to display labels. A null, empty or unrecognised code keeps the 暂无
        // placeholder.
        String txtProduct = "暂无";
        if (!Util.INSTANCE.isNullOrEmpty(prodoct)) {
            switch (prodoct.trim()) {
                case "EXAMINE":
                    txtProduct = "年审";
                    break;
                case "MAINTAIN":
                    txtProduct = "保养";
                    break;
                case "REPAIR":
                    txtProduct = "维修";
                    break;
                case "RENEW":
                    txtProduct = "续保";
                    break;
            }
        }
        tvType.setText(txtProduct);

        // One guard covers time, shop and phone. An exception in any of them, such as from a null
        // shop, sets all three to 暂无 and overwrites any already filled.
        try {
            String rd = data.getReservation_datetime();
            Date date = DateUtil.INSTANCE.utc2LocalDate(rd);
            // The reservation time is converted by utc2LocalDate and then formatted as yyyy-MM-dd
            // HH:mm:ss. A null or empty result shows 暂无.
            String rdTemp = DateUtil.INSTANCE.date2str(date, "yyyy-MM-dd HH:mm:ss");
            if (rdTemp != null && !rdTemp.equals("")) {
                tvTime.setText(rdTemp);
            } else {
                tvTime.setText("暂无");
            }

            if (Util.INSTANCE.isNullOrEmpty(data.getShop().getName())) {
                tvStore.setText("暂无");
            } else {
                // The shop name is underlined with SpanUtils. It sits in the row registered for
                // child clicks above.
                tvStore.setText(new SpanUtils().append(data.getShop().getName()).setUnderline().create());
            }

            if (Util.INSTANCE.isNullOrEmpty(data.getHandle_phone())) {
                tvPhone.setText("暂无");
            } else {
                tvPhone.setText(data.getHandle_phone());
            }
        } catch (Exception e) {
            tvTime.setText("暂无");
            tvStore.setText("暂无");
            tvPhone.setText("暂无");
        }

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time, so an empty phone, which is shown as 暂无, never
                // reaches callPhone.
                if (!Util.INSTANCE.isNullOrEmpty(data.getHandle_phone())) {
                    callPhone.callPhone(data.getHandle_phone());
                }
            }
        });
    }


    @Override
    public void addItems(List<ResultsBean> items) {
        // addData appends the items and notifies the inserted range, so callers need no separate
        // refresh.
        addData(items);
    }

    @Override
    public void addItem(ResultsBean baseData) {
        addData(baseData);
    }

    @Override
    public void removeAll() {
        // Replaces the data with a fresh empty list through setNewData, which refreshes the whole
        // list.
        setNewData(new ArrayList<ResultsBean>());
    }

    @Override
    public void removeItem(ResultsBean resultsBean) {
        // The item is located with indexOf, so it must equal an entry in the current data.
        remove(getData().indexOf(resultsBean));
    }

    /**
     * Updates the first row whose id matches: its status becomes newStatus, and its description is
     * set to the cancelled label 已取消 whatever newStatus is. setData writes the item back at the
     * same index, so that row is redrawn. If no id matches, the list is unchanged.
     */
    public void replaceItem(int id, String newStatus) {
        for (ResultsBean item : getData()) {
            if (item.getId() == id) {
                item.setStatus(newStatus);
                item.setStatusDesc("已取消");
                setData(getData().indexOf(item), item);
                break;
            }
        }
    }
}
