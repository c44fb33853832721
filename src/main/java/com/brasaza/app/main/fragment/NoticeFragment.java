/*
 * Lists the vehicles on the notice tab with their push alarms and opens a per-vehicle detail
 * screen on tap. The vehicle list and alarm map arrive through arguments and are read in initView
 * to build the adapter. MainFragment later calls refreshView with a newer map, which rebuilds the
 * adapter over the same vehicles. Before the detail screen starts, a tap is checked for a plate
 * number and a VIN, and only the alarm lists stored under that vehicle's id are passed along.
 */
package com.brasaza.app.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.informationnotice.InformationNoticeActivity;
import com.brasaza.app.main.adapter.NoticeAdapter;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "ViolationFragment";
	private static final String BUNDLE_KEY_VEHICLES = "vehicles";
	private static final String BUNDLE_KEY_PUSHALARMS = "pushAlarms";
	private ListView lvVehicles;
	private NoticeAdapter adapter;

	private ArrayList<Vehicle> vehicles;
	private HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> pushAlarms;

	public static NoticeFragment getInstance(ArrayList<Vehicle> vehicles,
			HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> pushAlarms) {
		NoticeFragment nfragment = new NoticeFragment();
		Bundle arg = new Bundle();
		arg.putSerializable(BUNDLE_KEY_VEHICLES, vehicles);
		arg.putSerializable(BUNDLE_KEY_PUSHALARMS, pushAlarms);
		nfragment.setArguments(arg);
		return nfragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_main_notice, container,
				false);
		lvVehicles = (ListView) view
				.findViewById(R.id.fragment_main_notice_lv_vehicles);
		
		lvVehicles.setOnItemClickListener(this);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		vehicles = (ArrayList<Vehicle>) (getArguments()
				.getSerializable(BUNDLE_KEY_VEHICLES));
		// This may be null when MainFragment had no alarm data yet at the time the tab was
		// checked.
		pushAlarms = (HashMap<Integer, ArrayList<ArrayList<PushAlarm>>>) getArguments()
				.getSerializable(BUNDLE_KEY_PUSHALARMS);
		adapter = new NoticeAdapter(getActivity(), vehicles,
				pushAlarms);

		lvVehicles.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "" + vehicles.get(position).getPlateNumber());
		// Null and empty plate numbers are treated alike, and the plate check runs before the VIN
		// check, so a vehicle missing both only gets the plate prompt.
		if (vehicles.get(position).getPlateNumber() == null
				|| "".equals(vehicles.get(position).getPlateNumber())) {
			Toast.makeText(getActivity(), "请补全车牌号", Toast.LENGTH_SHORT).show();
		} else if (vehicles.get(position).getVin() == null
				|| "".equals(vehicles.get(position).getVin())) {
			Toast.makeText(getActivity(), "请补全车架号", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getActivity(),
					InformationNoticeActivity.class);
			intent.putExtra("vehicle", vehicles.get(position));
			// The extra is left out when the map is null or has no entry for this vehicle's id, so
			// the detail screen has to cope with it being absent.
			if(pushAlarms != null && pushAlarms.containsKey(vehicles.get(position).getId())){
				intent.putExtra("pushAlarms", 
						pushAlarms.get(vehicles.get(position).getId()));
			}
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Relies on findView having run, since it reuses lvVehicles, and on initView, since vehicles
	 * is kept from there; only the alarm map changes.
	 */
	public void refreshView(HashMap<Integer, ArrayList<ArrayList<PushAlarm>>> pushAlarms){
		this.pushAlarms = null;
		this.pushAlarms = pushAlarms;
		adapter = new NoticeAdapter(getActivity(), vehicles,
				pushAlarms);
		lvVehicles.setAdapter(adapter);
	}
}
