/*
 * Lists vehicles by plate number in a multi-select dialog and keeps each row's checked flag in a
 * boolean array indexed by list position. The caller supplies that array, flips entries through
 * changeSelectState and reads the checked vehicles back with getSelectedVehicle. The array must be
 * at least as long as the data list, because convert and getSelectedVehicle index it directly.
 */
package com.brasaza.app.ui.group.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选车辆对话框的列表适配器
 */
public class SelectVehicleDialogAdapter extends BaseQuickAdapter<Vehicle, BaseViewHolder> {

    /**
     * The caller's array is stored as is, not copied, so toggles made here are visible to whoever
     * passed it in.
     */
    private boolean[] selectState;

    public SelectVehicleDialogAdapter(List<Vehicle> data, boolean[] initState) {
        //initState 初始化数据
        super(R.layout.item_dialog_vehicle, data);
        selectState = initState;
    }

    @Override
    protected void convert(BaseViewHolder helper, Vehicle item) {
        helper.setText(R.id.img_dialog_select_vehicle_num, item.getPlateNumber());
        // The position comes from indexOf, so two vehicles that are equal under equals share the
        // first one's flag.
        if (selectState[getItemPosition(item)]) {
            //选择状态
            helper.setImageResource(R.id.img_dialog_select_vehicle, R.drawable.dialog_select_vehicle_check);
        } else {
            helper.setImageResource(R.id.img_dialog_select_vehicle, R.drawable.dialog_select_vehicle_uncheck);

        }
    }


    private int getItemPosition(Vehicle vehicle) {
        // Gives -1 for a null vehicle or empty data, otherwise the first index whose element
        // equals the vehicle.
        return vehicle != null && getData() != null && !getData().isEmpty() ? getData().indexOf(vehicle) : -1;
    }


    /**
     * 改变position位置的选择状态
     *
     * @param position 要改变的位置
     */
    public void changeSelectState(int position) {
        if (selectState == null) {
            return;
        }
        // Flips the flag in place; notifyItemChanged then rebinds just that row so its check image
        // updates.
        selectState[position] = !selectState[position];

        notifyItemChanged(position);
    }

    /**
     * 获取已经被选择的车辆
     */
    public List<Vehicle> getSelectedVehicle() {
        List<Vehicle> selectedList = new ArrayList<>();
        List<Vehicle> itemList = getData();
        // Walks positions in order, so the result keeps list order; for example, flags {true,
        // false, true} over three vehicles return the first and third.
        for (int i = 0; i < itemList.size(); i++) {
            if (selectState[i]) {
                selectedList.add(itemList.get(i));
            }
        }
        return selectedList;
    }
}
