/*
 * Shows the current origin and destination with controls to swap them, edit either one, or start
 * navigation, and forwards each tap to the host activity's Callback. The destination text comes
 * from the PoiInfo argument unless a destination string is already held. initView asks
 * BaiduMapService for the location while none is known. updateMyLocation, an override from the
 * base class, sets the origin to the my-location label and stores the position and city in
 * CacheData. updateNaviInfo replaces either address from outside.
 */
package com.brasaza.app.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.brasaza.app.BaiduMapService;
import com.brasaza.app.CacheData;
import com.brasaza.app.R;
import com.brasaza.app.base.BaseBaiduMapServiceFragment;
import com.brasaza.app.model.PoiInfo;

public class NaviInfoFragment extends BaseBaiduMapServiceFragment implements
		View.OnClickListener {
	/**
	 * Implemented by the host activity; onAttach casts the activity to this type and fails if it
	 * does not implement it.
	 */
	public interface Callback {
		/**
		 * Callback on when user click on start navigation button
		 */
		public void onStartNaviClick();

		public void onOriginClick();

		public void onDistinationClick();

		public void onReverseAddressClick();
	}

	/**
	 * Uses the fully qualified class name, unlike NaviFragment's short tag.
	 */
	public static final String TAG = NaviInfoFragment.class.getName();

	/**
	 * Bundle key for origin address info
	 */
	private static final String BUNDLE_KEY_ORIGIN = "origin";
	/**
	 * Bundle key for destination address info
	 */
	private static final String BUNDLE_KEY_DESTINATION = "destination";
	/**
	 * Each call builds a new fragment, as in NaviFragment.
	 */
	public static NaviInfoFragment getInstance(final PoiInfo origin,
			final PoiInfo destination) {
		NaviInfoFragment fragment = new NaviInfoFragment();
		Bundle arg = new Bundle();
		arg.putParcelable(BUNDLE_KEY_ORIGIN, origin);
		arg.putParcelable(BUNDLE_KEY_DESTINATION, destination);
		fragment.setArguments(arg);
		return fragment;
	}

	/**
	 * origin address
	 */
	private TextView etOrigin;
	/**
	 * destination address
	 */
	private TextView etDestination;
	/**
	 * reverse origin and destination address button
	 */
	private ImageView ivAddressReverse;
	/**
	 * start navigation button
	 */
	private Button btnStartNavi;

	/**
	 * callback of this fragment
	 */
	private Callback callback;
	/**
	 * my location(latitude&longitude)
	 */
	private LatLng myPoint;
	/**
	 * nearest vehicle location(latitude&longitude)
	 */
	private LatLng vehiclePoint;

	// real origin and real destination address
	private String origin;
	/**
	 * Both strings live on the fragment rather than in the views, so initView can restore them
	 * when the view is rebuilt.
	 */
	private String destination;

	public NaviInfoFragment() {
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_map_naviinfo, container,
				false);
		etOrigin = (TextView) view
				.findViewById(R.id.fragment_map_naviinfo_origin_address);
		etDestination = (TextView) view
				.findViewById(R.id.fragment_map_naviinfo_destination_address);
		ivAddressReverse = (ImageView) view
				.findViewById(R.id.fragment_map_naviinfo_reverse_address);
		btnStartNavi = (Button) view
				.findViewById(R.id.fragment_map_naviinfo_btn_start_navi);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		// set up on click listener
		ivAddressReverse.setOnClickListener(this);
		btnStartNavi.setOnClickListener(this);
		etOrigin.setOnClickListener(this);
		etDestination.setOnClickListener(this);
		
		// Only the destination argument is read here; the origin text comes from the origin field
		// instead.
		PoiInfo destination = getArguments().getParcelable(BUNDLE_KEY_DESTINATION);
		
		// Keeps a destination already set by a swap or by updateNaviInfo, and falls back to the
		// argument's address only while the field is null or empty.
		if (this.destination == null || "".equals(this.destination)) {
			this.destination = destination.getAddress();
		}
		// get new address from my location
		if (myPoint == null) { // request my location
			// The location request is sent only while myPoint is unset, so after updateMyLocation
			// has run, rebuilding the view does not ask again.
			Intent myIntent = new Intent(this.getActivity(),
					BaiduMapService.class);
			myIntent.setAction("com.brasaza.app.BaiduMapService.ACTION_GET_LOCATION");
			getActivity().startService(myIntent);
		}

		// origin can still be null at this point, which leaves the text view empty until a
		// location or an update arrives.
		etOrigin.setText(origin);
		etDestination.setText(this.destination);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement the callback.");
		}
	}

	@Override
	public void updateMyLocation(final PoiInfo location) {
		myPoint = new LatLng(location.getLatitude(), location.getLongitude());
		origin = getString(R.string.map_navi_my_location);
		etOrigin.setText(origin);
		// Publishes the city and position through static CacheData fields so other code can read
		// them.
		CacheData.city = location.getCity();
		CacheData.myLocation = myPoint;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_map_naviinfo_origin_address:
			callback.onOriginClick();
			break;
		// reverse origin and destination
		case R.id.fragment_map_naviinfo_reverse_address:
			// Swaps the displayed texts using a temporary, then copies them back into the fields
			// so the fields match the views. For example, "My location" and "Airport" become
			// "Airport" and "My location".
			CharSequence tmp = etOrigin.getText();
			etOrigin.setText(etDestination.getText());
			etDestination.setText(tmp);

			origin = etOrigin.getText().toString();
			destination = etDestination.getText().toString();
			callback.onReverseAddressClick();
			break;
		case R.id.fragment_map_naviinfo_destination_address:
			callback.onDistinationClick();
			break;
		case R.id.fragment_map_naviinfo_btn_start_navi:
			callback.onStartNaviClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Either argument may be null, which leaves that side unchanged; updateNaviInfo(null, poi)
	 * changes only the destination. The views must already exist.
	 */
	public void updateNaviInfo(PoiInfo origin, PoiInfo destination) {
		if (origin != null) {
			this.origin = origin.getAddress();
			etOrigin.setText(this.origin);
		}
		
		if (destination != null) {
			this.destination = destination.getAddress();
			etDestination.setText(this.destination);
		}
	}
}
