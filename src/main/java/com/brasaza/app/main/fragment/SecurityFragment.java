/*
 * Shows the vehicle list on the security and maintenance tab through SecurityAdapter, reading the
 * list from its arguments in initView. onResume and onPause report the start and end of the page
 * to MobclickAgent under one page name, so the two calls must stay paired with the same string.
 */
package com.brasaza.app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.main.adapter.SecurityAdapter;
import com.brasaza.app.model.Vehicle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SecurityFragment extends BaseFragment {
	private static final String TAG = "SecurityFragment";
	private static final String BUNDLE_KEY_VEHICLES = "vehicles";
	private ListView lvVehicles;
	private SecurityAdapter adapter;
	
	private ArrayList<Vehicle> vehicles;
	
	/**
	 * The list is put in the arguments so the framework can restore it when it recreates the
	 * fragment.
	 */
	public static SecurityFragment getInstance(ArrayList<Vehicle> vehicles){
		SecurityFragment sfragment = new SecurityFragment();
		Bundle arg = new Bundle();
		arg.putSerializable(BUNDLE_KEY_VEHICLES, vehicles);
		sfragment.setArguments(arg);
		return sfragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_main_security, container, false);
		lvVehicles = (ListView)view.findViewById(R.id.fragment_main_security_lv_vehicles);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		vehicles = (ArrayList<Vehicle>)(getArguments().
				getSerializable(BUNDLE_KEY_VEHICLES));
		adapter = new SecurityAdapter(getActivity(), vehicles);
		lvVehicles.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("maintainPage"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("maintainPage");
	}

}
