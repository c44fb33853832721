/*
 * Shows a compact card for the vehicle held by App: brand and series, type, whether it is a VIP
 * vehicle, and the brand image. The vehicle is read once when the view is created, and the card is
 * refilled on every resume. Tapping the card opens VehicleActivity in edit mode for that vehicle.
 */
package com.brasaza.app.vehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.base.ImageUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.brasaza.app.App;
import com.brasaza.app.R;

public class VehicleBriefInfoFragment extends Fragment {

    public static final String TAG = VehicleBriefInfoFragment.class.getName();
    private TextView textViewVehicleAttribute;
    private TextView textViewTypeMain;
    private TextView textViewTypeSecond;
    private ImageView imageViewVehicleBrand;
    private Vehicle vehicle;

    public static VehicleBriefInfoFragment newInstance() {
        return new VehicleBriefInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read only here, so the card shows the vehicle as it was at view creation.
        // MyVehicleFragment replaces this fragment with a new instance on each of its resumes,
        // which picks up a changed vehicle.
        vehicle = ((App) getActivity().getApplication()).getVehicle();

        View view = inflater.inflate(R.layout.fragment_vehicle_brief_info, container, false);
        textViewVehicleAttribute = (TextView) view.findViewById(R.id.textView_vehicle_attribute);
        textViewTypeMain = (TextView) view.findViewById(R.id.textView_type_main);
        textViewTypeSecond = (TextView) view.findViewById(R.id.textView_type_second);
        imageViewVehicleBrand = (ImageView) view.findViewById(R.id.imageView_vehicle_brand);

        view.findViewById(R.id.view_info_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no vehicle, the tap does nothing.
                if (vehicle != null)
                    VehicleActivity.startActivity(getActivity(), vehicle, VehicleActivity.START_FLAG_TO_EDIT_VEHICLE);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Placeholders are set first, so a field the vehicle lacks shows 未知 or 普通车辆 instead of an
        // earlier value.
        textViewTypeMain.setText("未知");
        textViewTypeSecond.setText("未知");
        textViewVehicleAttribute.setText("普通车辆");
        imageViewVehicleBrand.setImageBitmap(null);

        // A missing brand and series, or a missing type, keeps its placeholder; the VIP status and
        // brand image are still set.
        try {
            if (vehicle != null) {
                // Brand and series names are joined with nothing between them, each passed through
                // Util.nullToDefault, so either one may be absent.
                if (vehicle.getBrand() != null || vehicle.getSeries() != null)
                    textViewTypeMain.setText(Util.nullToDefault(vehicle.getBrand() == null ? null : vehicle.getBrand().getName())
                            + Util.nullToDefault(vehicle.getSeries() == null ? null : vehicle.getSeries().getName()));
                if (vehicle.getType() != null)
                    textViewTypeSecond.setText(vehicle.getType().getName());

                // Having at least one terminal is what marks the vehicle as VIP; MyVehicleFragment
                // uses the same test to choose the VIP detail request.
                if (Util.getListSize(vehicle.getTerminals()) > 0) {
                    textViewVehicleAttribute.setText("VIP车辆");
                }

                if (vehicle.getBrand() != null) {
                    ImageUtil.show(imageViewVehicleBrand, vehicle.getBrand().getImagepath());
                }
            }
        } catch (Exception ex) {
            // Any exception while filling the card is printed, and rows already set keep their
            // values.
            ex.printStackTrace();
        }
    }
}
