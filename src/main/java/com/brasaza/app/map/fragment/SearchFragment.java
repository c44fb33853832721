/*
 * Lets the user pick a place as a route origin, a destination or an address lookup, chosen by the
 * flag passed to getInstance. Typing in the search box runs a POI search across CacheData.city.
 * Tapping a category icon in the grid above the list runs a nearby search around
 * CacheData.myLocation. Both searches report to onGetPoiResult, which refills the results list
 * that the list adapter shows, and tapping a row sends that PoiInfo and the flag to the host
 * activity through Callback. Both search objects are created in initView and released in
 * onDestroy.
 */
package com.brasaza.app.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.brasaza.app.BaiduMapService;
import com.brasaza.app.CacheData;
import com.brasaza.app.R;
import com.brasaza.app.base.BaseBaiduMapServiceFragment;
import com.brasaza.app.map.adapter.SearchResultAdapter;
import com.brasaza.app.map.adapter.SearchResultHeaderAdapter;
import com.brasaza.app.model.PoiInfo;
import com.telmenex.customwidget.NoneScrollableGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchFragment extends BaseBaiduMapServiceFragment implements OnGetSuggestionResultListener, TextWatcher,
		OnItemClickListener, OnGetPoiSearchResultListener {

	private static final String TAG = "SearchFragment";
	
	// 起点
	public static final int SEARCH_FLAG_ORIGIN = 0;	
	// 终点
	public static final int SEARCH_FLAG_DISTINATION = 1;
	// 地址查詢
	public static final int SEARCH_FLAG_FROM_ADDRESS_SEARCH = 2;
	
	private EditText etSearch;
	private ListView lvSearchResult;
	private NoneScrollableGridView gvHeaderView;	
	/**
	 * Keyword and icon pairs for the header grid; the String of each pair is the keyword sent to
	 * the nearby search, and list order is grid position order.
	 */
	private ArrayList<Pair<String, Bitmap>> icons;

	private SuggestionSearch suggestionSearch;
	private PoiSearch poiSearch;
	
	/**
	 * The same list object is handed to the adapter, so it is only cleared and refilled in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<PoiInfo> results;	

	/**
	 * Stays -1 when the argument is missing; the value is passed unchanged to
	 * Callback.onSuggestResultClick.
	 */
	public int search_flag = -1;
	private static final String BUNDLE_KEY_SEARCH_FLAG = "searchFlag";
	
	private SearchResultAdapter adapter;

	private Callback callback;

	public SearchFragment() {
		
	}

	/**
	 * Each call builds a new fragment; the flag is read again in initView.
	 */
	public static SearchFragment getInstance(int flag) {
		SearchFragment fragment = new SearchFragment();
		Bundle arg = new Bundle();
		arg.putInt(BUNDLE_KEY_SEARCH_FLAG, flag);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	protected View findView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_map_search, container,
				false);
		etSearch = (EditText) view.findViewById(R.id.fragment_map_search_et_search);
		lvSearchResult = (ListView) view.findViewById(R.id.fragment_map_search_lv_search_result);

		// Inflated with the ListView as parent but not attached, so addHeaderView below can place
		// it as row 0 of the list.
		gvHeaderView = (NoneScrollableGridView) inflater.inflate(R.layout.fragment_map_search_item_header, lvSearchResult, false);
		
		icons = new ArrayList<Pair<String, Bitmap>>();
		icons.add(new Pair<String, Bitmap>("学校", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_school)));
		icons.add(new Pair<String, Bitmap>("网吧", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_cybercafe)));
		icons.add(new Pair<String, Bitmap>("停车场", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_carpark)));
		icons.add(new Pair<String, Bitmap>("咖啡厅", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_coffeehouse)));
		icons.add(new Pair<String, Bitmap>("酒吧", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_bar)));
		icons.add(new Pair<String, Bitmap>("加油站", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_gasstation)));
		icons.add(new Pair<String, Bitmap>("购物", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_shopping)));
		icons.add(new Pair<String, Bitmap>("电影院", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_cinema)));
		icons.add(new Pair<String, Bitmap>("地铁", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_subway)));
		icons.add(new Pair<String, Bitmap>("超市", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_supermarket)));
		icons.add(new Pair<String, Bitmap>("餐饮", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_restaurant)));
		icons.add(new Pair<String, Bitmap>("KTV", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_ktv)));
		icons.add(new Pair<String, Bitmap>("ATM", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_atm)));
		icons.add(new Pair<String, Bitmap>("银行", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_bank)));
		icons.add(new Pair<String, Bitmap>("医院", BitmapFactory.decodeResource(getResources(), R.drawable.icon_search_hospital)));
		gvHeaderView.setAdapter(new SearchResultHeaderAdapter(getActivity(), icons));		
		gvHeaderView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a cached position no nearby search is sent; the user only sees a toast.
				if(CacheData.myLocation == null) {
					Toast.makeText(getActivity(), R.string.map_toast_obtain_location_info_fail, Toast.LENGTH_SHORT).show();
				} else {
					Log.i(TAG, CacheData.myLocation.toString());
					// Asks for the first page of up to 10 POIs matching the tapped category within
					// radius 500 of the cached position; the answer arrives in onGetPoiResult.
					poiSearch.searchNearby(new PoiNearbySearchOption().keyword(icons.get(position).first)
							.pageCapacity(10)
							.pageNum(0)
							.radius(500)
							.location(CacheData.myLocation));
				}
			}			
		});
		
		lvSearchResult.addHeaderView(gvHeaderView);
		return view;
	}

	@Override
	protected void initView(Bundle contentSavedInstance, Bundle callerSavedInstance) {
		etSearch.addTextChangedListener(this);
		lvSearchResult.setOnItemClickListener(this);
		search_flag = getArguments().getInt(BUNDLE_KEY_SEARCH_FLAG, -1);
		// Only the origin and destination flags set a hint; the address-search flag and -1 keep
		// whatever hint the layout gives.
		switch (search_flag) {
		case SEARCH_FLAG_ORIGIN:
			etSearch.setHint(R.string.map_navi_hint_origin);
			break;
		case SEARCH_FLAG_DISTINATION:
			etSearch.setHint(R.string.map_navi_hint_destination);
			break;
		}
		
		// 初始化结果集合对象
		results = new ArrayList<PoiInfo>();		
		adapter = new SearchResultAdapter(getActivity(), results);		
		lvSearchResult.setAdapter(adapter);
		
		// 初始化搜索对象
		if(suggestionSearch != null) suggestionSearch.destroy();
		if(poiSearch != null) poiSearch.destroy();
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		
		// 如果位置信息没有获取成功，重新获取一遍
		if(CacheData.city == null || "".equals(CacheData.city) || CacheData.myLocation == null) {			
			Intent intent = new Intent(getActivity(), BaiduMapService.class);
			intent.setAction("com.brasaza.app.BaiduMapService.ACTION_GET_LOCATION");
			getActivity().startService(intent);				
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("poiSearchPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("poiSearchPage");
	}
	
	/**
	 * The host activity must implement Callback; any other activity fails at attach time with a
	 * ClassCastException naming it.
	 */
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
	public void onDestroy() {
		super.onDestroy();
		// Both search objects are released here and set to null so that a later initView check
		// skips destroying them twice.
		poiSearch.destroy();
		suggestionSearch.destroy();
		poiSearch = null;
		suggestionSearch = null;
	}	

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		// A suggestion result only empties the shown list; none of its entries are added.
		results.clear();		

		adapter.notifyDataSetChanged();
	}

	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		Log.i(TAG, "text change, city = " + CacheData.city);
		
		// Every keystroke, including one that empties the box, starts a new search, unless city or
		// position is unknown, in which case only a toast is shown.
		if(CacheData.city == null || "".equals(CacheData.city) || CacheData.myLocation == null) {
			Toast.makeText(getActivity(), R.string.map_toast_obtain_location_info_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		
		poiSearch.searchInCity(new PoiCitySearchOption().city(CacheData.city)
				.keyword(s.toString())
				.pageNum(0));

	}

	@Override
	public void afterTextChanged(Editable s) {		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 数字需要对应headerView数目
		callback.onSuggestResultClick(results.get(position-1), search_flag);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		Log.i(TAG, result.toString());
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// On an error the old list is kept and only a toast is shown; the list is cleared only on
		// success.
		if(result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.i(TAG, result.getTotalPoiNum() + "");
			results.clear();					
			if(result.getAllPoi() != null) {
				for(com.baidu.mapapi.search.core.PoiInfo poi : result.getAllPoi()) {
					// Entries lacking a name, address or location, or with an empty name or
					// address, are dropped; with 10 POIs of which 2 have no address, the list
					// shows 8 rows.
					if(poi.name!=null && poi.address!=null && poi.location!=null
						&& !"".equals(poi.name) && !"".equals(poi.address)) {
						PoiInfo pi = new PoiInfo();
						pi.setName(poi.name);
						pi.setAddress(poi.address);
						pi.setLatitude(poi.location.latitude);
						pi.setLongitude(poi.location.longitude);
						results.add(pi);
					}
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getActivity(), "没有找到结果", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	public interface Callback {
		public void onSuggestResultClick(PoiInfo pi, int search_flag);		
	}
	
	@Override
	public void updateMyLocation(PoiInfo pi) {
		CacheData.city = pi.getCity();
		CacheData.myLocation = new LatLng(pi.getLatitude(), pi.getLongitude());
	}

}
