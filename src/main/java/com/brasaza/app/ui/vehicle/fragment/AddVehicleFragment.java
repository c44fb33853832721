/*
 * Shows a single inflated layout whose whole root view acts as a button: a tap anywhere on it
 * starts VehicleActivity with the value 1. The fragment keeps no state and takes no arguments.
 */
package com.brasaza.app.ui.vehicle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasaza.app.R;
import com.brasaza.app.ui.vehicle.VehicleActivity;

public class AddVehicleFragment extends Fragment {
    public final static String TAG = AddVehicleFragment.class.getName();

    public static AddVehicleFragment newInstance() {
        return new AddVehicleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_vehilce, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches through the hosting activity as context; what the int 1 selects is
                // decided inside VehicleActivity.startActivity.
                VehicleActivity.startActivity(getActivity(), 1);
            }
        });
        return view;
    }
}
