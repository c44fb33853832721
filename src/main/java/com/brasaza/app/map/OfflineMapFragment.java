/*
 * Shows Baidu's offline-map cities in a searchable list and starts, tracks and pauses their
 * downloads. onCreateView builds the MKOfflineMap and registers the fragment as its listener. The
 * first onResume flattens the city catalogue into allCityList, clears the search box so the
 * watcher pushes the full list and its hot cities to OfflineCityAdapter, and asks PositionService
 * once for the device's city. Progress callbacks from the map reach the adapter row by city ID,
 * and taps on a row start or restart a download. onPause pauses unfinished downloads and destroys
 * the map.
 */
package com.brasaza.app.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.telmenex.base.BackFragment;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.PositionService;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.map.adapters.OfflineCityAdapter;
import com.brasaza.app.map.models.OfflineMapCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Baidu offline-map cities and drives their downloads. offlineMap lives from onCreateView to
 * onPause; after onPause it is null until the fragment resumes again.
 */
public class OfflineMapFragment extends BackFragment implements MKOfflineMapListener{

    public static final String TAG = OfflineMapFragment.class.getName();

    public static OfflineMapFragment newInstance() {
        return new OfflineMapFragment();
    }

    // 百度离线地图接口
    private MKOfflineMap offlineMap;
    /**
     * Built in onCreateView with the download-click listener; every list refresh, progress update
     * and current-city update goes through it.
     */
    private OfflineCityAdapter adapter;
    private RecyclerView recyclerView;

    // 查询框
    private EditText editTextSearch;

    // 所有城市数据
    private List<OfflineMapCity> allCityList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens so the search box does not take
        // input at start; any failure, such as a missing activity, is swallowed.
        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_offline, container, false);

        // Created here as well as in onResume, so the first onResume after the view is built finds
        // it non-null and skips a second init.
        offlineMap = new MKOfflineMap();
        offlineMap.init(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new OfflineCityAdapter(getActivity(), new StartDownloadClickListener());
        recyclerView.setAdapter(adapter);

        editTextSearch = (EditText) view.findViewById(R.id.editText_search);
        editTextSearch.addTextChangedListener(new SearchTextChangWatcher());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the map after onPause destroyed it, since city clones and download calls all
        // read from it.
        if (offlineMap == null) {
            offlineMap = new MKOfflineMap();
            offlineMap.init(this);
        }

        // The catalogue loads once per fragment instance; if getCityList returns null for an empty
        // catalogue, the next onResume tries again.
        if (allCityList == null) {
            allCityList = getCityList();
            // Setting the text fires SearchTextChangWatcher.afterTextChanged with an empty string,
            // and that is what first fills the adapter with the full list and its hot cities.
            editTextSearch.setText("");

            // onlyOnce asks for a single fix; GetLocationResultListener then marks the matching
            // city as the current one.
            new PositionService(getActivity()).onlyOnce().setOnGetLocationResultListener(new GetLocationResultListener())
                    .requestMyLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.offlineMap != null) {
            // Every download whose status is not 4 is paused before destroy, and the reference is
            // then dropped so onResume knows to create a new map.
            ArrayList<MKOLUpdateElement> updateInfoList = this.offlineMap.getAllUpdateInfo();
            if (Util.getListSize(updateInfoList) > 0) {
                for (MKOLUpdateElement updateElement : updateInfoList) {
                    // 未完成的下载全部暂停
                    if (updateElement.status != 4) {
                        this.offlineMap.pause(updateElement.cityID);
                    }
                }
            }

            this.offlineMap.destroy();;
            this.offlineMap = null;
        }
    }

    //==========================================================================================
    //=========================================== UI ===========================================
    //==========================================================================================

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("城市列表");
    }

    //==========================================================================================
    //=========================================== 方法 ==========================================
    //==========================================================================================

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            // 下载进度更新
            case 0:
                // For type 0 the state argument is the city ID whose progress changed; an ID the
                // map returns no update element for is ignored.
                MKOLUpdateElement updateElement = this.offlineMap.getUpdateInfo(state);
                if (updateElement != null) {
                    Log.i(TAG, String.format("city=%s,progress=%d,status=%d",
                            updateElement.cityName, updateElement.ratio, updateElement.status));
                    this.adapter.refreshDownloadingProgress(updateElement.cityID, updateElement.ratio, updateElement.status);
                }
                break;
            default:
                break;
        }
    }

    // 获取城市列表（含子城市）
    private List<OfflineMapCity> getCityList() {
        // Flattens the two-level catalogue: each top-level record is followed by its child cities,
        // so a record with three children adds four entries. Returns null, not an empty list, when
        // the map has no cities.
        List<MKOLSearchRecord> offlineCityList = this.offlineMap.getOfflineCityList();
        ArrayList<OfflineMapCity> allCity = null;
        if (Util.isNullOrEmpty(offlineCityList)) {
            return allCity;
        }

        allCity = new ArrayList<OfflineMapCity>();
        for (MKOLSearchRecord record : offlineCityList) {
            allCity.add(cloneCity(record));

            if (!Util.isNullOrEmpty(record.childCities)) {
                for (MKOLSearchRecord childRecord : record.childCities) {
                    allCity.add(cloneCity(childRecord));
                }
            }
        }

        return allCity;
    }

    /**
     * Collects the cities with the five fixed IDs in catalogue order, as fresh clones so their
     * download state is read again, and logs every city on the way; returns null for a null or
     * empty input.
     */
    private List<OfflineMapCity> getHotCityList(List<OfflineMapCity> allCityList) {
        List<OfflineMapCity> hotCityList = null;
        if (Util.isNullOrEmpty(allCityList))  return hotCityList;

        hotCityList = new ArrayList<OfflineMapCity>(5);
        for (OfflineMapCity city : allCityList) {
            Log.i(TAG, String.format("id=%d,name=%s,size=%d,type=%d",
                    city.cityID, city.cityName, city.size, city.cityType));

            if (city.cityID == 1 || city.cityID == 75 || city.cityID == 146 || city.cityID == 233
                    || city.cityID == 79) {
                hotCityList.add(cloneCity(city));
            }
        }

        return hotCityList;
    }

    /**
     * Copies the identity fields and overlays the map's current progress, status and update flag
     * for that city; without an update element those fields keep OfflineMapCity's defaults. Both
     * overloads need offlineMap to be non-null.
     */
    private OfflineMapCity cloneCity(OfflineMapCity city) {
        OfflineMapCity model = new OfflineMapCity();
        model.cityID = city.cityID;
        model.cityName = city.cityName;
        model.size = city.size;
        model.cityType = city.cityType;

        MKOLUpdateElement updateElement = this.offlineMap.getUpdateInfo(city.cityID);
        if (updateElement != null) {
            model.downloadProgress = updateElement.ratio;
            model.downloadStatus = updateElement.status;
            model.hasUpdate = updateElement.update;
        }

        return model;
    }

    /**
     * Same copy as the other overload, but starting from a raw catalogue record; used when
     * building allCityList.
     */
    private OfflineMapCity cloneCity(MKOLSearchRecord record) {
        OfflineMapCity model = new OfflineMapCity();
        model.cityID = record.cityID;
        model.cityName = record.cityName;
        model.size = record.size;
        model.cityType = record.cityType;

        MKOLUpdateElement updateElement = this.offlineMap.getUpdateInfo(record.cityID);
        if (updateElement != null) {
            model.downloadProgress = updateElement.ratio;
            model.downloadStatus = updateElement.status;
            model.hasUpdate = updateElement.update;
        }

        return model;
    }

    // 搜索模式下，不显示热门城市列表
    private void refreshWith(List<OfflineMapCity> cityList, boolean isSearchMode) {
        // Only the non-search view gets a hot list, computed from the list being shown, which in
        // that mode is allCityList.
        if (isSearchMode) {
            adapter.refreshWith(cityList, null, isSearchMode);
        } else {
            adapter.refreshWith(cityList, getHotCityList(cityList), isSearchMode);
        }

    }

    //==========================================================================================
    //======================================== Inner Classes ===================================
    //==========================================================================================

    class SearchTextChangWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Does nothing until the catalogue has loaded, so typing before the first load changes
            // nothing.
            if (Util.isNullOrEmpty(allCityList)) {
                return;
            }

            String searchText = s.toString();
            // Cleared text restores the full list. Otherwise matching is a case-sensitive
            // substring test on the city name, and the results are the same objects held in
            // allCityList, not fresh clones.
            if (Util.isNullOrEmpty(searchText)) {
                refreshWith(allCityList, false);
            } else {
                ArrayList<OfflineMapCity> searchCityList = new ArrayList<>();
                for (OfflineMapCity city : allCityList) {
                    if (city.cityName.contains(searchText)) {
                        searchCityList.add(city);
                    }
                }

                refreshWith(searchCityList, true);
            }
        }
    }

    /**
     * Handles a row tap for the city ID the adapter passes in.
     */
    class StartDownloadClickListener implements OfflineCityAdapter.OnStartDownloadClickListener {

        @Override
        public void onClick(int id) {
            try {
                MKOLUpdateElement updateElement = offlineMap.getUpdateInfo(id);
                // A status of 2 makes the tap do nothing; any other state, including no update
                // element at all, goes on to start a download.
                if (updateElement != null && updateElement.status == 2) {
                    // do nothing
                } else {
                    Log.i(TAG, "start to download map,city id=" + id);
                    if (id >= 0 && OfflineMapFragment.this.offlineMap != null) {
                        // When the map flags an update for the city, its existing data is removed
                        // before start is called for it.
                        if (updateElement != null && updateElement.update) {
                            OfflineMapFragment.this.offlineMap.remove(id);
                        }

                        OfflineMapFragment.this.offlineMap.start(id);
                    }
                }
            } catch (Exception ex) {
                // Any exception from the map calls is printed and the tap has no further effect.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Receives the single location fix requested in onResume.
     */
    class GetLocationResultListener implements PositionService.OnGetLocationResultListener {

        @Override
        public void onResult(Place originPlace) {
            // Skipped when the fix has no city, the list is not loaded, or the adapter or the
            // offline map does not exist.
            if (originPlace == null || Util.isNullOrEmpty(originPlace.getCity())
                    || Util.isNullOrEmpty(allCityList) || adapter == null || offlineMap == null) {
                return;
            }

            for (OfflineMapCity city : allCityList) {
                // Names must match exactly; the first match is cloned so its download state is
                // current, handed to the adapter as the current city, and the loop stops.
                if (city.cityName.contentEquals(originPlace.getCity())) {
                    OfflineMapCity currentCity = cloneCity(city);
                    adapter.refreshCurrentCityWith(currentCity);
                    break;
                }
            }
        }
    }
}
