/*
 * Shows a vehicle's latest report in a detail panel: address, speed, last report time and last
 * position time. refreshWith fills each view from a LocationReport; the address is looked up
 * asynchronously from the report's coordinates. It may be called only after onCreateView has
 * created the views. Each setter catches its own exceptions, so a failure in one leaves the others
 * running.
 */
package com.brasaza.app.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.LatlngConvertResponse;
import com.brasaza.app.R;

public class VehicleAddressDetailFragment extends Fragment {

    public final static String TAG = VehicleAddressDetailFragment.class.getName();

    public static VehicleAddressDetailFragment newInstance(){
        return new VehicleAddressDetailFragment();
    }

    private TextView textViewAddress;
    private TextView textViewSpeed;
    private TextView textViewLastReportTime;
    private TextView textViewLastPositionTime;
    private TextView textViewStatus;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_address_detail, container, false);
        textViewAddress = (TextView)view.findViewById(R.id.textView_address);
        textViewSpeed = (TextView)view.findViewById(R.id.textView_speed);
        textViewLastReportTime = (TextView)view.findViewById(R.id.textView_last_report_time);
        textViewLastPositionTime = (TextView)view.findViewById(R.id.textView_last_position_time);

        return view;
    }

    /**
     * Each view is updated on its own; the address text appears later than the others, when the
     * web lookup completes.
     */
    public void refreshWith(Place locationReportUser, LocationReport locationReportVehicle){
        setAddress(locationReportVehicle);
        setSpeed(locationReportVehicle);
        setLastReportTime(locationReportVehicle);
        setLastPositionTime(locationReportVehicle);
    }


    private void setAddress(LocationReport locationReport){
        // A null report throws before any request is sent, and the catch then shows the
        // unknown-location text.
        try{
            MapService.convertLatlngWithWebApi(getActivity(), locationReport.getLatitude(), locationReport.getLongitude(), new OnRequestCompletedListener<LatlngConvertResponse>() {
                @Override
                public void completed(LatlngConvertResponse response) {
                    if (response != null && response.getStatus() == 0 && response.getResult() != null && response.getResult().getAddressComponent() != null){
                        String locationDescription = Util.nullToDefault(response.getResult().getAddressComponent().getCity())
                                + Util.nullToDefault(response.getResult().getAddressComponent().getDistrict())
                                + Util.nullToDefault(response.getResult().getAddressComponent().getStreet())
                                + Util.nullToDefault(response.getResult().getAddressComponent().getStreet_number());
                        // Unlike the playback screen's address box, this text also appends the
                        // response's semantic description after the street number.
                        textViewAddress.setText(Util.nullToDefault(locationDescription) + Util.nullToDefault(response.getResult().getSematic_description()));
                    }else{
                        textViewAddress.setText("未知位置");
                    }
                }
            });

        }catch(Exception ex){
            ex.printStackTrace();
            textViewAddress.setText("未知位置");
        }
    }

    /**
     * 状态（在线、休眠、离线）
     * @param locationReport
     */
    private void setStatus(LocationReport locationReport){
        try{
            if (locationReport != null && locationReport.isOnline()){
                if (locationReport.isValid()){
                    textViewStatus.setText("在线");
                }else{
                    textViewStatus.setText("休眠");
                }
            }else{
                textViewStatus.setText("离线");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    private void setSpeed(LocationReport locationReport){
        try{
            // A null report shows a speed of 0 instead of keeping the previous value.
            if (locationReport != null){
                textViewSpeed.setText(locationReport.getSpeed() + "km/h");
            }else{
                textViewSpeed.setText( "0km/h");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 设置车辆最后上报时间
     * @param locationReport
     */
    private void setLastReportTime(LocationReport locationReport){
        try{
            // Datetime is in seconds. A value of 0 or less counts as unknown; positive values are
            // scaled to milliseconds with long arithmetic before formatting.
            if (locationReport != null && locationReport.getDatetime() > 0){
                textViewLastReportTime.setText(DateTimeUtil.getChineseDateTimeString(locationReport.getDatetime() * 1000L));
            }else{
                textViewLastReportTime.setText("未知");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 设置车辆最后上报地址时间
     * @param locationReport
     */
    private void setLastPositionTime(LocationReport locationReport){
        try {
            // Applies the same rule as the report time to the last position time: values of 0 or
            // less show as unknown.
            if (locationReport != null && locationReport.getLastPositionTime() > 0){
                textViewLastPositionTime.setText(DateTimeUtil.getChineseDateTimeString(locationReport.getLastPositionTime() * 1000L));
            }else{
                textViewLastPositionTime.setText("未知");
            }
        }catch (Exception ex){
            ex.getStackTrace();
        }
    }

}
