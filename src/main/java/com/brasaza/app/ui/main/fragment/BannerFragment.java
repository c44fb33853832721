/*
 * Shows a home-screen banner of ads in an auto-scrolling pager with a circle indicator, loads the
 * ads from the ad service and handles taps on them. onCreateView assigns the views, builds the
 * adapter and starts the first load, in that order, because the adapter attaches to the views and
 * loadBanner writes into the adapter. Each successful, non-empty banner list has its null entries
 * removed and, outside one city, its car-wash ad dropped before it replaces the adapter's pages.
 * EventBus notifications about login, logout, vehicle, location and connectivity changes trigger
 * reloads, and a restored connection also fetches weather for the adapter. Auto-scroll runs only
 * between onResume and onPause.
 */
package com.brasaza.app.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravonex.rxcache.CacheWrap;
import com.dravonex.rxcache.RxCache;
import com.google.gson.reflect.TypeToken;
import com.telmenex.amapservice.service.AMapLocationService;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.rest.model.AdInfo;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.WeatherResponse;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.main.adapter.BannerAdapter;
import com.brasaza.app.ui.main.config.HomeFragmentConstant;
import com.brasaza.app.ui.main.widget.CustomAutoScrollViewPager;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.brasaza.app.util.NaviUtil;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BannerFragment extends BaseFragment {
    private static final String TAG = "BannerFragment";
    private CustomAutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;

    private BannerAdapter adapter;

    /**
     * The current banner request, kept so that a new load or onDestroyView can cancel it.
     */
    private Subscription bannerSubscription;

    /**
     * Last value passed to setDefendState, starting as "OUT_OF_DEFENCE"; it is read back only by
     * getDefendState.
     */
    @Deprecated
    private String defendState = "OUT_OF_DEFENCE";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_banner, container, false);
        // Views must be assigned first because initData attaches the adapter to them, and initData
        // must run before refreshData because loadBanner writes into the adapter.
        assignViews(view);
        initData();
        refreshData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard matters because onViewCreated can run again after the view is recreated, and
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        onCustomerResume();

        // Paired with stopAutoScroll in onPause, so pages turn by themselves only while the
        // fragment is resumed.
        viewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        onCustomerPause();

        viewPager.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView: ");
        super.onDestroyView();

        // Mirrors the registration in onViewCreated so no handler reaches the destroyed views;
        // cancelling the banner request keeps a late response from calling loadBanner.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (bannerSubscription != null) bannerSubscription.unsubscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hook called from onResume.
     */
    public void onCustomerResume() {

    }

    /**
     * Hook called from onPause.
     */
    public void onCustomerPause() {

    }

    private void assignViews(View view) {
        viewPager = (CustomAutoScrollViewPager) view.findViewById(R.id.autoScrollViewPager_banner);
        indicator = (CirclePageIndicator) view.findViewById(R.id.circlePageIndicator_banner);
    }

    private void initData() {
        // Only ad taps do anything; the defend-area and weather-area callbacks are empty.
        adapter = new BannerAdapter(getActivity(), new BannerAdapter.Callback() {
            @Override
            public void onAdClick(int ad_type, AdInfo adInfo) {

                if (adInfo != null) {
                    // Each tap on a non-null ad sends two analytics events: one named with the ad
                    // id, and one carrying the ad id and the current user id as a map.
                    Map<String, String> eventInfo = new HashMap<>();
                    eventInfo.put("id", String.valueOf(adInfo.getId()));
                    eventInfo.put("user_id", String.valueOf(getApp().getAccountUser().getUser_id()));
                    AnalyzeApi.INSTANCE.analyze("index", "banner-" + adInfo.getId(), true);
                    AnalyzeApi.INSTANCE.analyze("index", "banner", eventInfo);
                    adInfo.getShop();
                }
                ((App) getActivity().getApplication()).getClient().getAdService().adHitStatistics(adInfo.getId())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<BaseResponse<Object>>() {
                            @Override
                            public void onCompleted() {
                                // The hit-count request's outcome is only logged and has no effect
                                // on the navigation that follows.
                                Log.d(TAG, "广告点击量统计完成");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(TAG, "广告点击量统计失败");

                            }

                            @Override
                            public void onNext(BaseResponse<Object> baseResponse) {
                                Log.d(TAG, "广告点击量统计next");
                            }
                        });
                // An ad with no jump_to target falls back to its URL: a non-empty URL opens in the
                // in-app web view with sharing, otherwise the tap ends here.
                if (Util.INSTANCE.isNull(adInfo) || Util.INSTANCE.isNullOrEmpty(adInfo.getJump_to())) {
                    if (adInfo != null && !StringUtil.INSTANCE.isEmpty(adInfo.getUrl())) {
                        Log.d(TAG, "跳转到广告页面：" + adInfo.getTitle() + " url:" + adInfo.getUrl());
                        TBSWebViewActivity.launchWithSharable(getActivity(), adInfo.getUrl(), adInfo.getTitle());
                        return;
                    } else {
                        return;
                    }
                }
                String jumpTo = adInfo.getJump_to();
                // Only two targets are handled and any other jump_to value does nothing.
                switch (jumpTo) {
                    case "kMoveToActivePosition": {
                        // This fragment also receives the posted Intent in
                        // onEventMainThread(Intent), but no case there matches this action, so it
                        // is ignored here.
                        EventBus.getDefault().post(new Intent(HomeFragmentConstant.INTENT_NOTIFY_SCROLL_TO_LOTTERY));
                        break;
                    }
                    case "kMoveToCarCleaning": {
                        NaviUtil.navi2WashCar(getActivity());
                        break;
                    }
                }
            }

            @Override
            public void onDefendAreaClick(String defendState) {

            }

            @Override
            public void onWeatherAreaClick(WeatherResponse weatherResponse) {

            }


        });
        viewPager.setAdapter(adapter);
        viewPager.setInterval(5000);
        viewPager.setScrollDurationFactor(3);
        indicator.setViewPager(viewPager);
    }

    /**
     * 获取广告
     */
    private void refreshData() {
        // With no vehicle selected, null is passed as the vehicle id.
        Integer vehicleId = getApp().getVehicle() != null ? getApp().getVehicle().getId() : null;
        // Cancelling the previous request first means only the latest load can reach loadBanner
        // when several notifications arrive close together.
        if (bannerSubscription != null) bannerSubscription.unsubscribe();
        bannerSubscription = ((App) getActivity().getApplication()).getClient().getAdService().bannerAd(vehicleId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<AdInfo>>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        loadBanner(null);
                    }

                    @Override
                    public void onNext(BaseResponse<List<AdInfo>> listBaseResponse) {
                        Log.d(TAG, "onNext baseResponse:" + listBaseResponse);
                        // An error, an unsuccessful response and an empty list all go to
                        // loadBanner(null), which hides the indicator but leaves the adapter's
                        // current pages in place.
                        if (listBaseResponse.isSuccess() && listBaseResponse.getData() != null && !listBaseResponse.getData().isEmpty()) {
                            loadBanner(listBaseResponse.getData());
                        } else {
                            Log.e(TAG, "onNext msg:" + listBaseResponse.getMsg());
                            loadBanner(null);
                        }
                    }
                });
    }

    private void refreshWeather() {
        // Asks for a single location fix; the weather query runs only if that fix yields a
        // non-empty city.
        new AMapLocationService(getContext()).onlyOnce().setOnGetAMapLocationListener(new AMapLocationService.OnGetAMapLocationListener() {
            @Override
            public void onResult(Place place) {
                if (place == null || StringUtil.INSTANCE.isEmpty(place.getCity())) {
                    Log.e(TAG, "未取得当前城市");
                    return;
                }
                String currentCity = place.getCity();
                // A trailing 市 is dropped before the query, so "成都市" is sent as "成都".
                if (currentCity.endsWith("市")) {
                    currentCity = currentCity.substring(0, currentCity.length() - 1);
                }
                Log.d(TAG, "当前城市为：" + currentCity);
                queryWeather(currentCity);
            }
        }).startLocation();
    }

    private void queryWeather(String city) {
        ((App) getActivity().getApplication()).getClient().getLifeService().getWeather(city)
                .filter(new Func1<BaseResponse<WeatherResponse>, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse<WeatherResponse> baseResponse) {
                        boolean success = baseResponse.isSuccess();
                        if (!success) {
                            Log.e(TAG, "获取天气失败");
                        }
                        return success;
                    }
                }).map(new Func1<BaseResponse<WeatherResponse>, WeatherResponse>() {
            @Override
            public WeatherResponse call(BaseResponse<WeatherResponse> weatherResponseBaseResponse) {
                return weatherResponseBaseResponse.getData();
            }
        }).compose(RxCache.<WeatherResponse>cache("getWeather", new RxCache.Converter<WeatherResponse>() {
            @Override
            public CacheWrap<WeatherResponse> fromStr(String cacheStr) {
                Type cacheWrapType = new TypeToken<CacheWrap<WeatherResponse>>() {
                }.getType();
                return (CacheWrap<WeatherResponse>) GsonUtil.obj(cacheStr, cacheWrapType);
            }
        }, city)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WeatherResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "取得天气完成。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "取得天气失败", e);
                    }

                    @Override
                    public void onNext(WeatherResponse weatherResponse) {
                        Log.d(TAG, "天气 weatherResponse:" + weatherResponse);
                        // Weather is shown through the adapter, not through a view of this
                        // fragment.
                        adapter.setWeather(weatherResponse);
                    }
                });

    }

    private void loadBanner(List<AdInfo> ads) {
        // Null or empty input only hides the indicator and returns, leaving the existing pages
        // untouched.
        if (Util.INSTANCE.isNullOrEmpty(ads)) {
            indicator.setVisibility(View.GONE);
            return;
        }
        List<AdInfo> realAd = getRealAd(ads);
        if (!Util.INSTANCE.isNullOrEmpty(realAd)) {
            // When no location is known or its city does not contain 成都, a car-wash ad is removed.
            // jump_to is compared without regard to case, and the break removes only the first
            // match, so [wash, A, wash] becomes [A, wash].
            if (Util.INSTANCE.isNull(getApp().getMyLocation()) || !getApp().getMyLocation().getCity().contains("成都")) {
                List<AdInfo> del = new ArrayList<>();
                for (final AdInfo ad : realAd) {
                    if (!Util.INSTANCE.isNullOrEmpty(ad.getJump_to()) && ad.getJump_to().equalsIgnoreCase("kMoveToCarCleaning")) {
                        del.add(ad);
                        break;
                    }
                }
                realAd.removeAll(del);
            }
            // The adapter receives the list object that came from the response, after the removals
            // above.
            adapter.replaceItems(realAd);
        }
    }

    private List<AdInfo> getRealAd(List<AdInfo> ads) {
        // Null entries are removed from the given list in place and that same list is returned, so
        // [A, null, B] leaves the caller's list as [A, B]; removeAll with a collection holding
        // null drops every null.
        if (Util.INSTANCE.isNull(ads)) return null;
        List<AdInfo> del = new ArrayList<>();
        for (final AdInfo ad : ads) {
            if (ad == null) del.add(ad);
        }
        ads.removeAll(del);
        return ads;
    }

    /**
     * EventBus calls this on the main thread for each posted String; every listed tag reloads the
     * banner, and any other tag is ignored.
     */
    public void onEventMainThread(String notifyTag) {
        switch (notifyTag) {
            case "NOTIFY_VEHICLE_SELECT_CHANGED": {
                Log.d(TAG, "收到全局车辆变更的通知");
                refreshData();
                break;
            }
            case "NOTIFY_LOGOUT": {
                Log.d(TAG, "收到退出登录通知");
                refreshData();
                break;
            }
            case "NOTIFY_EDIT_VEHICLE_SUCCESS": {
                Log.d(TAG, "收到全局车辆信息变更的通知");
                refreshData();
                break;
            }
            case "NOTIFY_MY_LOCATION_SUCCESS": {
                refreshData();
                break;
            }
            case "ACTION_VEHICLES_GOT": {
                refreshData();
                break;
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted Intent; only the two actions below
     * have any effect.
     */
    public void onEventMainThread(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED": {
                Log.d(TAG, "收到登录通知的处理");
                refreshData();
                break;
            }
            case "com.brasaza.app.CONNECTIVITY_CHANGE": {
                // Reloads happen only when the state extra is true, and a missing extra counts as
                // false; this is the only place that fetches weather.
                boolean isNet = intent.getBooleanExtra("state", false);
                if (isNet) {
                    refreshData();
                    refreshWeather();
                }
                break;
            }
        }
    }

    @Deprecated
    public void setDefendState(String defendState) {
        Log.d(TAG, "setDefendState defendState:" + defendState);
        this.defendState = defendState;
        // The adapter is created in onCreateView, so this call works only after that has run.
        adapter.setDefendState(defendState);
    }

    @Deprecated
    public String getDefendState() {
        return defendState;
    }
}
