/*
 * Shows the detail of a vehicle's safety index inside a back-navigable screen whose bar title is
 * set in onNavigationBarShow. onCreateView embeds a VehicleTypeFragment for the app-wide vehicle
 * in a child container. It then fills the index, anti-theft and demand rows from the
 * VehicleSecurity handed to newInstance.
 */
package com.brasaza.app.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.klicenservice.model.VehicleSecurity;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.vehicle.VehicleTypeFragment;

public class VehicleSecurityIndexFragment extends BackFragment{
    public static final String TAG = VehicleSecurityIndexFragment.class.getName();
    private TextView textViewSecurityIndex,textViewRobberyLevel,textViewIsDemand;
    private VehicleSecurity vehicleSecurity;

    /**
     * The VehicleSecurity is kept in a field and read once, when the view is created.
     */
    public static VehicleSecurityIndexFragment newInstance(VehicleSecurity vehicleSecurity){
        VehicleSecurityIndexFragment fragment = new VehicleSecurityIndexFragment();
        fragment.vehicleSecurity = vehicleSecurity;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_vehicle_security_index,container,false);

        // replace keeps a single child in the container even when the view is created again. The
        // tag lets that child be found later under VehicleTypeFragment.TAG.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.view_vehicle_type_container, VehicleTypeFragment.newInstance(TheApplication.vehicle,false),VehicleTypeFragment.TAG)
                .commit();

        textViewSecurityIndex = (TextView) view.findViewById(R.id.textView_security_index);
        textViewRobberyLevel = (TextView) view.findViewById(R.id.textView_robbery_level);
        textViewIsDemand = (TextView) view.findViewById(R.id.textView_is_demand);

        // With no VehicleSecurity the three rows keep their layout text. Otherwise the index shows
        // one decimal, so 8.46 shows as 8.5, and the two booleans map to a pair of yes/no words.
        if(vehicleSecurity != null){
            textViewSecurityIndex.setText(String.format("%.1f",vehicleSecurity.getVehicle_index()));
            textViewRobberyLevel.setText(vehicleSecurity.isElectronic_guard_against_theft()?"有":"无");
            textViewIsDemand.setText(vehicleSecurity.isDemand()?"是":"否");
        }

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // The title is set each time the navigation bar is shown, after the base class has set up
        // the bar.
        navigationBar.setTitleText("车辆安全系数");
    }
}
