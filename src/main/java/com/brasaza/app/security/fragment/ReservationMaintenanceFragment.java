/*
 * Collects a maintenance appointment for one vehicle and submits it on a background thread. The
 * screen shows the vehicle's details and last reported mileage and lets the user pick a date, then
 * a time. findView binds the views, and initView fills them from the arguments and builds both
 * pickers around one shared Calendar. Tapping the appointment field opens the date picker, whose
 * callback opens the time picker, whose callback writes the formatted time into the field. The
 * host checks the field with checkReservationInfo before calling postReservationInfo, which posts
 * the displayed text.
 */
package com.brasaza.app.security.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.security.runnable.ReservationRunnable;
import com.brasaza.app.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class ReservationMaintenanceFragment extends BaseFragment implements TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener,DialogInterface.OnKeyListener,DialogInterface.OnDismissListener {
	public static final String TAG = "ReservationMaintenanceFragment";
	public static final String BUNDLE_KEY_VEHICLE = "vehicle";
	private static final String BUNDLE_KEY_LAST_REPORT = "lastReport";

	private TextView tvBrand;
	private TextView tvType;
	private TextView tvColor;
	private TextView tvPlateNumber;
	private TextView tvVin;
	private TextView tvMileage;
	private TextView etAppointmentTime;
	private EditText etRemarks;
	
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;

	private Vehicle vehicle;
	private LocationReport report;
	private Calendar reservationTime;
	/**
	 * A key press on the date dialog sets this, and dismissal clears it; while it is true,
	 * onDateSet still stores the date but does not open the time picker.
	 */
	private boolean datePickerCanceled = false;
	/**
	 * Does the same for the time dialog: while it is true, onTimeSet leaves the calendar and the
	 * field untouched.
	 */
	private boolean timePickerCanceled = false;

	public ReservationMaintenanceFragment() {}

	public static ReservationMaintenanceFragment getInstance(Vehicle vehicle, LocationReport locationReport) {
		ReservationMaintenanceFragment fragment = new ReservationMaintenanceFragment();
		Bundle arg = new Bundle();
		arg.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
		arg.putParcelable(BUNDLE_KEY_LAST_REPORT, locationReport);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_security_reservation, container, false);
		tvBrand = (TextView) view.findViewById(R.id.fragment_security_reservation_tv_brand);
		tvType = (TextView) view.findViewById(R.id.fragment_security_reservation_tv_type);
		tvColor = (TextView) view.findViewById(R.id.fragment_security_reservation_tv_color);
		tvPlateNumber = (TextView) view.findViewById(R.id.fragment_security_reservation_tv_plate_number);
		tvVin = (TextView) view.findViewById(R.id.fragment_security_reservation_tv_vin);
		tvMileage = (TextView) view.findViewById(R.id.fragment_security_reservation_tv_mileage);
		etAppointmentTime = (TextView) view.findViewById(R.id.fragment_security_reservation_et_appointmenttime);
		etRemarks = (EditText) view.findViewById(R.id.fragment_security_reservation_et_remarks);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		vehicle = (Vehicle) getArguments().getParcelable(BUNDLE_KEY_VEHICLE);
		report = (LocationReport) getArguments().getParcelable(BUNDLE_KEY_LAST_REPORT);
		tvBrand.setText(vehicle.getType().getBrand());
		tvType.setText(vehicle.getType().getModel());
		tvColor.setText(vehicle.getColor());
		tvPlateNumber.setText(vehicle.getPlateNumber());
		tvVin.setText(vehicle.getVin());
		// Mileage is divided by 1000 for display, so 12345 shows as 12.345.
		tvMileage.setText(report.getMileage() / 1000.0f + "");
		// Starts at the current moment, so both pickers open on the current date and time; later
		// picks change this one object.
		reservationTime = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(
				getActivity(), this, reservationTime.get(Calendar.YEAR),reservationTime.get(Calendar.MONTH),reservationTime.get(Calendar.DAY_OF_MONTH));
		timePickerDialog = new TimePickerDialog(
				getActivity(), this, reservationTime.get(Calendar.HOUR_OF_DAY), reservationTime.get(Calendar.MINUTE), true);
		etAppointmentTime.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				datePickerDialog.show();
			}
		});
		// Each dialog reports key presses and dismissal back here to drive the cancel flags, and
		// touching outside does not cancel it.
		datePickerDialog.setOnKeyListener(this);
		datePickerDialog.setCanceledOnTouchOutside(false);
		timePickerDialog.setOnKeyListener(this);
		timePickerDialog.setCanceledOnTouchOutside(false);
		datePickerDialog.setOnDismissListener(this);
		timePickerDialog.setOnDismissListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("reservationMaintainPage");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("reservationMaintainPage");
	}
	
	/**
	 * Returns false when the field text is null or empty.
	 */
	public boolean checkReservationInfo() {
		return etAppointmentTime.getText() != null && !"".equals(etAppointmentTime.getText().toString());
	}	
	
	/**
	 * 提交预约数据
	 */
	public void postReservationInfo (Handler handler, String username, String reservationType, String ticket){
		// Remarks default to empty when the field has none. The appointment is sent as the
		// displayed string rather than the Calendar, and the reply arrives on handler.
		String remarks = "";
		if (etRemarks.getText() != null) remarks = etRemarks.getText().toString();
		new Thread(new ReservationRunnable(handler, username, vehicle.getId(), etAppointmentTime.getText().toString(), reservationType, remarks, ticket)).start();
	}
	
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if (!timePickerCanceled) {
			Log.i(TAG, hourOfDay + ":" +minute);
			reservationTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			reservationTime.set(Calendar.MINUTE, minute);
			// Within this class the field is written only here, so picking a date alone does not
			// change what checkReservationInfo returns.
			etAppointmentTime.setText(Util.formatDate(reservationTime.getTimeInMillis()));
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Log.i(TAG, year + "-" +monthOfYear + "-"+dayOfMonth);
		// monthOfYear is zero-based like Calendar's month, so it passes straight through; March
		// arrives and is logged as 2.
		reservationTime.set(year, monthOfYear, dayOfMonth);
		// The isShowing check stops a second time dialog from opening over one that is already
		// shown.
		if (!timePickerDialog.isShowing() && !datePickerCanceled) {
			timePickerDialog.show();
		}
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(dialog instanceof DatePickerDialog){
			datePickerCanceled = true;
		}else if(dialog instanceof TimePickerDialog){
			timePickerCanceled = true;
		}
		return false;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		datePickerCanceled = false;
		timePickerCanceled = false;
	}
}
