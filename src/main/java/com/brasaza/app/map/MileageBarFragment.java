/*
 * Shows a vehicle's mileage as a whole number of thousands in a tappable bar. The host pushes data
 * through refreshWith, which does nothing until the view exists. A tap logs an analytics event
 * and, once a vehicle is stored, opens VehicleActivity for it with 2 as the third argument.
 */
package com.brasaza.app.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.R;
import com.brasaza.app.vehicle.VehicleActivity;

public class MileageBarFragment extends Fragment {
    public final static String TAG = MileageBarFragment.class.getName();

    private TextView textViewMileage;

    private Vehicle vehicle;

    public static MileageBarFragment newInstance() {
        return new MileageBarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_mileage_bar, container, false);
        textViewMileage = (TextView) view.findViewById(R.id.textView_mileage);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_mileage");
                    // Taps made before refreshWith stores a vehicle only log the event.
                    if (vehicle != null) {
                        VehicleActivity.startActivity(getActivity(), vehicle, 2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        return view;
    }

    public void refreshWith(Vehicle vehicle) {
        // fragment是否已经在ui上显示
        if (getView() == null)
            return;

        this.vehicle = vehicle;
        if (vehicle != null) {
            getView().setVisibility(View.VISIBLE);
            // The mileage is divided by 1000 with integer division, which truncates: a getMileage
            // of 12345 gives "里程12km".
            String mileageString = String.format("里程%dkm", vehicle.getMileage() / 1000L);
            textViewMileage.setText(mileageString);
        } else {
            // A null vehicle shows dashes and leaves the view's visibility as it was; only a
            // non-null vehicle sets it to VISIBLE.
            textViewMileage.setText("里程--km");
        }
    }
}
