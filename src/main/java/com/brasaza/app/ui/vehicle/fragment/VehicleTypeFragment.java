/*
 * Shows a vehicle's brand-and-series name and its type name in two text views. Only in editable
 * mode does it show an arrow and accept an optional click listener. newInstance sets the vehicle,
 * the mode and the listener, and the texts are refilled on every resume.
 */
package com.brasaza.app.ui.vehicle.fragment;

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
 * 车辆类型fragment，展示和编辑两用
 */
public class VehicleTypeFragment extends Fragment {
    public static final String TAG = VehicleTypeFragment.class.getName();

    /*****初始化参数******/
    private Vehicle vehicle;//初始化车辆对象

    private boolean editable;//是否可编辑

    private View.OnClickListener listener;

    /************************************************/

    /****UI*****/

    private TextView textViewTypeMain, textViewTypeSecond;

    /************/


    public static VehicleTypeFragment newInstance(Vehicle vehicle, boolean editable) {
        VehicleTypeFragment fragment = new VehicleTypeFragment();
        fragment.editable = editable;
        fragment.vehicle = vehicle;
        return fragment;
    }

    /**
     * The listener is attached to the whole root view, and only when editable is true.
     */
    public static VehicleTypeFragment newInstance(Vehicle vehicle, boolean editable, View.OnClickListener listener) {
        VehicleTypeFragment fragment = new VehicleTypeFragment();
        fragment.editable = editable;
        fragment.vehicle = vehicle;
        fragment.listener = listener;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vehicle_type_shower, container, false);

        textViewTypeMain = (TextView) rootView.findViewById(R.id.textView_type_main);
        textViewTypeSecond = (TextView) rootView.findViewById(R.id.textView_type_second);

        View imageViewArrow = rootView.findViewById(R.id.imageView_arrow);

        if (editable) {
            imageViewArrow.setVisibility(View.VISIBLE);

            if(listener != null) {
                rootView.setOnClickListener(listener);
            }
        } else {
            imageViewArrow.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume first resets both texts to the placeholder; whichever step throws inside the
        // try leaves the last text set before it.
        textViewTypeMain.setText("未知");
        textViewTypeSecond.setText("未知");

        try {
            String brandAndSeriesName = vehicle.getBrandAndSeriesName();
            // A blank or whitespace-only name becomes the placeholder; a null name throws and
            // skips every step after it.
            brandAndSeriesName = brandAndSeriesName.trim().equalsIgnoreCase("") ? "未知" : brandAndSeriesName;
            textViewTypeMain.setText(brandAndSeriesName);

            String typeName = vehicle.getTypeName();
            typeName = typeName.trim().equalsIgnoreCase("") ? "未知" : typeName;
            textViewTypeSecond.setText(typeName);


            // When brand, series and type are all present, these lines overwrite the texts set
            // above with names passed through nullToDefault. A null brand, series or type object
            // throws here and keeps the earlier texts; a null type keeps only the second text.
            textViewTypeMain.setText(Util.INSTANCE.nullToDefault(vehicle.getBrand().getName()) + Util.INSTANCE.nullToDefault(vehicle.getSeries().getName()));
            textViewTypeSecond.setText(Util.INSTANCE.nullToDefault(vehicle.getType().getName()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
