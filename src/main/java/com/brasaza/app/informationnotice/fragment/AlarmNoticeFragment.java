/*
 * Shows the pushed alarms as an expandable list and passes map clicks up to the host activity.
 * getInstance packs the vehicle and the nested alarm lists into arguments. initView derives each
 * group's count from its sub-list size, wires the adapter with this fragment as click listener,
 * and opens the first group. A click from the adapter arrives with the flattened alarm index and
 * goes to the activity's Callback together with the vehicle.
 */
package com.brasaza.app.informationnotice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.informationnotice.adapter.AlarmNoticeAdapter;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.Vehicle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 警报通知
 * 
 */
public class AlarmNoticeFragment extends BaseFragment implements
		AlarmNoticeAdapter.onMapClickedListner {

	private static final String BUNDLE_KEY_PUSHALARMS = "pushAlarms";
	private static final String BUNDLE_KEY_VEHICLE = "vehicle";

	private Callback callback;
	private Vehicle vehicle;
	private ArrayList<ArrayList<PushAlarm>> childrens;
	private ExpandableListView elvAlarmNotices;
	private ArrayList<Integer> groups;
	private AlarmNoticeAdapter adapter;

	public AlarmNoticeFragment() {

	}

	public static Fragment getInstance(Vehicle vehicle,
			ArrayList<ArrayList<PushAlarm>> pushAlarms) {
		AlarmNoticeFragment fragment = new AlarmNoticeFragment();
		Bundle arg = new Bundle();
		arg.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
		arg.putSerializable(BUNDLE_KEY_PUSHALARMS, pushAlarms);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_informationnotice_alarmnotice, container, false);
		elvAlarmNotices = (ExpandableListView) view
				.findViewById(R.id.fragment_informationnotice_alarmnotice_elv_alarmnotices);

		return view;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		vehicle = getArguments().getParcelable(BUNDLE_KEY_VEHICLE);

		childrens = (ArrayList<ArrayList<PushAlarm>>) getArguments()
				.getSerializable(BUNDLE_KEY_PUSHALARMS);
		groups = new ArrayList<Integer>();
		// Without alarms, groups stays empty, so the adapter reports no groups and never reads the
		// null children list.
		if (null != childrens) {
			for (ArrayList<PushAlarm> pas : childrens) {
				groups.add(pas.size());
			}
		}

		adapter = new AlarmNoticeAdapter(getActivity(), groups, childrens);
		adapter.setOnMapClickedListner(this);
		elvAlarmNotices.setAdapter(adapter);

		// Expanding group 0 needs at least one group.
		if (!groups.isEmpty()) {// 展开报警
			elvAlarmNotices.expandGroup(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("pushAlarmListPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("pushAlarmListPage");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement Callback; otherwise attaching fails with a
			// ClassCastException naming the activity.
			callback = (Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement the callback.");
		}
	}

	@Override
	public void onMapClicked(PushAlarm alarm, int position) {
		// Adds this fragment's vehicle, which the adapter does not hold.
		callback.onMapClicked(vehicle, alarm, position);
	}

	public interface Callback {
		/** 地图布防 */
		public void onMapClicked(Vehicle vehicle, PushAlarm alarm, int position);
	}
}
