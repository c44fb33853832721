/*
 * Hosts the online booking flow in one container, switching between the service-booking,
 * vehicle-selection, shop-list and shop map-list fragments, while the orders list and single-shop
 * maps open other activities. Navigation requests arrive as Intents posted on EventBus, and the
 * action string picks the screen; onBackPressed posts the same kind of Intents to step back. Each
 * fragment-showing method looks its fragment up by tag, creates it if absent, adds it only once,
 * hides everything else through hideAll and commits. The order type and coupon number from the
 * launching Intent are copied into the service fragment every time it is shown.
 */
package com.brasaza.app.reservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.amap.api.maps.model.LatLng;
import com.telmenex.constant.KeyboardUtil;
import com.telmenex.klcservice.util.CoordinateHelper;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.model.reservation.FourS;
import com.telmenex.klicenservice.rest.model.reservation.ResultsBean;
import com.telmenex.mapservice.Place;
import com.brasaza.app.R;
import com.brasaza.app.reservation.fragments.FourSListFragment;
import com.brasaza.app.reservation.fragments.FourSMap2Fragment;
import com.brasaza.app.reservation.fragments.FourSMapFragment;
import com.brasaza.app.reservation.fragments.FourSMapListFragment;
import com.brasaza.app.reservation.fragments.MyReservationFragment;
import com.brasaza.app.reservation.fragments.ReservationServiceFragment;
import com.brasaza.app.reservation.fragments.SelectVehicleFragment;
import com.brasaza.app.reservation.helper.ImFabHelper;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.my4S.My4SStoreMapActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReservationActivity extends BaseActivity {

    /**
     * Intent extra keys read once in onCreate; ORDER_TYPE is also written by the two- and
     * three-argument launch methods.
     */
    public static final String ORDER_TYPE = "orderType";
    public static final String EXTRA_COUPON_NO = "EXTRA_COUPON_NO";
    private static final String RESERVATION_FLAG_SERVICE = "RESERVATION_FLAG_SERVICE";
    private static final String RESERVATION_FLAG_MY_RESERVATION = "RESERVATION_FLAG_MY_RESERVATION";
    /**
     * Cached fragment references, refreshed by a find-by-tag lookup in each show method so a
     * fragment surviving recreation is reused rather than duplicated.
     */
    MyReservationFragment myReservationFragment;
    ReservationServiceFragment reservationServiceFragment;
    FourSListFragment fourSListFragment;
    FourSMapFragment fourSMapFragment;
    FourSMapListFragment fourSMapListFragment;
    SelectVehicleFragment selectVehicleFragment;
    FourSMap2Fragment fourSMapFragment2;


    FragmentManager fragmentManager;

    /**
     * Enabled only while the service fragment is shown; every other screen shown here disables it.
     */
    private ImFabHelper imFabHelper;
    private String orderType; // 订单类型
    private String couponNo;      //券号

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ReservationActivity.class));
    }

    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, ReservationActivity.class);
        intent.putExtra(ORDER_TYPE, type);
        context.startActivity(intent);
    }

    public static void launch(Context context, String type, String couponNo) {
        Intent intent = new Intent(context, ReservationActivity.class);
        intent.putExtra(ORDER_TYPE, type);
        intent.putExtra(EXTRA_COUPON_NO, couponNo);
        context.startActivity(intent);
    }

    /**
     * Both overloads ignore their shop and payment arguments and open the orders activity with the
     * context alone.
     */
    public static void launch(Context context, int shopId, final boolean try2onlinePay) {
        MyReservationActivity.Companion.launch(context);
    }

    public static void launch(Context context, boolean try2onlinePay) {
        MyReservationActivity.Companion.launch(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        AnalyzeApi.INSTANCE.analyze("index", "book_online", true);

        // Must be registered before any Intent event can switch screens; unregistered again in
        // onDestroy so the bus no longer reaches this activity.
        EventBus.getDefault().register(this);

        imFabHelper = new ImFabHelper();
        imFabHelper.bind(this);

        // Read before the first showReservationService call, which copies both values into the
        // fragment; either is null when the launcher did not supply it.
        this.orderType = getIntent().getStringExtra(ORDER_TYPE);
        this.couponNo = getIntent().getStringExtra(EXTRA_COUPON_NO);
        showReservationService(null, null);
    }


    @Override
    public void onRestart() {
        super.onRestart();

    }

    /**
     * EventBus calls this on the main thread because of the method name, so fragment transactions
     * can run directly; any action not listed is ignored.
     */
    public void onEventMainThread(Intent event) {
        switch (event.getAction()) {
            case "INTENT_RESERVATION_SHOW_MY_RESERVATION":  // 我的订单
                showMyReservation();
                break;
            case "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE": // 服务预约
                showReservationService(null, null);
                break;
            case "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_MAP_LIST": {// 地图列表返回
                // -1 is the fallback for a missing shop id, and in that case the screen is not
                // switched at all.
                int shopId = event.getIntExtra("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_MAP_LIST", -1);
                if (-1 != shopId) {
                    showReservationService(shopId, null);
                }
                break;
            }
            case "INTENT_RESERVATION_SHOW_4S_LIST": // 门店列表
                // When the Intent carries no "fourSList" extra this passes null, which makes
                // show4sList reuse the existing list fragment instead of building a new one.
                show4sList(event.getParcelableArrayListExtra("fourSList"));
                break;
            case "INTENT_RESERVATION_SHOW_4S_MAP": {// 查看门店详情
                show4sMap((ResultsBean) event.getParcelableExtra("INTENT_RESERVATION_SHOW_4S_MAP"));
                break;
            }
            case "INTENT_RESERVATION_SHOW_4S_MAP_LIST":// 地图列表
                // A missing "SELECTED_FOURS_KEY" gives -1, meaning no shop is preselected in the
                // map list.
                show4sMapList(event.<FourS>getParcelableArrayListExtra("fourSList"), event.getIntExtra("SELECTED_FOURS_KEY", -1));
                break;
            case "INTENT_RESERVATION_SHOW_SELECT_VEHICLE":// 选择车辆
                showSelectVehicle();
                break;
            case "INTENT_RESERVATION_SHOW_4S_MAP_2": {// 查看门店详情
                show4sMap2((FourS) event.getParcelableExtra("INTENT_RESERVATION_SHOW_4S_MAP"));
                break;
            }
            case "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_SELECT_VEHICLE": { // 选择车辆页面返回
                // The event is dropped when no vehicle came back, so the service screen only
                // reappears with a chosen vehicle.
                Vehicle vehicle = event.getParcelableExtra("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_SELECT_VEHICLE");
                if (null != vehicle) {
                    showReservationService(null, vehicle);
                }
                break;
            }
        }
    }

    /**
     * A null shopId resets the fragment's shop to -1 on every call, while a null vehicle leaves
     * any earlier vehicle in place; for example, returning from vehicle selection keeps that
     * vehicle but clears a shop picked from the map list.
     */
    public void showReservationService(@Nullable Integer shopId, @Nullable Vehicle vehicle) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        // Reusing the tagged instance keeps its state across screen switches; a new instance is
        // created only on first use or if none is registered under the tag.
        reservationServiceFragment = (ReservationServiceFragment) getSupportFragmentManager()
                .findFragmentByTag(ReservationServiceFragment.Companion.getTAG());
        if (reservationServiceFragment == null) {
            reservationServiceFragment = ReservationServiceFragment.Companion.newInstance();
        }
        if (shopId != null) {
            reservationServiceFragment.setShopId(shopId);
        } else {
            reservationServiceFragment.setShopId(-1);
        }
        if (vehicle != null) {
            reservationServiceFragment.setVehicle(vehicle);
        }

        // Applied on every show, so a fragment recreated by the lookup above gets the launch
        // values again.
        if (orderType != null) {
            reservationServiceFragment.setOrderType(orderType);
        }

        if (couponNo != null) {
            reservationServiceFragment.setCouponNo(couponNo);
        }

        // Adding an already added fragment a second time would fail, so it is added only once and
        // afterwards just shown.
        if (!reservationServiceFragment.isAdded()) {
            transaction.add(R.id.reservation_container, reservationServiceFragment, ReservationServiceFragment.Companion.getTAG());
        }
        // hideAll queues hides for every container fragment, including this one, and the later
        // show in the same transaction makes only this fragment visible.
        hideAll(transaction).show(reservationServiceFragment).commit();

        imFabHelper.enableInCurrent(true);
    }

    public void showMyReservation() {
        MyReservationActivity.Companion.launch(this);
    }

    /**
     * Opens the shop on a map in a separate activity; no fragment changes, and a null argument
     * does nothing.
     */
    public void show4sMap(ResultsBean event) {
        if (event == null) {
            return;
        }

        Place place = new Place();
        place.setTitle(event.getShop().getName());
        place.setAddress(event.getShop().getDetail_addr());

        // Coordinates from the shop are passed through CoordinateHelper.gps84_To_Gcj02; if it
        // returns null, the Place is launched without coordinates set.
        LatLng gps = new LatLng(event.getShop().getLatitude(), event.getShop().getLongitude());
        LatLng gcj = CoordinateHelper.gps84_To_Gcj02(gps.latitude, gps.longitude);

        if (gcj != null) {
            place.setLatitude(gcj.latitude);
            place.setLongitude(gcj.longitude);
        }

        My4SStoreMapActivity.launch(this, place);
    }

    /**
     * Same as show4sMap but reads name, address and coordinates straight from a FourS instead of a
     * ResultsBean's shop.
     */
    public void show4sMap2(FourS fourS) {
        if (fourS == null) {
            return;
        }

        Place place = new Place();
        place.setTitle(fourS.getName());
        place.setAddress(fourS.getDetail_addr());

        LatLng gps = new LatLng(fourS.getLatitude(), fourS.getLongitude());
        LatLng gcj = CoordinateHelper.gps84_To_Gcj02(gps.latitude, gps.longitude);

        if (gcj != null) {
            place.setLatitude(gcj.latitude);
            place.setLongitude(gcj.longitude);
        }

        My4SStoreMapActivity.launch(this, place);
    }

    /**
     * The vehicle list is a fragment in the same container, and its result returns through the
     * "FROM_SELECT_VEHICLE" event.
     */
    public void showSelectVehicle() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        selectVehicleFragment = (SelectVehicleFragment) getSupportFragmentManager()
                .findFragmentByTag(SelectVehicleFragment.TAG);
        if (selectVehicleFragment == null) {
            selectVehicleFragment = SelectVehicleFragment.newInstance();
        }
        if (!selectVehicleFragment.isAdded()) {
            transaction.add(R.id.reservation_container, selectVehicleFragment, SelectVehicleFragment.TAG);
        }
        hideAll(transaction).show(selectVehicleFragment).commit();

        imFabHelper.enableInCurrent(false);
    }

    /**
     * position is a plain int, so the annotation has no effect; -1 stands for no selection and
     * leaves the fragment's position unchanged.
     */
    public void show4sMapList(ArrayList<FourS> fourSList, @Nullable int position) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        fourSMapListFragment = (FourSMapListFragment) getSupportFragmentManager()
                .findFragmentByTag(FourSMapListFragment.TAG);
        if (fourSMapListFragment == null) {
            fourSMapListFragment = FourSMapListFragment
                    .newInstance(fourSList);
        }
        // The list is pushed on every call, so a reused fragment shows the newly passed shops
        // instead of the ones it was created with.
        fourSMapListFragment.setFourShopList(fourSList);
        if (position != -1) {
            fourSMapListFragment.setPosition(position);
        }

        if (!fourSMapListFragment.isAdded()) {
            transaction.add(R.id.reservation_container, fourSMapListFragment, FourSMapListFragment.TAG);
        }
        hideAll(transaction).show(fourSMapListFragment).commit();

        imFabHelper.enableInCurrent(false);
    }

    /**
     * A null list means "return to the list already shown" rather than "show an empty list".
     */
    public void show4sList(ArrayList<FourS> allFourSList) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        fourSListFragment = (FourSListFragment) getSupportFragmentManager()
                .findFragmentByTag(FourSListFragment.TAG);
        // Any non-null list replaces the cached reference with a new fragment, which is then added
        // under the same tag; the older instance stays in the container and is hidden by hideAll's
        // scan of all fragments. For example, back from the map list posts SHOW_4S_LIST without a
        // list, so the current instance is reused.
        if (fourSListFragment == null || allFourSList != null) {
            fourSListFragment = FourSListFragment.newInstance(allFourSList);
        }
        if (!fourSListFragment.isAdded()) {
            transaction.add(R.id.reservation_container, fourSListFragment, FourSListFragment.TAG);
        }
        hideAll(transaction).show(fourSListFragment).commit();

        imFabHelper.enableInCurrent(false);
    }

    /**
     * Hides every added fragment in the container, including ones restored after recreation, and
     * closes the keyboard so it does not stay over the next screen. Returns the same transaction
     * for chaining.
     */
    public FragmentTransaction hideAll(FragmentTransaction transaction) {
        if (myReservationFragment != null && myReservationFragment.isAdded()) {
            transaction.hide(myReservationFragment);
        }
        if (reservationServiceFragment != null && reservationServiceFragment.isAdded()) {
            transaction.hide(reservationServiceFragment);
        }
        if (fourSListFragment != null && fourSListFragment.isAdded()) {
            transaction.hide(fourSListFragment);
        }
        if (fourSMapFragment != null && fourSMapFragment.isAdded()) {
            transaction.hide(fourSMapFragment);
        }
        if (fourSMapListFragment != null && fourSMapListFragment.isAdded()) {
            transaction.hide(fourSMapListFragment);
        }
        if (selectVehicleFragment != null && selectVehicleFragment.isAdded()) {
            transaction.hide(selectVehicleFragment);
        }
        if (fourSMapFragment2 != null && fourSMapFragment2.isAdded()) {
            transaction.hide(fourSMapFragment2);
        }
        // The field checks above only reach the instances the fields point to; this scan also
        // catches fragments no field refers to, such as list fragments replaced in show4sList,
        // matched by their container id.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment fragment : restored) {
                if (fragment != null && fragment.isAdded() && fragment.getId() == R.id.reservation_container) {
                    transaction.hide(fragment);
                }
            }
        }

        // Runs on every screen switch because each show method calls hideAll before committing.
        KeyboardUtil.INSTANCE.hideKeybord(this);
        return transaction;
    }


    /**
     * Only the first visible fragment decides what Back does, and each branch posts the event that
     * leads to the previous screen instead of popping a back stack, since transactions here are
     * never added to one.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                if (fragment instanceof FourSListFragment) {
                    EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE"));
                } else if (fragment instanceof FourSMap2Fragment) {
                    EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE"));
                } else if (fragment instanceof FourSMapFragment) {
                    EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_MY_RESERVATION"));
                } else if (fragment instanceof FourSMapListFragment) {
                    // The posted Intent has no list extra, so show4sList keeps the existing list
                    // fragment and its shops.
                    EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_4S_LIST"));
                } else if (fragment instanceof MyReservationFragment) {
                    EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE"));
                } else if (fragment instanceof ReservationServiceFragment) {
                    // The service screen is the entry point, so Back there closes the activity;
                    // the check avoids a second finish while already closing.
                    if (!isFinishing()) {
                        finish();
                    }
                } else if (fragment instanceof SelectVehicleFragment) {
                    EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE"));
                } else {
                    // Unknown fragment types fall back to the default Back handling.
                    super.onBackPressed();
                }
                // Stops after the first visible fragment; if none is visible the loop ends with no
                // action, and Back is ignored.
                break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
