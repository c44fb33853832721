/*
 * Shows a vehicle's current details as hints in a form that starts read-only, and turns the user's
 * edits into update data sent on a background thread. initView reads the vehicle and its last
 * location report from the arguments, fills the hints and creates the VehicleUpdateRunnable that
 * collects changes. Brand and model taps go to the host activity's Callback, which is expected to
 * pick values and pass them back through setBrand and setType. checkView queues the changed text
 * fields and reports whether anything changed, and postVehicleInfo then adds the vehicle id and
 * starts the runnable, so checkView has to run first.
 */
package com.brasaza.app.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.map.runnable.VehicleUpdateRunnable;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.Vehicle;
import com.umeng.analytics.MobclickAgent;

/**
 * 车辆信息，显示（编辑）车辆信息
 * 
 * 
 */
public class VehicleFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Argument keys written by the two factories; initView reads the vehicle and report keys.
	 */
	private static final String BUNDLE_KEY_VEHICLE = "vehicle";
	private static final String BUNDLE_KEY_STATUS = "status";
	private static final String BUNDLE_KEY_LAST_REPORT = "lastReport";
	public static final String TAG = "VehicleFragment";
	private VehicleUpdateRunnable vehicleUpdateRunnable;
	private LocationReport report;
	private TextView tvBrand;
	private TextView tvModel;
	private EditText etColor;
	private EditText etEngine;
	private EditText etPlateNumber;
	private EditText etVin;
	private EditText etMileage;
	private EditText etOwnerPhone;

	private Vehicle vehicle;
	private Callback callback;
	/**
	 * -1 means no new model has been picked; setType stores a type id here only when it differs
	 * from the vehicle's current model id, and checkView treats any such value as a change.
	 */
	private long changedTypeId = -1;

	/**
	 * Implemented by the host activity, which onAttach enforces; it receives the brand and model
	 * taps from onClick.
	 */
	public interface Callback {
		public void onTextViewBrandClicked();

		public void onTextViewModelClicked();
	}

	public static VehicleFragment getInstance(Vehicle vehicle, LocationReport report) {
		VehicleFragment vehicleFragment = new VehicleFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
		bundle.putParcelable(BUNDLE_KEY_LAST_REPORT, report);
		vehicleFragment.setArguments(bundle);
		return vehicleFragment;
	}

	/**
	 * Same as the two-argument factory, plus an int status stored under its own key.
	 */
	public static VehicleFragment getInstance(Vehicle vehicle, LocationReport report, int status) {
		VehicleFragment vehicleFragment = new VehicleFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
		bundle.putParcelable(BUNDLE_KEY_LAST_REPORT, report);
		bundle.putInt(BUNDLE_KEY_STATUS, status);
		vehicleFragment.setArguments(bundle);
		return vehicleFragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_vehicle_vehilce, container, false);
		tvBrand = (TextView) view.findViewById(R.id.fragment_vehicle_vehicle_tv_brand);
		tvModel = (TextView) view.findViewById(R.id.fragment_vehicle_vehicle_tv_model);
		etColor = (EditText) view.findViewById(R.id.fragment_vehicle_vehicle_et_color);
		etEngine = (EditText) view.findViewById(R.id.fragment_vehicle_vehicle_et_engine);
		etPlateNumber = (EditText) view.findViewById(R.id.fragment_vehicle_vehicle_et_plate_number);
		etVin = (EditText) view.findViewById(R.id.fragment_vehicle_vehicle_et_vin);
		etMileage = (EditText) view.findViewById(R.id.fragment_vehicle_vehicle_et_mileage);
		etOwnerPhone = (EditText) view.findViewById(R.id.fragment_vehicle_vehicle_et_owner_phone);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle saveInstanceState) {

		// Assumes the arguments hold a non-null vehicle and report, and that the vehicle's type
		// and owner are non-null; otherwise the calls below throw.
		vehicle = getArguments().getParcelable(BUNDLE_KEY_VEHICLE);
		report = getArguments().getParcelable(BUNDLE_KEY_LAST_REPORT);
		// Current values go into hints, not text, so every field starts empty and checkView can
		// compare typed text against the hint.
		tvBrand.setHint(vehicle.getType().getBrand());
		tvModel.setHint(vehicle.getType().getModel());
		etColor.setHint(vehicle.getColor());
		etEngine.setHint(vehicle.getEngineNumber());
		etPlateNumber.setHint(vehicle.getPlateNumber());
		etVin.setHint(vehicle.getVin());
		// Mileage is divided by 1000 as a float and shown as text, e.g. 12345 becomes "12.345".
		etMileage.setHint(report.getMileage() / 1000F + "");
		etOwnerPhone.setHint(vehicle.getOwner().getPhoneNumber());
		// The form starts read-only; enableEditText has to be called to allow edits.
		disableEditText();
		tvBrand.setOnClickListener(this);
		tvModel.setOnClickListener(this);
		// One runnable per view setup; checkView, setType and postVehicleInfo all add their data
		// to this same instance.
		vehicleUpdateRunnable = new VehicleUpdateRunnable();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("vehicleInfomationPage");
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("vehicleInfomationPage");
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement Callback fails here with a message naming the
			// activity.
			callback = (Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement the callback.");
		}
	}

	/**
	 * Brand and model are made unclickable as well as disabled so their taps no longer reach
	 * onClick.
	 */
	public void disableEditText() {
		tvBrand.setClickable(false);
		tvModel.setClickable(false);
		tvBrand.setEnabled(false);
		tvModel.setEnabled(false);
		etColor.setEnabled(false);
		etEngine.setEnabled(false);
		etPlateNumber.setEnabled(false);
		etVin.setEnabled(false);
		etMileage.setEnabled(false);
		etOwnerPhone.setEnabled(false);
	}

	public void enableEditText() {
		tvBrand.setClickable(true);
		tvModel.setClickable(true);
		tvBrand.setEnabled(true);
		tvModel.setEnabled(true);
		etColor.setEnabled(true);
		etEngine.setEnabled(true);
		etPlateNumber.setEnabled(true);
		etVin.setEnabled(true);
		etMileage.setEnabled(true);
		etOwnerPhone.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// Only the brand and model views have this listener, so other ids fall through.
		switch (v.getId()) {
		case R.id.fragment_vehicle_vehicle_tv_brand: {
			callback.onTextViewBrandClicked();
			break;
		}
		case R.id.fragment_vehicle_vehicle_tv_model: {
			callback.onTextViewModelClicked();
			break;
		}
		}
	}

	/**
	 * A text field counts as changed only if it is non-empty and differs from its hint, e.g. color
	 * hint "Red" with "Blue" typed adds color=Blue, while an empty field is skipped and cannot
	 * clear a value. Returns true if any field or the model changed.
	 */
	public boolean checkView() {
		boolean isVehicleInfoChanged = false;
		if (!etColor.getText().toString().equals(etColor.getHint().toString()) && !"".equals(etColor.getText().toString())) {
			vehicleUpdateRunnable.addValueToData("color", etColor.getText().toString());
			isVehicleInfoChanged = true;
		}
		if (!etEngine.getText().toString().equals(etEngine.getHint().toString()) && !"".equals(etEngine.getText().toString())) {
			vehicleUpdateRunnable.addValueToData("engine_number", etEngine.getText().toString());
			isVehicleInfoChanged = true;
		}
		if (!etPlateNumber.getText().toString().equals(etPlateNumber.getHint().toString())
				&& !"".equals(etPlateNumber.getText().toString())) {
			vehicleUpdateRunnable.addValueToData("plate_number", etPlateNumber.getText().toString());
			isVehicleInfoChanged = true;
		}
		if (!etVin.getText().toString().equals(etVin.getHint().toString()) && !"".equals(etVin.getText().toString())) {
			vehicleUpdateRunnable.addValueToData("vin", etVin.getText().toString());
			isVehicleInfoChanged = true;
		}
		if (!etOwnerPhone.getText().toString().equals(etOwnerPhone.getHint().toString())
				&& !"".equals(etOwnerPhone.getText().toString())) {
			vehicleUpdateRunnable.addValueToData("owner_phone", etOwnerPhone.getText().toString());
			isVehicleInfoChanged = true;
		}
		// The new type id was already queued by setType, so it is only counted as a change here.
		if (changedTypeId != -1 && changedTypeId != vehicle.getType().getModelId()) {
			isVehicleInfoChanged = true;
		}
		return isVehicleInfoChanged;
	}

	/**
	 * Hands the runnable the handler and ticket, adds the vehicle id, and runs it on a new thread,
	 * so the upload never blocks the UI thread.
	 */
	public void postVehicleInfo(Handler handler, String ticket) {
		vehicleUpdateRunnable.setHandler(handler);
		vehicleUpdateRunnable.setTicket(ticket);
		vehicleUpdateRunnable.addValueToData("vehicle_id", vehicle.getId());
		new Thread(vehicleUpdateRunnable).start();
	}

	/**
	 * A new brand is shown as the hint and the model hint is cleared, so the previous brand's
	 * model no longer shows.
	 */
	public void setBrand(String string) {
		tvBrand.setHint(string);
		tvModel.setHint("");
	}

	/**
	 * The chosen name is set as text rather than hint, and vehicle_type_id is queued only when the
	 * type id differs from the vehicle's current model.
	 */
	public void setType(String name, long typeId) {
		Log.i(TAG, "setType: " + name);
		tvModel.setText(name);
		if (typeId != vehicle.getType().getModelId()) {
			changedTypeId = typeId;
			vehicleUpdateRunnable.addValueToData("vehicle_type_id", typeId);
		}
	}

}
