/*
 * Runs a place search screen: it locates the user once, then turns every edit of the search box
 * into an in-city or nearby search, shows the results that come back by local broadcast, and
 * returns the tapped place to the host activity. placeCurrent is set only by the location callback
 * and gates all searching, while the places list is shared by the adapter and the receiver. The
 * search box exists only once onNavigationBarShow has run, and the receiver listens only between
 * onResume and onPause.
 */
package com.telmenex.mapservice.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.db.RouteHistoryManager;
import com.telmenex.mapservice.models.RouteModel;
import com.telmenex.navigationbar.base.NavigationBar;

import java.util.ArrayList;

public class SearchInputFragment extends BackFragment implements TextWatcher, AdapterView.OnItemClickListener {
  public static final String TAG = SearchInputFragment.class.getName();
  public static final String SEARCH_TYPE = "SEARCH_TYPE";
  /**
   * searchType starts at 0, so factories that don't set it search in the city; any value other
   * than SEARCH_TYPE_IN_CITY takes the nearby branch in afterTextChanged.
   */
  public static final int SEARCH_TYPE_IN_CITY = 0x00;
  public static final int SEARCH_TYPE_NEAR_BY = 0x01;

  private Handler handler;

  private ListView lvPlaces;
  private SearchInputAdapter adapter;
  private ArrayList<Place> places = new ArrayList<>();
  private TheReceiver receiver;

  private EditText editTextSearch;

  // 当前位置
  private Place placeCurrent;
  /**
   * Applied only once, by the location callback, and only if it is non-empty and the search box
   * already exists by then.
   */
  private String defaultSearchWord;

  // 搜索范围
  private int searchType;
  // 周边搜索中心点地址
  private Place searchPlace;
  // 请求类型，随选中结果一起返回
  private int requestType = - 1;

  private boolean toNavi;

  public SearchInputFragment() {
  }

  public static SearchInputFragment newInstance() {
    SearchInputFragment fragment = new SearchInputFragment();
    // Every other factory starts here, so each instance carries an empty arguments Bundle while
    // its options are written straight to fields.
    fragment.setArguments(new Bundle());
    return fragment;
  }

  public static SearchInputFragment newInstance(boolean toNavi) {
    SearchInputFragment fragment = newInstance();
    fragment.toNavi = toNavi;
    return fragment;
  }

  /**
   * @deprecated
   * @param defaultSearchWord 默认搜索词
   * @return 新的fragment实例
   */
  @Deprecated
  public static SearchInputFragment newInstance(String defaultSearchWord) {
    SearchInputFragment fragment = newInstance();
    fragment.defaultSearchWord = defaultSearchWord;
    return fragment;
  }

  /**
   * 搜索类型：周边搜索/同城搜索
   * @param searchType 搜索类型
   * @param defaultSearchWord  默认搜索词
   * @return 新的fragment实例
   */
  public static Fragment newInstance(int searchType, String defaultSearchWord) {
     // 创建fragment的实例
    SearchInputFragment fragment = newInstance();
    fragment.searchType = searchType;
    fragment.defaultSearchWord = defaultSearchWord;
    return fragment;
  }

  /**
   * 搜索类型：周边搜索/同城搜索
   * @param searchType 搜索类型
   * @param requestType  请求类型，随结果返回
   * @return 新的fragment实例
   */
  public static Fragment newInstance(int searchType, int requestType, String defaultSearchWord) {
    // 创建fragment的实例
    SearchInputFragment fragment = newInstance();
    fragment.searchType = searchType;
    // Without this factory requestType stays -1, and that value is what comes back as
    // request_type.
    fragment.requestType = requestType;
    fragment.defaultSearchWord = defaultSearchWord;
    return fragment;
  }
  public static Fragment newInstance(int searchType, Place searchPlace, String defaultSearchWord) {
    SearchInputFragment fragment = newInstance();
    // Only this factory sets searchPlace, the centre handed to searchNearBy; the others leave it
    // null.
    fragment.searchType = searchType;
    fragment.searchPlace = searchPlace;
    fragment.defaultSearchWord = defaultSearchWord;
    return fragment;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The layout's root is the ListView itself, so it is both the result list and the view
    // returned.
    lvPlaces = (ListView) inflater.inflate(R.layout.fragment_map_search_input, container, false);
    adapter = new SearchInputAdapter(getActivity(), places);
    lvPlaces.setAdapter(adapter);
    lvPlaces.setOnItemClickListener(this);

    showProgressDialog("正在定位当前城市...");
    // Asks for a single location fix; until one succeeds placeCurrent stays null and
    // afterTextChanged refuses to search.
    new AMapLocationService(getActivity())
        .onlyOnce()
        .setOnGetAMapLocationListener(new AMapLocationService.OnGetAMapLocationListener() {
          @Override
          public void onResult(Place place) {
            dismissProgressDialog();
            if (place == null) {
              ToastUtil.INSTANCE.showShortToast(getActivity(), "定位失败");
            } else {
              placeCurrent = place;

              // 设置默认搜索
              if (!Util.INSTANCE.isNullOrEmpty(defaultSearchWord)) {
                // Setting the text fires afterTextChanged, which now sees placeCurrent and runs
                // the first search; the selection puts the cursor after the word.
                if (editTextSearch != null) {
                  editTextSearch.setText(defaultSearchWord);
                  editTextSearch.setSelection(defaultSearchWord.length());
                }
              }
            }
          }
        })
        .startLocation();

    return lvPlaces;
  }

  @Override
  protected void onNavigationBarShow(NavigationBar navigationBar) {
    super.onNavigationBarShow(navigationBar);
    // The search box lives in the navigation bar's title view, not in this fragment's layout, so
    // editTextSearch is null until this runs.
    View viewNb = View.inflate(getActivity(), R.layout.view_navigation_bar_search_input, null);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    );
    viewNb.setLayoutParams(layoutParams);
    editTextSearch = (EditText) viewNb.findViewById(R.id.view_navigation_bar_search_input_et_input);
    editTextSearch.addTextChangedListener(this);
    editTextSearch.requestFocus();

    navigationBar.addTitleView(viewNb);

    showKeyBoard();
  }

  public void forceOpenSoftKeyboard(Context context){
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the keyboard state, so a keyboard that is already showing gets hidden
    // rather than kept open.
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  private void showKeyBoard() {
    KeyboardUtil.INSTANCE.showKeyBoardDelay(getActivity(), editTextSearch);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (receiver == null) {
      receiver = new TheReceiver();
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS");
    // Registered on each resume and removed in onPause, so results broadcast while the fragment is
    // paused never reach the list.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
  }


  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Runs on every edit, deletion down to empty text included, so each keystroke starts a search
    // or, without a location fix, shows a toast.
    if (placeCurrent == null) {
      ToastUtil.INSTANCE.showShortToast(getActivity(), "定位失败，无法搜索");
    } else {
      // The word is handed to the adapter at once; the matching places arrive later through
      // TheReceiver.
      adapter.setSearchWord(s.toString());
      if (searchType == SEARCH_TYPE_IN_CITY) {
        // In-city search uses the city of the located place, whereas the nearby branch uses
        // searchPlace instead of the current location.
        KlcMapService.searchInCity(getActivity(), s.toString(), placeCurrent.getCity());
      } else {
        KlcMapService.searchNearBy(getActivity(), s.toString(), searchPlace, 5000);
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rebuilds the tapped place with only title, coordinates and address, and that copy goes both
    // to the route history and to the result.
    final Place place = places.get(position);

    final Place placeLatest = new Place();
    placeLatest.setTitle(place.getTitle());
    placeLatest.setLatitude(place.getLatitude());
    placeLatest.setLongitude(place.getLongitude());
    placeLatest.setAddress(place.getAddress());

    // 保存到历史记录
    RouteModel routeModel = new RouteModel();
    routeModel.setHistoryType(1);
    routeModel.setStartPlace(placeLatest);

    RouteHistoryManager.add(getContext(), routeModel);

    // 将选中的地点作为结果返回给调用的页面
    Intent intent = getActivity().getIntent();
    intent.putExtra("request_type", requestType);
    intent.putExtra("request_place", placeLatest);
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();

  }

  private class TheReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      ArrayList<Place> placeList = intent.getParcelableArrayListExtra("place_list");
      // Clears and refills the existing list instead of assigning a new one, because the adapter
      // was built with this list object.
      places.clear();
      places.addAll(placeList);
      adapter.notifyDataSetChanged();
      Log.i(TAG, "onReceive: " + placeList.toString());
    }
  }

}
