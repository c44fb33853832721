/*
 * Shows a read-only address field and a list of time spans for a tracked address. Tapping the
 * field asks the host activity, through Callback.onSearchClicked, to open a place search. The host
 * then calls refresh(PoiInfo), which shows the chosen name and reports its coordinates back
 * through onAddressSelected, while refresh with a TimeSpan list replaces the rows shown. A
 * GeoCoder lives from initView to onDestroyView; a geocode result that has no error and has a
 * location is reported through the same callback.
 */
package com.brasaza.app.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.map.adapter.AddressTrackAdapter;
import com.brasaza.app.model.PoiInfo;
import com.brasaza.app.model.TimeSpan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TrackAddressFragment extends BaseFragment implements
		OnGetGeoCoderResultListener {

	private static final String TAG = "TrackAddressFragment";

	private EditText etSearch;
	private ListView lvTimespans;
	private TextView tvAddress;
	private GeoCoder geoCoder;

	private Callback callback;

	/**
	 * Created with the field so the adapter built in initView and both refresh methods share one
	 * list that is only changed in place.
	 */
	private ArrayList<TimeSpan> tss = new ArrayList<TimeSpan>();
	private AddressTrackAdapter adapter;

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_map_track_address,
				container, false);
		etSearch = (EditText) view
				.findViewById(R.id.fragment_map_track_address_search_et_search);
		lvTimespans = (ListView) view
				.findViewById(R.id.fragment_map_track_address_lv_timespan);
		tvAddress = (TextView) view.findViewById(R.id.fragment_map_track_address_search_tv_address);
		
		// Not focusable, so a tap opens no keyboard and reaches the click listener instead, which
		// hands control to the host.
		etSearch.setFocusable(false);
		etSearch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "search clicked");
				callback.onSearchClicked();
			}
		});
		
		return view;
	}

	@Override
	protected void initView(Bundle contentSavedInstance,
			Bundle callerSavedInstance) {
		adapter = new AddressTrackAdapter(getActivity(), tss);
		lvTimespans.setAdapter(adapter);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		
	}
	
	/**
	 * The host activity must implement Callback; otherwise attaching throws a ClassCastException
	 * naming it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);			
		try {
			callback = (Callback)activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement the callback.");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("addressHistoryTrackPage");
	}

	@Override
	public void onPause() {
		super.onPause();		
		MobclickAgent.onPageEnd("addressHistoryTrackPage");
	}

	@Override
	public void onDestroyView() {
		// The GeoCoder is tied to the view, so it is released with it; initView makes a new one
		// when the view is built again.
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getLocation() != null) {
			Log.i(TAG, result.getLocation().latitude + "," + result.getLocation().longitude);
			
			callback.onAddressSelected(result.getLocation().latitude, result.getLocation().longitude);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
	}
	
	/**
	 * Shows the place name both in the field and in the address label, then sends its coordinates
	 * to the host as if the address had been chosen there.
	 */
	public void refresh(PoiInfo pi) {
		etSearch.setText(pi.getName());
		tvAddress.setText(pi.getName());
		callback.onAddressSelected(pi.getLatitude(), pi.getLongitude());
	}
	
	/**
	 * Copies the given spans into the adapter's own list before notifying it, so the caller's list
	 * is not kept by the fragment.
	 */
	public void refresh(ArrayList<TimeSpan> tss) {
		this.tss.clear();
		this.tss.addAll(tss);
		adapter.notifyDataSetChanged();
	}

	public interface Callback {
		public void onSearchClicked();
		public void onAddressSelected(double latitude, double longitude);
	}
}
