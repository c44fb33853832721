/*
 * Lets the user pick an insurance due date, then either hands it back to the calling activity or
 * saves it to the server for a vehicle. The factory used decides the mode: the string factory
 * clears the static myVehicle, so Save returns the date in the result, while the Vehicle factory
 * stores it, so Save sends an EditVehicleRequest first. onCreateView seeds selectedDate from the
 * date argument and lets a saved date override it. The date picker replaces selectedDate and the
 * labels. Save runs checkData, then finishes with RESULT_OK and a "date" extra, immediately or
 * after a successful server reply.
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
import com.telmenex.klicenservice.Request.EditVehicleRequest;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.VehicleService;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;

import java.util.Date;

import rx.functions.Action1;

public class InsuranceSettingFragment extends BackFragment {

    public final static String KEY_COMPANY = "company";
    public final static String KEY_DATE = "date";
    /**
     * Static, so shared by every instance: the most recent newInstance call decides whether Save
     * uploads (non-null) or only returns the date (null).
     */
    public static Vehicle myVehicle;

    /**
     * Return-only mode. The company argument is stored but onCreateView reads only the date
     * argument.
     */
    public static InsuranceSettingFragment newInstance(String date, String company) {
        myVehicle = null;
        InsuranceSettingFragment fragment = new InsuranceSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATE, date);
        bundle.putString(KEY_COMPANY, company);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Upload mode: the vehicle must be non-null, since its due date and company are read here to
     * fill the arguments.
     */
    public static InsuranceSettingFragment newInstance(final Vehicle vehicle) {
        myVehicle = vehicle;
        InsuranceSettingFragment fragment= new InsuranceSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATE,vehicle.getInsuranceDueDate());
        bundle.putString(KEY_COMPANY, vehicle.getInsuranceCompany());
        fragment.setArguments(bundle);
        return fragment;
    }

    private String[] companies;
    /**
     * Null until parsed from arguments, restored from saved state or picked; checkData blocks Save
     * while it is null.
     */
    private Date selectedDate;
    private TextView textViewInsuranceDate;
    private TextView textViewInsuranceDateDesc;

    public final static String TAG = InsuranceSettingFragment.class.getName();
    /**
     * Prefixed with the class name so the key does not clash with other entries in the shared
     * saved-state bundle.
     */
    private final static String SAVE_DATE_KEY = TAG + "SAVE_DATE_KEY";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Date is Serializable, so a picked date survives recreation and onCreateView reads it
        // back under the same key.
        outState.putSerializable(SAVE_DATE_KEY, selectedDate);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String strInsuranceDate;
        if ((getArguments() != null) ){
            strInsuranceDate = getArguments().getString(KEY_DATE);
            // Parsed with the same DateUtil short format that Save writes back, so the string
            // format round-trips.
            selectedDate = DateUtil.INSTANCE.short2date(strInsuranceDate);
        }
        // A date picked before the fragment was recreated wins over the argument.
        if (savedInstanceState != null && savedInstanceState.getSerializable(SAVE_DATE_KEY) != null) {
            selectedDate = (Date) savedInstanceState.getSerializable(SAVE_DATE_KEY);
        }

        View view = inflater.inflate(R.layout.fragment_insurance_setting, container, false);

        textViewInsuranceDate = (TextView) view.findViewById(R.id.textView_next_insurance_date);
        textViewInsuranceDateDesc = (TextView) view.findViewById(R.id.textView_next_insurance_date_desc);

        // Until a date exists the two labels keep their layout text.
        if (selectedDate != null) {
            setInsuranceDate(selectedDate.getTime());
        }
        ViewClickListener viewClickListener = new ViewClickListener();
        view.findViewById(R.id.view_insurance_date_container).setOnClickListener(viewClickListener);

        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("保险设置");
        navigationBar.setMenuText("保存");
        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                // Back from the bar cancels: the caller gets RESULT_CANCELED with no data and
                // nothing is uploaded.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        navigationBar.setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                if (!checkData()) return;
                if ( myVehicle == null) {
                    Intent data = new Intent();
                    // The extra key is the literal "date", not KEY_DATE, though both hold the same
                    // text.
                    data.putExtra("date", DateUtil.INSTANCE.date2short(selectedDate));
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                } else {
                    // Here the activity finishes only from editVehicle's callback, after the
                    // server accepts the edit.
                    uploadData();
                }
            }
        });
    }


    private void setInsuranceDate(long time) {
        // Times at or before the epoch (zero or negative) leave both labels unchanged.
        if (time > 0) {
            textViewInsuranceDateDesc.setText("保险到期时间");
            textViewInsuranceDate.setText(DateTimeUtil.INSTANCE.getDateString(time));
        }
    }

    /**
     * Non-static inner class, so the click handler can reach selectedDate, getActivity() and
     * getResources().
     */
    class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The picker gets the current moment as its minimum date; the chosen date arrives
            // later through the subscriber and replaces selectedDate.
            if (id == R.id.view_insurance_date_container) {
                //选择
                new DatePickerHelper().setContext(getActivity()).setAccentColor(getResources().getColor(R.color.main_color))
                        .setMinDate(java.util.Calendar.getInstance())
                        .pickDate().subscribe(new Action1<Date>() {
                    @Override
                    public void call(Date date) {
                        selectedDate = date;
                        setInsuranceDate(selectedDate.getTime());
                    }
                });
            }
        }
    }


    @Deprecated
    private void setInsuranceCompany(String company) {
    }

    private boolean checkData() {

        // Shows a toast and returns false so the menu handler stops before any result or upload.
        if (selectedDate == null) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "请选择保险到期时间");
            return false;
        }
        return true;
    }

    private void uploadData() {
        System.out.println( "上传数据");
        editVehicle(myVehicle);
    }

    private void editVehicle(Vehicle v){
    // Taken before the request so the callback can reach the application object's vehicle.
    final App app = (App) getActivity().getApplicationContext();
        try {
            // With no vehicle nothing is sent and no message is shown.
            if(v == null) return;

            // Every field is copied from the vehicle as it stands except the insurance due date,
            // which comes from selectedDate. A null brand throws here and the outer catch shows
            // the failure toast; a null type just leaves vehicletype unset.
            EditVehicleRequest r = new EditVehicleRequest();
            r.setPlate_number(v.getPlateNumber());
            r.setVin(v.getVin());
            r.setBrand(v.getBrand().getId());
            r.setEngine_number(v.getEngineNumber());
            r.setPurchase_date(v.getPurchaseTime());
            if(v.getType()!=null)   r.setVehicletype(v.getType().getServerId());
            r.setMileage(v.getMileage());
            r.setId(v.getId());
            r.setIs_vip(v.isVip());
            r.setFirstRegDate(v.getFirstRegDate());
            r.setInsurance_due_date(DateUtil.INSTANCE.date2short(selectedDate));

            // The callback dismisses this dialog first, whatever the outcome.
            showProgressDialog("请稍候...");
            VehicleService.editVehicle(getActivity(), r, TAG, new OnRequestCompletedListener<CommonHttpResponse>() {
                @Override
                public void onCompleted(CommonHttpResponse httpResponse, String error) {
                    try {
                        dismissProgressDialog();
                        // Success needs a non-null response with code 0. A null response, any
                        // other code or an exception while handling shows the failure toast and
                        // keeps the screen open for another try.
                        if (httpResponse != null
                                && httpResponse.getCode() == 0) {
                            ToastUtil.INSTANCE.showShortToast(getActivity(), "编辑成功");
                            // The new due date is written into the vehicle held by App, then the
                            // same "date" extra as return-only mode is sent back.
                            Vehicle v = app.getVehicle();
                            v.setInsuranceDueDate(DateUtil.INSTANCE.date2short(selectedDate));
                            Intent data = new Intent();
                            data.putExtra("date", DateUtil.INSTANCE.date2short(selectedDate));
                            getActivity().setResult(Activity.RESULT_OK, data);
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
}
