/*
 * Configures a SatelliteMenu with three items and wires up its clicks. Callers chain newInstance,
 * then builderWith to attach the menu, then optionally setMenuClickListener, then build. A
 * main-button tap only logs an analytics event. An item tap logs an event and then calls the
 * matching OnMenuClickListener method. isSimpleMode, taken from whether the menu's context is
 * MainActivity, chooses between the "mainpage_" event names and the plain ones.
 */
package com.brasaza.app.map.builders;

import android.view.View;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.SystemUtil;
import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MapSatelliteMenuBuilder {

    /**
     * Item IDs given to SatelliteMenuItem and matched again in eventOccured, so the three must
     * stay distinct.
     */
    private static final int SATELLITE_MENU_ID_Person = 1;
    private static final int SATELLITE_MENU_ID_VEHICLE = 2;
    private static final int SATELLITE_MENU_ID_Person_To_Vehicle = 3;

    private SatelliteMenu menu;
    /**
     * True when the menu's context is MainActivity; it selects the "mainpage_" event names in both
     * click handlers.
     */
    private boolean isSimpleMode;
    private OnMenuClickListener listener;

    public static MapSatelliteMenuBuilder newInstance() {
        return new MapSatelliteMenuBuilder();
    }

    private MapSatelliteMenuBuilder() {
    }

    public MapSatelliteMenuBuilder builderWith(SatelliteMenu menu) {
        this.menu = menu;
        // A null menu throws a NullPointerException here, so builderWith must receive the view.
        isSimpleMode = this.menu.getContext() instanceof MainActivity;
        return this;
    }

    public MapSatelliteMenuBuilder setMenuClickListener(
            OnMenuClickListener listener) {
        // The click handlers read this field when a click arrives, not when build runs, so a
        // listener set after build still receives clicks.
        this.listener = listener;
        return this;
    }

    public void build() {
        // Without a prior builderWith call, build does nothing.
        if (menu != null) {
            menu.setCloseItemsOnClick(true);
            menu.setExpandDuration(500);
            // The distance is 50 converted by SystemUtil.dip2px with the menu's context, so it
            // follows the screen density; the items fan out over 90 degrees.
            menu.setSatelliteDistance(SystemUtil.dip2px(menu.getContext(), 50));
            menu.setTotalSpacingDegree(90);
            menu.setMainImage(R.mipmap.map_icon_location);

            List<SatelliteMenuItem> menuItems = new ArrayList<SatelliteMenuItem>();
            // Each item pairs one of the IDs above with its icon and is added in this order.
            menuItems.add(new SatelliteMenuItem(SATELLITE_MENU_ID_Person_To_Vehicle,
                    R.mipmap.map_icon_move_to_all));
            menuItems.add(new SatelliteMenuItem(SATELLITE_MENU_ID_VEHICLE,
                    R.mipmap.map_icon_move_to_vehicle));
            menuItems.add(new SatelliteMenuItem(SATELLITE_MENU_ID_Person,
                    R.mipmap.map_icon_move_to_mylocation));

            menu.setOnMainClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSimpleMode) {
                        AnalyticsEventUtil.onAnalyticsEvent(v.getContext(),
                                "mainpage_map_locate");
                    } else {
                        AnalyticsEventUtil.onAnalyticsEvent(v.getContext(),
                                "map_locate");
                    }
                }
            });

            menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
                @Override
                public void eventOccured(int id) {
                    // With no listener set, an item tap is dropped entirely, analytics event
                    // included.
                    if (listener != null) {
                        switch (id) {
                            case SATELLITE_MENU_ID_VEHICLE:
                                if (isSimpleMode) {
                                    AnalyticsEventUtil
                                            .onAnalyticsEvent(
                                                    menu.getContext(),
                                                    "mainpage_map_locate_vehicle");
                                } else {
                                    AnalyticsEventUtil
                                            .onAnalyticsEvent(menu.getContext(),
                                                    "map_locate_vehicle");
                                }
                                listener.onVehicleClick();
                                break;
                            case SATELLITE_MENU_ID_Person:
                                if (isSimpleMode) {
                                    AnalyticsEventUtil
                                            .onAnalyticsEvent(menu.getContext(),
                                                    "mainpage_map_locate_people");
                                } else {
                                    AnalyticsEventUtil.onAnalyticsEvent(
                                            menu.getContext(),
                                            "map_locate_people");
                                }
                                listener.onPersonClick();
                                break;
                            case SATELLITE_MENU_ID_Person_To_Vehicle:
                                if (isSimpleMode) {
                                    AnalyticsEventUtil
                                            .onAnalyticsEvent(
                                                    menu.getContext(),
                                                    "mainpage_map_locate_people_vehicle");
                                } else {
                                    AnalyticsEventUtil.onAnalyticsEvent(
                                            menu.getContext(),
                                            "map_locate_people_vehicle");
                                }
                                listener.onPersonToVehicleClick();
                                break;
                            // IDs other than the three above are ignored.
                            default:
                                break;
                        }
                    }
                }
            });

            // Items are added only after both click listeners are in place.
            menu.addItems(menuItems);
        }
    }

    /**
     * Receives item taps after the matching analytics event has been logged; one method per menu
     * item.
     */
    public interface OnMenuClickListener {
        void onVehicleClick();

        void onPersonClick();

        void onPersonToVehicleClick();
    }
}
