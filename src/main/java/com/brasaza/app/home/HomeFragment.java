/*
 * Builds the home screen as a scroll view that hosts six child fragments: a bar, a map, a function
 * toolbar, a hot-travel card, a security toolbar and a banner. onCreate computes sizes into static
 * HomeConstant fields, and onCreateView then uses the map height to size the map container. The
 * hot-travel and banner fragments start hidden; each is shown only when its own load-completed
 * callback fires, and that callback also gives its container a top margin. onResume attaches two
 * listeners to the map fragment: a touch listener that stops the scroll view from taking map
 * drags, and a click listener that logs an analytics event and opens the map activity.
 */
package com.brasaza.app.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.customwidget.NotifyingScrollView;
import com.brasaza.app.R;
import com.brasaza.app.home.listeners.OnLoadCompletedListener;
import com.brasaza.app.map.MapActivity;
import com.brasaza.app.map.MapConstant;
import com.brasaza.app.map.MapFragment;

public class HomeFragment extends Fragment {
    public static final String TAG = HomeFragment.class.getName();

    private View viewHotTravelContainer;
    private View viewBannerContainer;
    private ScrollView scrollView;
    private BannerFragment bannerFragment;
    private HotTravelFragment hotTravelFragment;
    private MapFragment mapFragment;
    private BaiduMapClickListener mapClickListener;
    private BaiduMapTouchListener mapTouchListener;

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is two thirds of the screen height, truncated to int; for example, 1920 pixels
        // gives 1280. The 3.0 forces floating-point division, because the integer expression 2/3
        // is 0. This must run before onCreateView, which reads HOME_MAP_HEIGHT.
        HomeConstant.HOME_MAP_HEIGHT=(int)((SystemUtil.getScrreenHeightPixels(getActivity())*(2/3.0)));
        // Converts 45dp to pixels for the current screen density and stores it for readers of
        // HomeConstant.
        HomeConstant.HOME_BAR_HEIGHT=SystemUtil.dip2px(getActivity(),45);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.home_fragment_home, container, false);

        viewHotTravelContainer = viewRoot.findViewById(R.id.view_travel_container);
        viewBannerContainer = viewRoot.findViewById(R.id.view_banner_container);
        scrollView = (ScrollView) viewRoot.findViewById(R.id.scrollView_main);

        //重置地图大小
        View viewMapContainer = viewRoot.findViewById(R.id.view_map_container);
        // Sets the height on the existing layout params before the view is attached, so the first
        // layout pass already uses it.
        viewMapContainer.getLayoutParams().height = HomeConstant.HOME_MAP_HEIGHT;

        mapFragment=MapFragment.newInstance(true);
        // Both listeners are cleared whenever a new view and a new mapFragment are built, so that
        // the null checks in onResume attach fresh listeners to this map fragment instead of
        // skipping it.
        mapTouchListener=null;
        mapClickListener=null;
        hotTravelFragment=HotTravelFragment.newInstance(new HotTravelLoadCompletedListener());
        // The transaction that follows places all six children and hides the hot-travel and banner
        // fragments. Hidden fragments still create their views, so their loading starts at once.
        bannerFragment=BannerFragment.newInstance(new BannerLoadCompletedListener());

        //将Fragment放置到子容器中
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.view_home_bar_container, HomeBarFragment.newInstance(), HomeBarFragment.TAG)
                .replace(R.id.view_map_container, mapFragment, MapFragment.TAG)
                .replace(R.id.view_function_toolbar_container, FunctionToolbarFragment.newInstance(), FunctionToolbarFragment.TAG)
                .replace(R.id.view_travel_container,hotTravelFragment,HotTravelFragment.TAG)
                .replace(R.id.view_security_container, SecurityToolbarFragment.newInstance(), SecurityToolbarFragment.TAG)
                .replace(R.id.view_banner_container,bannerFragment,BannerFragment.TAG)
                .hide(hotTravelFragment)
                .hide(bannerFragment)
                .commit();

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every resume. The null checks set each listener once per created view,
        // and by this point the child transaction committed in onCreateView has run.
        if (mapTouchListener==null) {
            mapTouchListener=new BaiduMapTouchListener();
            mapFragment.getBaiduMap().setOnMapTouchListener(mapTouchListener);
        }
        if (mapClickListener==null) {
            mapClickListener=new BaiduMapClickListener();
            mapFragment.setMapClickListener(mapClickListener);
        }
    }

    /**
     * Tapping the map opens the map activity. Tapping the person or the vehicle marker opens it
     * with a tag that picks which address detail it shows first. Each handler returns true.
     */
    class BaiduMapClickListener implements MapFragment.OnMapClickListener {

        @Override
        public boolean clicked(LatLng latLng) {
            // If analytics or starting the activity throws, the exception is printed and
            // swallowed, and the method still returns true.
            try {
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_mapdetail");
                MapActivity.start(getActivity());
            }
            catch (Exception e) {e.printStackTrace();}
            return true;
        }

        @Override
        public boolean personMarkerClicked(Marker marker) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_mappersondetail");
            // Passes the person tag here and the vehicle tag (below). Both pass the
            // same current location and vehicle last report.
            MapActivity.startWithAutoShowAddressDetail(getActivity(), MapConstant.TAG_AUTO_SHOW_PERSON_ADDRESS_DETAIL, mapFragment.getMyLocation(), mapFragment.getVehicleLastReport());
            return true;
        }

        @Override
        public boolean vehicleMarkerClicked(Marker marker) {
            AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_mapvehicledetail");
            // This differs from the person handler only in the event name and the tag. Both pass
            // the same location and the same last vehicle report.
            MapActivity.startWithAutoShowAddressDetail(getActivity(), MapConstant.TAG_AUTO_SHOW_VEHICLE_ADDRESS_DETAIL, mapFragment.getMyLocation(), mapFragment.getVehicleLastReport());
            return true;
        }

    }

    /**
     * On down and move it asks the scroll view not to intercept, so drags go to the map; on up it
     * allows interception again. Any other action, such as cancel, leaves the setting as it was.
     */
    class BaiduMapTouchListener implements BaiduMap.OnMapTouchListener {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            try {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            catch (Exception e) {e.printStackTrace();}
        }
    }


    /**
     * Called by HotTravelFragment once a travel card is shown. It sets a 10dp top margin on the
     * container and shows the hidden fragment. It can run more than once, and each run sets the
     * same values again.
     */
    class HotTravelLoadCompletedListener implements OnLoadCompletedListener {
        @Override
        public void loadCompleted() {
            try {
                ((ViewGroup.MarginLayoutParams) viewHotTravelContainer.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.value_10dp);
                if (hotTravelFragment!=null) {
                    getChildFragmentManager().beginTransaction().show(hotTravelFragment).commit();
                }
            }
            catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * Same as the hot-travel callback, applied to the banner container and the banner fragment.
     */
    class BannerLoadCompletedListener implements  OnLoadCompletedListener {
        @Override
        public void loadCompleted() {
            try {
                ((ViewGroup.MarginLayoutParams) viewBannerContainer.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.value_10dp);
                if (bannerFragment!=null) {
                    getChildFragmentManager().beginTransaction().show(bannerFragment).commit();
                }
            }
            catch (Exception e) {e.printStackTrace();}
        }
    }

    /**
     * The cast assumes the layout's scrollView_main is a NotifyingScrollView. This returns null
     * until onCreateView has run.
     */
    public NotifyingScrollView getScrollView() {
        return (NotifyingScrollView) scrollView;
    }
}
