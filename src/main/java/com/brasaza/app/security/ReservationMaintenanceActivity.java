/*
 * Lets the user book maintenance for a vehicle. onCreate adds a ReservationMaintenanceFragment
 * built from the intent's vehicle and the LocationReport that the app keeps under the vehicle's
 * terminal name. It then shows a save icon on the header's right. Pressing save asks the fragment
 * to validate its input; when valid, the icon gives way to a progress bar and the fragment posts a
 * "MAINTAIN" reservation with the account username, the ticket and this activity's Handler.
 * handleMessage shows the reply text and restores the save icon, leaving the screen open.
 */
package com.brasaza.app.security;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseActivity;
import com.brasaza.app.login.fragment.HeaderFragment;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.security.fragment.ReservationMaintenanceFragment;
import com.umeng.analytics.MobclickAgent;

public class ReservationMaintenanceActivity extends BaseActivity implements
		HeaderFragment.Callback, Handler.Callback {

	private static final String TAG = "ReservationMaintenanceActivity";
	/**
	 * Reply code for a finished post; ReservationRepairActivity reuses this constant, and msg.obj
	 * is shown as text.
	 */
	public static final int WHAT_POST_RESERVATION_SUCCESS = 1;

	private HeaderFragment headerFragment;
	private Vehicle vehicle;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_header_body);

		headerFragment = (HeaderFragment) fragmentManager.findFragmentById(R.id.layout_header_body_header_container);
		// The vehicle and its terminal are dereferenced below to look up the last address, so both
		// must be present in the intent.
		vehicle = getIntent().getParcelableExtra("vehicle");
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction()
					.add(R.id.layout_header_body_body_container,
							ReservationMaintenanceFragment.getInstance(vehicle, (LocationReport) app.getLastAddress().get(vehicle.getTerminal().getTerminalName())),
							"ReservationMaintenanceFragment").commit();
		}
		// Handed to the fragment in postReservationInfo; built on the main thread, so replies are
		// handled there.
		handler = new Handler(this);
		headerFragment.setLeftIcon(R.drawable.icon_back);
		headerFragment.setRightIcon(R.drawable.icon_save_blue);
		headerFragment.setCenterTextView(R.string.security_reservation_maintenance);
		// The save icon stays visible until a post starts and is shown again when the reply
		// arrives.
		headerFragment.displayRight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRightClick() {
		Log.i(TAG, "post reservation info");
		// The fragment is fetched by container id on each click, so a restored instance is used
		// after recreation.
		if (((ReservationMaintenanceFragment) fragmentManager.findFragmentById(R.id.layout_header_body_body_container)).checkReservationInfo()) {
			// Hiding the save icon blocks a second post while one is in flight; handleMessage
			// brings it back.
			headerFragment.hiddenRight();
			headerFragment.showProgressBar();
			((ReservationMaintenanceFragment) fragmentManager.findFragmentById(R.id.layout_header_body_body_container)).postReservationInfo(handler, app.getAccountUser().getUsername(), "MAINTAIN" , app.getTicket());
		} else {
			// Nothing is posted while the form is incomplete; the save icon stays available.
			Toast.makeText(this, R.string.security_toast_complete_info, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLeftClick() {
		onBackPressed();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_POST_RESERVATION_SUCCESS:
			// Only this code dismisses the progress bar and restores the save icon; with no such
			// reply both stay as set in onRightClick.
			Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			headerFragment.dismissProgressBar();
			headerFragment.displayRight();
			break;

		default:
			break;
		}
		return true;
	}

}
