/*
 * Shows alarms on a Baidu map under a pager of alarm cards, all built from the notice list's
 * alarms flattened into one list, so a single position indexes both. The map is created in code
 * and centered on the chosen alarm. It holds one marker that onPageSelected animates to the alarm
 * of each newly selected page. Each alarm shown, at start or by paging, is reported to a service
 * as read while its flag is still unset. The fragment's resume, pause and destroy are forwarded to
 * the map view.
 */
package com.brasaza.app.informationnotice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.model.PushAlarm;
import com.brasaza.app.model.Vehicle;
import com.brasaza.app.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 地图布防
 * 
 */
public class AlarmMapFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = AlarmMapFragment.class.getName();

	private static final String BUNDLE_KEY_VEHICLE = "vehicle";
	private static final String BUNDLE_KEY_PUSHALARMS = "pushAlarms";
	private static final String BUNDLE_KEY_POSITION = "position";

	private MapView mapView;
	private BaiduMap baiduMap;
	private Vehicle vehicle;
	private FrameLayout flMapContainer;
	private ViewPager viewPager;
	private AlarmMapPageAdapter adapter;
	private Marker alarmMarker;
	private ArrayList<PushAlarm> pushAlarms;

	/**
	 * Flattens the nested lists in order, so position must be an index into that concatenation, as
	 * AlarmNoticeAdapter computes it.
	 */
	public static AlarmMapFragment getInstance(Vehicle vehicle,
			ArrayList<ArrayList<PushAlarm>> pushAlarms, int position) {
		AlarmMapFragment fragment = new AlarmMapFragment();
		Bundle arg = new Bundle();
		arg.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
		arg.putInt(BUNDLE_KEY_POSITION, position);

		ArrayList<PushAlarm> alarms = new ArrayList<>();
		for (ArrayList<PushAlarm> pas : pushAlarms) {
			alarms.addAll(pas);
		}
		arg.putParcelableArrayList(BUNDLE_KEY_PUSHALARMS, alarms);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_informationnotice_alarmmap, container, false);
		flMapContainer = (FrameLayout) view
				.findViewById(R.id.fragment_informationnotice_alarmmap_fl_mapcontainer);
		viewPager = (ViewPager) view
				.findViewById(R.id.fragment_informationnotice_alarmmap_viewpager);
		return view;
	}

	@Override
	protected void initView(Bundle bundle, Bundle savedInstanceState) {
		// Uses the views looked up in findView; all data comes from the arguments set in
		// getInstance.
		vehicle = getArguments().getParcelable(BUNDLE_KEY_VEHICLE);
		pushAlarms = getArguments().getParcelableArrayList(
				BUNDLE_KEY_PUSHALARMS);
		int position = getArguments().getInt(BUNDLE_KEY_POSITION);

		// position has to fall inside the flattened list, or get throws.
		PushAlarm pa = pushAlarms.get(position);
		adapter = new AlarmMapPageAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// The page is selected before the listener is attached, so onPageSelected does not fire
		// for it; the map centering and the read message for this first alarm are done directly
		// below instead.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);

		LatLng posi = new LatLng(pa.getLatitude(), pa.getLongitude());
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		options.mapType(BaiduMap.MAP_TYPE_NORMAL);
		options.mapStatus(new MapStatus.Builder().target(posi).build());

		// The map starts on the alarm through its options and is added to the container in code,
		// not from the layout.
		mapView = new MapView(getActivity(), options);
		baiduMap = mapView.getMap();
		flMapContainer.addView(mapView);
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_vehicle);
		MarkerOptions ooA = new MarkerOptions().position(posi).icon(bdA);
		// Kept so that paging moves this one marker instead of adding new overlays.
		alarmMarker = (Marker) baiduMap.addOverlay(ooA);
		if (!pa.isRead()) {
			sendReadMessage(pa);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("pushAlarmMapPage");
		// mapView is null until initView has run, hence the checks in these lifecycle hooks.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("pushAlarmMapPage");
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	private class AlarmMapPageAdapter extends FragmentStatePagerAdapter {
		/**
		 * Uses the child fragment manager, since the pages live inside this fragment.
		 */
		public AlarmMapPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new page fragment for each request; the state adapter may drop and recreate pages
			// as the user swipes.
			return new ObjectFragment(vehicle, pushAlarms.get(position));
		}

		@Override
		public int getCount() {
			return pushAlarms.size();
		}
	}

	public static class ObjectFragment extends Fragment {
		private Vehicle vehicle;
		private PushAlarm alarm;
		private ImageView ivVehicleIcon;
		private TextView tvPlateNumber;
		private TextView tvTime;
		private TextView tvAddress;
		private TextView tvType;
		private TextView tvLevel;

		/**
		 * Needed so the system can recreate the page, whose state then comes only from its
		 * arguments.
		 */
		public ObjectFragment() {
		}

		public ObjectFragment(Vehicle vehicle, PushAlarm alarm) {
			this.vehicle = vehicle;
			this.alarm = alarm;
			// The fields set above are lost when the page is recreated, so the same values also go
			// into the arguments, which onCreateView reads back.
			Bundle args = new Bundle();
			args.putParcelable(BUNDLE_KEY_VEHICLE, vehicle);
			args.putParcelable("alarm", (android.os.Parcelable) alarm);
			setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			vehicle = getArguments().getParcelable(BUNDLE_KEY_VEHICLE);
			alarm = getArguments().getParcelable("alarm");
			View view = inflater.inflate(R.layout.fragment_informationnotice_alarmmap_alarm, container, false);
			ivVehicleIcon = (ImageView) view
					.findViewById(R.id.fragment_informationnotice_alarmmap_alarm_tv_vehicleicon);
			tvPlateNumber = (TextView) view
					.findViewById(R.id.fragment_informationnotice_alarmmap_alarm_tv_platenumber);
			tvTime = (TextView) view
					.findViewById(R.id.fragment_inforamtionnotice_alarmmap_alarm_tv_alarmtime);
			tvAddress = (TextView) view
					.findViewById(R.id.fragment_inforamtionnotice_alarmmap_alarm_tv_alarmaddress);
			tvType = (TextView) view
					.findViewById(R.id.fragment_inforamtionnotice_alarmmap_alarm_tv_alarmtype);
			tvLevel = (TextView) view
					.findViewById(R.id.fragment_inforamtionnotice_alarmmap_alarm_tv_alarmlevel);
			// The outer fragment's vehicle, so every page shows the same vehicle and plate.
			ivVehicleIcon.setImageBitmap(vehicle.getBrandIcon());
			tvPlateNumber.setText(vehicle.getPlateNumber());
			tvTime.setText(Util.formatDate(alarm.getTime() * 1000L /* s to ms */));
			tvAddress.setText(alarm.getAddress());
			tvType.setText(alarm.getType());
			tvLevel.setText(alarm.getLevel());

			return view;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The pager position is the same index into the flattened list that the map fragment was
		// opened with.
		PushAlarm pa = pushAlarms.get(position);
		LatLng posi = new LatLng(pa.getLatitude(), pa.getLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(posi);
		baiduMap.animateMapStatus(u);
		// The marker jumps at once while the camera animates toward it.
		alarmMarker.setPosition(posi);
		if (!pa.isRead()) {
			sendReadMessage(pa);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 发送消息使KlicenService服务将报警信息标为已读
	 * 
	 * @param pa
	 *            推送报警信息
	 */
	private void sendReadMessage(PushAlarm pa) {
		// Explicit intent by class name and action; the alarm goes along as a parcelable extra.
		Intent intent = new Intent().setClassName(getActivity(), "com.brasaza.app.TelmenexService");
		intent.setAction("com.brasaza.app.TelmenexService.IN_ACTION_UPDATE_PUSH_ALARM_AS_READ");
		intent.putExtra("pushAlarm", (android.os.Parcelable) pa);
		getActivity().startService(intent);
	}
}
