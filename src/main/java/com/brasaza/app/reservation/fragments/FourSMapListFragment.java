/*
 * Shows a list of shops (FourS) as markers on an AMap map and lets the user pick one. The list
 * comes from setFourShopList or the fragment arguments, and position indexes the selected shop,
 * with -1 meaning none. refreshMap clears the map and adds a normal marker for each shop except
 * the selected one, then initSelected4S draws that shop with the selected icon. A marker tap runs
 * update4sData, which moves the selection through swapPosition and fills the info panel. A second
 * tap on the selected marker, or a tap on an info window, posts an EventBus intent carrying the
 * shop id. The panel's phone row opens a dial popup and its navigation icon routes to
 * currentFourS.
 */
package com.brasaza.app.reservation.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.base.v2.BaseFragment;
import com.telmenex.base.viewContainer.TitleBarOneContainer;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.reservation.FourS;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.RouteModel;
import com.brasaza.app.R;
import com.brasaza.app.util.NaviUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FourSMapListFragment extends BaseFragment {

    /**
     * Log tag for the camera-move failure caught in refreshMap.
     */
    public static final String TAG = "FourSMapListFragment";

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
    @BindView(R.id.reservation_store_shop_view)
    View shopView;

    /**
     * Root view inflated in onCreateView. The title bar and map view are looked up in it, and the
     * popup is anchored to it.
     */
    private View view;
    private TitleBarOneContainer titleBarOneContainer;
    private TextureMapView textureMapView;
    private AMap aMap;
    /**
     * Shops shown on the map. Markers are matched back to entries by exact latitude and longitude
     * equality.
     */
    private ArrayList<FourS> fourShopList;
    private AMap.OnMarkerClickListener markerClickListener;
    /**
     * Markers now on the map, searched by coordinates when one is replaced. refreshMap empties it
     * together with aMap.clear().
     */
    private ArrayList<Marker> markerArrayList;
    /**
     * Marker drawn with the selected icon; onMarkerClick compares taps against its position.
     */
    private Marker currentMarker;
    /**
     * Index of the selected shop in fourShopList, or -1 when none is selected. setPosition may set
     * it before the view exists.
     */
    private int position = -1;
    /**
     * Shop whose details the panel shows and which the dial and navigation actions use.
     */
    private FourS currentFourS;

    /**
     * Only the list goes into the arguments. refreshMap reads it back under the same key when
     * fourShopList is null or empty.
     */
    public static FourSMapListFragment newInstance(ArrayList<FourS> fourSList) {
        FourSMapListFragment fragment = new FourSMapListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("fourSList", fourSList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. initData must create the marker listener before refreshMap registers
        // it. initSelected4S needs both aMap and the list that initMap loads.
        view = inflater.inflate(R.layout.fragment_four_map_list, container, false);
        ButterKnife.bind(this, view);
        initTitleBar("商家位置", "");
        initData();
        initMap(savedInstanceState);
        initSelected4S();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again rebuilds the markers and the selection, so changes made
        // through setFourShopList or setPosition appear. This is skipped before the map exists and
        // after onDestroyView nulls aMap.
        if(!hidden && null != aMap) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        textureMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        textureMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // aMap is nulled together with the map view so that onHiddenChanged, initSelected4S and
        // swapPosition skip their work afterwards.
        textureMapView.onDestroy();
        aMap = null;
        titleBarOneContainer = null;
        super.onDestroyView();
    }

    private void initTitleBar(String title, String menu) {
        if (null == titleBarOneContainer) {
            titleBarOneContainer = new TitleBarOneContainer(view);
        }
        // Back posts an intent on EventBus asking for the shop list to be shown in place of this
        // map.
        titleBarOneContainer.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_4S_LIST"));
            }
        });
        titleBarOneContainer.setTitleAndMenu(title, menu, null);
    }

    private void initData() {
        // Recreated on every refreshData; markers added afterwards register this instance.
        markerClickListener = new AMap.OnMarkerClickListener() {
            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 不显示布局
                if(!shopView.isShown()) {
                    shopView.setVisibility(View.VISIBLE);
                }
                // A tap on the marker that already has the selected icon (same coordinates) opens
                // the service for that shop through select4S. update4sData still runs for every
                // tap, and in that case it only refreshes the panel.
                if(!Util.INSTANCE.isNull(currentMarker)) {
                    if (currentMarker.getPosition().latitude == marker.getPosition().latitude &&
                            currentMarker.getPosition().longitude == marker.getPosition().longitude) {

                        select4S(marker.getPosition());
                    }
                }
                update4sData(marker.getPosition());
                return true;
            }
        };
    }

    private void initMap(Bundle savedInstanceState) {
        // The map view must receive onCreate with the saved state before getMap is used.
        textureMapView = (TextureMapView) view.findViewById(R.id.reservation_store_map_view);
        textureMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = textureMapView.getMap();
        }
        AMapHelper.initAMapUISetting(aMap);
        // Zoom is set once to level 12. refreshMap later moves only the centre with changeLatLng,
        // so this zoom is kept.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));

        refreshMap();
    }

    private void initSelected4S() {
        // There is nothing to mark when no shop is selected or the map is gone.
        if(position == -1 || null == aMap) {
            return;
        }

        FourS fourS = fourShopList.get(position);
        // 设置Maker显示的位置
        MarkerOptions markerOption = new MarkerOptions();
        LatLng latLng = new LatLng(fourS.getLatitude(), fourS.getLongitude());
        // position already equals this shop's index, so update4sData only fills the panel and does
        // not call back here.
        update4sData(latLng);
        if (null == markerArrayList) {
            markerArrayList = new ArrayList<>();
        }
        // 当前位置的上一个Marker
        for (Marker m : markerArrayList) {
            if (m.getPosition().latitude == latLng.latitude &&
                    m.getPosition().longitude == latLng.longitude) {
                // 如果之前已经在这个点添加了Marker，则先将之前的删除再添加新的
                m.remove();
                markerArrayList.remove(m);
                break;
            }
        }
        markerOption.position(latLng);
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.title("").snippet("");
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.mipmap.ic_reservation_point2)));
        markerOption.setFlat(true);//设置marker平贴地图效果
        // The click listener belongs to the map, not to each marker, so every marker loop simply
        // sets it again.
        aMap.setOnMarkerClickListener(markerClickListener);
        Marker newMarker = aMap.addMarker(markerOption);
        markerArrayList.add(newMarker);
        currentMarker = newMarker;
        currentFourS = fourS;
    }

    /**
     * Same steps as onCreateView, without inflation and map setup.
     */
    private void refreshData() {
        initData();
        refreshMap();
        initSelected4S();
    }

    /***
     * 将之前选中的店铺恢复为普通标志点，并将新选中的店铺设为选中标志点
     */
    private void swapPosition(int oldPosition, int currentPosition) {

        // Both indices must be in range for fourShopList. The only caller, update4sData, passes
        // two different indices.
        if (null == aMap) return;

        // Step one: redraw the previously selected shop with the normal shop icon, replacing
        // whatever marker sat at its coordinates.
        FourS oldFourS = fourShopList.get(oldPosition);
        // 设置Maker显示的位置
        MarkerOptions oldMarkerOption = new MarkerOptions();
        LatLng oldLatLng = new LatLng(oldFourS.getLatitude(), oldFourS.getLongitude());
        if (null == markerArrayList) {
            markerArrayList = new ArrayList<>();
        }
        for (Marker m : markerArrayList) {
            if (m.getPosition().latitude == oldLatLng.latitude &&
                    m.getPosition().longitude == oldLatLng.longitude) {
                // 如果之前已经在这个点添加了Marker，则先将之前的删除再添加新的
                m.remove();
                markerArrayList.remove(m);
                break;
            }
        }
        oldMarkerOption.position(oldLatLng);
        oldMarkerOption.draggable(false);//设置Marker不可拖动
        oldMarkerOption.title("").snippet("");
        oldMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.mipmap.ic_reservation_map_shop)));
        oldMarkerOption.setFlat(true);//设置marker平贴地图效果
        aMap.setOnMarkerClickListener(markerClickListener);
        Marker oldMarker = aMap.addMarker(oldMarkerOption);
        markerArrayList.add(oldMarker);
        // Step two: redraw the newly selected shop with the selected icon and make it the current
        // marker, shop and position. For example, moving from index 2 to 5 turns shop 2's marker
        // into a plain one and shop 5's into the selected one.
        FourS newFourS = fourShopList.get(currentPosition);
        // 设置Maker显示的位置
        MarkerOptions newMarkerOption = new MarkerOptions();
        LatLng newLatLng = new LatLng(newFourS.getLatitude(), newFourS.getLongitude());
        if (null == markerArrayList) {
            markerArrayList = new ArrayList<>();
        }
        for (Marker m : markerArrayList) {
            if (m.getPosition().latitude == newLatLng.latitude &&
                    m.getPosition().longitude == newLatLng.longitude) {
                // 如果之前已经在这个点添加了Marker，则先将之前的删除再添加新的
                m.remove();
                markerArrayList.remove(m);
                break;
            }
        }
        newMarkerOption.position(newLatLng);
        newMarkerOption.draggable(false);//设置Marker不可拖动
        newMarkerOption.title("").snippet("");
        newMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(), R.mipmap.ic_reservation_point2)));
        newMarkerOption.setFlat(true);//设置marker平贴地图效果
        aMap.setOnMarkerClickListener(markerClickListener);
        Marker newMarker = aMap.addMarker(newMarkerOption);
        markerArrayList.add(newMarker);
        currentMarker = newMarker;

        currentFourS = newFourS;

        position = currentPosition;
    }

    private void refreshMap() {
        // 清除所有Marker等覆盖物
        aMap.clear();
        // The list is emptied alongside aMap.clear() because the cleared Marker objects are no
        // longer on the map.
        if(!Util.INSTANCE.isNull(markerArrayList)){
            markerArrayList.clear();
        }
        if(Util.INSTANCE.isNullOrEmpty(fourShopList)) {
            // The arguments from newInstance are used only when no list was set through
            // setFourShopList.
            fourShopList = getArguments().getParcelableArrayList("fourSList");
        }
        // With no shops, nothing is drawn and the camera stays where it was.
        if(!Util.INSTANCE.isNullOrEmpty(fourShopList)) {

            // InfoWindow 被点击时选择对应的店铺
            AMap.OnInfoWindowClickListener listener = new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    select4S(marker.getPosition());
                }
            };

            for (FourS fourS : fourShopList) {
                // 选中的店铺不在加载
                if(-1 != position && fourS.getId() == fourShopList.get(position).getId()) {
                    continue;
                }
                // 设置Maker显示的位置
                MarkerOptions markerOption = new MarkerOptions();
                LatLng latLng = new LatLng(fourS.getLatitude(), fourS.getLongitude());
                markerOption.position(latLng);
                markerOption.draggable(false);//设置Marker不可拖动
                markerOption.title("").snippet("");
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.ic_reservation_map_shop)));
                markerOption.setFlat(true);//设置marker平贴地图效果
                aMap.setOnMarkerClickListener(markerClickListener);
                if (null == markerArrayList) {
                    markerArrayList = new ArrayList<>();
                }
                Marker newMarker = aMap.addMarker(markerOption);
                markerArrayList.add(newMarker);
            }
            // 自定义InfoWindow样式
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker marker) {
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_select_shop, null);
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }
            });
            aMap.setOnInfoWindowClickListener(listener);

            // 显示当前位置
            if(-1 == position) {
                LatLng latLng = new LatLng(fourShopList.get(0).getLatitude(),
                        fourShopList.get(0).getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            } else {
                try{
                    LatLng latLng = new LatLng(fourShopList.get(position).getLatitude(),
                            fourShopList.get(position).getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    private void update4sData(LatLng latLng) {
        // The tapped coordinates are matched to shops by exact equality, so a position that
        // matches no listed shop changes nothing.
        double lat=latLng.latitude;
        double lng=latLng.longitude;
        if (fourShopList != null) {
            for (FourS fourS : fourShopList) {
                if (lat == fourS.getLatitude() && lng == fourS.getLongitude()) {
                    int selectedPosition = fourShopList.indexOf(fourS);
                    // There are three cases. If another shop was selected, swapPosition moves the
                    // selection. If nothing was selected, position is set first and initSelected4S
                    // draws the marker. If the same shop was tapped, only the panel is refreshed.
                    if (-1 != position && position != selectedPosition) {
                        swapPosition(position, selectedPosition);
                    } else if (-1 == position) {
                        position = selectedPosition;
                        initSelected4S();
                    }
                    position = selectedPosition;
                    currentFourS = fourS;
                    // The panel puts the shop name in the plate field, the detailed address in the
                    // title field and the first phone number in the phone field.
                    reservationVehicleInfoTextPlate.setText(fourS.getName());
                    reservationStoreInfoTextTitle.setText(fourS.getDetail_addr());
                    reservationStoreInfoTextPhone.setText(fourS.getPhone1());
                }
            }
        }
    }

    /**
     * Posts one event for each shop at these coordinates, with the shop id as an extra under the
     * same key as the action.
     */
    private void select4S(LatLng latLng) {

        double lat=latLng.latitude;
        double lng=latLng.longitude;
        if (fourShopList != null) {

            for (FourS fourS : fourShopList) {
                if (lat == fourS.getLatitude() && lng == fourS.getLongitude()) {

                    EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_MAP_LIST")
                            .putExtra("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_MAP_LIST",
                                    fourS.getId()));
                }
            }
        }
    }

    private void showPopupWindow() {
        // A new popup is inflated on every phone-row click.
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_popupwindow_reservation, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView save_phone = (TextView) contentView.findViewById(R.id.item_pop_reservation_save_phone);
        TextView call_phone = (TextView) contentView.findViewById(R.id.item_pop_reservation_call_phone);

        save_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The save option only closes the popup.
                popupWindow.dismiss();
            }
        });
        call_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + currentFourS.getPhone1()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_white_1dp));

        // Being focusable and touchable outside lets a tap elsewhere or the back key dismiss the
        // popup; the background drawable is set before this.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Shown at the bottom of the fragment's root view, at full width.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    @OnClick({R.id.reservation_store_info_linear_phone, R.id.reservation_store_info_image_navi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reservation_store_info_linear_phone:
                showPopupWindow();
                break;
            case R.id.reservation_store_info_image_navi:
                // Navigation starts only after a shop has been shown in the panel.
                if (null != currentFourS) {
                    RouteModel routeModel = new RouteModel();
                    routeModel.setEndPlace(new Place(currentFourS.getLatitude(),
                            currentFourS.getLongitude()));
                    NaviUtil.toThirdPartyNavigation(getActivity(), routeModel, false);
                }
                break;
        }
    }

    /**
     * The list is stored as given and is drawn on the next refreshData, which runs when the
     * fragment is shown again.
     */
    public void setFourShopList(ArrayList<FourS> fourShopList) {
        this.fourShopList = fourShopList;
    }

    /**
     * An index into the current list, where -1 clears the selection. It takes effect on the next
     * initSelected4S or refreshData.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
