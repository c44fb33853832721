/*
 * Collects and checks the contact and reservation details for the maintenance order in
 * GlobalManager.order, then verifies an SMS check code before moving on to the order summary.
 * onCreateView binds the views, picks one of two form layouts by order type and seeds a default
 * reservation time or date. onResume refreshes the vehicle, service-item and time-bucket labels,
 * which other screens may have changed, and starts listening for a location broadcast that fills
 * the address field. Each picker and the confirm handler write straight into the shared order's
 * personal info, which is created whenever it is absent.
 */
package com.brasaza.app.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmenex.base.BaseFragment;
import com.telmenex.base.helper.DatePickerHelper;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.DateTimeUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.SendCheckCodeButton;
import com.telmenex.datetimepicker.DateTimePickerDialog;
import com.telmenex.klicenservice.CheckCodeService;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.Util;
import com.telmenex.loginservice.User;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.model.OrderPersonalInfo;
import com.brasaza.app.ui.vehicle.VehicleActivity;

import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

public class FillOrderInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the fragment tag when MaintenanceActivity adds this fragment.
     */
    public static final String TAG = FillOrderInfoFragment.class.getName();

    private EditText edittext_fill_order_info_location;
    private EditText edittext_fill_order_info_user_name;
    private EditText edittext_fill_order_info_user_phone;
    private EditText edittext_fill_order_info_checkcode;
    private TextView textview_fill_order_info_vehile_type;
    private TextView textview_fill_order_info_vehile_mileage;
    private TextView textview_fill_order_info_time;
    private TextView textview_fill_order_info_date;
    private TextView textview_fill_order_info_service_items;
    private TextView textview_fill_order_info_timebucket;
    private SendCheckCodeButton button_fill_order_info_get_check_code;
    private EditText edittext_fill_order_info_remark;

    /**
     * Created on the first onResume and reused after that; it is registered in onResume and
     * unregistered in onPause, so it only updates the address while the fragment is in the
     * foreground.
     */
    private LocationReceiver locationReceiver;

    public static FillOrderInfoFragment newInstance() {
        return new FillOrderInfoFragment();
    }

    @Override
    protected String getTitle() {
        return "填写预约信息";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.maintenance_fragment_fill_order_info, container, false);
        edittext_fill_order_info_location = (EditText) mainView.findViewById(R.id.edittext_fill_order_info_location);
        edittext_fill_order_info_user_name = (EditText) mainView.findViewById(R.id.edittext_fill_order_info_user_name);
        edittext_fill_order_info_user_phone = (EditText) mainView.findViewById(R.id.edittext_fill_order_info_user_phone);
        edittext_fill_order_info_checkcode = (EditText) mainView.findViewById(R.id.edittext_fill_order_info_checkcode);
        textview_fill_order_info_vehile_type = (TextView) mainView.findViewById(R.id.textview_fill_order_info_vehile_type);
        textview_fill_order_info_vehile_mileage = (TextView) mainView.findViewById(R.id.textview_fill_order_info_vehile_mileage);
        textview_fill_order_info_time = (TextView) mainView.findViewById(R.id.textview_fill_order_info_time);
        textview_fill_order_info_date = (TextView) mainView.findViewById(R.id.textview_fill_order_info_date);
        textview_fill_order_info_service_items = (TextView) mainView.findViewById(R.id.textview_fill_order_info_service_items);
        textview_fill_order_info_timebucket = (TextView) mainView.findViewById(R.id.textview_fill_order_info_timebucket);
        button_fill_order_info_get_check_code = (SendCheckCodeButton) mainView.findViewById(R.id.button_fill_order_info_get_check_code);
        edittext_fill_order_info_remark = (EditText) mainView.findViewById(R.id.edittext_fill_order_info_remark);
        mainView.findViewById(R.id.relativelayout_fill_order_info_confirm).setOnClickListener(this);
        // Both vehicle rows share one listener, so tapping the type or the mileage opens the same
        // vehicle screen.
        UpdateVehicleInfoClickListener listener = new UpdateVehicleInfoClickListener();
        mainView.findViewById( R.id.linearLayout_vehicle_type).setOnClickListener(listener);
        mainView.findViewById( R.id.linearLayout_vehicle_mileage).setOnClickListener(listener);
        // Keeps the check-code button's phone number in step with this field, so the code goes to
        // whatever number is typed, with surrounding spaces trimmed.
        edittext_fill_order_info_user_phone.addTextChangedListener(new PhoneTextWatcher());
        button_fill_order_info_get_check_code.setType(0);
        // Without an order, no section is hidden, the time, date, item and bucket rows get no
        // click handler, and no default reservation is seeded.
        if (GlobalManager.order != null) {
            if (GlobalManager.order.getPersonalInfo() == null) {
                GlobalManager.order.setPersonalInfo(new OrderPersonalInfo());
            }

            // Type 0 keeps the form with an exact date-time and an address. The store-visit and
            // remark sections are hidden, and the reservation time is reset to two hours from now
            // each time the view is created.
            if (GlobalManager.order.getType() == 0) {
                mainView.findViewById(R.id.linearlayout_fill_order_info_visit_store).setVisibility(View.GONE);
                mainView.findViewById(R.id.linearlayout_fill_order_info_remark).setVisibility(View.GONE);
                mainView.findViewById(R.id.relativelayout_fill_order_info_time).setOnClickListener(this);
                initReservationTime();
            }
            else{
                // Any other type uses the day-only form with service items and a time bucket. An
                // existing date is kept, so coming back from the item or bucket screens does not
                // reset it.
                mainView.findViewById(R.id.linearlayout_fill_order_info_visit_home).setVisibility(View.GONE);
                mainView.findViewById(R.id.relativelayout_fill_order_info_date).setOnClickListener(this);
                mainView.findViewById(R.id.relativelayout_fill_order_info_service_items).setOnClickListener(this);
                mainView.findViewById(R.id.relativelayout_fill_order_info_timebucket).setOnClickListener(this);
                initReservationDate();
            }
        }

        // Pre-fills the contact name and phone from the user. Setting the phone also fires
        // PhoneTextWatcher, so the check-code button gets this number.
        User user = GlobalManager.user;
        if (user != null) {
            edittext_fill_order_info_user_name.setText(user.getName());
            edittext_fill_order_info_user_phone.setText(user.getPhone());
        }
        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the labels reflect changes made in VehicleActivity or in the
        // selector fragments pushed from this screen.
        if (TheApplication.vehicle != null) {
            if (TheApplication.vehicle.getType() != null) {
                textview_fill_order_info_vehile_type.setText(TheApplication.vehicle.getType().getName());
            }
            // The mileage is shown divided by 1000, with a KM suffix appended.
            textview_fill_order_info_vehile_mileage.setText(TheApplication.vehicle.getMileage() / 1000L + "KM");
        }
        if (GlobalManager.order != null) {
            // Only type 1 shows these rows; for example, three chosen projects are shown as 已选3项.
            if (GlobalManager.order.getType() == 1) {
                if (GlobalManager.order.getExtend_projects() != null) {
                    textview_fill_order_info_service_items.setText("已选" + GlobalManager.order.getExtend_projects().length + "项");
                }
                if (GlobalManager.order.getBucketChosen() != null) {
                    textview_fill_order_info_timebucket.setText(GlobalManager.order.getBucketChosen().getVerbose());
                }
            }
        }

        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telmenex.mapservice.BROADCAST_MY_LOCATION");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, filter);
        // Asks the map service for the current location. The answer arrives later as the broadcast
        // registered just above, which is why registration has to come first.
        KlcMapService.requestMyLocation(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_fill_order_info_time:
                DateTimePickerDialog startDialog = DateTimePickerDialog.newInstance();
                startDialog.setOnDatetimeSetListener(new DateTimePickerDialog.OnDatetimeSetListener() {
                    @Override
                    public void onDatetimeSet(DateTimePickerDialog dialog, Calendar calendar) {
                        // The time is stored as epoch milliseconds and shown formatted to the
                        // minute.
                        long tmp = calendar.getTimeInMillis();
                        if (tmp != -1) {
                            if (GlobalManager.order.getPersonalInfo() == null) {
                                GlobalManager.order.setPersonalInfo(new OrderPersonalInfo());
                            }
                            GlobalManager.order.getPersonalInfo().setReservation_time(tmp);
                            textview_fill_order_info_time.setText(Util.formatDate(tmp, "yyyy-MM-dd HH:mm"));
                        }
                    }
                });
                startDialog.show(getFragmentManager(), null);
                break;
            case R.id.relativelayout_fill_order_info_timebucket:
                // The bucket screen is added to the back stack, so back returns here, and onResume
                // then shows the chosen bucket.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, TimeBucketFragment.newInstance(), TimeBucketFragment.TAG).addToBackStack(null).commit();
                break;
            case R.id.relativelayout_fill_order_info_date:
                // The earliest selectable day is tomorrow before 16:00 and the day after tomorrow
                // from 16:00 on. For example, at 15:30 on the 10th the minimum is the 11th, while
                // at 16:05 it is the 12th.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.DAY_OF_MONTH,
                        minDate.get(Calendar.HOUR_OF_DAY) < 16 ? 1 : 2);
                new DatePickerHelper()
                        .setContext(getActivity())
                        .setMinDate(minDate)
                        .setAccentColor(getResources().getColor(R.color.main_color))
                        .pickDate()
                        .subscribe(new Action1<Date>() {
                            @Override
                            public void call(Date date) {
                                if (GlobalManager.order.getPersonalInfo() == null) {
                                    GlobalManager.order.setPersonalInfo(new OrderPersonalInfo());
                                }
                                // The picked day's milliseconds become the reservation time, the
                                // same field that the type 0 time picker writes.
                                GlobalManager.order.getPersonalInfo().setReservation_time(date.getTime());
                                textview_fill_order_info_date.setText(DateTimeUtil.getDateString(date.getTime()));
                            }
                        });
                break;
            case R.id.relativelayout_fill_order_info_service_items:
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, ServiceItemsSelectorFragment.newInstance(), ServiceItemsSelectorFragment.TAG).addToBackStack(null).commit();
                break;
            case R.id.relativelayout_fill_order_info_confirm:
                // Validation runs as a chain of checks. Each failure shows a toast and breaks out
                // of the switch, so the fields after it are not copied into the order.
                if (GlobalManager.order == null) {
                    ToastUtil.showShortToast(getActivity(), "订单失效，请重新下单");
                    break;
                }

                // Type 0 compares the full timestamp, so a time even one millisecond in the past
                // is rejected.
                if(GlobalManager.order.getType() == 0) {
                    Calendar today = Calendar.getInstance();
                    if (GlobalManager.order.getPersonalInfo().getReservation_time() < today.getTimeInMillis()) {
                        ToastUtil.showShortToast(getActivity(), "预约时间不能小于当前时间");
                        break;
                    }
                }else{
                    Calendar today = Calendar.getInstance();
                    // Both sides are moved to midnight so that only the calendar day is compared.
                    // set() keeps each value's own milliseconds, so two dates on the same day can
                    // still differ by under a second; the extra 10-second margin stops that from
                    // counting as a past date.
                    today.set(today.get(Calendar.YEAR),today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

                    Calendar orderDate = Calendar.getInstance();
                    orderDate.setTimeInMillis(GlobalManager.order.getPersonalInfo().getReservation_time());
                    orderDate.set(orderDate.get(Calendar.YEAR),orderDate.get(Calendar.MONTH),orderDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

                    if (orderDate.getTimeInMillis() < today.getTimeInMillis()
                            && today.getTimeInMillis() - orderDate.getTimeInMillis() > 10000
                            ) {
                        ToastUtil.showShortToast(getActivity(), "预约日期不能小于当前日期");
                        break;
                    }
                }

                // Only type 0 takes an address. Type 1 instead requires a bucket picked in
                // TimeBucketFragment.
                if (GlobalManager.order.getType() == 0) {
                    if (com.telmenex.constant.Util.isNullOrEmpty(edittext_fill_order_info_location.getText().toString())) {
                        ToastUtil.showShortToast(getActivity(), "请填写预约地点");
                        break;
                    }
                    GlobalManager.order.getPersonalInfo().setReservation_address(edittext_fill_order_info_location.getText().toString());
                }else{
                    if (null == GlobalManager.order.getBucketChosen()) {
                        ToastUtil.showShortToast(getActivity(), "请选择预约时间段");
                        break;
                    }
                }
                if (com.telmenex.constant.Util.isNullOrEmpty(edittext_fill_order_info_user_name.getText().toString())) {
                    ToastUtil.showShortToast(getActivity(), "请填写联系人");
                    break;
                }
                // Each field is copied into the order only after its own check passes.
                GlobalManager.order.getPersonalInfo().setLinkman(edittext_fill_order_info_user_name.getText().toString());
                if (com.telmenex.constant.Util.isNullOrEmpty(edittext_fill_order_info_user_phone.getText().toString())) {
                    ToastUtil.showShortToast(getActivity(), "请填写手机号");
                    break;
                }
                GlobalManager.order.getPersonalInfo().setPhone(edittext_fill_order_info_user_phone.getText().toString());
                // Only the length is checked here, which must be exactly 6 characters; whether the
                // code is correct is decided by the server call below.
                if (edittext_fill_order_info_checkcode.getText().length() != 6) {
                    ToastUtil.showShortToast(getActivity(), "验证码格式不正确");
                    break;
                }
                GlobalManager.order.getPersonalInfo().setCheckCode(edittext_fill_order_info_checkcode.getText().toString());
                // The remark goes into the order as typed and may be empty.
                GlobalManager.order.setUserDefinedProject(edittext_fill_order_info_remark.getText().toString());

                showProgressDialog("正在验证...");
                // The code is verified against the phone just stored in the order. The progress
                // dialog shown above is dismissed in the callback whatever the result.
                CheckCodeService.verifyCheckCode(getActivity(), GlobalManager.order.getPersonalInfo().getPhone(), edittext_fill_order_info_checkcode.getText().toString(), 0, new OnRequestCompletedListener<com.telmenex.klicenservice.Response.CommonHttpResponse>() {
                    @Override
                    public void completed(CommonHttpResponse response) {
                        dismissProgressDialog();
                        // A null response or any non-zero code counts as a failure. On success,
                        // the summary fragment that matches the order type is added to the back
                        // stack, so back returns to this form.
                        if (response != null && response.getCode() == 0) {

                            if (GlobalManager.order.getType() == 0) {
                                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, MaintenanceOrderInfoFragment.newInstance(), MaintenanceOrderInfoFragment.TAG).addToBackStack(null).commit();
                            }else{
                                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, MaintenanceVSOrderInfoFragment.newInstance(), MaintenanceVSOrderInfoFragment.TAG).addToBackStack(null).commit();
                            }

                        } else {
                            ToastUtil.showShortToast(getActivity(), "验证失败");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Fills the address field from the place extra of the location broadcast; the action check
     * matches the filter registered in onResume. A missing place leaves the field unchanged.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.telmenex.mapservice.BROADCAST_MY_LOCATION".equals(intent.getAction())) {
                Place myLocation = intent.getParcelableExtra("place");
                if (myLocation != null) {
                    // This replaces whatever the user typed each time a location arrives.
                    edittext_fill_order_info_location.setText(myLocation.getAddress());
                }
            }
        }
    }

    /**
     * 初始化预约时间
     */
    private void initReservationTime() {
        // Always overwrites any earlier time with now plus two hours and shows it to the minute;
        // for example, opening the form at 09:15 gives 11:15.
        if (GlobalManager.order != null) {
            if (GlobalManager.order.getPersonalInfo() == null) {
                GlobalManager.order.setPersonalInfo(new OrderPersonalInfo());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, 2);
            GlobalManager.order.getPersonalInfo().setReservation_time(calendar.getTimeInMillis());
            textview_fill_order_info_time.setText(DateTimeUtil.getCalendarMinuteString(calendar));
        }
    }


    /**
     * 初始化预约日期
     */
    private void initReservationDate() {
        // Unlike initReservationTime, this keeps an existing non-zero time. Only 0 counts as unset
        // and gets the default of two days from now.
        if (GlobalManager.order != null) {
            if (GlobalManager.order.getPersonalInfo() == null) {
                GlobalManager.order.setPersonalInfo(new OrderPersonalInfo());
            }

            if (GlobalManager.order.getPersonalInfo().getReservation_time() == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 2);
                GlobalManager.order.getPersonalInfo().setReservation_time(calendar.getTimeInMillis());
            }

            textview_fill_order_info_date.setText(DateTimeUtil.getDateString(GlobalManager.order.getPersonalInfo().getReservation_time()));
        }
    }

    /**
     * Opens the vehicle screen for the current vehicle; with no vehicle, the tap does nothing.
     */
    class UpdateVehicleInfoClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (TheApplication.vehicle != null) {
                VehicleActivity.startActivity(getActivity(), TheApplication.vehicle, 4);
            }
        }
    }

    /**
     * Only afterTextChanged does any work; TextWatcher requires the other two callbacks.
     */
    class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            button_fill_order_info_get_check_code.setPhoneNum(s.toString().trim());
        }
    }
}
