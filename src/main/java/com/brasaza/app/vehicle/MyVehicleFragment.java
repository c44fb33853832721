/*
 * Shows the summary screen for the current vehicle. On each resume it reads the vehicle held by
 * App and swaps the child container between an add-vehicle prompt and a brief-info panel. It then
 * resets the four detail rows and, when a vehicle exists, fills mileage and registration date from
 * the vehicle itself. It also requests the insurance and annual-survey day counts from
 * VehicleService, keeping that request in subscription so onPause can cancel it and close the
 * progress dialog. onNavigationBarShow sets the title from the same vehicle and wires the menu to
 * the vehicle list.
 */
package com.brasaza.app.vehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.service.VehicleService;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的爱车Fragment。
 */
public class MyVehicleFragment extends BackFragment {
    /**
     * Refreshed from App in onResume and onNavigationBarShow; the network callback writes the
     * received day counts back onto it.
     */
    private Vehicle vehicle;
    public static final String TAG = MyVehicleFragment.class.getName();
    private TextView textViewMileage;
    private TextView textViewRegisterDate;
    private TextView textViewNextYearCheck;
    private TextView textViewNextInsurance;
    private Subscription subscription;
    private final int MAGIC_VALUE = -16857;//一个没有实际意义的数值。用来标记是否赋值，如果成功获得了数据，0或负值都是没有问题的。

    public static MyVehicleFragment newInstance() {
        return new MyVehicleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_vehicle, container, false);
        textViewMileage = (TextView) view.findViewById(R.id.textView_drive_mileage);
        textViewRegisterDate = (TextView) view.findViewById(R.id.textView_register_date);
        textViewNextYearCheck = (TextView) view.findViewById(R.id.textView_yearCheck);
        textViewNextInsurance = (TextView) view.findViewById(R.id.textView_insurance);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so a vehicle chosen or added on another screen is shown when
        // the user returns here.
        vehicle = ((App) getActivity().getApplication()).getVehicle();
        // With no vehicle the menu text is emptied, and the menu click handler also checks for
        // null, so the menu does nothing then.
        getNavigationBar().setMenuText(vehicle == null ? "" : "选车");

        // The child is replaced, not added, so repeated resumes keep one child fragment in the
        // container, and the brief panel is rebuilt for the current vehicle.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (vehicle == null) {
            transaction.replace(R.id.view_vehicle_container, AddVehicleFragment.newInstance(), AddVehicleFragment.TAG);
            getNavigationBar().setTitleText("我的爱车");
        } else {
            transaction.replace(R.id.view_vehicle_container, VehicleBriefInfoFragment.newInstance(), VehicleBriefInfoFragment.TAG);
            getNavigationBar().setTitleText(vehicle.getPlateNumber());
        }
        transaction.commit();

        // All four rows go back to gray placeholders first, so values from an earlier vehicle or
        // response do not stay visible when the new data lacks them.
        textViewMileage.setTextColor(getActivity().getResources().getColor(R.color.gray1));
        textViewRegisterDate.setTextColor(getActivity().getResources().getColor(R.color.gray1));
        textViewNextYearCheck.setTextColor(getActivity().getResources().getColor(R.color.gray1));
        textViewNextInsurance.setTextColor(getActivity().getResources().getColor(R.color.gray1));

        textViewMileage.setText("未设置");
        textViewRegisterDate.setText("未设置");
        textViewNextYearCheck.setText("未设置");
        textViewNextInsurance.setText("未设置");

        if (vehicle != null) {//显示车辆相应数据。
            // Both branches use blue. Zero or negative mileage shows as 0km; otherwise the value
            // is divided by 1000 before the km suffix is added.
            if (vehicle.getMileage() > 0) {
                textViewMileage.setTextColor(getActivity().getResources().getColor(R.color.blue1));
                textViewMileage.setText(vehicle.getMileage() / 1000 + "km");
            } else {
                textViewMileage.setTextColor(getActivity().getResources().getColor(R.color.blue1));
                textViewMileage.setText("0km");
            }
            if (!Util.isNullOrEmpty(vehicle.getFirstRegDate())) {
                textViewRegisterDate.setTextColor(getActivity().getResources().getColor(R.color.blue1));
                // The stored date is a "yyyy-MM-dd" string, shown as it is.
                textViewRegisterDate.setText(vehicle.getFirstRegDate());
            }

            //从服务端获取车辆数据
            showProgressDialog("获取数据...");
            // The detail (insurance and annual survey days) is the vehicle as the current calls give it.
            VehicleService vehicleService = ((App) getActivity().getApplication()).getClient().getVehicleService();
            // A vehicle with at least one terminal is fetched directly by id. Any other vehicle is
            // found by fetching the normal vehicle list and mapping it to a single-vehicle
            // response, so both paths feed the same subscriber.
            subscription = (Util.getListSize(vehicle.getTerminals()) > 0 ? vehicleService.getVipVehicle(vehicle.getId())
                    : vehicleService.getNormalVehicleList().map(new Func1<BaseResponse<List<Vehicle>>, BaseResponse<Vehicle>>() {
                @Override
                public BaseResponse<Vehicle> call(BaseResponse<List<Vehicle>> response) {
                    // The wrapped response copies the list's code and keeps its data null unless
                    // an item with a matching id is found; if several items match, the last one
                    // wins.
                    BaseResponse<Vehicle> result = new BaseResponse<Vehicle>();
                    result.setCode(response.getCode());
                    // A null list is treated as empty, which leaves the result's data null, so the
                    // subscriber skips the update.
                    for (Vehicle item : response.getData() == null ? new ArrayList<Vehicle>() : response.getData()) {
                        if (item.getId() == vehicle.getId()) result.setData(item);
                    }
                    return result;
                }
            })).subscribeOn(Schedulers.io()).onErrorReturn(new Func1<Throwable, BaseResponse<Vehicle>>() {
                // Any error becomes a null response, so the subscriber still runs, closes the
                // progress dialog and leaves the placeholders in place.
                @Override
                public BaseResponse<Vehicle> call(Throwable throwable) {
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<Vehicle>>() {
                @Override
                public void call(BaseResponse<Vehicle> vehicleDetailResponse) {
                    dismissProgressDialog();
                    // Only a code of 0 with non-null data updates the rows; any other response
                    // just ends the progress display.
                    if (vehicleDetailResponse != null && vehicleDetailResponse.getCode() == 0 && vehicleDetailResponse.getData() != null) {
                        // The insurance count is applied only when it is above the sentinel. A
                        // value of 0 or below shows as expired; for example, 15 shows as 15天.
                        if (vehicleDetailResponse.getData().getInsuranceDelta() > MAGIC_VALUE) {
                            vehicle.setInsuranceDelta(vehicleDetailResponse.getData().getInsuranceDelta());
                            if (vehicleDetailResponse.getData().getInsuranceDelta() <= 0) {
                                textViewNextInsurance.setTextColor(getActivity().getResources().getColor(R.color.blue1));
                                textViewNextInsurance.setText("已到期");
                            } else {
                                textViewNextInsurance.setTextColor(getActivity().getResources().getColor(R.color.blue1));
                                textViewNextInsurance.setText(vehicleDetailResponse.getData().getInsuranceDelta() + "天");
                            }
                        }

                        // Unlike insurance, the annual-survey count has no sentinel check, so it
                        // is always written and shown, including zero or negative values.
                        vehicle.setAnnualSurveyDelta(vehicleDetailResponse.getData().getAnnualSurveyDelta());
                        textViewNextYearCheck.setTextColor(getActivity().getResources().getColor(R.color.blue1));
                        textViewNextYearCheck.setText(vehicleDetailResponse.getData().getAnnualSurveyDelta() + "天");
                    }
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a request that is still active is cancelled, together with its dialog. Clearing the
        // field lets the next resume start a new request.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            dismissProgressDialog();
        }
        subscription = null;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);

        vehicle = ((App) getActivity().getApplication()).getVehicle();
        // A null or empty plate falls back to the default title, whereas onResume sets the plate
        // text without that check.
        if (vehicle == null || Util.isNullOrEmpty(vehicle.getPlateNumber())) {
            navigationBar.setTitleText("我的爱车");
        } else {
            navigationBar.setTitleText(vehicle.getPlateNumber());
        }

        navigationBar.setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                // The listener reads the field at click time, so it uses whichever vehicle the
                // latest onResume or onNavigationBarShow stored.
                if (vehicle != null)
                    VehicleActivity.startActivity(getActivity(), VehicleActivity.START_FLAG_TO_MY_VEHICLES);
            }
        });
    }
}
