/*
 * Groups a list of vehicle brands by first letter and shows them in an expandable list, passing
 * brand taps on to the host activity. refresh clears and refills the same groups and children
 * lists that initView gave to the adapter, then notifies it, so initView must run before refresh.
 * Groups keep the order in which each letter first appears, and letters are matched without regard
 * to case.
 */
package com.brasaza.app.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.map.adapter.VehicleBrandAdapter;
import com.brasaza.app.model.Brand;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VehicleBrandFragment extends BaseFragment implements VehicleBrandAdapter.Callback {

    public static final String TAG = "VehicleBrandFragment";
    private ExpandableListView elvBrands;
    private ArrayList<String> groups = new ArrayList<String>();
    /**
     * children.get(i) holds the brands whose first letter matches groups.get(i), ignoring case.
     */
    private ArrayList<ArrayList<Brand>> children = new ArrayList<ArrayList<Brand>>();
    private VehicleBrandAdapter adapter;
    private Callback callback;

    @Override
    protected View findView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_vehicle_brand, container, false);
        elvBrands = (ExpandableListView) view.findViewById(R.id.fragment_vehicle_brand_elv_brands);
        return view;
    }

    @Override
    protected void initView(Bundle bundle, Bundle savedInstanceState) {
        adapter = new VehicleBrandAdapter(getActivity(), groups, children, this);
        elvBrands.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("vehicleBrandPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("vehicleBrandPage");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement the callback.");
        }
    }

    public void refresh(ArrayList<Brand> brands) {
        groups.clear();
        children.clear();
        for (Brand brand : brands) {
            // A group keeps the casing of the first brand that has that letter, e.g. brands "b",
            // "A", "B" give groups ["b", "A"] and children [[b, B], [A]].
            if (!containsIgnoreCase(groups, brand.getFirstLetter())) {
                groups.add(brand.getFirstLetter());
            }
        }
        // Each group scans the whole brand list again, so the work is groups times brands.
        for (String str : groups) {
            ArrayList<Brand> child = new ArrayList<Brand>();
            for (Brand brand : brands) {
                if (brand.getFirstLetter().equalsIgnoreCase(str)) {
                    child.add(brand);
                }
            }
            children.add(child);
        }
        adapter.notifyDataSetChanged();
        // The first two groups are opened after each refresh.
        elvBrands.expandGroup(0);
        elvBrands.expandGroup(1);
    }

    private static boolean containsIgnoreCase(ArrayList<String> list, String value) {
        for (String s : list) {
            if (s.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBrandClicked(Brand brand) {
        // Passes the adapter's tap event straight on to the host activity.
        callback.onBrandClicked(brand);
    }

    public interface Callback {
        void onBrandClicked(Brand brand);
    }
}
