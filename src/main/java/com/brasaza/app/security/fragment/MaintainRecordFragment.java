/*
 * Shows a vehicle's maintenance records in a list and reports page visits to Umeng analytics.
 * getInstance puts the vehicle into the arguments, and findView inflates the layout and finds the
 * list. initView then reads the vehicle and binds an adapter to the shared list. Records arrive
 * only through refresh, which needs the adapter, so it must be called after initView.
 */
package com.brasaza.app.security.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.model.MaintainRecord;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.security.adapter.MaintainRecordAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MaintainRecordFragment extends BaseFragment{
	public static final String BUNDLE_KEY_VEHICLE = "vehicle";

	private ListView lvRecords;

	private Vehicle vehicle;
	/**
	 * The fragment owns this list and hands it to the adapter, so refresh changes this same
	 * instance instead of replacing it.
	 */
	private ArrayList<MaintainRecord> list = new ArrayList<MaintainRecord>();
	private MaintainRecordAdapter adapter;

	public static MaintainRecordFragment getInstance(Vehicle vehicle) {
		MaintainRecordFragment fragment = new MaintainRecordFragment();
		Bundle arg = new Bundle();
		arg.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
		fragment.setArguments(arg);
		return fragment;
	}
	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_security_maintainrecord,container, false);
		lvRecords = (ListView)view.findViewById(R.id.fragment_security_maintainrecord_lv_records);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		vehicle = getArguments().getParcelable(BUNDLE_KEY_VEHICLE);
		adapter = new MaintainRecordAdapter(getActivity(),list);
		lvRecords.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("maintainHistoryPage");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("maintainHistoryPage");
	}
	
	/**
	 * Replaces the contents in place and redraws the list; an empty argument clears the display.
	 */
	public void refresh(ArrayList<MaintainRecord> mrs){
		list.clear();
		list.addAll(mrs);
		adapter.notifyDataSetChanged();
	}
}
