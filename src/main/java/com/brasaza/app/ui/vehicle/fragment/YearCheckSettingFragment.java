/*
 * Lets the user pick a vehicle's first registration date and saves it in one of two ways. Built
 * from a start date string, it returns the chosen date to the calling activity under KEY_DATE.
 * Built from a vehicle, it sends an edit request with the vehicle's fields plus the new date, and
 * returns the date only after the server answers with code 0. The date, this fragment's vehicle
 * and the app's shared vehicle are saved to instance state and restored only into fields that are
 * still null.
 */
package com.brasaza.app.ui.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.helper.DatePickerHelper;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Request.EditVehicleRequest;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.VehicleService;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

//设置车辆注册日期
public class YearCheckSettingFragment extends BackFragment {
    public final static String TAG = YearCheckSettingFragment.class.getName();
    /**
     * Result extra key; in both modes it holds the picked date as a string from date2short.
     */
    public final static String KEY_DATE = "date";

    /**
     * Each key is the class name plus a suffix, which keeps the three saved values apart from
     * other keys in the same bundle.
     */
    private final String SAVE_VEHICLE_KEY = TAG + "SAVE_VEHICLE_KEY";
    private final String SAVE_DATE_KEY = TAG + "SAVE_DATE_KEY";
    private final String SAVE_MY_VEHICLE_KEY = TAG + "SAVE_MY_VEHICLE_KEY";

    /***********初始化参数*********/

    private Vehicle myVehicle;

    private Date date;//注册日期

    /************UI****************/
    private TextView textViewYearCheckDate;

    /**
     * Date-only mode: leaving this fragment's vehicle null makes save return the date to the caller
     * instead of uploading. A null or empty startDate leaves date null.
     */
    public static YearCheckSettingFragment newInstance(String startDate) {
        YearCheckSettingFragment fragment = new YearCheckSettingFragment();
        fragment.myVehicle = null;
        if(!Util.INSTANCE.isNullOrEmpty(startDate)) {
            Date beginDate = DateUtil.INSTANCE.short2date(startDate);
            fragment.date = beginDate;
        }

        return fragment;
    }


    /**
     * The vehicle must be non-null. Its stored first registration date, if present, becomes the
     * initial date.
     */
    public static YearCheckSettingFragment newInstance(Vehicle vehicle) {
        YearCheckSettingFragment fragment = new YearCheckSettingFragment();
        fragment.myVehicle = vehicle;
        if (!Util.INSTANCE.isNullOrEmpty(vehicle.getFirstRegDate())) {
            fragment.date = DateUtil.INSTANCE.short2date(vehicle.getFirstRegDate());
        }

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_year_check_setting, container, false);

        textViewYearCheckDate = (TextView) rootView.findViewById(R.id.textView_yearCheck_date);

        textViewYearCheckDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no date is chosen yet, the default calendar stays null; otherwise the picker
                // opens on the current date. The max date is the present moment, so future dates
                // can't be picked.
                Calendar calendar = null;
                if (date != null) {
                    calendar = Calendar.getInstance();

                    calendar.setTime(date);
                }
                new DatePickerHelper().setContext(getActivity()).setMaxDate(Calendar.getInstance()).setDefaultDate(calendar).setAccentColor(getResources().getColor(R.color.main_color)).pickDate().subscribe(new Action1<Date>() {
                    @Override
                    public void call(Date selectedDate) {
                        // A pick only updates the field and the label; nothing is saved until the
                        // menu item is pressed.
                        date = selectedDate;
                        refreshDateUI();
                    }
                });
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshDateUI();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);

        navigationBar.setTitleText("注册日期");
        navigationBar.setMenuText("保存");

        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                // Leaving through home returns RESULT_CANCELED with no date extra.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        navigationBar.setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                // A missing date shows a toast and stops the save in both modes.
                if (!checkData()) {
                    return;
                }
                // A null vehicle means date-only mode, so the date goes straight back to the
                // caller and no request is sent.
                if (myVehicle == null) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_DATE, DateUtil.INSTANCE.date2short(date));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    uploadData();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {

            // The app's shared vehicle is saved alongside this fragment's own, since a successful
            // upload writes the new date into it.
            if (getApp().getVehicle() != null) {
                outState.putParcelable(SAVE_VEHICLE_KEY, getApp().getVehicle());
            }

            if (date != null) {
                outState.putSerializable(SAVE_DATE_KEY, date);
            }

            if (myVehicle != null) {
                outState.putParcelable(SAVE_MY_VEHICLE_KEY, myVehicle);
            }

        }
    }

    private App getApp() {
        return (App) getActivity().getApplicationContext();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        App application = (App) getActivity().getApplicationContext();

        if (savedInstanceState != null) {

            // A saved value is put back only into a field that is still null, so values already
            // present are kept. The app's vehicle is restored only when the application object no
            // longer holds one.
            if (getApp().getVehicle() == null) {
                application.setVehicle((Vehicle) savedInstanceState.getParcelable(SAVE_VEHICLE_KEY));
            }

            if (myVehicle == null) {
                myVehicle = (Vehicle) savedInstanceState.getParcelable(SAVE_MY_VEHICLE_KEY);
            }

            if (date == null) {
                Serializable mDate = savedInstanceState.getSerializable(SAVE_DATE_KEY);
                if (mDate != null) {
                    date = (Date) mDate;
                }
            }
        }

    }

    private boolean checkData() {
        if (date == null) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请选择行驶证注册日期");
            return false;
        }

        return true;
    }


    private void uploadData() {
        System.out.println("上传数据");
        editVehicle(myVehicle);
    }


    //上传车辆数据
    private void editVehicle(Vehicle selectedVehicle) {

        // The menu handler calls this only when the vehicle is set, so a null vehicle just
        // returns.
        if (selectedVehicle == null)
            return;

        try {
            EditVehicleRequest uploadVehicle = new EditVehicleRequest();

            // The request takes the vehicle's other fields as they are and replaces only the first
            // registration date. Type is sent only when present; a null brand throws, which ends
            // in the failure toast below.
            uploadVehicle.setPlate_number(selectedVehicle.getPlateNumber());

            uploadVehicle.setVin(selectedVehicle.getVin());
            uploadVehicle.setBrand(selectedVehicle.getBrand().getId());
            uploadVehicle.setEngine_number(selectedVehicle.getEngineNumber());

            uploadVehicle.setPurchase_date(selectedVehicle.getPurchaseTime());
            if (selectedVehicle.getType() != null) {
                uploadVehicle.setVehicletype(selectedVehicle.getType().getServerId());
            }

            uploadVehicle.setMileage(selectedVehicle.getMileage());

            uploadVehicle.setId(selectedVehicle.getId());
            uploadVehicle.setIs_vip(selectedVehicle.isVip());

            uploadVehicle.setFirstRegDate(DateUtil.INSTANCE.date2short(date));

            uploadVehicle.setInsurance_due_date(selectedVehicle.getInsuranceDueDate());

            uploadVehicle.setInsurance_company(selectedVehicle.getInsuranceCompany());


            // The dialog is dismissed at the start of the callback, whatever the response.
            showProgressDialog("请稍候...");
            VehicleService.editVehicle(getActivity(), uploadVehicle, TAG, new OnRequestCompletedListener<CommonHttpResponse>() {
                @Override
                public void onCompleted(CommonHttpResponse commonHttpResponse, String tag) {
                    try {
                        dismissProgressDialog();
                        // Code 0 is the only success. A null response or any other code shows the
                        // failure toast, and the screen stays open.
                        if (commonHttpResponse != null && commonHttpResponse.getCode() == 0) {
                            ToastUtil.INSTANCE.showShortToast(getActivity(), "编辑成功");

                            // On success the shared vehicle also gets the new date, then the same
                            // KEY_DATE result as in date-only mode is returned. Any exception
                            // while handling the response ends in the failure toast.
                            getApp().getVehicle().setFirstRegDate(DateUtil.INSTANCE.date2short(date));

                            Intent intent = new Intent();
                            intent.putExtra(KEY_DATE, DateUtil.INSTANCE.date2short(date));
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            ToastUtil.INSTANCE.showShortToast(getActivity(), "编辑失败");
                        }
                    } catch (Exception e) {
                        ToastUtil.INSTANCE.showShortToast(getActivity(), "编辑失败");
                    }
                }
            });

        } catch (Exception e) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "编辑失败");
        }
    }

    private void refreshDateUI() {
        // An empty label means no date. Otherwise the label is the prefix plus the date, formatted
        // from its millisecond time.
        if (date == null) {
            textViewYearCheckDate.setText("");
        } else {
            textViewYearCheckDate.setText("注册日期：" + DateTimeUtil.INSTANCE.getDateString(date.getTime()));
        }
    }

}
