/*
 * Shows the maintenance records of one vehicle. onCreate reads the vehicle from the launching
 * intent and adds the list fragment on first creation. It then starts a background thread running
 * DownloadMaintainRecordRunnable with the vehicle id, the app ticket and a Handler bound to this
 * activity. handleMessage parses the JSON reply on the main thread, builds MaintainRecord objects
 * and passes them to the fragment's refresh. The header's left icon goes back; its right click
 * does nothing.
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
import com.brasaza.app.model.MaintainRecord;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.security.fragment.MaintainRecordFragment;
import com.brasaza.app.security.runnable.DownloadMaintainRecordRunnable;
import com.brasaza.app.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintainRecordActivity extends BaseActivity implements
		HeaderFragment.Callback, Handler.Callback {

	/**
	 * Message code that handleMessage parses; msg.obj must render through toString as a JSON
	 * object string.
	 */
	public static final int WHAT_GET_RECORD_SUCCESS = 1;

	private static final String TAG = "MaintainRecordActivity";
	private HeaderFragment headerFragment;
	private Handler handler;
	private Vehicle vehicle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_header_body);

		headerFragment = (HeaderFragment) fragmentManager
				.findFragmentById(R.id.layout_header_body_header_container);
		// The vehicle extra must be present, since vehicle.getId() is dereferenced when the
		// download starts.
		vehicle = getIntent().getParcelableExtra("vehicle");
		// On recreation the FragmentManager restores the earlier fragment itself, so adding
		// another here would stack two lists in the container.
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction().add(R.id.layout_header_body_body_container, MaintainRecordFragment.getInstance(vehicle)).commit();
		}
		// Created on the main thread, so handleMessage runs there and may show toasts and touch
		// the fragment; it must exist before the thread below receives it.
		handler = new Handler(this);
		// The download runs off the main thread and starts again on every onCreate, including
		// after a configuration change.
		new Thread(new DownloadMaintainRecordRunnable(handler, vehicle.getId(), app.getTicket())).start();
		headerFragment.setLeftIcon(R.drawable.icon_back);
		headerFragment.setCenterTextView(R.string.security_maintenance_records);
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

	}

	@Override
	public void onLeftClick() {
		onBackPressed();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_GET_RECORD_SUCCESS:
			try {
				JSONObject obj = new JSONObject(msg.obj.toString());
				// The server's msg text is shown whatever the result code is, and an empty string
				// if the key is absent.
				Toast.makeText(this, obj.optString("msg", ""), Toast.LENGTH_SHORT).show();
				// A missing code defaults to -1, so only an explicit 0 counts as success; anything
				// else keeps the current list.
				if (obj.optInt("code", -1) == 0) {
					// getJSONArray throws when ticket_list is absent; the catch below then leaves
					// the list as it was.
					JSONArray array = obj.getJSONArray("ticket_list");
					ArrayList<MaintainRecord> mrs = new ArrayList<MaintainRecord>();
					for (int i = 0; i < array.length(); i++) {
						MaintainRecord mr = new MaintainRecord();
						JSONObject tmp = array.getJSONObject(i);
						Log.i(TAG, tmp.toString());
						// Server times are seconds and are scaled to milliseconds before
						// formatting, e.g. 1500000000 becomes 1500000000000; a missing key gives
						// 0.
						mr.setReservationTime(Util.formatDate(tmp.optLong("reservation_time") * 1000));
						mr.setMaintainTime(Util.formatDate(tmp.optLong("last_change_time") * 1000));
						// Defaulting to an empty string keeps getType and getStatus non-null for
						// the adapter's string comparisons.
						mr.setType(tmp.optString("maintain_type", ""));
						mr.setStatus(tmp.optString("status", ""));
						mrs.add(mr);
					}
					// The fragment is looked up by container id instead of being cached, so after
					// recreation the restored instance is the one refreshed.
					Log.i(TAG, "mrs.size = " + mrs.size());
					((MaintainRecordFragment) fragmentManager.findFragmentById(R.id.layout_header_body_body_container)).refresh(mrs);
				}
			} catch (Exception e) {
				// Parse or cast failures are only printed; the user still sees any toast already
				// shown.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		// Every message counts as handled, including unknown codes.
		return true;
	}

}
