/*
 * Shows a list of Vehicle objects in a RecyclerView, one row per vehicle with a brand image, a
 * text made from brand and plate, and a VIP mark. The list starts empty and changes only through
 * the list operation methods. Each of these updates valueList first and then sends the matching
 * notify call, so the view redraws only the changed range. onBindViewHolder lets the clickable
 * base class bind the row first, then fills it from the vehicle at the same position.
 */
package com.brasaza.app.reservation.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmenex.base.listener.IListOperationListener;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReservationVehicleAdapter extends ClickableRecyclerViewAdapter implements IListOperationListener<Vehicle> {

    public static final String TAG = "ReservationVehicleAdapter";
    /**
     * Backing list whose index is the adapter position used by onBindViewHolder and getItemCount.
     */
    private List<Vehicle> valueList;
    private Context context;

    public ReservationVehicleAdapter(Context context, RecyclerView recyclerView) {
        super(context,recyclerView);
        this.context = context;
        this.valueList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_reservation_vehicle, parent, false);
        return new ReservationVehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ReservationVehicleViewHolder,
        // which is a ClickableViewHolder.
        super.onBindViewHolder((ClickableViewHolder) holder, position);
        if (holder instanceof ReservationVehicleViewHolder) {
            ReservationVehicleViewHolder reservationViewHolder = (ReservationVehicleViewHolder) holder;
            reservationViewHolder.bind(position, valueList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return valueList.size();
    }

    @Override
    public void addItems(List<Vehicle> foursArrayList) {
        // The new items start at the old size. For example, with 3 items, adding 2 inserts at
        // positions 3 and 4, giving notifyItemRangeInserted(3, 2). A null list throws from addAll
        // before any notify call.
        int oldItemPositionStart = valueList.size();
        valueList.addAll(foursArrayList);
        notifyItemRangeInserted(oldItemPositionStart, foursArrayList.size());

    }

    @Override
    public void addItem(Vehicle value) {
        int oldItemPositionStart = valueList.size();
        valueList.add(value);
        notifyItemInserted(oldItemPositionStart);
    }

    @Override
    public void removeAll() {
        // The size is read before clear, because afterwards it would be 0 and the removal notice
        // would cover no rows.
        int size = valueList.size();
        valueList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public void removeItem(Vehicle Value) {
        // The index is taken before removal because after it the same slot holds the next vehicle.
        int indexOfItem = valueList.indexOf(Value);
        valueList.remove(Value);
        notifyItemRemoved(indexOfItem);
    }

    public class ReservationVehicleViewHolder extends ClickableViewHolder {
        @BindView(R.id.item_reservation_vehicle_image_brand)
        ImageView itemReservationVehicleImageBrand;
        @BindView(R.id.item_reservation_vehicle_text_vehicle)
        TextView itemReservationVehicleTextVehicle;
        @BindView(R.id.item_reservation_vehicle_image_vip)
        ImageView itemReservationVehicleImageVip;

        public ReservationVehicleViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields from the inflated row view.
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, Vehicle vehicle) {
            // Brand and plate are appended with no separator, so a brand "X" and plate "A123" give
            // "XA123". When both are missing, the text is empty.
            StringBuilder reservationVehicle = new StringBuilder();
            if (!Util.INSTANCE.isNull(vehicle.getVehicleType())) {
                if (!Util.INSTANCE.isNullOrEmpty(vehicle.getVehicleType().getBrand_imagepath())) {
                    // The car_error image shows while the remote image loads and stays if the load
                    // fails.
                    Picasso.with(context).load(vehicle.getVehicleType().getBrand_imagepath()).placeholder(R.mipmap.car_error).error(R.mipmap.car_error).into(itemReservationVehicleImageBrand);
                } else {
                    Picasso.with(context).load(R.mipmap.car_error).into(itemReservationVehicleImageBrand);
                }
                if (!Util.INSTANCE.isNullOrEmpty(vehicle.getVehicleType().getBrand())) {
                    reservationVehicle.append(vehicle.getVehicleType().getBrand());
                }
            }else{
                // Without a vehicle type the default image is shown and the text holds only the
                // plate.
                Picasso.with(context).load(R.mipmap.car_error).into(itemReservationVehicleImageBrand);
            }
            if (!Util.INSTANCE.isNullOrEmpty(vehicle.getPlateNumber())) {
                reservationVehicle.append(vehicle.getPlateNumber());
            }
            itemReservationVehicleTextVehicle.setText(reservationVehicle);
            if (vehicle.isVip()) {
                itemReservationVehicleImageVip.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space so rows line up. Setting it in both branches
                // resets recycled rows that were VIP before.
                itemReservationVehicleImageVip.setVisibility(View.INVISIBLE);
            }
        }
    }
}
