/*
 * Shows one shop on an AMap texture map with a marker, together with the shop's name, address and
 * after-service phone. From there the user can start third-party navigation or open a bottom popup
 * to dial the phone. Shop data arrives only through setResultsBean and is read when the view is
 * created and again each time a hidden fragment is shown again, so the setter must run before one
 * of those moments. onCreateView inflates, builds the title bar, binds fields, fills the texts and
 * sets up the map. The fragment lifecycle callbacks pass resume, pause and destroy on to the map
 * view. onDestroyView clears the map and title-bar references so the next view rebuilds them.
 */
package com.brasaza.app.reservation.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.base.v2.BaseFragment;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.reservation.ResultsBean;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.RouteModel;
import com.brasaza.app.R;
import com.brasaza.app.util.NaviUtil;

import de.greenrobot.event.EventBus;

/**
 * @Description: 店信息地图
 */
public class FourSMapFragment extends BaseFragment {
    /**
     * Log tag used by update4sData.
     */
    public static final String TAG = "FourSMapFragment";
    /**
     * These fields are filled by ButterKnife.bind in onCreateView, before initView and initMap
     * read them.
     */
    @BindView(R.id.reservation_store_map_view)
    TextureMapView reservationStoreMapView;
    @BindView(R.id.reservation_vehicle_info_text_plate)
    TextView reservationVehicleInfoTextPlate;
    @BindView(R.id.reservation_store_info_text_title)
    TextView reservationStoreInfoTextTitle;
    @BindView(R.id.reservation_store_info_text_phone)
    TextView reservationStoreInfoTextPhone;
    @BindView(R.id.reservation_store_info_linear_phone)
    LinearLayout reservationStoreInfoLinearPhone;
    @BindView(R.id.reservation_store_info_image_navi)
    ImageView reservationStoreInfoImageNavi;
    @BindView(R.id.reservation_vehicle_info_framelayout)
    FrameLayout reservationVehicleInfoFramelayout;

    /**
     * Root of the inflated layout; it backs the title bar, the map lookup and the popup's anchor.
     */
    private View view;
    private TitleBarOneContainer titleBarOneContainer;
    /**
     * Null means the map view has not been created for the current view; onDestroyView resets it.
     */
    private AMap aMap;
    /**
     * Null until setResultsBean is called; every read of shop data goes through this field.
     */
    private ResultsBean resultsBean;

    /**
     * The arguments bundle is left empty; the shop data comes through setResultsBean instead.
     */
    public static FourSMapFragment newInstance() {
        FourSMapFragment fragment = new FourSMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注意绑定布局的第3个参数一定是false，具体原因自行了解哈。
        view = inflater.inflate(R.layout.fragment_four_map, container, false);
        initTitleBar("商家位置", "");
        // Binding must come before initView and initMap, which read the bound fields.
        ButterKnife.bind(this, view);
        initView();
        // The saved state reaches the map view's onCreate only on this first call, while aMap is
        // still null.
        initMap(savedInstanceState);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is shown and hidden rather than recreated, so a ResultsBean passed in after
        // creation only reaches the screen here. The map view itself is created only once per
        // view.
        if(!hidden){
            initView();
            initMap(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reservationStoreMapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause, the reverse of the order used in
        // onResume.
        reservationStoreMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed with the view. Clearing aMap and the title container makes the
        // next onCreateView create the map and container again around the new root.
        reservationStoreMapView.onDestroy();
        aMap = null;
        titleBarOneContainer = null;
        super.onDestroyView();
    }

    /**
     * Here menuTitle is always empty and the menu callback does nothing.
     */
    private void initTitleBar(String title, String menuTitle) {
        // The container is created once per view.
        if (titleBarOneContainer == null) {
            titleBarOneContainer = new TitleBarOneContainer(view);
        }
        titleBarOneContainer.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not navigate by itself; it posts an Intent with this action on the
                // default EventBus for any subscriber to act on.
                EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_MY_RESERVATION"));
            }
        });
        titleBarOneContainer.setTitleAndMenu(title, menuTitle, new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {
            }
        });
    }

    /**
     * Shows the vehicle-info frame once a ResultsBean exists and never hides it here. For example,
     * on a first creation with no bean the frame keeps its layout visibility. After setResultsBean
     * and showing the fragment again, it becomes VISIBLE.
     */
    private void initView() {
        if (!reservationVehicleInfoFramelayout.isShown()) {
            if (resultsBean != null) {
                reservationVehicleInfoFramelayout.setVisibility(View.VISIBLE);
            }
        }
        update4sData();

    }

    /**
     * map位置
     */
    private void initMap(@Nullable Bundle savedInstanceState) {
        // Looks up the map view again from the current root; this is the same view the binder
        // assigned.
        reservationStoreMapView = (TextureMapView) view.findViewById(R.id.reservation_store_map_view);
        // The map view is created and the map instance fetched only once per view.
        if (aMap == null) {
            reservationStoreMapView.onCreate(savedInstanceState);
            aMap = reservationStoreMapView.getMap();
        }
        AMapHelper.initAMapUISetting(aMap);
        // Clearing first means repeated shows leave exactly one marker on the map rather than
        // stacking them.
        aMap.clear();
        // Without a bean or shop, the map is left empty and the camera stays where it was.
        if (!Util.INSTANCE.isNull(resultsBean) && !Util.INSTANCE.isNull(resultsBean.getShop())) {
            //设置位置
            MarkerOptions markerOption = new MarkerOptions();
            LatLng latlng = new LatLng(resultsBean.getShop().getLatitude(), resultsBean.getShop().getLongitude());
            markerOption.position(latlng);
            //设置是否可以拖动
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_reservation_point)));
            // A flat marker lies on the map surface and turns with the map instead of facing the
            // screen.
            markerOption.setFlat(true);
            //在地图上添加marker
            aMap.addMarker(markerOption);
            //移动位置
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        }

    }

    /**
     * 更新显示的数据
     */
    private void update4sData() {
        // If resultsBean or its shop is null, the first setText throws a NullPointerException. It
        // is caught and logged here, leaving the texts as they were.
        try {
            reservationVehicleInfoTextPlate.setText(resultsBean.getShop().getName());
            reservationStoreInfoTextTitle.setText(resultsBean.getShop().getDetail_addr());
            if (!Util.INSTANCE.isNull(resultsBean.getShop())) {
                reservationStoreInfoTextPhone.setText(resultsBean.getShop().getAfter_service_phone());
            }
        } catch (Exception e) {
            Log.e(TAG, "update4sData ", e);
        }
    }

    /**
     * Receives taps from both ids, wired through the binder's debounced listeners.
     */
    @OnClick({R.id.reservation_store_info_image_navi, R.id.reservation_store_info_text_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reservation_store_info_image_navi:
                // Navigation needs the shop's coordinates; otherwise a short toast is shown
                // instead.
                if (!Util.INSTANCE.isNull(resultsBean) && !Util.INSTANCE.isNull(resultsBean.getShop())) {
                    RouteModel routeModel = new RouteModel();
                    routeModel.setEndPlace(new Place(resultsBean.getShop().getLatitude(), resultsBean.getShop().getLongitude()));
                    NaviUtil.toThirdPartyNavigation(getActivity(), routeModel, false);
                } else {
                    ToastUtil.INSTANCE.showShortToast(getContext(), "未获取到坐标");
                }
                break;
            case R.id.reservation_store_info_text_phone:
                showPopupWindow();
                break;
        }
    }


    /**
     * 保存/拨打电话的popupwindow
     */
    private void showPopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_popupwindow_reservation, null);
        // The popup spans the full width and takes the height of its content.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView saveBtn = (TextView) contentView.findViewById(R.id.item_pop_reservation_save_phone);
        TextView callBtn = (TextView) contentView.findViewById(R.id.item_pop_reservation_call_phone);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button only closes the popup.
                popupWindow.dismiss();
            }
        });
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
                // call permission is needed.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + resultsBean.getShop().getAfter_service_phone()));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // Being focusable and outside-touchable, with a background set, lets a tap outside the
        // popup or Back dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_white_1dp));
        // Anchored on the fragment's root for its window, and placed at the bottom edge with no
        // offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only stores the bean; the screen picks it up at the next onCreateView or
     * onHiddenChanged(false).
     */
    public void setResultsBean(ResultsBean resultsBean) {
        this.resultsBean = resultsBean;
    }
}
