/*
 * Lists vehicle brands grouped under first-letter section headers, with a search box for picking a
 * brand by name. Each onResume fetches the brand list on an io thread through the application's
 * Retrofit client. onNext rebuilds the flat row list of headers and brands and hands it to a new
 * adapter. initSearchData then feeds the brands alone to the search box's drop-down. A click on a
 * brand row reaches OnBrandClickListener, which the host uses to move to the next step, and
 * onPause cancels a pending request and closes its progress dialog.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.SystemUtil;
import com.telmenex.customwidget.listview.IndexPinnedSectionListView;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.BrandWrap;
import com.telmenex.klicenservice.model.VehicleBrand;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.SimpleArrayAdapter;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.VehicleBrandAdapter;
import com.telmenex.vehicletypechoosermodule.vehicletype.widget.SearchTabFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VehicleBrandFragment extends BackFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = VehicleBrandFragment.class.getName();
    private IndexPinnedSectionListView ipslv;
    /**
     * Flat rows in display order: a header row (type 1) before the brand rows (type 0) of each
     * letter. List positions index into it directly.
     */
    private ArrayList<BrandWrap> brands;
    private String ticketToken;
    private OnBrandClickListener listener;
    /**
     * Copied onto every Brand built from the response.
     */
    private boolean isTruck = false;
    private VehicleBrandAdapter adapter;
    /**
     * Held so onPause can cancel a request that is still in flight.
     */
    private Subscription brandSubscription;


    /**
     * Implemented by the host activity; it receives the Brand of the tapped row.
     */
    public static interface OnBrandClickListener {
        public void onBrandClicked(Brand brand);
    }

    public VehicleBrandFragment() {
    }

    /**
     * listener, ticketToken and isTruck are kept only in fields, not in the arguments bundle; the
     * listener is taken from the host activity after recreation.
     */
    public static VehicleBrandFragment newInstance(String ticketToken, OnBrandClickListener listener) {
        VehicleBrandFragment result = new VehicleBrandFragment();

        result.listener = listener;
        result.ticketToken = ticketToken;
        result.isTruck = false;

        return result;
    }

    public static VehicleBrandFragment newInstance(String ticketToken, boolean isTruck, OnBrandClickListener listener) {
        VehicleBrandFragment result = new VehicleBrandFragment();

        result.listener = listener;
        result.ticketToken = ticketToken;
        result.isTruck = isTruck;

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brands = new ArrayList<>();
        // Only an activity that implements the interface is used; otherwise listener stays null
        // and list clicks are ignored.
        if (listener == null && getActivity() instanceof OnBrandClickListener) {
            listener = (OnBrandClickListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.vehicletypechoosermodule_fragment_brand, container, false);
        // The search child fragment is kept across view recreation, e.g. when this fragment
        // returns from the back stack, and the isAdded check stops it from being added a second
        // time.
        if(searchTabFragment == null){
            searchTabFragment = new SearchTabFragment();
        }
        if(!searchTabFragment.isAdded()){
            getChildFragmentManager().beginTransaction().add(R.id.vehicletypechoosermodule_fragment_brand_search, searchTabFragment).commit();
        }
        ipslv = (IndexPinnedSectionListView) result.findViewById(R.id.vehicletypechoosermodule_fragment_brand_ipslv);
        ipslv.setOnItemClickListener(VehicleBrandFragment.this);
        ipslv.setFastScrollEnabled(true);
        return result;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again whenever the fragment comes back into
        // view.
        loadVehicleBrands();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed only when a request was still running, since a finished request
        // has already closed it.
        if (brandSubscription != null && !brandSubscription.isUnsubscribed()) {
            brandSubscription.unsubscribe();
            dismissProgressDialog();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void loadVehicleBrands() {
        Observable<BaseResponse<List<VehicleBrand>>> observable = ((RetrofitApplication) getActivity().getApplication())
                .getClient()
                .getVehicleService()
                .getVehicleBrand();
        // The request runs on an io thread and its callbacks on the main thread, where views and
        // the dialog can be touched.
        brandSubscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<VehicleBrand>>>() {
                    @Override
                    public void onStart() {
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
                        response.showErrorMsg(getContext());
                        Log.d(TAG, "获取车辆品牌 getVehicleBrand onNext");
                        // An empty list keeps the current rows and adapter; only a non-empty list
                        // replaces them.
                        if (response.getData().size() > 0) {
                            // Clearing first keeps rows from being duplicated when onResume loads
                            // again.
                            brands.clear();
                            // The TreeMap keeps the letters in sorted order, while brands within a
                            // letter keep the response order.
                            TreeMap<String, ArrayList<Brand>> brandMap = new TreeMap<>();
                            ArrayList<Brand> allBrands = new ArrayList<>();
                            for (VehicleBrand vehicleBrand : response.getData()) {
                                // Null entries in the response are skipped.
                                if(vehicleBrand == null){
                                    continue;
                                }
                                Brand brand = new Brand();
                                brand.setId(vehicleBrand.getBrand_id());
                                brand.setName(vehicleBrand.getName());
                                brand.setIstruck(isTruck);
                                // The first letter from the response is the key that decides each
                                // brand's section.
                                brand.setFirstLetter(vehicleBrand.getFirstName());
                                brand.setImagepath(vehicleBrand.getImagepath());
                                brand.setIs_motor(vehicleBrand.is_motor());
                                if (!brandMap.containsKey(brand.getFirstLetter())) {
                                    brandMap.put(brand.getFirstLetter(), new ArrayList<Brand>());
                                }
                                brandMap.get(brand.getFirstLetter()).add(brand);
                                allBrands.add(brand);
                            }

                            // sectionIndex counts letters, and listindex counts every row, headers
                            // included. For A with two brands and B with one: the A header is row
                            // 0 and its brands are rows 1 and 2 in section 0; the B header is row
                            // 3 and its brand is row 4 in section 1.
                            int sectionIndex = 0;
                            int listindex = 0;
                            for (String firstLetter : brandMap.keySet()) {
                                BrandWrap brandIndex = new BrandWrap();
                                brandIndex.setSectionName(firstLetter);
                                // Type 1 marks a header row, which carries a section name but no
                                // brand.
                                brandIndex.setType(1);
                                brandIndex.setSectionPosition(sectionIndex);
                                brandIndex.setListPosition(listindex++);

                                brands.add(brandIndex);

                                for (Brand brand : brandMap.get(firstLetter)) {
                                    BrandWrap brandItem = new BrandWrap();
                                    brandItem.setBrand(brand);
                                    brandItem.setType(0);
                                    brandItem.setSectionPosition(sectionIndex);
                                    brandItem.setListPosition(listindex++);

                                    brands.add(brandItem);
                                }
                                sectionIndex++;
                            }

                            // A new adapter is built on each load over the rebuilt rows.
                            adapter = new VehicleBrandAdapter(getActivity(), brands);
                            ipslv.setAdapter(adapter);

                            // Search data is rebuilt only after the rows are in place, because it
                            // is taken from them.
                            initSearchData();
                        }
                    }
                });
    }

    /**
     * 初始化搜索数据
     */
    public void initSearchData() {
        final ArrayList<BrandWrap> rows = new ArrayList<>(brands);
        Observable.create(new Observable.OnSubscribe<ArrayList<BrandWrap>>() {
            @Override
            public void call(Subscriber<? super ArrayList<BrandWrap>> subscriber) {
                // Emits a copy of the rows taken on the main thread, which the map step then reads
                // on an io thread.
                subscriber.onNext(rows);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<ArrayList<BrandWrap>, ArrayList<Brand>>() {
            @Override
            public ArrayList<Brand> call(ArrayList<BrandWrap> brandWraps) {
                // An empty row list maps to null instead of an empty brand list.
                if (brandWraps == null || brandWraps.size() <= 0) {
                    return null;
                }
                ArrayList<Brand> brands = new ArrayList<Brand>();
                // Section headers carry no brand and are skipped.
                for (BrandWrap brandWrap : brandWraps) {
                    if (brandWrap.getType() == 0)
                        brands.add(brandWrap.getBrand());
                }
                return brands;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Brand>>() {
                    @Override
                    public void call(ArrayList<Brand> brands) {
                        // The child fragment is created here only if onCreateView has not already
                        // done so.
                        if (brands != null && searchTabFragment == null) {
                            searchTabFragment = new SearchTabFragment();
                        }
                        autoSearchText = searchTabFragment.getAutoSearch();
                        // The brands, the brand click listener and the field names are handed to
                        // the drop-down adapter; its own item-click callback resets the search
                        // tab.
                        typeArrayAdapter = new SimpleArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, brands, "name", listener, "brand");
                        typeArrayAdapter.setOnItemClickListener(new SimpleArrayAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                searchTabFragment.resetSearch();
                            }
                        });
                        autoSearchText.setAdapter(typeArrayAdapter);
                        autoSearchText.setDropDownAnchor(R.id.search_rl_container);
                        // Moves the drop-down below its anchor by a thirtieth of the screen
                        // height, e.g. 64 px on a 1920-pixel-high screen.
                        autoSearchText.setDropDownVerticalOffset(SystemUtil.INSTANCE.getScrreenHeightPixels(getActivity()) / 30);
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are ignored; a brand row resets the search tab before the listener is
        // called.
        if (listener != null && brands.get(position).getType() == 0) {
            searchTabFragment.resetSearch();
            listener.onBrandClicked(brands.get(position).getBrand());
        }
    }

    @Override
    protected String getTitle() {
        return "选择品牌";
    }

    /**
     * Child fragment that owns the search box; it is created in onCreateView or in initSearchData.
     */
    SearchTabFragment searchTabFragment ;
    private AutoCompleteTextView autoSearchText;
    SimpleArrayAdapter<Brand> typeArrayAdapter;
    ArrayList<Brand> allTypes = new ArrayList<Brand>();
}
