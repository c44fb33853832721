/*
 * Fragment listing the driving route alternatives held in the static
 * RouteAMapActivity.drivingAMapNaviPaths and showing the toll of the one picked. assignViews shows
 * the first path's toll and lays the paths out in a RecyclerView. On an item click it updates the
 * toll text, tells the host through DrivingRouteListener and marks the item checked. Every toll
 * lookup goes through getCost, which yields 0 for anything it cannot read.
 */
package com.brasaza.app.ui.map.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmenex.base.v2.BaseFragment;
import com.telmenex.constant.Util;
import com.telmenex.mapservice.adapter.DrivingRouteAdapter;
import com.brasaza.app.R;
import com.brasaza.app.ui.map.RouteAMapActivity;

public class DrivingRouteInfoFragment extends BaseFragment {

    public static final String TAG = DrivingRouteInfoFragment.class.getName();
    // UI
    RecyclerView drivingRouteInfoRecyclerView;
    TextView drivingRouteInfoCost;

    // DATA
    private static final String EXTRA_DRIVING_ROUTE = "EXTRA_DRIVING_ROUTE";
    private String cost;
    private String traficNum;
    private DrivingRouteAdapter adapter;
    /**
     * Set by the host through setDrivingRouteListener and may stay null; it is read at click time,
     * so setting it after the view exists still works.
     */
    private DrivingRouteListener drivingRouteListener;

    public static DrivingRouteInfoFragment newInstance() {
        DrivingRouteInfoFragment routeInfoFragment = new DrivingRouteInfoFragment();
        Bundle arg = new Bundle();
        routeInfoFragment.setArguments(arg);
        return routeInfoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_driving_route_info, container, false);
        initData();
        assignViews(mView);
        return mView;
    }

    private void initData() {
    }

    private void assignViews(View root) {
        drivingRouteInfoRecyclerView = (RecyclerView) root.findViewById(R.id.driving_route_info_recycler_view);
        drivingRouteInfoCost = (TextView) root.findViewById(R.id.driving_route_info_cost);
        // Shows path 0's toll before any click; with no paths, getCost returns 0, giving a zero
        // toll.
        drivingRouteInfoCost.setText("过路费：" + getCost(0) + "元");

     //处理驾车的路线信息
        if (!Util.INSTANCE.isNullOrEmpty(RouteAMapActivity.drivingAMapNaviPaths)) {
            adapter = new DrivingRouteAdapter(getContext());
            // 设置RecyclerView 管理器
            if (RouteAMapActivity.drivingAMapNaviPaths.size() > 1) {
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), RouteAMapActivity.drivingAMapNaviPaths.size());
                drivingRouteInfoRecyclerView.setLayoutManager(layoutManager);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                drivingRouteInfoRecyclerView.setLayoutManager(layoutManager);

            }
            drivingRouteInfoRecyclerView.setAdapter(adapter);
            adapter.setDrivingRouteListener(new DrivingRouteAdapter.DrivingRouteListener() {
                @Override
                public void onClick(int position) {
                    // The clicked position indexes drivingAMapNaviPaths directly, as getCost does.
                    drivingRouteInfoCost.setText("过路费：" + getCost(position) + "元");
                    if (null != drivingRouteListener)
                        drivingRouteListener.selectDrivingRoute(position);
                    adapter.setCheckedPosition(position);
                }
            });
            adapter.removeAll();
            adapter.addItems(RouteAMapActivity.drivingAMapNaviPaths);
        }

    }

    public interface DrivingRouteListener {
        void selectDrivingRoute(int postion);
    }

    public void setDrivingRouteListener(DrivingRouteListener drivingRouteListener) {
        this.drivingRouteListener = drivingRouteListener;
    }

    public int getTraficNum(int position) {
        return 0;

    }

    /**
     * A null list, a position out of range or a null entry all end in 0; the exceptions from the
     * first two are caught and printed, not thrown.
     */
    public int getCost(int position) {
        try {
            if(RouteAMapActivity.drivingAMapNaviPaths.get(position)!=null){
                return RouteAMapActivity.drivingAMapNaviPaths.get(position).getTollCost();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
