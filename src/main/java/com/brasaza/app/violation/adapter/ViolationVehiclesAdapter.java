/*
 * Lays out the user's vehicles in a RecyclerView as a VIP header, the VIP vehicles, a common
 * header, the common vehicles and a final add-vehicle row, or only the add row when both lists are
 * empty. getItemCount, getItemViewType, onBindViewHolder and the notify calls in the add, clear
 * and notifyItemChanged methods all work out row positions from the two list sizes with the same
 * arithmetic, so any change to the layout must touch all of them. refreshData reloads both lists
 * through LoginDataManager, turns each Vehicle into a ViolationVehicle and then copies cached
 * violation counts, fines and deductions onto them.
 */
package com.brasaza.app.violation.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;
import com.brasaza.app.violation.common.ViolationInfoCacheHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViolationVehiclesAdapter extends ClickableRecyclerViewAdapter<ViolationVehiclesAdapter.ViewHolder> {
    public static final String TAG = ViolationVehiclesAdapter.class.getSimpleName();
    /**
     * With V VIP and C common vehicles the rows are: 0 VIP header, 1 to V VIP, V+1 common header,
     * V+2 to V+1+C common, and V+2+C the add row.
     */
    private static final int TYPE_HEADER_VIP = 1, TYPE_VIP = 2, TYPE_HEADER_COMMON = 3, TYPE_COMMON = 4, TYPE_VEHICLE_ADD = 5;
    List<ViolationVehicle> vipVehicles;
    List<ViolationVehicle> commonVehicles;

    public ViolationVehiclesAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        vipVehicles = new ArrayList<>();
        commonVehicles = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_HEADER_VIP:
                viewHolder = new ViewHolder(inflater.inflate(R.layout.item_vip_vehicle_header, parent, false));
                break;
            case TYPE_VIP:
                viewHolder = new VehicleViewHolder(inflater.inflate(R.layout.item_violation_vehicle, parent, false));
                break;
            case TYPE_HEADER_COMMON:
                viewHolder = new ViewHolder(inflater.inflate(R.layout.item_common_vehicle_header, parent, false));
                break;
            case TYPE_COMMON:
                viewHolder = new VehicleViewHolder(inflater.inflate(R.layout.item_violation_vehicle, parent, false));
                break;
            case TYPE_VEHICLE_ADD:
                viewHolder = new VehicleAddViewHolder(inflater.inflate(R.layout.item_my_violation_vehicle_add, parent, false));
                break;
            default:
                Log.e(TAG, "未取得ItemView类型");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Headers and the add row have nothing to bind. With both lists empty the only row,
        // position 0, is the add row and also lands in this empty branch, so no cast is tried on
        // it.
        if (position == 0) {
            // VIP_HEADER
        } else if ((position - 1) < vipVehicles.size()) {
            // VIP
            ((VehicleViewHolder) holder).bindData(vipVehicles.get(position - 1));
        } else if ((position - 1 - vipVehicles.size()) == 0) {
            // COMMON_HEADER
        } else if ((position - 1 - vipVehicles.size() - 1) < commonVehicles.size()) {
            // COMMON
            ((VehicleViewHolder) holder).bindData(commonVehicles.get(position - 1 - vipVehicles.size() - 1));
        } else if ((position - 1 - vipVehicles.size() - 1 - commonVehicles.size()) == 0) {
            // VEHICLE_ADD
        } else {
            Log.e(TAG, "未取得ItemView类型");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 VIP and 1 common vehicle: 0 is the VIP header, 1 and 2 are VIP, 3 is the
        // common header (3-1-2 = 0), 4 is common (4-1-2-1 = 0 < 1), and 5 is the add row
        // (5-1-2-1-1 = 0).
        int viewType = TYPE_VEHICLE_ADD;
        // The empty test comes first because with no vehicles position 0 is the add row, not the
        // VIP header.
        if (vipVehicles.isEmpty() && commonVehicles.isEmpty()) {
            // 没车。（包含vip车和普通车都没有的情况）
            viewType = TYPE_VEHICLE_ADD;
        } else if (position == 0) {
            // 需要VIP头时
            viewType = TYPE_HEADER_VIP;
        } else if ((position - 1) < vipVehicles.size()) {
            // VIP
            viewType = TYPE_VIP;
        } else if ((position - 1 - vipVehicles.size()) == 0) {
            // COMMON_HEADER
            viewType = TYPE_HEADER_COMMON;
        } else if ((position - 1 - vipVehicles.size() - 1) < commonVehicles.size()) {
            // COMMON
            viewType = TYPE_COMMON;
        } else if ((position - 1 - vipVehicles.size() - 1 - commonVehicles.size()) == 0) {
            // VEHICLE_ADD
            viewType = TYPE_VEHICLE_ADD;
        } else {
            Log.e(TAG, "未取得ItemView类型");
            viewType = TYPE_COMMON;
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Both headers count even when their own list is empty, e.g. 0 VIP and 2 common give
        // (0+1)+1+2+1 = 5 rows.
        return (vipVehicles.isEmpty() && commonVehicles.isEmpty()) ? 1 : (vipVehicles.size() + 1) + 1 + commonVehicles.size() + 1;
    }

    /**
     * Both lists are cleared before loading, so repeated calls do not duplicate vehicles; the
     * cache overlay runs last so it reaches the newly built objects.
     */
    public void refreshData() {
        this.clearVipList();
        this.clearCommonList();

        ArrayList<Vehicle> vVipVehicles = LoginDataManager.getVIPVehicles(context);
        ArrayList<Vehicle> vCommonVehicles = LoginDataManager.getCommonVehicles(context);

        // A null list from LoginDataManager stays null through the conversion and is then skipped
        // by the add methods.
        List<ViolationVehicle> vVipViolationVehicles = parseVehiclesToViolationVehicles(vVipVehicles);
        List<ViolationVehicle> vCommonViolationVehicles = parseVehiclesToViolationVehicles(vCommonVehicles);

        this.addVipList(vVipViolationVehicles);
        this.addCommonList(vCommonViolationVehicles);

        // 查询缓存加载
        this.bindViolationInfoCache();
    }

    public void addVipList(List<ViolationVehicle> vehicleList) {
        if (vehicleList != null) {
            // New VIP rows take the current common header's slot and push it down; e.g. with 2 VIP
            // vehicles, added rows start at 3.
            int position = vipVehicles.size() + 1;
            // Read before addAll: on the first vehicle of either kind the single add row grows
            // into headers, vehicles and add row, e.g. adding 2 VIP reports 4 rows at 0 and the
            // add row moves from 0 to 4.
            boolean onlyAddRow = vipVehicles.isEmpty() && commonVehicles.isEmpty();
            vipVehicles.addAll(vehicleList);
            if (onlyAddRow && !vehicleList.isEmpty()) {
                // The first cars bring both headers, before the add row.
                notifyItemRangeInserted(0, vehicleList.size() + 2);
            } else {
                notifyItemRangeInserted(position, vehicleList.size());
            }
        }
    }

    public void addCommonList(List<ViolationVehicle> commonVehicles) {
        if (commonVehicles != null) {
            // New common rows go where the add row was, e.g. with 2 VIP and 1 common they start at
            // 2+1+1+1 = 5; the parameter shadows the field, hence this.
            int position = vipVehicles.size() + 1 + 1 + this.commonVehicles.size();
            boolean onlyAddRow = vipVehicles.isEmpty() && this.commonVehicles.isEmpty();
            this.commonVehicles.addAll(commonVehicles);
            if (onlyAddRow && !commonVehicles.isEmpty()) {
                // The first cars bring both headers, before the add row.
                notifyItemRangeInserted(0, commonVehicles.size() + 2);
            } else {
                notifyItemRangeInserted(position, commonVehicles.size());
            }
        }
    }

    public void clearVipList() {
        int vipVehicleCount = this.vipVehicles.size();
        this.vipVehicles.clear();
        // Tested after clearing: while common vehicles remain, both headers stay and only rows 1
        // to V are removed; an adapter that was already empty notifies nothing.
        if (!commonVehicles.isEmpty()) {
            notifyItemRangeRemoved(1, vipVehicleCount);
        } else if (vipVehicleCount > 0) {
            // Both lists are now empty: the headers go as well, only the add row stays.
            notifyItemRangeRemoved(0, vipVehicleCount + 2);
        }
    }

    public void clearCommonList() {
        int commonVehicleCount = commonVehicles.size();
        commonVehicles.clear();
        if (!vipVehicles.isEmpty()) {
            // Common rows start after the VIP header, the VIP rows and the common header, e.g. at
            // 3+1+1 = 5 with 3 VIP vehicles.
            notifyItemRangeRemoved(vipVehicles.size() + 1 + 1, commonVehicleCount);
        } else if (commonVehicleCount > 0) {
            // Both lists are now empty: the headers go as well, only the add row stays.
            notifyItemRangeRemoved(0, commonVehicleCount + 2);
        }
    }

    public class ViewHolder extends ClickableRecyclerViewAdapter.ClickableViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class VehicleAddViewHolder extends ViewHolder {

        public VehicleAddViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class VehicleViewHolder extends ViewHolder {

        private final ImageView brand;
        private final TextView platNum, type, violation, fine, deduction;
        public ViolationVehicle data;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            brand = (ImageView) itemView.findViewById(R.id.imageView_item_vehicle_brand);
            platNum = (TextView) itemView.findViewById(R.id.textView_platNum);
            type = (TextView) itemView.findViewById(R.id.textView_type);
            violation = (TextView) itemView.findViewById(R.id.violation);
            fine = (TextView) itemView.findViewById(R.id.fine);
            deduction = (TextView) itemView.findViewById(R.id.deduction);
        }

        public void bindData(ViolationVehicle data) {
            // Picasso loads the brand image asynchronously; getBrand and getSeries are
            // dereferenced without checks, so each vehicle needs both set.
            Picasso.with(context)
                    .load(data.getBrand().getImagepath())
                    .into(brand);
            platNum.setText(data.getPlateNumber());
            type.setText(Util.nullToDefault(data.getBrand().getName()) + Util.nullToDefault(data.getSeries().getName()));
            // Unit suffixes: times for violations, yuan for the fine, points for the deduction.
            violation.setText(String.valueOf(data.getViolation()) + "次");
            fine.setText(String.valueOf(data.getFine()) + "元");
            deduction.setText(String.valueOf(data.getDeduction()) + "分");
            this.data = data;
        }
    }

    /**
     * Returns null for null input so the add methods skip it, otherwise one new ViolationVehicle
     * per Vehicle, filled by parseData, in the same order.
     */
    private List<ViolationVehicle> parseVehiclesToViolationVehicles(ArrayList<Vehicle> vVehicles) {
        List<ViolationVehicle> result;
        if (vVehicles == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (Vehicle vehicle : vVehicles) {
                ViolationVehicle violationVehicle = new ViolationVehicle();
                violationVehicle.parseData(vehicle);
                result.add(violationVehicle);
            }
        }
        return result;
    }

    /**
     * Returns the live list, not a copy; changes made through it are not reported, so callers must
     * notify the adapter themselves.
     */
    public List<ViolationVehicle> getCommonVehicles() {
        return commonVehicles;
    }

    public List<ViolationVehicle> getVipVehicles() {
        return vipVehicles;
    }

    /**
     * 绑定查询信息的缓存
     */
    private void bindViolationInfoCache() {
        // The cast requires the adapter to have been built with an Activity as its context;
        // entries are looked up by each vehicle's getId.
        Map<Integer, ViolationVehicle> cacheVehicleMap = ViolationInfoCacheHelper.getViolationVehicles((Activity) context);

        // 没有缓存时，不进行任何操作
        if (cacheVehicleMap == null) {
            Log.d(TAG, "没有缓存的违章信息。");
            return;
        }

        // 是否发生改变的表示
        boolean isChanged = false;

        ViolationVehicle vehicle;
        // 绑定VIP车辆的查询信息
        for (Iterator<ViolationVehicle> iterator = vipVehicles.iterator(); iterator.hasNext(); ) {
            vehicle = iterator.next();
            // Only the violation count, fine and deduction are copied, and the vehicle objects in
            // the lists are updated in place.
            ViolationVehicle cacheVehicle = cacheVehicleMap.get(vehicle.getId());
            if (cacheVehicle != null) {
                isChanged = true;
                vehicle.setViolation(cacheVehicle.getViolation());
                vehicle.setFine(cacheVehicle.getFine());
                vehicle.setDeduction(cacheVehicle.getDeduction());
            }
        }

        // 绑定普通车辆的查询信息
        for (Iterator<ViolationVehicle> iterator = commonVehicles.iterator(); iterator.hasNext(); ) {
            vehicle = iterator.next();
            ViolationVehicle cacheVehicle = cacheVehicleMap.get(vehicle.getId());
            if (cacheVehicle != null) {
                isChanged = true;
                vehicle.setViolation(cacheVehicle.getViolation());
                vehicle.setFine(cacheVehicle.getFine());
                vehicle.setDeduction(cacheVehicle.getDeduction());
            }
        }

        // One full refresh covers every updated row; when no vehicle had a cached entry nothing is
        // redrawn.
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Maps a vehicle to its row with the same layout as getItemViewType: VIP index i is row i+1,
     * common index j is row V+2+j, e.g. 2 VIP vehicles and j = 0 give row 4. indexOf compares with
     * equals, the VIP list is searched first, and a vehicle in neither list triggers no
     * notification.
     */
    public void notifyItemChanged(ViolationVehicle violationVehicle) {
        int index = vipVehicles.indexOf(violationVehicle);
        if (index >= 0) {
            // 为VIP车辆
            notifyItemChanged(index + 1);
        } else {
            index = commonVehicles.indexOf(violationVehicle);
            if (index >= 0) {
                // 为普通车辆
                notifyItemChanged(vipVehicles.size() + 1 + 1 + index);
            }
        }
    }
}
