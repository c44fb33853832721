/*
 * Lets the user pick a place for a route request and hands it back to the caller through
 * setResult. launchForResult stores the listener in a static field and passes the request type and
 * code as extras, which onCreate reads back. The user can choose among five sources: their own
 * position, the vehicle's position, a history entry, the search screen or the map picker. The
 * first three finish here through finishWithResult. For the last two, this screen finishes only
 * when a result with RouteRequestCode.ROUTE_REQUEST_CODE and RESULT_OK comes back, and it then
 * forwards that result unchanged. The history list is reloaded on every onResume.
 */
package com.brasaza.app.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmenex.base.BaseActivity;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.viewContainer.SearchContainer;
import com.telmenex.constant.ToastUtil;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.adapter.IOnRouteHistoryListener;
import com.telmenex.mapservice.adapter.LocationHistoryAdapter;
import com.telmenex.mapservice.constant.RouteRequestCode;
import com.telmenex.mapservice.db.RouteHistoryManager;
import com.telmenex.mapservice.listener.MapServiceListener;
import com.telmenex.mapservice.models.RouteModel;
import com.telmenex.mapservice.models.RouteModelDB;
import com.telmenex.mapservice.models.RouteModelUtil;
import com.telmenex.mapservice.search.ChooseInMapActivity;
import com.telmenex.mapservice.search.SearchActivity;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.util.LocationUtil;

import java.util.List;

public class SearchMainActivity extends BaseActivity {
    public static String TAG = SearchMainActivity.class.getSimpleName();

    private LinearLayout searchMainLlMyLocation;
    private LinearLayout searchMainLlCarLocation;
    private LinearLayout searchMainLlChooseLocation;
    private ImageView searchMainImgCarLocation;
    private RecyclerView searchMainRecyclerHistory;
    private SearchContainer searchContainer;

    private LocationHistoryAdapter adapter;

    private int requestCode;
    private int requestType;

    private List<RouteModel> routeModelList;
    /**
     * Static, so it is kept across instances and replaced by each launchForResult call; it is only
     * read when the vehicle row is tapped.
     */
    private static MapServiceListener mapServiceListener;

    public static void launchForResult(Activity activity, int requestCode, int requestType, MapServiceListener listener) {
        mapServiceListener = listener;
        Intent intent = new Intent(activity, SearchMainActivity.class);
        intent.putExtra("request_type", requestType);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        // Both values default to 0 when the activity is started without launchForResult; they are
        // passed on unchanged to the search and map-picker screens.
        requestCode = getIntent().getIntExtra("request_code", 0);
        requestType = getIntent().getIntExtra("request_type", 0);
        initTitleBar();
        assignViews();
    }

    private void assignViews() {
        searchMainLlMyLocation = (LinearLayout) findViewById(R.id.search_main_ll_my_location);
        searchMainLlCarLocation = (LinearLayout) findViewById(R.id.search_main_ll_car_location);
        searchMainLlChooseLocation = (LinearLayout) findViewById(R.id.search_main_ll_choose_location);

        searchMainImgCarLocation = (ImageView) findViewById(R.id.search_main_img_car_location);
        // The icon for the vehicle row depends on whether the app reports a motorcycle.
        if (getApp().isMotor()) {
            searchMainImgCarLocation.setImageResource(R.mipmap.ic_search_main_moto);
        } else {
            searchMainImgCarLocation.setImageResource(R.mipmap.ic_search_main_car);
        }

        searchMainRecyclerHistory = (RecyclerView) findViewById(R.id.search_main_recycler_history);

        searchMainLlMyLocation.setOnClickListener(onClickListener);
        searchMainLlCarLocation.setOnClickListener(onClickListener);
        searchMainLlChooseLocation.setOnClickListener(onClickListener);

        adapter = new LocationHistoryAdapter(this);
        adapter.setiOnRouteHistoryListener(new IOnRouteHistoryListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes routeModelList, the same list refreshHistoryData last put
                // into the adapter, so both stay in the same order. The entry's start place is
                // returned with location type 0.
                finishWithResult(routeModelList.get(position).getStartPlace(), 0);
            }

            @Override
            public void onClearClick() {
                // Clears history group 1, the same group refreshHistoryData loads, then reloads so
                // the list shows the empty result.
                RouteHistoryManager.deleteAll(SearchMainActivity.this, 1);
                refreshHistoryData();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        searchMainRecyclerHistory.setLayoutManager(linearLayoutManager);
        searchMainRecyclerHistory.setAdapter(adapter);
    }

    private App getApp() {
        return ((App) getApplication());
    }

    private void initTitleBar() {
        // Tapping the search box opens SearchActivity with an empty keyword and the same request
        // type and code this screen received.
        searchContainer = new SearchContainer(this, new SearchContainer.IOnClickSearch() {
            @Override
            public void onClickSearch() {
                SearchActivity.startSearchInCityWithInputRequest(SearchMainActivity.this, "",
                        requestType, requestCode);
            }
        });
    }

    /**
     * 查询完成
     *
     * @param place
     */
    private void finishWithResult(Place place, int locationType) {
        // Reuses the launching Intent, so the result also carries the original request_type and
        // request_code extras alongside the place and location type.
        Intent data = getIntent();
        data.putExtra("request_place", place);
        data.putExtra("location_type", locationType);
        setResult(RESULT_OK, data);
        finish();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The three rows end differently: my location finishes with type 10, vehicle location
            // with type 11, and choose-on-map opens the picker without finishing.
            if (viewId == R.id.search_main_ll_my_location) {
                // 点第一个ITEM返回定位查询到的位置
                Place place = new Place();
                place.setTitle("我的位置");
                finishWithResult(place, 10);
            } else if (viewId == R.id.search_main_ll_car_location) {
                App app = (App) getApplication();
                // The vehicle path needs a vehicle that reports is_installed(); otherwise only a
                // toast is shown and the screen stays open.
                if(app.getVehicle()!=null && app.getVehicle().is_installed()){
                    if (mapServiceListener != null) {
                        // The listener is told before the location lookup, so it is notified even
                        // if that lookup returns null.
                        mapServiceListener.onVehicleLocationClick();
                    }
                    Place place = LocationUtil.getVehicleLocation(SearchMainActivity.this);
                    // If no vehicle location is available, nothing else happens and the screen
                    // stays open.
                    if (place != null) {
                        place.setTitle("靓车位置");
                        finishWithResult(place, 11);
                    }
                }else {
                    ToastUtil.INSTANCE.showShortToast(SearchMainActivity.this,"未获取到车辆信息，无法选择车辆位置");
                }
            } else if (viewId == R.id.search_main_ll_choose_location) {
                ChooseInMapActivity.launchForResult(SearchMainActivity.this, requestCode,
                        requestType);
            }
        }
    };

    /**
     * 刷新历史记录数据
     */
    private void refreshHistoryData() {
        RouteHistoryManager.getAllAsync(this, 1,
                new OnRequestCompletedListener<List<RouteModelDB>>() {
                    @Override
                    public void onCompleted(List<RouteModelDB> data, String errorString) {
                        // The callback may arrive off the main thread, so only the list conversion
                        // happens here and all view work goes through runOnUiThread.
                        routeModelList = RouteModelUtil.dbList2Route(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null list hides the history view. Otherwise the adapter is
                                // cleared before adding, so repeated onResume reloads do not
                                // duplicate rows.
                                if (routeModelList == null) {
                                    searchMainRecyclerHistory.setVisibility(View.GONE);
                                } else {
                                    searchMainRecyclerHistory.setVisibility(View.VISIBLE);
                                    adapter.clear();
                                    adapter.addItems(routeModelList);

                                    searchMainRecyclerHistory.scrollToPosition(0);
                                }
                            }
                        });
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so deletions or new routes made on other screens show up when
        // the user returns.
        refreshHistoryData();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从列表返回
        if (requestCode == RouteRequestCode.ROUTE_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
