/*
 * Shows one store record on a map, with its name, address and phone, and offers dialing the phone
 * from a bottom popup or starting third-party navigation to it. The caller supplies the record
 * with setResultsBean. onCreateView inflates and binds the layout, fills the texts and sets up the
 * map. onHiddenChanged repeats the text and map setup each time the fragment is shown again, so a
 * record set while it was hidden appears then. The map view's lifecycle is driven from the
 * fragment's own callbacks. The title bar's back button does not pop the fragment; it posts an
 * event on the default EventBus.
 */
package com.brasaza.app.reservation.fragments;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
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
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.reservation.FourS;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.RouteModel;
import com.brasaza.app.R;
import com.brasaza.app.util.NaviUtil;

import de.greenrobot.event.EventBus;

public class FourSMap2Fragment extends BaseFragment {
    public static final String TAG = "FourSMap2Fragment";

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
     * The map is cached after the first initMap and reset in onDestroyView, so a recreated view
     * fetches the map from its new map view.
     */
    private AMap aMap;
    private View view;
    /**
     * This may be null. Text filling, marker placement and making the info panel visible all
     * tolerate that.
     */
    private FourS resultsBean;
    private TitleBarOneContainer titleBarOneContainer;

    /**
     * This only stores the record and does not redraw. The record is shown at the next
     * onCreateView, or when onHiddenChanged reports the fragment visible.
     */
    public void setResultsBean(FourS bean) {
        resultsBean = bean;
    }

    /**
     * The store record is not placed in the arguments, so it must always be given through
     * setResultsBean.
     */
    public static FourSMap2Fragment newInstance() {
        FourSMap2Fragment fragment = new FourSMap2Fragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs its own resume and pause calls. Resume runs after super and pause
        // before it, so the map is active only while the fragment is.
        reservationStoreMapView.onResume();
    }

    @Override
    public void onPause() {
        reservationStoreMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed while its field is still bound, and the cached map is dropped
        // along with it.
        reservationStoreMapView.onDestroy();
        aMap = null;
        titleBarOneContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs only on becoming visible. The saved state is null because the map view was
        // already created in onCreateView.
        if (!hidden) {
            initView();
            initMap(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        view = inflater.inflate(R.layout.fragment_four_map2, container, false);
        // This has to follow the inflate above, because the title bar container is built from the
        // view field. The menu text is empty.
        initTitleBar("商家位置", "");
        ButterKnife.bind(this, view);
        initView();
        reservationStoreMapView = (TextureMapView) view.findViewById(R.id.reservation_store_map_view);
        // The map view must receive onCreate before getMap is called in initMap.
        reservationStoreMapView.onCreate(bundle);
        initMap(bundle);
        return view;
    }

    private void initView() {
        // isShown is false if the panel or any ancestor is hidden. The panel is forced visible
        // only when a record exists, and this code never hides it.
        if (!reservationVehicleInfoFramelayout.isShown() && resultsBean != null) {
            reservationVehicleInfoFramelayout.setVisibility(View.VISIBLE);
        }
        update4sData();
    }

    /**
     * Each call wipes the map and redraws at most one marker, at the record's coordinates, then
     * centres the camera there.
     */
    private void initMap(@Nullable Bundle bundle) {
        if (aMap == null) {
            aMap = reservationStoreMapView.getMap();
            // Zoom level 12 is applied only when the map is first fetched. On later shows the
            // user's zoom is kept and only the centre moves.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        }
        AMapHelper.initAMapUISetting(aMap);
        // Clearing first removes the previous record's marker, so re-showing never stacks markers.
        aMap.clear();
        if (!Util.INSTANCE.isNull(resultsBean)) {
            MarkerOptions markerOption = new MarkerOptions();
            LatLng latLng = new LatLng(resultsBean.getLatitude(), resultsBean.getLongitude());
            markerOption.position(latLng);
            markerOption.draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.ic_reservation_point)));
            markerOption.setFlat(true);
            aMap.addMarker(markerOption);
            // changeLatLng recentres the camera without changing the zoom.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }


    /**
     * When resultsBean is null, the first getter throws and the exception is swallowed, so the
     * texts keep their layout defaults. A failure on a later field stops the remaining updates.
     */
    private void update4sData() {
        try {
            reservationVehicleInfoTextPlate.setText(resultsBean.getName());
            reservationStoreInfoTextTitle.setText(resultsBean.getDetail_addr());
            reservationStoreInfoTextPhone.setText(resultsBean.getPhone1());
        } catch (Exception e) {
        }
    }

    private void initTitleBar(String titleString, String menuString) {
        if (titleBarOneContainer == null) {
            titleBarOneContainer = new TitleBarOneContainer(view);
        }
        titleBarOneContainer.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Some other listener on the default EventBus must handle this action string to
                // switch screens.
                EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE"));
            }
        });
        titleBarOneContainer.setTitleAndMenu(titleString, menuString, new TitleBarOneContainer.OnToolbarOneListener() {
            @Override
            public void onMenuClick() {

            }
        });
    }


    @OnClick({R.id.reservation_store_info_text_phone, R.id.reservation_store_info_image_navi})
    public void onClick(View view) {
        // Only these two ids are wired to this method. Any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.reservation_store_info_text_phone:
                showPopupWindow();
                break;
            case R.id.reservation_store_info_image_navi:
                RouteModel routeModel = new RouteModel();
                // The route carries only the store's coordinates as its end place. No start place
                // is set.
                routeModel.setEndPlace(new Place(resultsBean.getLatitude(), resultsBean.getLongitude()));
                NaviUtil.toThirdPartyNavigation(getActivity(), routeModel, false);
                break;
        }
    }

    private void showPopupWindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_popupwindow_reservation, null);
        // The popup spans the full width and is as tall as its content.
        final PopupWindow pop = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final TextView pop_phone = (TextView) view.findViewById(R.id.item_pop_reservation_save_phone);
        final TextView pop_call = (TextView) view.findViewById(R.id.item_pop_reservation_call_phone);
        pop_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number prefilled rather than placing the
                // call. For example, a phone value of 12345 becomes the URI tel:12345.
                pop.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + resultsBean.getPhone1()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_white_1dp));
        // The popup is anchored to the fragment's root view at the bottom, with zero offsets.
        pop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
    }

    private void savePhone() {
        ContentValues contentValues = new ContentValues();
        Uri uri = getContext().getContentResolver().insert(RawContacts.CONTENT_URI, contentValues);
        contentValues.clear();
        if (!Util.INSTANCE.isNull(uri)) {
            contentValues.put(Data.RAW_CONTACT_ID, ContentUris.parseId(uri));
        }
        contentValues.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        contentValues.put(StructuredName.GIVEN_NAME, resultsBean.getName());
        getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);

        contentValues.clear();
        if (!Util.INSTANCE.isNull(uri)) {
            contentValues.put(Data.RAW_CONTACT_ID, ContentUris.parseId(uri));
        }
        contentValues.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        contentValues.put(Phone.NUMBER, resultsBean.getPhone1());
        contentValues.put(Phone.TYPE, Phone.TYPE_MOBILE);
        getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
    }
}
