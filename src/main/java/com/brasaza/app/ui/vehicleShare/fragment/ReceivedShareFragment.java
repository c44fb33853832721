/*
 * Shows the vehicles other users share with the current user as a ViewPager of per-vehicle pages,
 * laid over a map that marks the selected vehicle. pollingOnce fetches the received-share list and
 * fills the adapter. Every outcome of a fetch (failed filter, error or data) calls
 * pollingOnceDelay, so the list keeps refreshing until the view is destroyed. A selected page
 * reports its share back through the adapter callback to onVehicleSelected, which starts a
 * SharingReceivedHelper whose reports go to setVehicleLocation to move the marker and update the
 * page. LocationReceiver binds geocoder results into the current page; the marker and the helper
 * both belong to one view and are dropped in onDestroyView.
 */
package com.brasaza.app.ui.vehicleShare.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.constant.ThreadUtil;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.SharingResponse;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;
import com.brasaza.app.helpers.VehicleLocationHelper;
import com.brasaza.app.helpers.VehicleLocationService;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.ui.vehicleShare.adapter.UserShareAdapter;
import com.brasaza.app.ui.vehicleShare.helper.SharingReceivedHelper;
import com.brasaza.app.util.AMapUtil;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReceivedShareFragment extends BaseFragment {

    /**
     * 5000 ms, the pause pollingOnceDelay inserts between the end of one fetch and the start of
     * the next.
     */
    public static final int POLLING_INTERVAL = 1000 * 5; // 轮询时间间隔
    private static final String TAG = "ReceivedShareFragment";

    private TextureMapView mapView;
    private View mapMask;
    /**
     * Created on the first onResume and reused afterwards; only its registration changes,
     * registered in onResume and unregistered in onPause, so addresses are bound only while the
     * fragment is resumed.
     */
    private LocationReceiver locationReceiver;
    private ViewPager vpUserShare;
    private PageIndicator pageIndicator;
    private AMap aMap;
    /**
     * Built once in initData and reused for every new marker; position and rotation are set on it
     * right before each addMarker call.
     */
    private MarkerOptions vehicleMarkerOptions;
    /**
     * Last reported vehicle coordinate, replaced on every non-null report.
     */
    private LatLng latLng;
    private UserShareAdapter adapter;
    private SharingReceivedHelper sharingReceivedHelper;
    /**
     * Null whenever no vehicle is drawn; removeVehicleMarker and onDestroyView reset it so the
     * next report adds a fresh marker to the current map.
     */
    private Marker vehicleMarker;
    /**
     * Share last passed to onVehicleSelected; its id is compared with the next selection to decide
     * whether the marker and page must be reset.
     */
    private SharingResponse currentSharingResponse;
    private PlaceViewHolder placeViewHolder;
    /**
     * Root view kept so setVehicleLocation has a Context for the KlcMapService call.
     */
    private View view;

    public ReceivedShareFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ReceivedShareFragment.
     */
    public static ReceivedShareFragment newInstance() {
        Bundle args = new Bundle();
        ReceivedShareFragment fragment = new ReceivedShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // assignViews must run first, since initData needs vpUserShare and pageIndicator and
        // refreshData starts polling that writes into the adapter.
        View view = inflater.inflate(R.layout.fragment_received_share, container, false);
        assignViews(view, savedInstanceState);
        initData();
        refreshData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
        }
        if (mapView != null) {
            mapView.onResume();
        }
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // process reach the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                locationReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the location helper before the map is released, so no report is applied to a
        // destroyed map; both polling chains end through bindUntilEvent(DESTROY_VIEW).
        stopQueryVehicleInfo();
        if (mapView != null) {
            mapView.onDestroy();
            // Nulling it keeps onDestroy from forwarding onDestroy to the same map a second time.
            mapView = null;
        }
        // The marker belonged to that map; the next view's map gets a new one.
        vehicleMarker = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void assignViews(View view, Bundle savedInstanceState) {
        this.view = view;
        mapView = (TextureMapView) view.findViewById(R.id.map_view);
        mapMask = view.findViewById(R.id.map_mask);
        vpUserShare = (ViewPager) view.findViewById(R.id.vp_user_share);
        pageIndicator = (PageIndicator) view.findViewById(R.id.page_indicator);
        placeViewHolder = new PlaceViewHolder(view.findViewById(R.id.load_view));
        // The map view must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        AMapHelper.initAMapUISetting(aMap);
        // On a page switch the newly selected page sends its share back through its callback, so
        // the bottom area and the map follow the vehicle now shown.
        vpUserShare.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                /**
                 * 当ViewPager切换时，需要刷新底部区域的UI
                 */
                getCurrentAdapterItem().notifySharingDataChanged();
            }
        });
    }

    private void initData() {
        adapter = new UserShareAdapter(getChildFragmentManager(), vpUserShare,
                new UserShareAdapter.Callback() {
                    @Override
                    public void setSharingData(SharingResponse sharingData, int position) {
                        onVehicleSelected(sharingData, position);
                    }

                    @Override
                    public void gotoVehicleNotice() {
                        Log.d(TAG,"gotoVehicleNotice 跳转消息中心的车辆提醒");
                        MainK7Activity.Companion.launch(getActivity(), 4);
                    }
                });
        vpUserShare.setAdapter(adapter);
        pageIndicator.setViewPager(vpUserShare);
        // ViewPager中可保存至少1页的item对象，确保在广播通信时，所有item对象已得到创建
        vpUserShare.setOffscreenPageLimit(10);

        // The centred anchor makes rotation turn the icon around the vehicle point; the 0,0
        // position is always replaced before a marker is added.
        vehicleMarkerOptions = new MarkerOptions()
                .perspective(true)
                .anchor(0.5f, 0.5f)
                .visible(true)
                .position(new LatLng(0, 0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_car))
                .zIndex(4);
    }

    private void refreshData() {
        pollingOnce();
    }

    /**
     * 进行单次轮询
     */
    private void pollingOnce() {
        // Fetches on an io thread, handles the result on the main thread, and is unsubscribed once
        // the view is destroyed.
        getApp().getClient().getVehicleShareService().getReceived()
                .subscribeOn(Schedulers.io()) // 线程调度器：在io线程取数据
                .observeOn(AndroidSchedulers.mainThread()) // 线程调度器：在主线程处理数据
                .compose(this.<BaseResponse<List<SharingResponse>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .filter(new Func1<BaseResponse<List<SharingResponse>>, Boolean>() { // 过滤错误响应
                    @Override
                    public Boolean call(BaseResponse<List<SharingResponse>> listBaseResponse) {
                        listBaseResponse.showErrorMsg(getActivity());
                        boolean valid = listBaseResponse.isSuccess() && listBaseResponse.getData() != null;
                        if (!valid) {
                            pollingOnceDelay();
                        }
                        return valid;
                    }
                })
                .map(new Func1<BaseResponse<List<SharingResponse>>, List<SharingResponse>>() { // 转换返回数据类型
                    @Override
                    public List<SharingResponse> call(
                            BaseResponse<List<SharingResponse>> listBaseResponse) {
                        return listBaseResponse.getData();
                    }
                })
                .subscribe(new Subscriber<List<SharingResponse>>() { // 订阅
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures also schedule the next poll, so one error
                        // does not end polling.
                        Log.e(TAG, "onError ", e);
                        pollingOnceDelay();
                    }

                    @Override
                    public void onNext(List<SharingResponse> sharingResponse) {
                        // A null or empty list shows the placeholder and leaves the adapter
                        // holding its previous items.
                        if (sharingResponse != null && !sharingResponse.isEmpty()) {
                            placeViewHolder.setVisibility(false);
                            Log.d(TAG, "onNext list:" + sharingResponse);
                            adapter.replaceItems(sharingResponse);
                            // After the items are replaced, the current page re-sends its share so
                            // the selected vehicle is refreshed; the count check keeps
                            // getCurrentAdapterItem from running with no pages.
                            if (adapter.getCount() > 0) {
                                getCurrentAdapterItem().notifySharingDataChanged();
                            }
                        } else {
                            placeViewHolder.setVisibility(true);
                        }
                        // Polling is a chain of single fetches, each scheduling the next, rather
                        // than a fixed-rate timer, so a slow response stretches the gap between
                        // requests.
                        pollingOnceDelay();
                    }
                });
    }

    /**
     * 延迟进行单次轮询
     */
    private void pollingOnceDelay() {
        Log.d(TAG, "pollingOnceDelay ");
        // Sleeps POLLING_INTERVAL on an io thread, then emits once on the main thread to start the
        // next fetch; bound to DESTROY_VIEW, so a delay running when the view is destroyed never
        // reaches pollingOnce.
        Observable.<Integer>create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                ThreadUtil.INSTANCE.sleep(POLLING_INTERVAL);
                subscriber.onNext(0);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        pollingOnce();
                    }
                });
    }

    /**
     * 当车辆被选中后进行的操作
     *
     * @param sharingResponse
     * @param position        车辆共享数据在ViewPager中的位置(当前共享到自己的车的数量)
     */
    private void onVehicleSelected(SharingResponse sharingResponse, int position) {
        if (sharingResponse == null) { // 没有车辆共享数据
            Log.e(TAG, "onVehicleSelected 未取得数据");
            return;
        }
        // 当车辆换了之后，移除车辆标点并显示加载提示
        if (currentSharingResponse == null ||
                currentSharingResponse.getId() != sharingResponse.getId()) {
            removeVehicleMarker();
            getCurrentAdapterItem().setLoading();
        }
        currentSharingResponse = sharingResponse;
        // With the position switch off no location is queried, the helper is stopped and the map
        // shows no marker.
        if (sharingResponse.isPosition_switch()) { // 记录功能开启
            queryVehicleInfo(sharingResponse, position);
        } else { // 记录功能未开启
            stopQueryVehicleInfo();
            removeVehicleMarker();
        }
    }

    /**
     * 设置是否显示定位信息
     *
     * @param shown
     */
    private void setLocationShown(boolean shown) {
        // Inverts the flag: showing the location means hiding the mask over the map.
        changeMapMask(!shown);
    }

    /**
     * 显示/隐藏地图蒙版
     *
     * @param shown
     */
    private void changeMapMask(boolean shown) {
        // Each branch returns early when the mask already has the target visibility, so repeated
        // calls do not restart the 300 ms fade.
        if (shown) {
            if (mapMask.getVisibility() == View.VISIBLE) {
                return;
            }
            // Any running fade is cleared first; the mask is set visible at animation start so the
            // fade-in can be seen.
            mapMask.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mapMask.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mapMask.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mapMask.startAnimation(alphaAnimation);
        } else {
            if (mapMask.getVisibility() != View.VISIBLE) {
                return;
            }
            mapMask.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The mask stays visible throughout the fade-out and becomes GONE only at the
                    // end, after which it is no longer laid out or drawn.
                    mapMask.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mapMask.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mapMask.startAnimation(alphaAnimation);
        }
    }

    /**
     * 开启车辆信息的单次异步轮询
     *
     * @param receivedSharing
     * @param position        车辆共享数据在ViewPager中的位置(当前共享到自己的车的数量)
     */
    private void queryVehicleInfo(final SharingResponse receivedSharing, final int position) {
        // Stopping first sets the helper to null, so a new helper is built on every call and its
        // listener always closes over the current receivedSharing and position.
        stopQueryVehicleInfo();
        if (sharingReceivedHelper == null) {
            sharingReceivedHelper = new SharingReceivedHelper(getApp(),
                    new VehicleLocationService.OnVehicleLocationListener() {
                @Override
                public void onVehicleLocationResult(
                        LocationReport locationReport) {
                    setVehicleLocation(receivedSharing, position, locationReport);
                }
            });
        }
        // The share is set before restart, which starts the query for it.
        sharingReceivedHelper.setReceivedSharing(receivedSharing);
        sharingReceivedHelper.restart();
    }

    /**
     * 关闭车辆信息的所有类型的异步查询
     */
    private void stopQueryVehicleInfo() {
        // Stops the helper and clears the reference, so the next queryVehicleInfo builds a new
        // one.
        if (sharingReceivedHelper != null) {
            sharingReceivedHelper.stop();
            sharingReceivedHelper = null;
        }
    }

    /**
     * 设置车辆定位及最后报告时间
     *
     * @param receivedSharing
     * @param position        车辆共享数据在ViewPager中的位置
     * @param locationReport
     */
    private void setVehicleLocation(SharingResponse receivedSharing, int position,
                                                        LocationReport locationReport) {
        // The marker is updated, or removed on a null report, before the validity check below.
        // SharingReceivedHelper hands an invalid position over as null, so it removes the marker.
        refreshVehicleMarker(locationReport);
        // A null report shows the page's not-acquired state; the marker was already removed by
        // refreshVehicleMarker.
        if (locationReport == null) {
            getCurrentAdapterItem().setNotAcquired(receivedSharing, position);
        } else {
            Place place = VehicleLocationHelper.transferLocationReport2Place(locationReport);
            // Coordinates judged invalid by AMapUtil skip both the KlcMapService call and the
            // report-time update.
            if (!AMapUtil.isLatLngValid(place)) {
                return;
            }
            // Passes the coordinates with an empty string to KlcMapService; the page's address
            // changes only when a geocoder broadcast reaches LocationReceiver.
            KlcMapService.convertLatLng(view.getContext(), "",
                    place.getLatitude(), place.getLongitude());
            getCurrentAdapterItem().setLastReportTime(locationReport);
        }
    }

    /**
     * 获取ViewPager当前所选车辆对应的Adapter对象
     *
     * @return
     */
    private ReceivedVehicleFragment getCurrentAdapterItem() {
        // Gets the page fragment at the current index through instantiateItem; the cast needs
        // every page to be a ReceivedVehicleFragment, and at least one page must exist.
        return (ReceivedVehicleFragment) adapter.instantiateItem(vpUserShare,
                vpUserShare.getCurrentItem());
    }

    /**
     * 刷新车辆标点信息
     *
     * @param locationReport
     */
    private void refreshVehicleMarker(LocationReport locationReport) {
        if (locationReport != null) {
            // Rotation is 360 minus the vehicle's direction plus the camera bearing; for example
            // direction 90 with bearing 0 gives 270, which points the same way as -90.
            latLng = new LatLng(locationReport.getLatitude(), locationReport.getLongitude());
            // The marker is added on the first report after a reset; later reports only move and
            // rotate it.
            if (vehicleMarker == null) {
                vehicleMarker = aMap.addMarker(vehicleMarkerOptions.position(latLng)
                        .rotateAngle(360f - locationReport.getDirection()
                                + aMap.getCameraPosition().bearing));
            }
            vehicleMarker.setPosition(latLng);
            vehicleMarker.setRotateAngle(360f - locationReport.getDirection()
                    + aMap.getCameraPosition().bearing);
            // 地图中心点移至车辆标点
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));// 参数调整地图放大倍数
        } else {
            removeVehicleMarker();
        }
    }

    /**
     * 移除车辆标点
     */
    private void removeVehicleMarker() {
        // Does nothing when no marker exists; clearing the field lets refreshVehicleMarker add a
        // new one.
        if (vehicleMarker != null) {
            vehicleMarker.remove();
            vehicleMarker = null;
        }
    }

    /**
     * 空数据视图
     */
    private class PlaceViewHolder {

        private final View view;
        private final ImageView emptyImg;
        private final TextView contentTv;
        private final ProgressBar progressBar;

        public PlaceViewHolder(View view) {
            this.view = view;
            emptyImg = (ImageView) view.findViewById(R.id.img_empty);
            contentTv = (TextView) view.findViewById(R.id.tv_content);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        }

        /**
         * Always hides the progress bar and shows the empty image and text; true shows the whole
         * placeholder and false hides it, and onNext passes true for an empty list.
         */
        public void setVisibility(boolean originData) {
            progressBar.setVisibility(View.GONE);
            emptyImg.setVisibility(View.VISIBLE);
            contentTv.setVisibility(View.VISIBLE);
            view.setVisibility(originData ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Routes geocoder results to the page currently selected in the ViewPager, not to the page the
     * lookup was made for.
     */
    class LocationReceiver extends BroadcastReceiver {

        public LocationReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Place place = intent.getParcelableExtra("place");
            // A null place is handled before the action switch, so any action without a place puts
            // the page into its not-acquired state.
            if (place == null) { // 逆地理编码失败
                ReceivedVehicleFragment vehicleFragment = getCurrentAdapterItem();
                if (vehicleFragment != null) {
                    vehicleFragment.bindAddress(null);
                }
                return;
            }
            // Only the geocoder action registered in onResume binds a place.
            switch (intent.getAction()) {
                case "com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT":
                    getCurrentAdapterItem().bindAddress(place);
                    break;
            }
        }
    }
}
