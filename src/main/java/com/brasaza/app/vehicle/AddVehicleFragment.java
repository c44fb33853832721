/*
 * Shows a placeholder card whose whole surface opens VehicleActivity for adding a vehicle.
 */
package com.brasaza.app.vehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasaza.app.R;

public class AddVehicleFragment extends Fragment {

    public static final String TAG = AddVehicleFragment.class.getName();

    public static AddVehicleFragment newInstance() {
        return new AddVehicleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_vehilce, container, false);
        // The listener sits on the root view, so a tap anywhere on the card counts.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is passed through to VehicleActivity unchanged.
                VehicleActivity.startActivity(getActivity(), 1);
            }
        });
        return view;
    }
}
