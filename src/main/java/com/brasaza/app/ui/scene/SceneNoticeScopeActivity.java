/*
 * A screen where the user picks a place and a reminder type (arrive or leave) on a map. The
 * launching intent supplies the title, the type and a starting place. assignView configures the
 * map and the search box. An empty search box loads saved frequent places with the device location
 * first; any other text asks KlcMapService to search the current city, and the results arrive by
 * local broadcast to SearchReceiver. Both paths refill resultPlaceList and call refreshViews, and
 * tapping a row moves the circle and marker there. The complete menu item saves the place, posts a
 * "SCOPE" Intent carrying the place and type on EventBus, and finishes.
 */
package com.brasaza.app.ui.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.listener.OnItemClickListener;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.wheel.MapCircle;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.db.SceneHistoryManager;
import com.telmenex.mapservice.models.RouteModel;
import com.telmenex.mapservice.models.RouteModelDB;
import com.telmenex.mapservice.models.RouteModelUtil;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.scene.adapter.SceneSearchResultAdapter;
import com.brasaza.app.util.KeyCodeUtil;
import com.brasaza.app.util.ToolbarUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒敲定的详情界面
 */

public class SceneNoticeScopeActivity extends BaseActivity {
	private static final String TAG = SceneNoticeScopeActivity.class.getSimpleName();

	/**
	 * EXTRA_PLACE and EXTRA_TYPE are also reused as the keys on the result Intent posted from
	 * onOptionsItemSelected.
	 */
	private static final String EXTRA_TITLE = "EXTRA_TITLE";
	private static final String EXTRA_TYPE = "EXTRA_TYPE";
	private static final String EXTRA_PLACE = "EXTRA_PLACE";
	@BindView(R.id.mapcircle_text)
	MapCircle mapcircleText;

	private AMapLocationService personPositionService;
	@BindView(R.id.search_edit_key)
	EditText searchEditKey;
	@BindView(R.id.search_image_clear)
	ImageView searchImageClear;
	@BindView(R.id.search_recycler_view_result)
	RecyclerView searchRecyclerViewResult;
	@BindView(R.id.tv_scene_notice_scope_arrive)
	TextView tvSceneNoticeScopeArrive;
	@BindView(R.id.tv_scene_notice_scope_left)
	TextView tvSceneNoticeScopeLeft;
	@BindView(com.telmenex.base.R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.view_center)
	ImageView viewCenter;

	/**
	 * Created lazily in onResume and reused; it is registered on each resume and unregistered on
	 * each pause.
	 */
	private SearchReceiver searchReceiver;
	private String title;
	private String defaultSearchWord;
	private List<Place> historyPlaceList;// 历史搜索记录
	/**
	 * The list the adapter actually shows; it is refilled by getLocalHistory or replaced wholesale
	 * by SearchReceiver.
	 */
	private List<Place> resultPlaceList;// 查询结果
	private SceneSearchResultAdapter resultAdapter;
	private NetConnectReceiver netConnectReceiver;
	private Place currentCity;
	private TextureMapView mapView;
	private AMap aMap;
	private Circle circle;
	private Marker marker;
	/**
	 * Starts as the intent extra, may fall back to the device location in onResume, is replaced by
	 * list taps, and is the value sent on completion.
	 */
	private Place selectPlace;
	/**
	 * One of the two reminder strings; it is read from the intent and then switched by onClick.
	 */
	private String type;


	/**
	 * Place must be Parcelable, since it travels as an extra and is read back with
	 * getParcelableExtra.
	 */
	public static void launch(@NonNull Context context, @NonNull String title, @NonNull String type, @NonNull Place place){
		Intent intent = new Intent(context,SceneNoticeScopeActivity.class);
		intent.putExtra(EXTRA_TITLE,title);
		intent.putExtra(EXTRA_TYPE,type);
		intent.putExtra(EXTRA_PLACE,place);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind, because binding looks the views up in
		// it.
		setContentView(R.layout.activity_scene_notice_scope);
		ButterKnife.bind(this);

		// The map view is looked up by hand and must receive onCreate with the saved state before
		// assignView calls getMap.
		mapView = (TextureMapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);

		assignView();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// searchForKey depends on currentCity, so it is refreshed on every resume, but only when a
		// location is known.
		if (getApp().getMyLocation() != null) {
			currentCity = getApp().getMyLocation();
		}
		// Paired with the unregisterReceiver call in onPause, so each resume adds exactly one
		// registration.
		registerReceiver();
		//如果没有地点信息返回，则拿出当前定位信息
		if (selectPlace == null) {
			// The fallback place gets its address as a title but no circle is drawn; overlays
			// appear only for a passed-in place or a tapped row.
			selectPlace = getApp().getMyLocation();
			if (selectPlace != null) {
				selectPlace.setTitle(selectPlace.getAddress());
			}
		} else {
			addCircleAndMarket(selectPlace);
			setPersonToMapCenter(selectPlace);
		}

		// Listens for the search results broadcast; this is the only way results from
		// KlcMapService.searchInCity reach this screen.
		if (searchReceiver == null) {
			searchReceiver = new SearchReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS");
		LocalBroadcastManager.getInstance(this).registerReceiver(searchReceiver, intentFilter);

		// Runs on every resume and resets resultPlaceList, so any search results that were showing
		// are replaced by the history.
		getLocalHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);
		unregisterReceiver(netConnectReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (personPositionService != null) {
			personPositionService.stopLocation();
			personPositionService.destroyLocation();
			personPositionService = null;
		}
		mapView.onDestroy();
		aMap = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves map state into the same bundle that onCreate later passes to mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_complete, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_complete) {
			// The place is saved to history only when it has a title.
			if (selectPlace != null && !Util.INSTANCE.isNullOrEmpty(selectPlace.getTitle())) {
				storeDataMemory(selectPlace);
			}
			// The event is posted only when a type is set; otherwise the screen just finishes.
			if (selectPlace != null && !Util.INSTANCE.isNullOrEmpty(type)) {

				// Strips the current-location prefix that getLocalHistory added, so subscribers
				// get the plain address; for example "[当前位置]X" becomes "X".
				if(selectPlace.getTitle().contains("[当前位置]")){
					selectPlace.setTitle(selectPlace.getTitle().replace("[当前位置]",""));
				}
				// A plain Intent is used as the EventBus event, with action "SCOPE" and the same
				// extra keys as the launch intent.
				Intent intent = new Intent("SCOPE");
				intent.putExtra(EXTRA_PLACE,selectPlace);
				intent.putExtra(EXTRA_TYPE,type);
				EventBus.getDefault().post(intent);
			}
			// Finishes whether or not an event was posted.
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 到达时提醒和离开时提醒存储常去地点的历史
	 */
	private void storeDataMemory(Place place){
		// The current-location row is never saved as a frequent place; storeDataMemory runs before
		// the prefix is stripped.
		if(place.getTitle().contains("[当前位置]")) return;
		// Uses the title as the address when the place has none.
		if(place.getAddress() == null) place.setAddress(place.getTitle());
		RouteModel start = new RouteModel();
		// History type 1 is the same value getLocalHistory queries, so places saved here appear in
		// that list.
		start.setHistoryType(1);//常去地点
		start.setStartPlace(place);
		SceneHistoryManager.add(this,start);
	}

	@OnClick(R.id.search_image_clear)
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.search_image_clear:
				defaultSearchWord = "";
				// Clearing the text also fires the TextWatcher, which on empty text calls
				// getLocalHistory too.
				searchEditKey.setText(defaultSearchWord);
				getLocalHistory();
				break;
		}
	}

	/**
	 * 初始化View结构
	 */
	private void assignView() {
		aMap = mapView.getMap();
		UiSettings settings = aMap.getUiSettings();
		settings.setZoomControlsEnabled(false);
		settings.setRotateGesturesEnabled(false);
		settings.setScaleControlsEnabled(false);
		settings.setTiltGesturesEnabled(false);
		settings.setCompassEnabled(false);

		// Zoom 15 matches the level setPersonToMapCenter uses, so the initial view and later
		// recentering look alike.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

		title = getIntent().getStringExtra(EXTRA_TITLE);
		type = getIntent().getStringExtra(EXTRA_TYPE);
		selectPlace = getIntent().getParcelableExtra(EXTRA_PLACE);
		// The disabled button marks the current choice: the leave string disables the left button,
		// and any other value disables the arrive button.
		if(type.equals("离开时提醒"))
		{
			tvSceneNoticeScopeArrive.setEnabled(true);
			tvSceneNoticeScopeLeft.setEnabled(false);
		}
		else
		{
			tvSceneNoticeScopeLeft.setEnabled(true);
			tvSceneNoticeScopeArrive.setEnabled(false);
		}
		ToolbarUtil.initToolbar(this, title);
		defaultSearchWord = "";

		historyPlaceList = new ArrayList<>();
		resultPlaceList = new ArrayList<>();
		resultAdapter = new SceneSearchResultAdapter(this, defaultSearchWord);
		resultAdapter.setOnItemClickListener(new OnItemClickListener<Place>() {
			@Override
			public void onItemClick(Place place, int widgetId, int position) {
				// Ignores positions outside the current result list.
				if (position < 0 || position >= resultPlaceList.size()){
					return;
				}
				defaultSearchWord = resultPlaceList.get(position).getTitle();
				selectPlace = resultPlaceList.get(position);
				setPersonToMapCenter(selectPlace);
				// Moves the existing circle and marker when both exist; otherwise redraws both.
				if (marker != null && circle != null) {
					LatLng latLng = new LatLng(selectPlace.getLatitude(), selectPlace.getLongitude());
					circle.setCenter(latLng);
					marker.setPosition(latLng);
				}else{
					addCircleAndMarket(selectPlace);
				}
				KeyboardUtil.INSTANCE.hideKeybord(SceneNoticeScopeActivity.this, searchEditKey);
				resultAdapter.setItemBack(position);
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		searchRecyclerViewResult.setLayoutManager(linearLayoutManager);
		searchRecyclerViewResult.setAdapter(resultAdapter);
		searchEditKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable editable) {
				defaultSearchWord = Util.INSTANCE.nullToDefault(editable.toString());
				setSearchVisible();
				resultAdapter.setSearchKey(Util.INSTANCE.nullToDefault(defaultSearchWord));
				// Empty text shows the history; other text is searched untrimmed, while the
				// keyboard search action below trims it.
				if (Util.INSTANCE.isNullOrEmpty(defaultSearchWord)) {
					getLocalHistory();
				} else {
					searchForKey(editable.toString());
				}
			}
		});
		// The keyboard search action searches the trimmed text and hides the keyboard.
		KeyCodeUtil.searchCodeListener(searchEditKey, new OnRequestCompletedListener() {
			@Override
			public void onCompleted(Object data, String reasonPhrase) {
				searchForKey(searchEditKey.getText().toString().trim());
				KeyboardUtil.INSTANCE.hideKeybord(SceneNoticeScopeActivity.this, searchEditKey);
			}
		});
		// defaultSearchWord was just set to "", so history is always loaded when the screen is
		// created.
		if (Util.INSTANCE.isNullOrEmpty(defaultSearchWord)) {
			getLocalHistory();
		}
	}

	private void addCircleAndMarket(Place place){
		// Removes the old overlays first, so at most one circle and one marker are on the map.
		if (circle != null) circle.remove();
		if (marker != null) marker.remove();
		LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
		circle = aMap.addCircle(new CircleOptions().center(latLng)
				.radius(500)
				.fillColor(Color.parseColor("#191C7FFD"))
				.strokeColor(Color.parseColor("#FF1C7FFD"))
				.strokeWidth(8));

		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.title(place.getTitle());
		// An anchor of 0.5,0.5 centres the icon on the coordinate, which is also the centre of the
		// circle.
		markerOption.anchor(0.5f,0.5f).visible(true);
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_market));
		marker = aMap.addMarker(markerOption);
	}

	private void setSearchVisible() {
		// The clear button is shown only while there is search text.
		if (Util.INSTANCE.isNullOrEmpty(defaultSearchWord))
			searchImageClear.setVisibility(View.GONE);
		else
			searchImageClear.setVisibility(View.VISIBLE);
	}

	private void registerReceiver() {
		if (netConnectReceiver == null) {
			netConnectReceiver = new NetConnectReceiver();
		}
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netConnectReceiver, filter);
	}

	private void setPersonToMapCenter(Place place) {
		if (place == null)
			return;
		// Centres the camera at zoom 15 on the place; a null place leaves the camera where it is.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.getLatitude(), place.getLongitude()), 15f));
	}

	private void searchForKey(String key) {
		// The search is limited to currentCity's city; results come back asynchronously through
		// SearchReceiver.
		if (currentCity == null) {
			ToastUtil.INSTANCE.showShortToast(this, "定位失败，无法搜索");
			return;
		}
		KlcMapService.searchInCity(this, key, currentCity.getCity());
	}


	@OnClick({R.id.tv_scene_notice_scope_arrive, R.id.tv_scene_notice_scope_left})
	public void onClick(View view) {
		switch (view.getId()) {
			// Disables the tapped button to mark it selected, enables the other, and sets type to
			// match.
			case R.id.tv_scene_notice_scope_arrive:
				tvSceneNoticeScopeLeft.setEnabled(true);
				tvSceneNoticeScopeArrive.setEnabled(false);
				type = "到达时提醒";
				break;
			case R.id.tv_scene_notice_scope_left:
				tvSceneNoticeScopeArrive.setEnabled(true);
				tvSceneNoticeScopeLeft.setEnabled(false);
				type = "离开时提醒";
				break;
		}
	}

	/**
	 * 获取本地的历史记录
	 */
	private void getLocalHistory() {
		// Queries history type 1, the type storeDataMemory saves; the list changes and the adapter
		// refresh are posted to the UI thread.
		SceneHistoryManager.getAllAsync(SceneNoticeScopeActivity.this, 1, new OnRequestCompletedListener<List<RouteModelDB>>() {
			@Override
			public void onCompleted(List<RouteModelDB> routeModelDBs, String s) {
				final List<RouteModel> routeModelList = RouteModelUtil.dbList2Route(routeModelDBs);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Both lists are rebuilt: the device location first, with the prefix, then
						// the stored places in order. With a known location and two stored places
						// there are three rows, and row 0 is the current location.
						historyPlaceList.clear();
						resultPlaceList.clear();
						// When there are no stored routes, at most the current-location row is
						// shown.
						if (routeModelList == null) {
							Place currentPlace = getApp().getMyLocation();
							if (currentPlace != null) {
								currentPlace.setTitle("[当前位置]" + currentPlace.getAddress());
								historyPlaceList.add(0, currentPlace);
								resultPlaceList.add(0, currentPlace);
							}
						} else {
							Place currentPlace = getApp().getMyLocation();
							if (currentPlace != null) {
								currentPlace.setTitle("[当前位置]" + currentPlace.getAddress());
								historyPlaceList.add(0, currentPlace);
								resultPlaceList.add(0, currentPlace);
							}
							for (RouteModel routeModel : routeModelList) {
								historyPlaceList.add(routeModel.getStartPlace());
								resultPlaceList.add(routeModel.getStartPlace());
							}
						}
						refreshViews();
					}
				});
			}
		});
	}

	/**
	 * 刷新查询结果列表栏
	 */
	public void refreshViews() {
		// Replaces the adapter's contents wholesale with resultPlaceList and updates the clear
		// button.
		Log.i(TAG, "refreshViews: resultPlaceList.size()=" + resultPlaceList.size());
		setSearchVisible();
		resultAdapter.removeAll();
		resultAdapter.addItems(resultPlaceList);
	}

	/**
	 * On loss of connectivity it closes any progress dialog and shows a toast; on a working
	 * connection it only logs.
	 */
	class NetConnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				if (cm != null) {
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null) {
						// A network that is not connected or not in the CONNECTED state counts as
						// disconnected, as does having no active network at all.
						if (!info.isConnected() || info.getState() != NetworkInfo.State.CONNECTED) {
							dismissProgressDialog();
							ToastUtil.INSTANCE.showShortToast(context, "网络已断开");
						} else {
							Log.i(TAG, "onReceive: 网络已连接" + " getExtraInfo()=" + info.getExtraInfo());
						}
					} else {
						dismissProgressDialog();
						ToastUtil.INSTANCE.showShortToast(context, "网络已断开");
					}
				} else {
					dismissProgressDialog();
					ToastUtil.INSTANCE.showShortToast(context, "网络异常");
				}
			}
		}
	}

	/**
	 * Replaces the shown results with the "place_list" extra from the search broadcast.
	 */
	private class SearchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<Place> placeArrayList = intent.getParcelableArrayListExtra("place_list");
			resultPlaceList.clear();
			resultPlaceList.addAll(placeArrayList);
			refreshViews();
			Log.i(TAG, "onReceive: " + placeArrayList.toString());
		}
	}
}
