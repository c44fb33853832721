/*
 * Shows the vehicle types of one series as an expandable list grouped by model year, and passes
 * the tapped type to a callback. getInstance stores the brand and series as arguments, and
 * onCreateView reads them and builds the adapter over the shared groups and children lists. It
 * fetches the types on an IO thread and handles the reply on the main thread. refresh then fills
 * both lists so that index i of groups labels the list at index i of children.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;

import com.telmenex.base.BackFragment;
import com.telmenex.klicenservice.model.Brand;
import com.telmenex.klicenservice.model.Series;
import com.telmenex.klicenservice.model.Type;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.vehicletypechoosermodule.R;
import com.telmenex.vehicletypechoosermodule.vehicletype.adapter.SimpleArrayAdapter;
import com.brasaza.app.ui.vehicletype.adapter.VehicleTypeAdapter;
import com.telmenex.vehicletypechoosermodule.vehicletype.widget.SearchTabFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleTypeFragment extends BackFragment implements ExpandableListView.OnChildClickListener {
    public final static String TAG = "com.telmenex.vehicletypechoosermodule.vehicletype.VehicleTypeFragment";

    private ExpandableListView elvTypes;

    private Brand brand;
    private Series series;

    /**
     * Group labels in order of first appearance; children holds one list per label at the same
     * index.
     */
    private ArrayList<String> groups = new ArrayList<>();
    private ArrayList<ArrayList<Type>> children = new ArrayList<>();
    private VehicleTypeAdapter adapter;
    SimpleArrayAdapter<Type> typeArrayAdapter;
    private String serverTicket;
    /**
     * Static, so every instance uses whichever listener was set last by a constructor or
     * getInstance.
     */
    private static OnTypeClickListener typeClickListener;
    private AutoCompleteTextView autoSearchText;
    private SearchTabFragment searchTabFragment;
    /**
     * Flat list of every type across all groups, rebuilt by refresh.
     */
    ArrayList<Type> allTypes = new ArrayList<Type>();

    public VehicleTypeFragment() {
    }

    public VehicleTypeFragment(String serverTicket, OnTypeClickListener typeClickListener) {
        this.serverTicket = serverTicket;
        VehicleTypeFragment.typeClickListener = typeClickListener;
    }

    /**
     * Appends each group's types to allTypes without clearing it first; refresh clears it before
     * calling.
     */
    public ArrayList<Type> getAllTypes() {
        for (ArrayList<Type> arrayList : children) {
            allTypes.addAll(arrayList);
        }
        return allTypes;
    }

    public static VehicleTypeFragment getInstance(Brand brand, Series series, String serverTicket, OnTypeClickListener typeClickListener) {
        VehicleTypeFragment vehicleTypeFragment = new VehicleTypeFragment(serverTicket, typeClickListener);
        VehicleTypeFragment.typeClickListener = typeClickListener;
        Bundle args = new Bundle();
        // The series is stored under the key "serial", and onCreateView reads it back with that
        // key.
        args.putParcelable("serial", series);
        args.putParcelable("brand", brand);
        vehicleTypeFragment.setArguments(args);
        return vehicleTypeFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vehicle_type, container, false);
        elvTypes = (ExpandableListView) rootView.findViewById(R.id.fragment_vehicle_type_elv_brands);
        elvTypes.setOnChildClickListener(this);
        brand = getArguments().getParcelable("brand");
        series = getArguments().getParcelable("serial");
        // A new adapter is built on each view creation but wraps the same groups and children
        // lists, so data kept from an earlier view shows again.
        adapter = new VehicleTypeAdapter(getActivity(), groups, children);
        elvTypes.setAdapter(adapter);


        // Fetches only when nothing is loaded yet, so recreating the view while the fragment still
        // holds groups does not request again.
        if (groups.isEmpty())
            ((RetrofitApplication) getActivity().getApplication()).getClient().getVehicleService().getType(series.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<List<Type>>>() {
                        @Override
                        public void onStart() {
                            showProgressDialog("加载中...");
                        }

                        @Override
                        public void onCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onNext(BaseResponse<List<Type>> data) {
                            data.showErrorMsg(getContext());
                            // A code of 100 or below counts as success; other replies leave the
                            // lists unchanged.
                            if (data != null && data.getCode() <= 100) {
                                if (data.getData() != null) {
                                    // Clearing before refresh keeps groups and children aligned,
                                    // because refresh only appends.
                                    groups.clear();
                                    children.clear();
                                    refresh((ArrayList<Type>) data.getData());
                                }
                            }
                        }
                    });
        return rootView;
    }

    /**
     * Works in two passes: the first sets each type's batch and collects the distinct batches, and
     * the second builds one child list per batch in group order. For example, types with batches
     * A, B, A give groups [A, B] and children [[t1, t3], [t2]].
     */
    public void refresh(ArrayList<Type> data) {
        for (Type type: data) {
            try {
                // A name such as "2016款 1.6L" has the first five characters "2016款", which match
                // four digits followed by 款, so that becomes the batch. A name like "Sport 1.6"
                // gets the fallback label.
                if (type.getName().substring(0,5).matches("^\\d{4}款$")) {
                    type.setBatch(type.getName().substring(0,5));
                } else {
                    type.setBatch("未知");
                }
            } catch (Exception ex) {
                type.setBatch("未知");
            }


            if (!groups.contains(type.getBatch())) {
                groups.add(type.getBatch());
            }
        }
        for (String s: groups) {
            ArrayList<Type> list = new ArrayList<>();
            for (Type type: data ) {
                // Matching ignores case, so labels that differ only in case would place a type in
                // both groups.
                if (type.getBatch().equalsIgnoreCase(s)) {
                    list.add(type);
                }
            }
            children.add(list);
        }
        adapter.notifyDataSetChanged();
        // Only the first group is opened; the others stay collapsed until tapped.
        if (groups.size() > 0)
            elvTypes.expandGroup(0);

        allTypes.clear();
        allTypes = getAllTypes();
        if (typeArrayAdapter != null)
            typeArrayAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Any exception from showing the dialog is swallowed so the callback below still runs.
        try {
            showProgressDialog("");
        } catch (Exception ex) {

        }

        if (typeClickListener != null) {
            typeClickListener.onTypeClicked((Type) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
        }
        // Returning true marks the click as handled by this listener.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses a dialog left open by onChildClick when the fragment stops; failures are
        // ignored.
        try {
            dismissProgressDialog();
        } catch (Exception ex) {

        }
    }

    public interface OnTypeClickListener {
        public void onTypeClicked(Type type);
    }


    @Override
    protected String getTitle() {
        return "选择车型";
    }
}
