/*
 * Feeds a view pager with one ItemVehicleFragment page per vehicle, VIP vehicles first and common
 * vehicles after them. refresh() reloads both lists, the chosen vehicle ID and the VIP-chosen flag
 * from LoginDataManager and AccountUtil. It then calls notifyDataSetChanged, whose override,
 * together with getItemPosition, forces existing pages to be rebuilt with the new data.
 */
package com.brasaza.app.ui.vehicle.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.vehicle.fragment.ItemVehicleFragment;
import com.brasaza.app.util.AccountUtil;

import java.util.ArrayList;

/**
 * 车辆Gallery数据适配，VIP车辆排在普通车辆之前
 */

public class VehicleGalleryAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    /**
     * Either list may stay null until refresh or a setter runs. Every read guards against null and
     * treats it as size 0.
     */
    ArrayList<Vehicle> commonVehicles;
    ArrayList<Vehicle> vipVehicles;
    int chosenVehicleID;
    boolean isVipVehicleChosen;

    public VehicleGalleryAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setCommonVehicles(ArrayList<Vehicle> commonVehicles) {
        this.commonVehicles = commonVehicles;
    }
    /**
     * Lazily creates and keeps an empty list, so callers can add to the returned list directly.
     */
    public ArrayList<Vehicle> getCommonVehicles() {
        if (commonVehicles == null) {
            commonVehicles = new ArrayList<Vehicle>();
        }
        return commonVehicles;
    }
    public ArrayList<Vehicle> getVipVehicles() {
        if (vipVehicles == null) {
            vipVehicles = new ArrayList<Vehicle>();
        }
        return vipVehicles;
    }


    @Override
    public Fragment getItem(int position) {
        // Positions map onto the concatenated lists. With 2 VIP and 3 common vehicles, positions
        // 0–1 take VIP entries and positions 2–4 take common entries at position minus 2. Each
        // page gets the current selection state in its arguments.
        if (vipVehicles != null && position < (vipVehicles != null ? vipVehicles.size() : 0) && position >= 0) {
            ItemVehicleFragment fragment = new ItemVehicleFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("vehicle", vipVehicles.get(position));
            bundle.putInt("chosenVehicleId", chosenVehicleID);
            bundle.putBoolean("isVipChosen", isVipVehicleChosen);
            fragment.setArguments(bundle);
            return fragment;
        } else if (commonVehicles != null && position < commonVehicles.size() + (vipVehicles != null ? vipVehicles.size() : 0)) {
            if (position >= (vipVehicles != null ? vipVehicles.size() : 0)) {
                ItemVehicleFragment fragment = ItemVehicleFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putParcelable("vehicle", commonVehicles.get(position - (vipVehicles != null ? vipVehicles.size() : 0)));
                bundle.putInt("chosenVehicleId", chosenVehicleID);
                bundle.putBoolean("isVipChosen", isVipVehicleChosen);
                fragment.setArguments(bundle);
                return fragment;
            }
        }
        // Reached for a negative position or one at or past getCount().
        return null;
    }
    @Override
    public int getCount() {
        return (commonVehicles != null ? commonVehicles.size() : 0) + (vipVehicles != null ? vipVehicles.size() : 0);
    }

    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Records how many pages the next getItemPosition calls must report as changed.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each of the next getCount() queries returns POSITION_NONE, which makes the pager drop
        // and recreate that page with fresh arguments. After that, the default answer applies
        // again.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void refresh() {
        commonVehicles = LoginDataManager.getCommonVehicles(context);
        vipVehicles = LoginDataManager.getVIPVehicles(context);
        isVipVehicleChosen = AccountUtil.INSTANCE.isVipVehicle(context);
        chosenVehicleID = LoginDataManager.getSelectedVehicleID(context);
        notifyDataSetChanged();
    }
}
