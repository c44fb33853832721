/*
 * Lists the serials of one brand and reports the tapped serial to the host activity. The factory
 * puts the brand into the arguments, initView builds the adapter over that brand's serial list,
 * and onItemClick indexes the same list by position, so list rows and clicks stay aligned. refresh
 * only tells the adapter to redraw, so changes must be made to the brand's serial list itself.
 */
package com.brasaza.app.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.map.adapter.VehicleSerialAdapter;
import com.brasaza.app.model.Brand;
import com.brasaza.app.model.Serial;
import com.umeng.analytics.MobclickAgent;

/**
 * 车型，显示车型列表
 * 
 * 
 */
public class VehicleSerialFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String BUNDLE_KEY_BRAND = "brand";
	public static final String TAG = "VehicleModelFragment";
	private Brand brand;
	private VehicleSerialAdapter adapter;
	private Callback callback;
	private ListView lvSerials;

	public interface Callback {
		public void onSerialClicked(Serial serial);
	}

	/**
	 * The brand is kept in the arguments, which the framework restores when it recreates the
	 * fragment, so initView can read it again.
	 */
	public static VehicleSerialFragment getInstance(Brand brand) {
		VehicleSerialFragment vehicleSerialFragment = new VehicleSerialFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_KEY_BRAND, brand);
		vehicleSerialFragment.setArguments(bundle);
		return vehicleSerialFragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_vehicle_serial, container, false);
		lvSerials = (ListView) view.findViewById(R.id.fragment_vehicle_model_lv_serials);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle saveInstanceState) {
		brand = getArguments().getParcelable(BUNDLE_KEY_BRAND);
		// The adapter is given the brand's own serial list, so the position passed to onItemClick
		// refers to that list.
		adapter = new VehicleSerialAdapter(getActivity(), brand.getSerials());
		lvSerials.setAdapter(adapter);
		lvSerials.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("vehicleSerialPage");
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("vehicleSerialPage");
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
	 * Only redraws; it shows whatever the shared serial list holds at that moment.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the click position directly as the list index, which holds because the list view
		// has no header rows here.
		callback.onSerialClicked((Serial) brand.getSerials().get(position));
	}
}
