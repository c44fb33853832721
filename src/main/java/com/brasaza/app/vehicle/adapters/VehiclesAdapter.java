/*
 * A RecyclerView adapter that lists VIP vehicles, then common vehicles, each under its own header,
 * followed by a final row for adding a vehicle. The vehicle lists and the current selection are
 * loaded from LoginDataManager by refresh(), and they stay null and unset until it is called.
 * Tapping a vehicle makes it the selection in both App and LoginDataManager. Long-pressing a
 * common vehicle deletes it through VehicleManager. After a deletion that removes the selected
 * vehicle, a fallback is chosen, and the adapter reloads itself via refresh().
 */
package com.brasaza.app.vehicle.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.models.CommonResponse;
import com.brasaza.app.vehicle.VehicleActivity;
import com.brasaza.app.vehicle.managers.VehicleManager;
import com.brasaza.app.violation.adapter.ViolationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VehiclesAdapter extends RecyclerView.Adapter {
    private static final int ITEM_TYPE_HEADER_COMMON = 0;
    private static final int ITEM_TYPE_HEADER_VIP = 1;
    private static final int ITEM_TYPE_COMMON_VEHICLE = 2;
    private static final int ITEM_TYPE_VIP_VEHICLE = 3;
    private static final int ITEM_TYPE_VEHICLE_ADD = 4;
    private static final String TAG = ViolationAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<Vehicle> commonVehicles;
    private ArrayList<Vehicle> vipVehicles;
    /**
     * The selection is identified by chosenVehicleID together with isVipVehicleChosen, because an
     * id alone does not say which list it belongs to.
     */
    private int chosenVehicleID;
    private boolean isVipVehicleChosen;
    /**
     * This flag sets whether the tip view on the add row is visible; it is changed through
     * refreshTipView.
     */
    private boolean canScrollDown;

    public VehiclesAdapter(Context context) {
        this.context = context;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
        // Each new adapter destroys the global ImageLoader and reinitialises it with memory and
        // disk caching.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so ids describe the row slot rather than a particular
        // vehicle.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout with V VIP and C common vehicles is: 0 is the VIP header, 1..V are VIP rows,
        // V+1 is the common header, V+2..V+C+1 are common rows, and V+C+2 is the add row. For
        // example, with V=2 and C=3: 3 is the common header, 4 to 6 are common rows, and 7 is the
        // add row. The header check comes before the add check, so with C=0 the rows V+1 and V+2
        // still become the header and the add row.
        if (position == 0) {
            return ITEM_TYPE_HEADER_VIP;
        } else if (position <= Util.getListSize(vipVehicles)) {
            return ITEM_TYPE_VIP_VEHICLE;
        } else if (position == Util.getListSize(vipVehicles) + 1) {
            return ITEM_TYPE_HEADER_COMMON;
        } else if (position == getItemCount() - 1) {
            return ITEM_TYPE_VEHICLE_ADD;
        } else {
            return ITEM_TYPE_COMMON_VEHICLE;
        }
    }

    @Override
    public int getItemCount() {
        // The 3 accounts for the two headers and the add row.
        return Util.getListSize(commonVehicles) + Util.getListSize(vipVehicles) + 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER_COMMON:
                viewHolder = new HeaderCommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_common_vehicle_header, parent, false));
                break;
            case ITEM_TYPE_HEADER_VIP:
                viewHolder = new HeaderVipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_vehicle_header, parent, false));
                break;
            case ITEM_TYPE_COMMON_VEHICLE:
                viewHolder = new VehicleCommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false));
                break;
            case ITEM_TYPE_VIP_VEHICLE:
                viewHolder = new VehicleVipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false));
                break;
            case ITEM_TYPE_VEHICLE_ADD:
                viewHolder = new VehicleAddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_vehicle_add, parent, false));
        }
        // A view type not handled in the switch yields null; getItemViewType only returns the five
        // handled constants.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses are tested before their parents: HeaderVipViewHolder extends
        // HeaderCommonViewHolder, and VehicleVipViewHolder extends VehicleCommonViewHolder.
        // Testing the parent first would send VIP holders into the common branch.
        if (holder instanceof HeaderVipViewHolder) {
            // headers have nothing to bind
        } else if (holder instanceof HeaderCommonViewHolder) {
            // headers have nothing to bind
        } else if (holder instanceof VehicleAddViewHolder) {
            VehicleAddViewHolder vehicleAddViewHolder = (VehicleAddViewHolder) holder;
            if (canScrollDown) {
                vehicleAddViewHolder.viewTip.setVisibility(View.VISIBLE);
            } else {
                vehicleAddViewHolder.viewTip.setVisibility(View.GONE);
            }

            // A fresh listener is attached on every bind.
            vehicleAddViewHolder.viewAdd.setOnClickListener(new AddVehicleListener());
        } else if (holder instanceof VehicleVipViewHolder) {
            Vehicle vehicle = getVipVehicleByPosition(position);
            setVehicleItemUI((VehicleVipViewHolder) holder, vehicle);
        } else if (holder instanceof VehicleCommonViewHolder) {
            Vehicle vehicle = getCommonVehicleByPosition(position);
            setVehicleItemUI((VehicleCommonViewHolder) holder, vehicle);
        }
    }

    private Vehicle getVipVehicleByPosition(int position) {
        // Subtracting 1 skips the VIP header, so position 1 maps to index 0.
        return vipVehicles.get(position - 1);
    }

    private Vehicle getCommonVehicleByPosition(int position) {
        // The offset skips the VIP header, V VIP rows and the common header. For example, with
        // V=2, position 4 maps to index 0.
        return commonVehicles.get(position - 2 - Util.getListSize(vipVehicles));
    }

    /**
     * VIP holders arrive through their common parent type. Whether a row is VIP is read from the
     * holder's runtime class, not passed in.
     */
    private void setVehicleItemUI(VehicleCommonViewHolder viewHolder, Vehicle vehicle) {
        if (viewHolder == null || vehicle == null) {
            return;
        }
        boolean isVipVehicle = viewHolder instanceof VehicleVipViewHolder;
        viewHolder.textViewPlatNum.setText(vehicle.getPlateNumber());
        Log.d(TAG, "plateNumber:" + vehicle.getPlateNumber());

        Brand brand = vehicle.getBrand();
        Log.d(TAG, "brand:" + brand);
        String brandName = brand != null ? brand.getName() : null;
        Log.d(TAG, "brandName:" + brandName);

        Series series = vehicle.getSeries();
        Log.d(TAG, "series:" + series);
        String seriesName = "";
        if (series != null) {
            seriesName = series.getName();
        }
        Log.d(TAG, "seriesName:" + seriesName);
        // The type label is the brand name followed by the series name, each passed through
        // Util.nullToDefault.
        String type = Util.nullToDefault(brandName) + Util.nullToDefault(seriesName);
        viewHolder.textViewType.setText(type);
        if (vehicle.getBrand() != null && !Util.isNullOrEmpty(vehicle.getBrand().getImagepath())) {
            Picasso.with(context).load(vehicle.getBrand().getImagepath()).into(viewHolder.imageViewBrand);
        } else {
            // Without an image path, any pending Picasso load is cancelled and the image is
            // cleared. Otherwise a recycled row could show the previous vehicle's brand.
            Picasso.with(context).cancelRequest(viewHolder.imageViewBrand);
            viewHolder.imageViewBrand.setImageBitmap(null);
        }

        // The mark needs both a matching id and a matching list. A chosen common vehicle with id 5
        // therefore does not also mark a VIP vehicle that happens to share id 5.
        if (vehicle.getId() == chosenVehicleID && (isVipVehicle && isVipVehicleChosen || !isVipVehicle && !isVipVehicleChosen)) {
            viewHolder.viewChosen.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewChosen.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new VehicleClickListener(vehicle, isVipVehicle));

        // Only common rows get a delete long-press. VIP and common rows use different view types,
        // so a VIP holder never carries over a listener bound for a common row.
        if (!isVipVehicle) {
            viewHolder.itemView.setOnLongClickListener(new VehicleLongClickListener(vehicle.getId()));
        }
    }

    /**
     * Everything is reloaded from LoginDataManager and the whole list is redrawn.
     */
    public void refresh() {
        commonVehicles = LoginDataManager.getCommonVehicles(context);
        vipVehicles = LoginDataManager.getVIPVehicles(context);
        isVipVehicleChosen = LoginDataManager.getIsVipVehicleSelected(context);
        chosenVehicleID = LoginDataManager.getSelectedVehicleID(context);
        notifyDataSetChanged();
    }

    public void refreshTipView(boolean have) {
        // The add row is rebound only when the flag actually changes, which avoids repeated
        // rebinds from frequent scroll callbacks.
        if (canScrollDown != have) {
            canScrollDown = have;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    class VehicleClickListener implements View.OnClickListener {
        private Vehicle vehicle;
        private boolean isVipVehicle;

        public VehicleClickListener(Vehicle vehicle, boolean isVipVehicle) {
            this.vehicle = vehicle;
            this.isVipVehicle = isVipVehicle;
        }

        /**
         * Tapping updates the App vehicle, the in-memory selection and the persisted selection,
         * then redraws so the chosen mark moves. The hosting activity is closed only when the
         * context is a VehicleActivity.
         */
        @Override
        public void onClick(View v) {
            ((App) context.getApplicationContext()).setVehicle(vehicle);
            chosenVehicleID = vehicle.getId();
            isVipVehicleChosen = isVipVehicle;

            LoginDataManager.saveSelectedVehicleID(context, vehicle.getId());
            LoginDataManager.saveIsVipVehicleSelected(context, isVipVehicle);
            notifyDataSetChanged();
            if (context instanceof VehicleActivity) {
                ((VehicleActivity) context).finish();
            }
        }
    }

    class VehicleLongClickListener implements View.OnLongClickListener {

        private int vehicleID;

        public VehicleLongClickListener(int vehicleID) {
            this.vehicleID = vehicleID;
        }

        @Override
        public boolean onLongClick(View v) {
            // An analytics event is logged before the confirmation dialog opens.
            AnalyticsEventUtil.onAnalyticsEvent(context.getApplicationContext(), "me_vehicle_edit_modify_del");
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确认删除该车辆吗?")
                    .setContentText("")
                    .setConfirmText("确认删除")
                    .setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog dialog) {
                            // The same dialog is reused: it shows progress while the request runs,
                            // then switches to success or error.
                            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                            dialog.setTitleText("正在删除车辆...");
                            // The delete request sends this vehicle's id and an empty string.
                            VehicleManager.deleteCommonVehicle(context.getApplicationContext(), vehicleID, "", new OnRequestCompletedListener<CommonResponse>() {
                                @Override
                                public void completed(CommonResponse response) {
                                    // Any response that is null or has a non-zero code falls
                                    // through to the error dialog, leaving the stored list and the
                                    // selection untouched.
                                    if (response != null && response.getCode() == 0) {
                                        ArrayList<Vehicle> vehicles = LoginDataManager.getCommonVehicles(context);
                                        // Only the first entry with a matching id is removed, and
                                        // the store is saved only when a match is found.
                                        for (int i = 0; i < vehicles.size(); i++) {
                                            if (vehicleID == vehicles.get(i).getId()) {
                                                vehicles.remove(i);
                                                LoginDataManager.saveCommonVehicles(context, vehicles);
                                                break;
                                            }
                                        }
                                        boolean isSelectVIP = LoginDataManager.getIsVipVehicleSelected(context);

                                        // A selected VIP vehicle is unaffected, because only
                                        // common vehicles can be deleted here.
                                        if (!isSelectVIP) {
                                            int saveChosenVehicleID = LoginDataManager.getSelectedVehicleID(context);
                                            if (saveChosenVehicleID == vehicleID) {
                                                ((App) context.getApplicationContext()).setVehicle(null);
                                                ArrayList<Vehicle> vipVehicles = LoginDataManager.getVIPVehicles(context);
                                                // The fallback order is the first VIP vehicle, then
                                                // the first remaining common vehicle. Otherwise id 0
                                                // is saved and the current vehicle stays null.
                                                if (!Util.isNullOrEmpty(vipVehicles)) {
                                                    ((App) context.getApplicationContext()).setVehicle(vipVehicles.get(0));
                                                    LoginDataManager.saveSelectedVehicleID(context, vipVehicles.get(0).getId());
                                                    // The VIP flag is switched to true only in this
                                                    // branch. In the common branch it is already false,
                                                    // because this path runs only when a common vehicle
                                                    // was selected.
                                                    LoginDataManager.saveIsVipVehicleSelected(context, true);
                                                } else if (!Util.isNullOrEmpty(vehicles)) {
                                                    ((App) context.getApplicationContext()).setVehicle(vehicles.get(0));
                                                    LoginDataManager.saveSelectedVehicleID(context, vehicles.get(0).getId());
                                                } else {
                                                    LoginDataManager.saveSelectedVehicleID(context, 0);
                                                }
                                            }
                                        }
                                        // Reloading picks up the changed lists and selection, so
                                        // the deleted row disappears and the chosen mark is
                                        // redrawn.
                                        refresh();

                                        // Clearing the confirm listener stops the confirmation
                                        // button from running the delete again.
                                        dialog.setTitleText("车辆删除成功")
                                                .setContentText("")
                                                .setConfirmText("确认")
                                                .showCancelButton(false)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    } else {
                                        dialog.setTitleText("车辆删除失败")
                                                .setContentText("请重试")
                                                .setConfirmText("确认")
                                                .showCancelButton(false)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    }
                                }
                            });

                        }
                    })
                    .show();
            // Returning true consumes the long press.
            return true;
        }
    }

    class AddVehicleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The add row opens VehicleActivity with argument 1.
            VehicleActivity.startActivity(context, 1);
        }
    }

    class VehicleAddViewHolder extends RecyclerView.ViewHolder {
        public View viewTip;
        public View viewAdd;

        public VehicleAddViewHolder(View itemView) {
            super(itemView);

            viewTip = itemView.findViewById(R.id.view_tip);
            viewAdd = itemView.findViewById(R.id.view_add_container);
        }
    }

    /**
     * This subclass adds no fields; it exists so VIP rows have a distinct holder type that
     * onBindViewHolder and setVehicleItemUI can detect.
     */
    class VehicleVipViewHolder extends VehicleCommonViewHolder {

        public VehicleVipViewHolder(View itemView) {
            super(itemView);

        }
    }

    class VehicleCommonViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewBrand;
        private TextView textViewPlatNum;
        private TextView textViewType;
        private View viewChosen;

        public VehicleCommonViewHolder(View itemView) {
            super(itemView);

            imageViewBrand = (ImageView) itemView.findViewById(R.id.imageView_item_vehicle_brand);
            textViewPlatNum = (TextView) itemView.findViewById(R.id.textView_platNum);
            textViewType = (TextView) itemView.findViewById(R.id.textView_type);
            viewChosen = itemView.findViewById(R.id.view_chosen);
        }
    }

    /**
     * Like VehicleVipViewHolder, this adds nothing beyond a separate type for the VIP header.
     */
    class HeaderVipViewHolder extends HeaderCommonViewHolder {
        public HeaderVipViewHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderCommonViewHolder extends RecyclerView.ViewHolder {
        public HeaderCommonViewHolder(View itemView) {
            super(itemView);
        }
    }
}
