/*
 * Lists the user's vehicles in a vertical RecyclerView and shows or hides a tip view depending on
 * whether the list can still scroll down. Each resume reloads the adapter and registers a global
 * layout listener that re-checks scrollability after every layout pass. onPause removes that
 * listener, so the checks stop while the screen is paused.
 */
package com.brasaza.app.vehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.telmenex.base.BackFragment;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.vehicle.adapters.VehiclesAdapter;

public class MyVehiclesFragment extends BackFragment {

    public static final String TAG = MyVehiclesFragment.class.getName();
    private VehiclesAdapter adapter;
    private RecyclerView recyclerView;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private View viewTip;

    public MyVehiclesFragment() {
    }

    public static MyVehiclesFragment newInstance() {
        return new MyVehiclesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_vehicles, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_my_vehicle);
        viewTip = view.findViewById(R.id.view_tip);

        // The adapter is created once per view, and onResume reloads its data through refresh.
        adapter = new VehiclesAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is set when the listener is added in onResume, so it holds the listener to remove.
        try {
            // A failure while removing the listener is caught and printed, so pausing carries on.
            if (onGlobalLayoutListener != null)
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
        // A new listener is added and stored on every resume, so onPause can remove it.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onGlobalLayoutListener = this;
                // This runs on every layout pass, so the tip follows changes in list length after
                // a refresh or item update.
                refreshTipView();
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("选择车辆");
    }

    private void refreshTipView() {
        // Direction 1 asks whether the list can scroll further down, which means its content is
        // taller than the visible area. The adapter is given the same true or false so its own tip
        // state matches.
        if (recyclerView.canScrollVertically(1)) {
            //可以滑动，不显示View
            viewTip.setVisibility(View.GONE);
            adapter.refreshTipView(true);
        } else {
            //不可以滑动，显示View
            viewTip.setVisibility(View.VISIBLE);
            adapter.refreshTipView(false);
        }
    }
}
