/*
 * Shows a paged, sortable list of stores around the user's location, and lets the user open an
 * order, package or promotion screen for one of them. The location arrives by local broadcast
 * while the fragment is resumed. That broadcast, the sort buttons, the brand chooser and both pull
 * gestures all lead into loadStoreList, which builds a GET URL and parses the JSON reply. Parsed
 * stores go into one list, and their packages or promotions into two maps keyed by store id, all
 * of which the adapter renders. Paging state lives in currentPage, shouldClear and requestSeq, and
 * the list, maps and most settings survive recreation through the saved-instance Bundle.
 */
package com.brasaza.app.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telmenex.base.BackFragment;
import com.telmenex.base.Preference;
import com.telmenex.base.TicketUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.logex.Log;
import com.telmenex.klcservice.KlcMapService;
import com.telmenex.mapservice.Place;
import com.telmenex.vehicletypechoosermodule.vehicletype.VehicleBrandFragment;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.maintenance.Managers.GlobalManager;
import com.brasaza.app.maintenance.adapter.StoreListAdapter;
import com.brasaza.app.maintenance.model.Order;
import com.brasaza.app.maintenance.model.Package;
import com.brasaza.app.maintenance.model.Promotion;
import com.brasaza.app.maintenance.model.Store;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表的Fragment
 *
 */
public class StoreListFragment extends BackFragment implements StoreListAdapter.Callback, View.OnClickListener,
        VehicleBrandFragment.OnBrandClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Used as the log tag and as the tag passed with each Volley request.
     */
    public static final String TAG = StoreListFragment.class.getName();

    /**
     * Sent as the type query parameter and used to choose which per-store list is parsed: 1 when
     * the title contains 上门, otherwise 2.
     */
    public static final int STORE_TYPE_TO_HOME = 1;
    public static final int STORE_TYPE_TO_STORE = 2;


    /**
     * Stores requested per page. A sort click always asks for this many, while brand and pull
     * loads use pageSize, which starts at the same value.
     */
    private static final int INIT_PAGE_SZIE = 5;
    private static final int INIT_PAGE_NUM = 1;
    /**
     * Sort keys sent as order_by, in pairs: each sort button toggles between a key and its
     * ~-prefixed form, and the ~ form is the one shown with the desc icon. Index 4, distance, is
     * the default and the order used for location and brand loads.
     */
    private static String[] orderby = {"volume", "~volume", "evaluate", "~evaluate", "distance", "~distance"};


    /**
     * Derives storeType from the title before any view exists, so title must be non-null. For
     * example, a title containing 上门 gives STORE_TYPE_TO_HOME and any other gives
     * STORE_TYPE_TO_STORE. No arguments Bundle is set, so title and storeType outlive recreation
     * only through onSaveInstanceState.
     */
    public static StoreListFragment newInstance(String title) {

        StoreListFragment fragment = new StoreListFragment();
        fragment.title = title;
        fragment.storeType = fragment.title.contains("上门") ? STORE_TYPE_TO_HOME : STORE_TYPE_TO_STORE;
        return fragment;
    }

    /**
     * Also returned by getTitle and checked again for 上门 when building the URL and the adapter.
     */
    private String title;
    private PullToRefreshListView ptrlvStores;
    private StoreListAdapter adapter;
    /**
     * Shared with the adapter. It is cleared on a fresh view and by a replacing load, and pull-up
     * loads append to it.
     */
    private ArrayList<Store> stores = new ArrayList<>();
    /**
     * Null until a location broadcast carries a place; every load path skips its request while it
     * is null.
     */
    private Place myLocation;
    private int storeType;
    /**
     * Keyed by store id and filled for every parsed store, with an empty list for the kind that
     * does not match storeType. Neither map is cleared on reload, so entries from earlier results
     * stay, and an id seen again has its entry replaced.
     */
    private HashMap<Integer, ArrayList<Package>> packageMap = new HashMap<>();
    private HashMap<Integer, ArrayList<Promotion>> promotionMap = new HashMap<>();
    /**
     * Created once and registered only between onResume and onPause.
     */
    private TheReceiver receiver;

    /**
     * paging state for onBrandClicked,
     * onPullDownToRefresh, onPullUpToRefresh
     */
    private int currentPage = INIT_PAGE_NUM;
    /**
     * Page size for brand and pull loads; restored from the Bundle on recreation.
     */
    private int pageSize = INIT_PAGE_SZIE;


    /**
     * Starts at distance, is changed only by the three sort buttons, and is reused by the pull
     * gestures.
     */
    private String currentOrderBy = orderby[4];
    private boolean shouldClear = true;
    /**
     * Incremented for each request. A callback whose captured number no longer matches drops its
     * result, so only the latest request updates the list, dialog and paging. It starts at zero
     * again after recreation.
     */
    private int requestSeq;


    /**
     * Restores paging, sort, location, type and the loaded data on recreation. Entries are added
     * into the existing collections rather than replacing them, so the adapter built later in
     * onCreateView sees them. Collections stay empty when the Bundle held none, because
     * onSaveInstanceState skips empty ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            currentPage = savedInstanceState.getInt("currentPage");
            pageSize = savedInstanceState.getInt("pageSize");
            myLocation = savedInstanceState.getParcelable("myLocation");
            currentOrderBy = savedInstanceState.getString("currentOrderBy");
            storeType = savedInstanceState.getInt("storeType");
            ArrayList<Store> reStores = savedInstanceState.getParcelableArrayList("stores");
            if (reStores != null && !reStores.isEmpty()) {
                stores.addAll(reStores);
            }

            HashMap<Integer, ArrayList<Package>> rePackageMap = (HashMap<Integer, ArrayList<Package>>)
                    savedInstanceState.getSerializable("packageMap");
            if (rePackageMap != null && !rePackageMap.isEmpty()) {
                packageMap.putAll(rePackageMap);
            }

            HashMap<Integer, ArrayList<Promotion>> rePromotionMap = (HashMap<Integer, ArrayList<Promotion>>)
                    savedInstanceState.getSerializable("promotionMap");
            if( rePromotionMap != null && !rePromotionMap.isEmpty() ) {
                promotionMap.putAll(rePromotionMap);
            }
        }

    }

    /**
     * Writes the state that onCreate reads back. Empty collections are left out, which onCreate
     * treats the same as absent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("currentPage", currentPage);
        outState.putInt("pageSize", pageSize);
        outState.putParcelable("myLocation", myLocation);
        outState.putString("currentOrderBy", currentOrderBy);
        outState.putBoolean("shouldClear", shouldClear);
        outState.putInt("storeType", storeType);

        if (!stores.isEmpty()) {
            outState.putParcelableArrayList("stores", stores);
        }


        if (!packageMap.isEmpty()) {
            outState.putSerializable("packageMap", packageMap);
        }

        if (!promotionMap.isEmpty()) {
            outState.putSerializable("promotionMap", promotionMap);
        }
    }

    /**
     * Wires three sort buttons to onClick with their starting arrow icons and the fourth to the
     * brand chooser, then binds the adapter. If there is no saved state or no location, it asks
     * KlcMapService for the position, whose answer comes back as the location broadcast.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_store_list, container, false);

        RadioButton rb1 = (RadioButton) view.findViewById(R.id.maintenance_fragment_store_list_rb_sort_1);
        RadioButton rb2 = (RadioButton) view.findViewById(R.id.maintenance_fragment_store_list_rb_sort_2);
        RadioButton rb3 = (RadioButton) view.findViewById(R.id.maintenance_fragment_store_list_rb_sort_3);
        RadioButton rb4 = (RadioButton) view.findViewById(R.id.maintenance_fragment_store_list_rb_sort_4);

        rb1.setOnClickListener(this);
        rb1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_selector, 0);

        rb2.setOnClickListener(this);
        rb2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_desc_selector, 0);

        rb3.setOnClickListener(this);
        rb3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_desc_selector, 0);

        rb4.setOnClickListener(this);


        ptrlvStores = (PullToRefreshListView) view.findViewById(R.id.maintenance_fragment_store_list_lv_store_list);
        ptrlvStores.setOnRefreshListener(this);
        // BOTH enables pull-down to reload the first page and pull-up to load the next one.
        ptrlvStores.setMode(PullToRefreshBase.Mode.BOTH);

        // The store list is emptied when the view is created without saved state; restored stores
        // and the package and promotion maps are kept.
        if (savedInstanceState == null) {
            stores.clear();
        }
        // The last argument tells the adapter whether this is the 上门 list, the same test that sets
        // storeType.
        adapter = new StoreListAdapter(getActivity(), stores, packageMap, promotionMap, this, title.contains("上门"));
        ptrlvStores.setAdapter(adapter);

        // The reply is only received while the fragment is resumed, since the receiver is
        // registered in onResume.
        if (savedInstanceState == null || myLocation == null) {
            KlcMapService.requestMyLocation(getActivity());
        }

        return view;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * Each of the first three buttons flips the sort between its two keys, updates its arrow icon
     * and reloads page 1; the fourth opens the brand chooser instead.
     */
    @Override
    public void onClick(View v) {

        // Set before the switch so the reload from a sort change replaces the list instead of
        // appending to it.
        shouldClear = true;

        switch (v.getId()) {
            // From the default distance, the first tap gives ~distance with the desc icon and the
            // next tap gives distance again. Arriving here from any other sort key gives distance.
            case R.id.maintenance_fragment_store_list_rb_sort_1:
                ((RadioButton) v).setChecked(true);
                if (orderby[4].equals(currentOrderBy)) {
                    currentOrderBy = orderby[5];
                    ((RadioButton) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_desc_selector, 0);
                } else {
                    currentOrderBy = orderby[4];
                    ((RadioButton) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_selector, 0);
                }

                if (myLocation != null) {
                    // A sort change always reloads from page 1. Without a location no request is
                    // sent and no progress dialog is shown.
                    showProgressDialog("查询中...");
                    currentPage = INIT_PAGE_NUM;
                    loadStoreList(INIT_PAGE_NUM, INIT_PAGE_SZIE, currentOrderBy, null, myLocation.getLatitude(), myLocation.getLongitude());
                }
                break;
            // Toggle for volume: coming from any other key sets ~volume, and a second tap while on
            // ~volume sets volume.
            case R.id.maintenance_fragment_store_list_rb_sort_2:
                ((RadioButton) v).setChecked(true);

                if (orderby[1].equals(currentOrderBy)) {
                    currentOrderBy = orderby[0];
                    ((RadioButton) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_selector, 0);
                } else {
                    currentOrderBy = orderby[1];
                    ((RadioButton) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_desc_selector, 0);
                }


                if (myLocation != null) {
                    showProgressDialog("查询中...");
                    currentPage = INIT_PAGE_NUM;
                    loadStoreList(INIT_PAGE_NUM, INIT_PAGE_SZIE, currentOrderBy, null, myLocation.getLatitude(), myLocation.getLongitude());
                }
                break;
            // Same toggle for evaluate: ~evaluate on the first tap, evaluate on the next.
            case R.id.maintenance_fragment_store_list_rb_sort_3:
                ((RadioButton) v).setChecked(true);
                if (orderby[3].equals(currentOrderBy)) {
                    currentOrderBy = orderby[2];
                    ((RadioButton) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_selector, 0);
                } else {
                    currentOrderBy = orderby[3];
                    ((RadioButton) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.maintenance_header_radiobutton_icon_desc_selector, 0);
                }

                if (myLocation != null) {
                    showProgressDialog("查询中...");
                    currentPage = INIT_PAGE_NUM;
                    loadStoreList(INIT_PAGE_NUM, INIT_PAGE_SZIE, currentOrderBy, null, myLocation.getLatitude(), myLocation.getLongitude());
                }
                break;
            case R.id.maintenance_fragment_store_list_rb_sort_4:
                ((RadioButton) v).setChecked(true);
                // Added to the back stack so onBrandClicked can pop it; this fragment is passed as
                // the listener that receives the picked brand.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, VehicleBrandFragment.newInstance(Preference.getInstance(getActivity()).getTickettoken(), StoreListFragment.this), VehicleBrandFragment.TAG).addToBackStack(null).commit();
                break;
        }

        Log.i(TAG, currentOrderBy);
    }

    /**
     * Starts a new order for the tapped store and the current vehicle, then opens the order form.
     * The form is created without arguments, so these GlobalManager fields are the only place this
     * method leaves the store and order.
     */
    @Override
    public void onToOrderClicked(Store store) {

        // Replaces any order already held in GlobalManager.
        GlobalManager.order = new Order();
        GlobalManager.order.setType(1);
        GlobalManager.order.setShop(store);
        GlobalManager.order.setVehicle(TheApplication.vehicle);
        GlobalManager.store = store;

        getFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container, FillOrderInfoFragment.newInstance(), FillOrderInfoFragment.TAG)
                .addToBackStack(null)
                .commit();
    }


    /**
     * Leaves the store in GlobalManager and opens the package list, again without fragment
     * arguments.
     */
    @Override
    public void onToMorePackageClicked(Store store) {

        Log.d(TAG, store.toString());

        GlobalManager.store = store;
        getFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container, PackagesFragment.newInstance(), PackagesFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern for a single package, which is held in GlobalManager.currentPackage.
     */
    @Override
    public void onPackageClicked(Package pack) {
        Log.d(TAG, pack.toString());

        GlobalManager.currentPackage = pack;

        getFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container, PackageDetailFragment.newInstance(), PackageDetailFragment.TAG)
                .addToBackStack(null).commit();

    }

    /**
     * Same pattern for a promotion, which is held in GlobalManager.currentPromotion.
     */
    @Override
    public void onPromotionClicked(Promotion promotion) {
        Log.d(TAG, promotion.toString());

        GlobalManager.currentPromotion = promotion;
        getFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container, PromotionFragment.newInstance(), PromotionFragment.TAG)
                .addToBackStack(null).commit();
    }


    /**
     * Registration is repeated on each resume and undone on each pause, so broadcasts sent while
     * the fragment is paused are not received.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (receiver == null) {
            receiver = new TheReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telmenex.mapservice.BROADCAST_MY_LOCATION");
        filter.addAction("com.telmenex.vehicletypechoosermodule.BROADCAST_BRAND");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Handles the location reply and brand icon updates. A location reply triggers a first-page
     * load sorted by distance with no brand filter.
     */
    private class TheReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.telmenex.mapservice.BROADCAST_MY_LOCATION":
                    // A broadcast without a place sets myLocation back to null, which stops later
                    // loads until another location arrives.
                    myLocation = intent.getParcelableExtra("place");
                    if (myLocation != null) {
                        loadStoreList(INIT_PAGE_NUM, INIT_PAGE_SZIE, orderby[4], null, myLocation.getLatitude(), myLocation.getLongitude());

                    } else {
                        ToastUtil.showShortToast(getActivity(), "定位失败");
                    }
                    // falls through: the brand icons are refreshed for both actions
                case "com.telmenex.vehicletypechoosermodule.BROADCAST_BRAND":
                    // Fills in icons only for brands that have none and whose id matches the
                    // broadcast brand; brands that already have an icon keep it. If the intent has
                    // no brand extra, nothing changes and the list is not refreshed.
                    Brand data = intent.getParcelableExtra("brand");
                    if (data != null) {
                        for (Store store : stores) {
                            for (Brand brand : store.getValideBrands()) {
                                if (brand.getIcon() == null && brand.getId()==data.getId()) {
                                    brand.setIcon(data.getIcon());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }

    /**
     * Builds the store-list GET URL from the arguments plus the title's type and the current
     * vehicle, shows a progress dialog, and sends the request with the ticket token map. The
     * callbacks replace or extend stores and the maps. For example, page 2, number 5, order
     * ~volume and no brand give ?page=2&number=5&order_by=~volume followed by latitude, longitude,
     * type and vehicletype.
     */
    private void loadStoreList(int page, int number, String orderby, Brand brand, double latitude, double longitude) {
        String url = "https://app.vendor.example/maintain/json/shop/";
        url += "?page=" + page;
        url += "&number=" + number;
        url += "&order_by=" + orderby;

        // The brand name is UTF-8 encoded. If encoding throws, the brand parameter is left out and
        // the list is loaded unfiltered.
        if (brand != null) {
            try {
                url += "&brand=" + URLEncoder.encode(brand.getName(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                //ignore
            }
        }

        // Coordinates are appended with Java's default double-to-string formatting.
        url += "&latitude=" + latitude;
        url += "&longitude=" + longitude;

        url += "&type=" + (title.contains("上门") ? STORE_TYPE_TO_HOME : STORE_TYPE_TO_STORE);
        url += "&vehicletype=" + TheApplication.vehicle.getType().getServerId();

        // vehicle_id is only sent when the current vehicle has a positive terminal count from
        // Util.getListSize.
        if (TheApplication.vehicle != null && Util.getListSize(TheApplication.vehicle.getTerminals()) > 0) {
            url += "&vehicle_id=" + TheApplication.vehicle.getId();
        }
        Log.i(TAG, "load.storelist.url = " + url);

        showProgressDialog("加载中...", true);
        // The sequence number and the shouldClear value are captured now, so the callbacks act on
        // this request's settings even if later clicks change the fields meanwhile.
        final int seq = ++requestSeq;
        final boolean clear = shouldClear;

        VolleyManager.executeRequest(getActivity(), VolleyManager.RequestFactory.createGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A newer request has been sent, so this reply is dropped without touching
                        // the dialog or refresh indicator; the newer request's callbacks handle
                        // those.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (ptrlvStores.isRefreshing()) {
                            ptrlvStores.onRefreshComplete();
                        }

                        dismissProgressDialog();
                        // A missing code counts as failure, since it defaults to -1. On failure a
                        // pull-up undoes its page increment so the next pull-up asks for the same
                        // page: going from page 2 to 3 and failing sets currentPage back to 2.
                        if (response.optInt("code", -1) != 0) {
                            if (!clear) {
                                currentPage--;
                            }
                            Toast.makeText(getActivity(), response.optString("msg", ""), Toast.LENGTH_SHORT).show();
                        } else {
                            Log.i(TAG, response.toString());
                            try {

                                // shouldClear decides whether this page replaces the list or is
                                // appended to it. It is true for sort clicks, brand picks and
                                // pull-down, and false only for pull-up. It is read when the
                                // request is made, and a response to an older request is
                                // ignored.
                                if (clear) {
                                    stores.clear();
                                }

                                // Throws JSONException if data is absent. For a replacing load,
                                // the list has already been cleared by then.
                                JSONArray jsonStores = response.getJSONArray("data");

                                // A required field missing from any store throws JSONException and
                                // ends the loop. Stores parsed before it stay in the list and in
                                // the maps, and the catch below refreshes the list for them.
                                for (int i = 0; i < jsonStores.length(); i++) {
                                    Store store = new Store();
                                    JSONObject jsonStore = jsonStores.getJSONObject(i);
                                    store.setId(jsonStore.getInt("id"));
                                    store.setName(jsonStore.getString("name"));
                                    store.setAddress(jsonStore.getString("address"));
                                    store.setPicUrl(jsonStore.getString("head_photo"));
                                    store.setDistance((float) jsonStore.getDouble("distance"));
                                    store.setLatitude(jsonStore.getDouble("latitude"));
                                    store.setLongtude(jsonStore.getDouble("longitude"));
                                    // grades, sales_grades, discount and guarantee are optional,
                                    // defaulting to 0, 0, 1.0 and false. all_vehiclebrands is
                                    // required, and only the value 1 marks every brand as valid.
                                    store.setGrades((float) jsonStore.optDouble("grades", 0d));
                                    store.setSalesGrades((float) jsonStore.optDouble("sales_grades", 0d));
                                    store.setVolume(jsonStore.getInt("volume"));
                                    store.setIsAllBrandValide(jsonStore.getInt("all_vehiclebrands") == 1);
                                    store.setDiscount((float) jsonStore.optDouble("discount", 1.0));
                                    store.setGuarantee(jsonStore.optInt("guarantee", 0) == 1);

                                    ArrayList<Brand> brands = new ArrayList<>();

                                    // vehiclebrands is required; each brand needs id and name,
                                    // while icon is read with optString.
                                    JSONArray jsonBrands = jsonStore.getJSONArray("vehiclebrands");
                                    for (int j = 0; j < jsonBrands.length(); j++) {
                                        Brand b = new Brand();
                                        b.setId(jsonBrands.getJSONObject(j).getLong("id"));
                                        b.setName(jsonBrands.getJSONObject(j).getString("name"));
                                        b.setImagepath(jsonBrands.getJSONObject(j).optString("icon"));
                                        brands.add(b);
                                    }
                                    store.setValideBrands(brands);

                                    ArrayList<Package> packages = new ArrayList<>();
                                    ArrayList<Promotion> promotions = new ArrayList<>();
                                    JSONObject jsonPackage;
                                    JSONArray jsonPackages;
                                    Package pack;

                                    JSONArray jsonPromotions;
                                    JSONObject jsonPromotion;
                                    Promotion promotion;

                                    // Only the list matching storeType is parsed: packages for the
                                    // to-home list and activities for the to-store list, and the
                                    // other stays empty. Fields inside each entry are read with
                                    // opt methods, so missing fields give defaults instead of
                                    // ending the parse.
                                    switch (storeType) {
                                        case STORE_TYPE_TO_HOME:
                                            jsonPackages = jsonStore.optJSONArray("packages");
                                            if (jsonPackages != null) {
                                                for (int j = 0; j < jsonPackages.length(); j++) {
                                                    jsonPackage = jsonPackages.getJSONObject(j);
                                                    pack = new Package();
                                                    pack.setId(jsonPackage.optInt("id"));
                                                    // A package's name comes from the sign field and its
                                                    // content from the name field.
                                                    pack.setName(jsonPackage.optString("sign"));
                                                    pack.setContent(jsonPackage.optString("name"));
                                                    pack.setOriginalPrice((float) jsonPackage.optDouble("original_price", 0d));
                                                    pack.setCurrentPrice((float) jsonPackage.optDouble("price", 0d));
                                                    pack.setHourPrice((float) jsonPackage.optDouble("labor_expense", 0d));
                                                    packages.add(pack);
                                                }
                                            }
                                            break;
                                        case STORE_TYPE_TO_STORE:
                                            jsonPromotions = jsonStore.optJSONArray("activities");
                                            if (jsonPromotions != null) {
                                                for (int j = 0; j < jsonPromotions.length(); j++) {
                                                    jsonPromotion = jsonPromotions.getJSONObject(j);
                                                    promotion = new Promotion();
                                                    promotion.setId(jsonPromotion.optInt("id"));
                                                    promotion.setName(jsonPromotion.optString("name"));
                                                    promotion.setContent(jsonPromotion.optString("des"));
                                                    promotions.add(promotion);
                                                }
                                            }
                                            break;
                                    }

                                    packageMap.put(store.getId(), packages);
                                    promotionMap.put(store.getId(), promotions);
                                    stores.add(store);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                                ToastUtil.showShortToast(getActivity(), "无法获取商家列表数据");
                            }

                        }
                    }
                }
                , new Response.ErrorListener() {
            // Failure follows the same rules as a non-zero code: stale replies are ignored and a
            // pull-up rolls its page back, while the list is left as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != requestSeq) {
                    return;
                }
                if (!clear) {
                    currentPage--;
                }
                if (ptrlvStores.isRefreshing()) {
                    ptrlvStores.onRefreshComplete();
                }
                dismissProgressDialog();
                if (error != null) {
                    Log.i(TAG, "获取商家列表失败：" + error.toString());
                } else {
                    Log.i(TAG, "获取商家列表失败，且Error = null");
                }
                ToastUtil.showShortToast(getActivity(), "无法获取商家列表数据");
            }
        },
                TicketUtil.getTicketTokenMap(getActivity()),
                TAG));
    }

    /**
     * Called by the brand chooser. It pops the chooser synchronously, so this fragment is back
     * before it loads page 1 filtered by the brand and sorted by distance. The brand is not stored
     * in a field, so later pulls and sort clicks send no brand.
     */
    @Override
    public void onBrandClicked(Brand brand) {
        getFragmentManager().popBackStackImmediate();
        currentPage = INIT_PAGE_NUM;
        shouldClear=true;
        if (myLocation != null) {
            showProgressDialog("查询中...");
            loadStoreList(currentPage, pageSize, orderby[4], brand, myLocation.getLatitude(), myLocation.getLongitude());
        }
    }

    /**
     * Reloads page 1 with the current sort and replaces the list; without a location nothing is
     * sent.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.i(TAG, "onPullDownToRefresh");
        currentPage = INIT_PAGE_NUM;
        shouldClear=true;
        if (myLocation != null) {
            loadStoreList(currentPage, pageSize, currentOrderBy, null, myLocation.getLatitude(), myLocation.getLongitude());
        }
    }

    /**
     * Requests the next page and appends it. The page number only advances when a request is
     * actually sent, and the callbacks roll it back on failure. After page 1 of 5 stores, a
     * pull-up asks for page 2 with number 5.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.i(TAG, "onPullUpToRefresh");
        shouldClear = false;
        if (myLocation != null) {
            currentPage++;
            loadStoreList(currentPage, pageSize, currentOrderBy, null, myLocation.getLatitude(), myLocation.getLongitude());
        }
    }


}
