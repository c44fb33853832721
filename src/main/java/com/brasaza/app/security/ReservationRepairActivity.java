/*
 * Books a repair for a vehicle using the same ReservationMaintenanceFragment, tag and layout as
 * the maintenance booking screen. It differs only in its title, in posting type "REPAIR", and in
 * closing itself once the reply arrives. The header's save icon validates the form, swaps to a
 * progress bar and has the fragment post through this activity's Handler; handleMessage shows the
 * reply text and finishes.
 */
package com.brasaza.app.security;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseActivity;
import com.brasaza.app.login.fragment.HeaderFragment;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.security.fragment.ReservationMaintenanceFragment;
import com.umeng.analytics.MobclickAgent;

public class ReservationRepairActivity extends BaseActivity implements
		HeaderFragment.Callback, Handler.Callback {

	private HeaderFragment headerFragment;
	private Vehicle vehicle;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_header_body);

		headerFragment = (HeaderFragment) fragmentManager.findFragmentById(R.id.layout_header_body_header_container);
		// The vehicle and its terminal must be present, since the terminal name keys the
		// last-address lookup below.
		vehicle = getIntent().getParcelableExtra("vehicle");
		if (savedInstanceState == null) {
			// The maintenance fragment is reused here; only the type string passed when posting
			// marks the request as a repair.
			fragmentManager.beginTransaction()
					.add(R.id.layout_header_body_body_container,
							ReservationMaintenanceFragment.getInstance(vehicle, (LocationReport) app.getLastAddress().get(vehicle.getTerminal().getTerminalName())),
							"ReservationMaintenanceFragment").commit();
		}
		handler = new Handler(this);
		headerFragment.setLeftIcon(R.drawable.icon_back);
		headerFragment.setRightIcon(R.drawable.icon_save_blue);
		headerFragment.setCenterTextView(R.string.security_reservation_repair);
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
		// Validation happens in the fragment; on success the post below sends "REPAIR" together
		// with the username and ticket.
		if (((ReservationMaintenanceFragment) fragmentManager.findFragmentById(R.id.layout_header_body_body_container)).checkReservationInfo()) {
			// Hiding the save icon prevents a duplicate post until the reply comes back.
			headerFragment.hiddenRight();
			headerFragment.showProgressBar();
			((ReservationMaintenanceFragment) fragmentManager.findFragmentById(R.id.layout_header_body_body_container)).postReservationInfo(handler, app.getAccountUser().getUsername(), "REPAIR", app.getTicket());
		} else {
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
		// The constant is shared with ReservationMaintenanceActivity because both screens post
		// through the same fragment.
		case ReservationMaintenanceActivity.WHAT_POST_RESERVATION_SUCCESS:
			Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			headerFragment.dismissProgressBar();
			headerFragment.displayRight();
			// Unlike the maintenance screen, this one closes after any reply with this code,
			// whatever the text says.
			finish();
			break;

		default:
			break;
		}
		return true;
	}

}
