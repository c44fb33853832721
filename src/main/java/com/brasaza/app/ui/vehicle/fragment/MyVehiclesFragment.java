/*
 * Lists vehicles in a vertical RecyclerView and keeps a tip view in step with whether the list can
 * still scroll down. Each onResume refreshes the adapter and registers a new global layout
 * listener that calls refreshTipView after every layout pass. onPause removes that listener, so
 * the check runs only while the fragment is resumed.
 */
package com.brasaza.app.ui.vehicle.fragment;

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
import com.brasaza.app.ui.vehicle.adapter.VehiclesAdapter;

@Deprecated
public class MyVehiclesFragment extends BackFragment {
    public static final String TAG = MyVehiclesFragment.class.getName();
    private RecyclerView recyclerView;
    private VehiclesAdapter adapter;
    private View viewTip;
    /**
     * Holds the listener added by the latest onResume; null until the first resume.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public static MyVehiclesFragment newInstance() {
        return new MyVehiclesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_vehicles, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_my_vehicle);
        viewTip = view.findViewById(R.id.view_tip);

        adapter = new VehiclesAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Turning off change animations lets changed items rebind in place instead of crossfading.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The listener reference is set when onResume registers it.
            // removeGlobalOnLayoutListener is the older name of the removal call.
            if (onGlobalLayoutListener != null) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
        } catch (Exception e) {
            // Failures are only printed, so onPause always completes.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adapter data is reloaded before the listener is attached; the layout this causes then
        // triggers refreshTipView.
        adapter.refresh();
        // Each resume registers a fresh listener. It is stored before registration so
        // onPause can remove it.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshTipView();
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("\u9009\u62e9\u8f66\u8f86");
    }

    private void refreshTipView() {
        // canScrollVertically(1) is true while content remains below: the fragment's tip is hidden
        // and true goes to the adapter. Once everything fits or the bottom is reached, the tip
        // shows and the adapter gets false.
        if (recyclerView.canScrollVertically(1)) {
            viewTip.setVisibility(View.GONE);
            adapter.refreshTipView(true);
        } else {
            viewTip.setVisibility(View.VISIBLE);
            adapter.refreshTipView(false);
        }
    }

}
