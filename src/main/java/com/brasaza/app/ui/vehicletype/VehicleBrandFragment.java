/*
 * Loads the vehicle brand list from the vehicle service, groups it by first letter into a
 * sectioned list with fast scroll, and gives the same brands to a search dropdown. The request
 * starts on every resume and is cancelled on pause. Each response is turned into flat rows: one
 * header row per letter, followed by that letter's brands. initSearchData then takes only the
 * brand rows for the autocomplete adapter. Tapping a brand row reports it to the
 * OnBrandClickListener, which the fragment takes from the host activity when none was passed in.
 */
package com.brasaza.app.ui.vehicletype;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.telmenex.base.v2.BaseFragment;
import com.telmenex.constant.SystemUtil;
import com.telmenex.customwidget.listview.IndexPinnedSectionListView;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.BrandWrap;
import com.telmenex.klicenservice.model.VehicleBrand;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.vehicletype.adapter.SimpleArrayAdapter;
import com.brasaza.app.ui.vehicletype.adapter.VehicleBrandAdapter;
import com.brasaza.app.ui.vehicletype.widget.SearchTabFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VehicleBrandFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = VehicleBrandFragment.class.getName();
    private static final String ARG_IS_TRUCK = "isTruck";
    /**
     * Kept so that onPause can cancel a load that is still running.
     */
    private Subscription brandSubscription;

    /**
     * Flat list rows, with headers and brands mixed. List positions index straight into this list
     * in onItemClick.
     */
    private ArrayList<BrandWrap> brands;
    private IndexPinnedSectionListView ipslv;
    private VehicleBrandAdapter adapter;
    private OnBrandClickListener listener;
    private boolean isTruck = false;
    /**
     * Child fragment that holds the search box. It is created once and reused when the view is
     * recreated.
     */
    SearchTabFragment searchTabFragment;
    private AutoCompleteTextView autoSearchText;
    SimpleArrayAdapter<Brand> typeArrayAdapter;
    ArrayList<Brand> allTypes = new ArrayList<Brand>();

    /**
     * isTruck is also kept in the arguments; the listener is taken from the host activity after
     * recreation. isTruck is copied onto every Brand built from the response.
     */
    public static VehicleBrandFragment newInstance(@NonNull OnBrandClickListener listener) {
        VehicleBrandFragment vehicleBrandFragment = new VehicleBrandFragment();
        vehicleBrandFragment.listener = listener;
        vehicleBrandFragment.isTruck = false;
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_TRUCK, false);
        vehicleBrandFragment.setArguments(args);
        return vehicleBrandFragment;
    }

    /**
     * Same as the one-argument form, except the caller chooses the truck flag that is stored on
     * each brand.
     */
    public static VehicleBrandFragment newInstance(boolean isTruck, @NonNull OnBrandClickListener listener) {
        VehicleBrandFragment vehicleBrandFragment = new VehicleBrandFragment();
        vehicleBrandFragment.listener = listener;
        vehicleBrandFragment.isTruck = isTruck;
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_TRUCK, isTruck);
        vehicleBrandFragment.setArguments(args);
        return vehicleBrandFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brands = new ArrayList<>();
        if (getArguments() != null) {
            // The argument overrides the field, so a fragment recreated by the system, whose
            // fields are reset, gets its truck flag back. The field's value is only the fallback
            // default.
            isTruck = getArguments().getBoolean(ARG_IS_TRUCK, isTruck);
        }
        // A fragment rebuilt by the system has no listener, so it uses the host activity if that
        // activity implements the interface.
        if (listener == null && getActivity() instanceof OnBrandClickListener) {
            listener = (OnBrandClickListener) getActivity();
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicletypechoosermodule_fragment_brand, container, false);
        if (searchTabFragment == null) {
            searchTabFragment = new SearchTabFragment();
        }
        // The search fragment is added only if it is not already added, so recreating the view on
        // the same instance does not put a second one in the container.
        if (!searchTabFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.vehicletypechoosermodule_fragment_brand_search, searchTabFragment).commit();
        }
        ipslv = (IndexPinnedSectionListView) view.findViewById(R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        ipslv.setOnItemClickListener(this);
        ipslv.setFastScrollEnabled(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The brand list is fetched again on every resume, not only once, and each result replaces
        // the rows.
        loadVehicleBrands();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When a load is cancelled here the dialog is also hidden, because onCompleted and onError
        // no longer run after unsubscribe.
        if (brandSubscription != null && !brandSubscription.isUnsubscribed()) {
            brandSubscription.unsubscribe();
            dismissProgressDialog();
        }
    }

    private void loadVehicleBrands() {
        // The fetch runs on an io thread and results arrive on the main thread, where the list
        // view and adapter are changed.
        brandSubscription = ((RetrofitApplication) getActivity().getApplication()).getClient().getVehicleService().getVehicleBrand()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<VehicleBrand>>>() {
                    @Override
                    public void onStart() {
                        // onStart runs on the thread that subscribes, which is the main thread
                        // here because the load starts from onResume.
                        showProgressDialog("加载中...");
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                        Log.d(TAG, "获取车辆品牌 getVehicleBrand onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Log.e(TAG, "获取车辆品牌 getVehicleBrand onError", e);

                    }

                    @Override
                    public void onNext(BaseResponse<List<VehicleBrand>> response) {
                        // Any error text in the response is shown first, and the data is still
                        // read afterwards. An empty list leaves the previous rows in place.
                        response.showErrorMsg(getContext());
                        Log.d(TAG, "获取车辆品牌 getVehicleBrand onNext");
                        if (response.getData().size() > 0) {
                            brands.clear();
                            // TreeMap keeps its keys sorted, so sections come out in letter order.
                            // Within a letter, brands keep the order of the response.
                            TreeMap<String, ArrayList<Brand>> treeMap = new TreeMap();
                            ArrayList<Brand> list = new ArrayList<>();
                            for (VehicleBrand vehicleBrand : response.getData()) {
                                if (vehicleBrand == null)
                                    continue;
                                Brand wrap = new Brand();
                                wrap.setId(vehicleBrand.getBrand_id());
                                wrap.setName(vehicleBrand.getName());
                                wrap.setIstruck(isTruck);
                                wrap.setFirstLetter(vehicleBrand.getFirstName());
                                wrap.setImagepath(vehicleBrand.getImagepath());
                                wrap.setIs_motor(vehicleBrand.is_motor());
                                // Brands with the same first letter share one bucket.
                                if (!treeMap.containsKey(wrap.getFirstLetter())) {
                                    treeMap.put(wrap.getFirstLetter(), new ArrayList<Brand>());
                                }
                                treeMap.get(wrap.getFirstLetter()).add(wrap);
                                list.add(wrap);
                            }
                            // section counts letters and pos counts every row, headers included.
                            // Example: letter A with two brands and letter B with one give rows
                            // (section,pos) A(0,0), brand(0,1), brand(0,2), B(1,3), brand(1,4).
                            int section = 0;
                            int pos = 0;
                            // one section header (type 1) per first letter, followed by its brands (type 0)
                            for (String charter : treeMap.keySet()) {
                                BrandWrap temp = new BrandWrap();
                                temp.setSectionName(charter);
                                temp.setType(1);
                                temp.setSectionPosition(section);
                                temp.setListPosition(pos++);
                                brands.add(temp);
                                for (Brand brand : treeMap.get(charter)) {
                                    temp = new BrandWrap();
                                    temp.setBrand(brand);
                                    temp.setType(0);
                                    temp.setSectionPosition(section);
                                    temp.setListPosition(pos++);
                                    brands.add(temp);
                                }
                                section++;
                            }
                            //初始化普通listView
                            adapter = new VehicleBrandAdapter(getActivity(), brands);
                            // Each load creates a new adapter over the same brands list.
                            ipslv.setAdapter(adapter);
                            //获取搜索数据
                            initSearchData();
                        }
                    }
                });
    }

    /**
     * Builds the search dropdown from a snapshot of the flattened rows. The copy runs on an io
     * thread, and the adapter is bound on the main thread.
     */
    public void initSearchData() {
        // The snapshot is taken on the main thread, so the io work never reads the list that a
        // later load clears and refills.
        final ArrayList<BrandWrap> rows = new ArrayList<>(brands);
        Observable
                .create(new Observable.OnSubscribe<ArrayList<BrandWrap>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<BrandWrap>> subscriber) {
                        subscriber.onNext(rows);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<ArrayList<BrandWrap>, ArrayList<Brand>>() {
                    @Override
                    public ArrayList<Brand> call(ArrayList<BrandWrap> brandWraps) {
                        // An empty snapshot gives null instead of a list.
                        if (brandWraps != null && brandWraps.size() > 0) {
                            ArrayList<Brand> brands = new ArrayList<>();
                            // One entry per brand row; section headers carry no brand and are
                            // skipped.
                            for (BrandWrap wraps : brandWraps) {
                                // Only type 0 rows hold a brand.
                                if (wraps.getType() == 0)
                                    brands.add(wraps.getBrand());
                            }
                            return brands;
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Brand>>() {
                    @Override
                    public void call(ArrayList<Brand> brands) {
                        // A search fragment is created here only if brands arrived and none
                        // exists. Normally the one added in onCreateView is reused.
                        if (brands != null) {
                            if (searchTabFragment == null) {//防止异常
                                searchTabFragment = new SearchTabFragment();
                            }
                        }

                        autoSearchText = searchTabFragment.getAutoSearch();
                        // The adapter is given the "name" field key, the brand listener and the
                        // "brand" key. The click listener set next clears the search after an item
                        // is picked.
                        typeArrayAdapter = new SimpleArrayAdapter<Brand>(
                                getActivity(),
                                android.R.layout.simple_list_item_1,
                                brands,
                                "name", listener, "brand");
                        typeArrayAdapter.setOnItemClickListener(new SimpleArrayAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                searchTabFragment.resetSearch();
                            }
                        });
                        autoSearchText.setAdapter(typeArrayAdapter);
                        autoSearchText.setDropDownAnchor(R.id.search_rl_container);
                        // Places the dropdown one thirtieth of the screen height below the search
                        // container. On a screen 1920 pixels high that is 64 pixels.
                        autoSearchText.setDropDownVerticalOffset(SystemUtil.INSTANCE.getScrreenHeightPixels(getActivity()) / 30);
                    }
                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows (type 1) are ignored, and taps do nothing while no listener is set. The
        // search is cleared before the pick is reported.
        if (listener != null && brands.get(position).getType() == 0) {
            searchTabFragment.resetSearch();
            listener.onBrandClicked(brands.get(position).getBrand());
        }

    }

    /**
     * Implemented by the host activity, which receives each brand picked in the list.
     */
    public interface OnBrandClickListener {
        public void onBrandClicked(@NonNull Brand brand);
    }
}
