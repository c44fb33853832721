/*
 * Shows a driving route between two places passed in as Parcelable arguments. findView builds the
 * layout and adds a MapView. initView wires up the step list and starts a driving search.
 * onGetDrivingRouteResult draws the first returned route, fills the list with each step's
 * instructions and tells the host activity through Callback. Tapping a step later zooms the map to
 * that step, using the route line stored by the result handler. onDestroy releases the search and
 * the map and clears the route endpoints held in CacheData.
 */
package com.brasaza.app.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.brasaza.app.CacheData;
import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.map.adapter.RoadDetailsAdapter;
import com.brasaza.app.model.PoiInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NaviFragment extends BaseFragment implements View.OnClickListener,
		OnGetRoutePlanResultListener {

	private static final String TAG = "NaviFragment";

	/**
	 * Implemented by the host activity; onAttach casts the activity to this type and fails if it
	 * does not implement it.
	 */
	public interface Callback {
		public void onDrivingRouteCompleted();
	}

	/**
	 * Bundle key for origin address info
	 */
	private static final String BUNDLE_KEY_ORIGIN = "origin";
	/**
	 * Bundle key for destination address info
	 */
	private static final String BUNDLE_KEY_DESTINATION = "destination";
	/**
	 * Each call builds a new fragment with its own route.
	 */
	public static NaviFragment getInstance(final PoiInfo origin,
			final PoiInfo destination) {
		NaviFragment fragment = new NaviFragment();
		Bundle arg = new Bundle();
		arg.putParcelable(BUNDLE_KEY_ORIGIN, origin);
		arg.putParcelable(BUNDLE_KEY_DESTINATION, destination);
		fragment.setArguments(arg);
		return fragment;
	}

	private TextView tvOrigin;
	private TextView tvDestination;
	private ImageView ivNaviInfoEdit;
	private ListView lvNaviDetails;
	private FrameLayout flMapContainer;

	private MapView mapView;
	private BaiduMap baiduMap;
	private RoutePlanSearch routePlanSearch;
	private DrivingRouteOverlay drivingRouteOverlay;

	private RoadDetailsAdapter adapter;
	private ArrayList<String> steps;
	private Callback callback;

	/**
	 * First route line from the latest successful driving search; it is set only in
	 * onGetDrivingRouteResult and read by the step list's click handler.
	 */
	private DrivingRouteLine line;

	public NaviFragment() {
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_map_navi, container,
				false);
		tvOrigin = (TextView) view.findViewById(R.id.fragment_map_navi_tv_origin);
		tvDestination = (TextView) view.findViewById(R.id.fragment_map_navi_tv_distination);
		ivNaviInfoEdit = (ImageView) view.findViewById(R.id.fragment_map_navi_iv_address_edit);
		lvNaviDetails = (ListView) view.findViewById(R.id.fragment_map_navi_lv_road_details);
		flMapContainer = (FrameLayout) view.findViewById(R.id.fragment_map_navi_fl_map_container);
		// The MapView is built in code with zoom controls turned off and then placed into the
		// container frame, not inflated from the layout.
		mapView = new MapView(getActivity(), new BaiduMapOptions()
				.zoomControlsEnabled(false));
		flMapContainer.addView(mapView);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		ivNaviInfoEdit.setOnClickListener(this);
		// init steps list
		steps = new ArrayList<String>();
		// The adapter shares the steps list that onGetDrivingRouteResult clears and refills, so
		// calling notifyDataSetChanged there is enough to refresh the rows.
		adapter = new RoadDetailsAdapter(getActivity(), steps);
		lvNaviDetails.setAdapter(adapter);
		lvNaviDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A row position maps directly to a step index because steps was filled in
				// getAllStep order.
				DrivingRouteLine.DrivingStep step = line.getAllStep().get(position);
				LatLngBounds lb = new LatLngBounds.Builder().include(step.getEntrace().getLocation()).include(step.getExit().getLocation()).build();
				// Passes two thirds of the map's pixel width and height along with the step's
				// bounds; for example, a 900 by 1200 map gives 600 and 800.
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(lb, mapView.getWidth() * 2 / 3, mapView.getHeight() * 2 / 3));
			}
		});
		// init baiduMap
		baiduMap = mapView.getMap();
		routePlanSearch = RoutePlanSearch.newInstance();
		// Search results arrive later through the OnGetRoutePlanResultListener methods of this
		// fragment, not as a return value.
		routePlanSearch.setOnGetRoutePlanResultListener(this);
		// draw route
		drivingRouteOverlay = new MyDrivingRouteOverlay(baiduMap);
		// setting up click listener for baidu route overlay
		baiduMap.setOnMarkerClickListener(drivingRouteOverlay);

		PoiInfo origin, destination;

		// Both arguments come from getInstance and must be non-null, since their coordinates are
		// read without checks.
		origin = getArguments().getParcelable(BUNDLE_KEY_ORIGIN);
		destination = getArguments().getParcelable(BUNDLE_KEY_DESTINATION);
		// Only coordinates go into the search; the addresses are used just for the two text views.
		routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
				.from(PlanNode.withLocation(new LatLng(origin.getLatitude(),
						origin.getLongitude())))
				.to(PlanNode.withLocation(new LatLng(destination.getLatitude(),
						destination.getLongitude()))));
		// update text view
		tvOrigin.setText(origin.getAddress());
		tvDestination.setText(destination.getAddress());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity without Callback makes the cast fail, and the exception is rethrown with
			// a message naming the activity.
			callback = (Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement the callback.");
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume starts under the same page name, so the two calls
		// must stay paired.
		MobclickAgent.onPageEnd("navigationDetailPage");
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("navigationDetailPage");
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestory");
		super.onDestroy();
		// Assumes initView has run, because routePlanSearch and baiduMap are used without null
		// checks.
		routePlanSearch.destroy();
		baiduMap.setMyLocationEnabled(false);
		if (mapView != null) {
			mapView.onDestroy();
		}

		// Resets the shared route endpoint fields in CacheData when this fragment is destroyed.
		CacheData.stopNode = null;
		CacheData.startNode = null;
		CacheData.origin = null;
		CacheData.destination = null;
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A missing or failed result shows a toast. A null result stops here, while a non-null
		// result with an error continues to the checks below.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			if (result == null) {
				return;
			}
		}
		// ambiguous route address: nothing is drawn and no completion is reported
		if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// Errors other than the ambiguous-address case skip the drawing but still reach the
			// callback; for example, a not-found error still triggers onDrivingRouteCompleted.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// show route overlay
				line = result.getRouteLines().get(0);

				// Removes the previous overlay before setting new data, so a repeated result
				// replaces the drawn route rather than adding a second one.
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.setData(line);
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();

				// get route detail
				steps.clear();
				for (DrivingRouteLine.DrivingStep step : line.getAllStep()) {
					steps.add(step.getInstructions());
				}

				// update UI
				adapter.setDistance(line.getDistance() / 1000f);
				// The distance is divided by 1000 as a float, so 12345 gives 12.345. The duration
				// uses integer division, so 125 gives 2.
				adapter.setDuration(line.getDuration() / 60);
				adapter.notifyDataSetChanged();
			}
			
			callback.onDrivingRouteCompleted();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// click on navi info edit button
		case R.id.fragment_map_navi_iv_address_edit:
			// The edit button goes back by delegating to the activity's back handling.
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the overlay's start and end markers for the app's own drawables; all other drawing
	 * comes from DrivingRouteOverlay.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_origin_zh);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_distination_zh);
		}
	}
}
