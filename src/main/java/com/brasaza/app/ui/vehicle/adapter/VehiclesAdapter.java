/*
 * Drives the vehicle chooser list. Rows are a VIP header, the VIP vehicles, a common header, the
 * common vehicles and a final "add vehicle" row. refresh() loads both lists and the current
 * selection from LoginDataManager, and positions map to rows through fixed offsets. Tapping a
 * vehicle stores it on the App object, posts "NOTIFY_VEHICLE_SELECT_CHANGED", saves the choice and
 * closes VehicleActivity. A long press on a common vehicle asks for confirmation, deletes it
 * through VehicleManager, prunes the stored list and, if it was the selected vehicle, picks a
 * replacement.
 */
package com.brasaza.app.ui.vehicle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.models.CommonResponse;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.vehicle.VehicleActivity;
import com.brasaza.app.ui.vehicle.helper.VehicleManager;
import com.brasaza.app.util.AccountUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Description - 选车界面RecyclerView的适配器;
 */
public class VehiclesAdapter extends RecyclerView.Adapter {
    private static final String TAG = "VehiclesAdapter";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. Only
     * their distinctness matters, not their order or value.
     */
    private static final int ITEM_TYPE_HEADER_VIP = 1;
    private static final int ITEM_TYPE_VIP_VEHICLE = 3;

    private static final int ITEM_TYPE_HEADER_COMMON = 0;
    private static final int ITEM_TYPE_COMMON_VEHICLE = 2;
    private static final int ITEM_TYPE_VEHICLE_ADD = 4;

    private Context context;

    private boolean canScrollDown;          // 根据列表滑动判断是否显示列表尾部Item的顶部View;
    /**
     * isVipVehicleChosen and chosenVehicleID together mark the highlighted row: a row is
     * highlighted only when both its id and its list kind match. Both are loaded in refresh() and
     * updated by VehicleClickListener.
     */
    private boolean isVipVehicleChosen;
    private int chosenVehicleID;

    private ArrayList<Vehicle> vipVehicles;
    private ArrayList<Vehicle> commonVehicles;

    public VehiclesAdapter(Context context) {
        this.context = context;

        // 对UniversalImageLoader做初始化操作;
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // UniversalImageLoader ignores init() on an instance that is already initialised, so it is
        // destroyed first to make this configuration take effect each time an adapter is built.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 VIP and 3 common vehicles (8 rows): position 0 is the VIP header, 1–2 are
        // VIP rows, 3 is the common header, 4–6 are common rows and 7 is the add row. With both
        // lists empty: 0 is the VIP header, 1 the common header and 2 the add row.
        if (position == 0) {
            return ITEM_TYPE_HEADER_VIP;
        } else if (position <= Util.INSTANCE.getListSize(vipVehicles)) {
            return ITEM_TYPE_VIP_VEHICLE;
        } else if (position == 1 + Util.INSTANCE.getListSize(vipVehicles)) {    // 第二个头部;
            return ITEM_TYPE_HEADER_COMMON;
        } else if (position == getItemCount() - 1) {
            return ITEM_TYPE_VEHICLE_ADD;
        } else {
            return ITEM_TYPE_COMMON_VEHICLE;
        }
    }

    @Override
    public int getItemCount() {
        // 两个头部 + 尾部添加项;
        return Util.INSTANCE.getListSize(vipVehicles) + Util.INSTANCE.getListSize(commonVehicles) + 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_TYPE_HEADER_VIP:
                viewHolder = new HeaderVipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_vehicle_header, parent, false));
                break;
            case ITEM_TYPE_HEADER_COMMON:
                viewHolder = new HeaderCommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_common_vehicle_header, parent, false));
                break;

            case ITEM_TYPE_COMMON_VEHICLE:
                viewHolder = new VehicleCommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false));
                break;
            case ITEM_TYPE_VIP_VEHICLE:
                viewHolder = new VehicleVipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false));
                break;

            case ITEM_TYPE_VEHICLE_ADD:
                viewHolder = new VehicleAddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_vehicle_add, parent, false));
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses are tested before their parents: HeaderVipViewHolder extends
        // HeaderCommonViewHolder, and VehicleVipViewHolder extends VehicleCommonViewHolder.
        // Swapping the last two branches would make VIP rows be read from commonVehicles.
        if (holder instanceof HeaderVipViewHolder) {
        } else if (holder instanceof HeaderCommonViewHolder) {
        } else if (holder instanceof VehicleAddViewHolder) {
            VehicleAddViewHolder viewHolder = (VehicleAddViewHolder) holder;
            // 顶部View显隐;
            if (canScrollDown) {
                viewHolder.viewTip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewTip.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, replacing the one left by the previous
            // binding of this recycled holder.
            viewHolder.viewAdd.setOnClickListener(new AddVehicleListener());
        } else if (holder instanceof VehicleVipViewHolder) {
            Vehicle vehicle = getVipVehicleByPosition(position);
            setVehicleItemUI((VehicleVipViewHolder) holder, vehicle);
        } else if (holder instanceof VehicleCommonViewHolder) {
            Vehicle vehicle = getCommonVehicleByPosition(position);
            setVehicleItemUI((VehicleCommonViewHolder) holder, vehicle);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever rows are inserted or removed ahead
        // of it.
        return position;
    }

    // 根据实际列表中的结构得Vip车辆;
    private Vehicle getVipVehicleByPosition(int position) {
        // Subtracts the VIP header row, so position 1 maps to index 0.
        return vipVehicles.get(position - 1);
    }

    private Vehicle getCommonVehicleByPosition(int position) {
        // Skips both headers and all VIP rows. With 2 VIP vehicles, position 4 gives 4 - 2 - 2 =
        // 0, the first common vehicle.
        return commonVehicles.get(position - 2 - Util.INSTANCE.getListSize(vipVehicles));
    }

    private void setVehicleItemUI(VehicleCommonViewHolder holder, Vehicle vehicle) {
        if (holder == null || vehicle == null) {
            return;
        }

        // The list kind comes from the holder class, not from the vehicle. It is set by which view
        // type the row was created for, and it drives both highlighting and the click listener.
        boolean isVip = holder instanceof VehicleVipViewHolder;

        // 车牌号;
        holder.textViewPlatNum.setText(vehicle.getPlateNumber());
        // 品牌型号;
        holder.textViewType.setText(vehicle.getBrandAndSeriesName());
        // 加载图片资源，若无图片则清空控件;
        if (vehicle.getBrand() != null && !Util.INSTANCE.isNullOrEmpty(vehicle.getBrand().getImagepath())) {
            // Picasso loads the brand image asynchronously into the recycled ImageView.
            Picasso.with(context)
                    .load(vehicle.getBrand().getImagepath())
                    .into(holder.imageViewBrand);
        } else {
            // Holders are recycled, so without clearing, a vehicle with no brand image would show
            // the image of the vehicle previously bound here.
            holder.imageViewBrand.setImageBitmap(null);
        }

        // 更新选中状态;
        if (vehicle.getId() == chosenVehicleID && ((isVip && isVipVehicleChosen) || (!isVip && !isVipVehicleChosen))) {
            holder.viewChosen.setVisibility(View.VISIBLE);
        } else {
            holder.viewChosen.setVisibility(View.GONE);
        }

        // 点击项目选中该车辆;
        holder.itemView.setOnClickListener(new VehicleClickListener(vehicle, isVip));

        // VIP and common rows use different view types, so a VIP holder is never a recycled common
        // holder. That means it never carries a long-click listener left over from one.
        if (!isVip) {
            // 常用车可长按删除;
            holder.itemView.setOnLongClickListener(new VehicleLongClickListener(vehicle.getId()));
        }
    }

    /**
     * 重置UI
     */
    public void refresh() {
        // Until this runs, both lists and the selection fields hold their defaults. The owner must
        // call it before rows are shown and after stored data changes.
        commonVehicles = LoginDataManager.getCommonVehicles(context);
        vipVehicles = LoginDataManager.getVIPVehicles(context);
        isVipVehicleChosen = AccountUtil.INSTANCE.isVipVehicle(context);
        chosenVehicleID = LoginDataManager.getSelectedVehicleID(context);
        notifyDataSetChanged();
    }

    /**
     * 根据滑动状态更改顶部View的隐藏状态
     *
     * @param canScrollDown 列表是否还能向下滑动
     */
    public void refreshTipView(boolean canScrollDown) {
        // Notifying only on a real change avoids rebinding the add row on every scroll callback.
        // Only that last row depends on canScrollDown.
        if (this.canScrollDown != canScrollDown) {
            this.canScrollDown = canScrollDown;
            notifyItemChanged(getItemCount() - 1);
        }
    }


    // *********** HeaderViewHolder创建 ***********
    class HeaderCommonViewHolder extends RecyclerView.ViewHolder {
        public HeaderCommonViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds no fields; its own class lets onBindViewHolder tell the two headers apart.
     */
    class HeaderVipViewHolder extends HeaderCommonViewHolder {
        public HeaderVipViewHolder(View itemView) {
            super(itemView);
        }
    }

    // *********** VehicleViewHolder创建 ***********
    class VehicleCommonViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewPlatNum;
        private TextView textViewType;
        private ImageView imageViewBrand;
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
     * Also adds no fields; the subclass only marks a row as coming from vipVehicles, for
     * setVehicleItemUI and onBindViewHolder.
     */
    class VehicleVipViewHolder extends VehicleCommonViewHolder {
        public VehicleVipViewHolder(View itemView) {
            super(itemView);
        }
    }

    // *********** VehicleAddViewHolder创建 ***********
    class VehicleAddViewHolder extends RecyclerView.ViewHolder {
        /**
         * viewTip is shown or hidden from canScrollDown. viewAdd receives the AddVehicleListener.
         */
        public View viewTip;
        public View viewAdd;

        public VehicleAddViewHolder(View itemView) {
            super(itemView);
            viewTip = itemView.findViewById(R.id.view_tip);
            viewAdd = itemView.findViewById(R.id.view_add_container);
        }
    }


    // *********** 监听器的创建 ***********

    /**
     * Item点击事件，选中车辆;
     */
    class VehicleClickListener implements View.OnClickListener {

        /**
         * Captured at bind time, so a click acts on the vehicle and list kind that the row showed
         * when it was last bound.
         */
        private Vehicle vehicle;
        private boolean isVipVehicle;

        public VehicleClickListener(Vehicle vehicle, boolean isVipVehicle) {
            this.vehicle = vehicle;
            this.isVipVehicle = isVipVehicle;
        }

        @Override
        public void onClick(View v) {
            App appContext = (App) context.getApplicationContext();
            // 检查是否真的换车;
            if (appContext.getVehicle() != vehicle) {
                Log.d(TAG, "全局车辆变更的通知");
                appContext.setVehicle(vehicle);

                // 全局车型变更通知事件;
                EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED");
                appContext.setMotor(false);
            }

            // 保存UI状态;
            chosenVehicleID = vehicle.getId();
            isVipVehicleChosen = isVipVehicle;

            LoginDataManager.saveSelectedVehicleID(context, vehicle.getId());
            LoginDataManager.saveIsVipVehicleSelected(context, isVipVehicle);
            // The redraw happens before finish(), so the highlight is updated even when the
            // context is not a VehicleActivity and nothing closes.
            VehiclesAdapter.this.notifyDataSetChanged();
            if (context instanceof VehicleActivity) {
                ((VehicleActivity) context).finish();
            }
        }
    }

    /**
     * [添加新车]点击事件，进入车辆添加流程;
     */
    class AddVehicleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 进入添加车辆流程;
            VehicleActivity.startActivity(context, 1);
        }
    }

    /**
     * 常用车辆的长按点击事件，弹出删除车辆提示;
     */
    class VehicleLongClickListener implements View.OnLongClickListener {

        private int vehicleID;

        public VehicleLongClickListener(int vehicleID) {
            this.vehicleID = vehicleID;
        }

        @Override
        public boolean onLongClick(View v) {
            // Declared final so the nested dialog and request callbacks can use it.
            final App appContext = (App) context.getApplicationContext();
            // 弹窗让用户确认;
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("确认删除该车辆吗?")
                    .setContentText("")
                    .setConfirmText("确认删除")
                    .setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            // The same dialog is reused: it turns into a progress view here, and
                            // into a success or error view when the request completes.
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                            sweetAlertDialog.setTitleText("正在删除车辆...");

                            VehicleManager.deleteCommonVehicle(context.getApplicationContext(), vehicleID, "", new OnRequestCompletedListener<CommonResponse>() {
                                @Override
                                public void onCompleted(CommonResponse condition, String error) {
                                    // Only a non-null response with code 0 counts as success. Any
                                    // other result, including a null response, shows the failure
                                    // state and leaves stored data untouched.
                                    if (condition != null && condition.getCode() == 0) {
                                        // 查找当前资料中，是否有该车辆;
                                        ArrayList<Vehicle> commonVehicles = LoginDataManager.getCommonVehicles(context);
                                        // Only the first entry with a matching id is removed
                                        // before the list is saved again. If no entry matches, the
                                        // stored list is not rewritten.
                                        for (int i = 0; i < commonVehicles.size(); i++) {
                                            if (vehicleID == commonVehicles.get(i).getId()) {
                                                // 删除该车辆信息;
                                                commonVehicles.remove(i);
                                                LoginDataManager.saveCommonVehicles(VehiclesAdapter.this.context, commonVehicles);
                                                break;
                                            }
                                        }

                                        // 删除的是当前选中车辆时，切换全局对象;
                                        if (!AccountUtil.INSTANCE.isVipVehicle(context) && LoginDataManager.getSelectedVehicleID(context) == vehicleID) {
                                            appContext.setVehicle(null);

                                            ArrayList<Vehicle> vipVehicles = LoginDataManager.getVIPVehicles(context);
                                            if (!Util.INSTANCE.isNullOrEmpty(vipVehicles)) {
                                                appContext.setVehicle(vipVehicles.get(0));
                                                LoginDataManager.saveSelectedVehicleID(context, appContext.getVehicle().getId());
                                                LoginDataManager.saveIsVipVehicleSelected(context, true);
                                            } else if (!Util.INSTANCE.isNullOrEmpty(commonVehicles)) {
                                                // The stored VIP flag is not rewritten here because
                                                // the enclosing condition already required it to be
                                                // false.
                                                appContext.setVehicle(commonVehicles.get(0));
                                                LoginDataManager.saveSelectedVehicleID(context, appContext.getVehicle().getId());
                                            } else {
                                                // With no vehicles left, id 0 is saved as the
                                                // selected vehicle and the App vehicle stays null.
                                                LoginDataManager.saveSelectedVehicleID(context, 0);
                                            }

                                            // 通知全局车型变更;
                                            EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED");
                                            appContext.setMotor(false);
                                        }

                                        // 提醒界面更新;
                                        VehiclesAdapter.this.refresh();

                                        // 提示用户删除成功;
                                        sweetAlertDialog.setTitleText("车辆删除成功")
                                                .setContentText("")
                                                .setConfirmText("确认")
                                                .showCancelButton(false)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    } else {
                                        // 车辆删除失败;
                                        sweetAlertDialog.setTitleText("车辆删除失败")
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
            // 消费长按事件，避免抬起时再触发点击选车;
            return true;
        }
    }
}
