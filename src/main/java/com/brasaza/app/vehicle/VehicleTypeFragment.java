/*
 * Displays a vehicle's brand and series on one line and its type on a second line, refreshed on
 * every onResume from the Vehicle it was given. The host passes that Vehicle by reference, so
 * changes the host makes to it appear the next time this fragment resumes. When editable, an arrow
 * is shown and the whole view forwards clicks to the host's listener.
 */
package com.brasaza.app.vehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;

/**
 * 用于显示选择/已选择的车辆的品牌、系列和型号
 */
public class VehicleTypeFragment extends Fragment {

    public static final String TAG = VehicleTypeFragment.class.getName();

    private TextView textViewTypeMain;

    private TextView textViewTypeSecond;

    private Vehicle vehicle;

    /**
     * When false, the arrow is hidden and no click listener is attached, even if one was supplied.
     */
    private boolean editable;

    private View.OnClickListener listener;

    public static VehicleTypeFragment newInstance(Vehicle vehicle, boolean editable) {
        VehicleTypeFragment fragment = new VehicleTypeFragment();
        fragment.editable = editable;
        fragment.vehicle = vehicle;
        return fragment;
    }

    public static VehicleTypeFragment newInstance(Vehicle vehicle, boolean editable, View.OnClickListener
            onClickListener) {
        VehicleTypeFragment fragment = new VehicleTypeFragment();
        fragment.editable = editable;
        fragment.vehicle = vehicle;
        fragment.listener = onClickListener;
        return fragment;
    }

    /**
     * A public no-argument constructor lets the system recreate the fragment. After recreation the
     * fields keep their defaults: vehicle is null and editable is false.
     */
    public VehicleTypeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_type_shower, container, false);
        textViewTypeMain = (TextView)view.findViewById(R.id.textView_type_main);
        textViewTypeSecond = (TextView)view.findViewById(R.id.textView_type_second);

        View viewArrow = view.findViewById(R.id.imageView_arrow);
        if (editable) {
            viewArrow.setVisibility(View.VISIBLE);
            if (listener != null) {
                view.setOnClickListener(listener);
            }
        }
        else {
            viewArrow.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lines are reset to "未知" first, so whatever part cannot be read stays as "未知".
        textViewTypeMain.setText("未知");
        textViewTypeSecond.setText("未知");
        try {
            // The brand and series names are joined directly. A missing part contributes
            // Util.nullToDefault's value for null.
            if (vehicle.getBrand() != null || vehicle.getSeries() != null)
                textViewTypeMain.setText(
                    Util.nullToDefault(vehicle.getBrand() == null ? null : vehicle.getBrand().getName()) +
                    Util.nullToDefault(vehicle.getSeries() == null ? null : vehicle.getSeries().getName()));
            // If the vehicle or its type is null, this throws and the catch keeps the "未知" set
            // above.
            textViewTypeSecond.setText(vehicle.getType().getName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
