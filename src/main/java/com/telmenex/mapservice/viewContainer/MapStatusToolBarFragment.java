/*
 * Shows two map toggles: one checkbox turns the traffic layer of the given AMap on or off, the
 * other switches between satellite and normal map type. A single listener serves both boxes and
 * tells them apart by view id.
 */
package com.telmenex.mapservice.viewContainer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.amap.api.maps.AMap;
import com.telmenex.mapservice.R;

/**
 * 地图状态栏(交通情况、地图类型切换)
 */
public class MapStatusToolBarFragment extends Fragment {
  public static final String TAG = MapStatusToolBarFragment.class.getName();

  private AMap aMap;

  public MapStatusToolBarFragment() {
  }

  public static MapStatusToolBarFragment newInstance(AMap aMap) {
    MapStatusToolBarFragment fragment = new MapStatusToolBarFragment();
    // The map is kept in a field, not in the arguments, so an instance made through the
    // no-argument constructor has no map.
    fragment.aMap = aMap;
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_map_status_toolbar, container, false);
    CheckBox checkBoxTraffic = (CheckBox) view.findViewById(R.id.checkbox_map_traffic);
    CheckBox checkBoxType = (CheckBox) view.findViewById(R.id.checkbox_map_type);

    CheckChangeListener checkChangeListener = new CheckChangeListener();
    checkBoxTraffic.setOnCheckedChangeListener(checkChangeListener);
    checkBoxType.setOnCheckedChangeListener(checkChangeListener);

    return view;
  }

  class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Without a map, toggling changes only the checkbox state and nothing on the map.
      if (aMap == null) {
        return;
      }
      int id = buttonView.getId();
      if (id == R.id.checkbox_map_traffic) {
        aMap.setTrafficEnabled(isChecked);
      } else if (id == R.id.checkbox_map_type) {
        // Checked means satellite imagery; unchecked restores the normal map.
        if (isChecked) {
          aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
          aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
      }
    }
  }
}
