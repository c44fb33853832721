/*
 * Shows two checkboxes that toggle the traffic layer and switch between satellite and normal map
 * types on a BaiduMap handed in through newInstance. Both boxes share one listener, which logs an
 * analytics event and then changes the map. If no map was given, every toggle is ignored.
 */
package com.brasaza.app.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.mapapi.map.BaiduMap;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.brasaza.app.R;

public class MapStatusToolBarFragment extends Fragment{
    public final static String TAG = MapStatusToolBarFragment.class.getName();

    /**
     * Kept only in a plain field, not in the arguments bundle, so a fragment instance the system
     * recreates has null here and the listener returns early.
     */
    private BaiduMap baiduMap;

    public static MapStatusToolBarFragment newInstance(BaiduMap baiduMap) {
        MapStatusToolBarFragment fragment = new MapStatusToolBarFragment();
        fragment.baiduMap = baiduMap;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_status_toolbar, container, false);
        CheckBox checkBoxMapTraffic = (CheckBox)view.findViewById(R.id.checkbox_map_traffic);
        CheckBox checkBoxMapType = (CheckBox)view.findViewById(R.id.checkbox_map_type);
        // One listener instance serves both boxes, so onCheckedChanged tells them apart by view
        // id.
        CheckChangeListener checkChangeListener = new CheckChangeListener();
        checkBoxMapTraffic.setOnCheckedChangeListener(checkChangeListener);
        checkBoxMapType.setOnCheckedChangeListener(checkChangeListener);
        return view;
    }

    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (baiduMap == null)
                return;
            switch (buttonView.getId()) {
                case R.id.checkbox_map_traffic:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_traffic");
                    baiduMap.setTrafficEnabled(isChecked);
                    break;
                case R.id.checkbox_map_type:
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "map_switch");
                    // Checked selects the satellite map and unchecked returns to the normal map;
                    // the traffic box maps isChecked straight to setTrafficEnabled.
                    if (isChecked) {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    } else {
                        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    }
                    break;
            }
        }
    }
}
