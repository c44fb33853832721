/*
 * Shows the vehicle types of one series as an expandable list grouped by model year, and passes
 * the chosen type to a click listener. getInstance stores the brand and series in the arguments.
 * onCreateView reads them back and binds VehicleTypeAdapter to the shared groups and children
 * lists. When groups is still empty, it also asks the vehicle service for the series' types off
 * the main thread. The response goes through refresh, which sorts types into year buckets,
 * rebuilds children to line up with groups, and refills allTypes for the search adapter. A child
 * click shows a progress dialog that onStop dismisses.
 */
package com.brasaza.app.ui.vehicletype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;

import com.telmenex.base.v2.BaseFragment;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.brasaza.app.R;
import com.brasaza.app.ui.vehicletype.adapter.SimpleArrayAdapter;
import com.brasaza.app.ui.vehicletype.adapter.VehicleTypeAdapter;
import com.brasaza.app.ui.vehicletype.widget.SearchTabFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleTypeFragment extends BaseFragment implements ExpandableListView.OnChildClickListener {
    public static final String TAG = VehicleTypeFragment.class.getCanonicalName();
    // views
    private ExpandableListView elvTypes;
    private AutoCompleteTextView autoSearchText;
    //data
    private VehicleTypeAdapter adapter;
    /**
     * Group labels in first-seen order; children.get(i) holds the types whose batch equals
     * groups.get(i). Both lists are handed to the adapter by reference, so they are cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<String> groups = new ArrayList<>();
    private ArrayList<ArrayList<Type>> children = new ArrayList<>();
    private Series series;
    private Brand brand;
    // adapter
    ArrayList<Type> allTypes = new ArrayList<>();
    /**
     * Notified from refresh only when it has been set.
     */
    SimpleArrayAdapter<Type> typeArrayAdapter;
    private SearchTabFragment searchTabFragment;
    //typeClickLisener
    private static  OnTypeClickListener typeClickListener;

    public VehicleTypeFragment() {
    }

    /**
     * The listener field is static, so this assignment is shared by every instance of the
     * fragment.
     */
    public VehicleTypeFragment(OnTypeClickListener typeClickListener) {
        this.typeClickListener = typeClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A step restored after recreation reports to the new host, not to the one it was made for.
        if (savedInstanceState != null && getActivity() instanceof OnTypeClickListener) {
            typeClickListener = (OnTypeClickListener) getActivity();
        }
    }

    /**
     * Appends every child list to allTypes and returns that same list object. It does not clear
     * first, so refresh clears allTypes before calling it; otherwise each call would add
     * duplicates.
     */
    public ArrayList<Type> getAllTypes() {
        for (ArrayList<Type> list : children) {
            allTypes.addAll(list);
        }
        return allTypes;
    }

    /**
     * The keys "serial" and "brand" must match the ones onCreateView reads back; both models go in
     * as Parcelables.
     */
    public static VehicleTypeFragment getInstance(Brand brand, Series series, OnTypeClickListener typeClickListener) {
        VehicleTypeFragment vehicleTypeFragment = new VehicleTypeFragment(typeClickListener);
        vehicleTypeFragment.typeClickListener = typeClickListener;
        Bundle bundle = new Bundle();
        bundle.putParcelable("serial", series);
        bundle.putParcelable("brand", brand);
        vehicleTypeFragment.setArguments(bundle);
        return vehicleTypeFragment;
    }

    public interface OnTypeClickListener {
        void onTypeClicked(Type type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_type, container, false);
        elvTypes = (ExpandableListView) view.findViewById(R.id.fragment_vehicle_type_elv_brands);
        elvTypes.setOnChildClickListener(this);
        //初始化品牌和车系
        brand = getArguments().getParcelable("brand");
        series = getArguments().getParcelable("serial");
        adapter = new VehicleTypeAdapter(getActivity(), groups, children);
        elvTypes.setAdapter(adapter);

        // groups lives on the fragment instance, so when only the view is rebuilt the kept data is
        // shown again and no request is sent.
        if (groups.isEmpty()) {
            ((RetrofitApplication) getActivity().getApplication()).getClient().getVehicleService().getType(series.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<List<Type>>>() {
                @Override
                public void onStart() {
                    // onStart runs synchronously inside subscribe, here on the main thread, before
                    // the request is sent.
                    showProgressDialog("加载中...");
                }

                @Override
                public void onCompleted() {
                    dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    // An error only dismisses the dialog; the list keeps whatever it showed
                    // before.
                    dismissProgressDialog();
                }

                @Override
                public void onNext(BaseResponse<List<Type>> listBaseResponse) {
                    listBaseResponse.showErrorMsg(getContext());
                    // A code of 100 or below counts as success. groups and children are cleared
                    // first because refresh only appends to them.
                    if (listBaseResponse != null && listBaseResponse.getCode() <= 100 && listBaseResponse.getData() != null) {
                        groups.clear();
                        children.clear();
                        refresh((ArrayList<Type>) listBaseResponse.getData());
                    }
                }
            });
        }


        return view;
    }

    /**
     * Expects groups and children to be empty on entry, since both are appended to.
     */
    public void refresh(ArrayList<Type> list) {
        //将所有车型放入不同的年份中
        for (Type type : list) {
            try {
                // The first five characters are taken as the batch, e.g. "2016款 1.6L" gives
                // "2016款", which matches four digits followed by 款. A name shorter than five
                // characters throws StringIndexOutOfBoundsException and, like a prefix that does
                // not match, is filed under "未知".
                String batch = type.getName().substring(0, 5);
                if (batch.matches("^\\d{4}款$")) {
                    type.setBatch(type.getName().substring(0, 5));
                } else {
                    type.setBatch("未知");
                }

            } catch (Exception e) {
                type.setBatch("未知");
            }
            // Duplicates are skipped, so groups keep first-appearance order, e.g. types tagged
            // 2016款, 未知, 2016款 give groups [2016款, 未知].
            if (!groups.contains(type.getBatch())) {
                groups.add(type.getBatch());
            }

        }
        // Builds one child list per group in the same order, so children.get(i) lines up with
        // groups.get(i); each pass scans the whole input list.
        for (String s : groups) {
            ArrayList<Type> child = new ArrayList<>();
            for (Type type : list) {
                if (type.getBatch().equalsIgnoreCase(s)) {
                    child.add(type);
                }
            }
            children.add(child);
        }
        adapter.notifyDataSetChanged();
        // Opens the first group, if there is one, so its types are visible without a tap.
        if (groups.size() > 0)
            elvTypes.expandGroup(0);
        // getAllTypes returns the allTypes object itself, so the reference stays the same and an
        // adapter holding it sees the refilled contents.
        allTypes.clear();
        allTypes = getAllTypes();
        if (typeArrayAdapter != null)
            typeArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A failure to show the dialog is only logged, so the listener still receives the click.
        try {
            showProgressDialog("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeClickListener != null)
            typeClickListener.onTypeClicked((Type) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Failures while dismissing are ignored so that onStop always completes.
        try {
            dismissProgressDialog();
        } catch (Exception e) {

        }
    }

}
