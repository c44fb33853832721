/*
 * Builds one route model with a start, an end and via points, then hands it to the map screen.
 * Each place is picked in SearchMainActivity and comes back through onActivityResult, which stores
 * it and calls planRoute. planRoute does nothing until both a start and an end are set. Then it
 * gathers the via points, saves the model in the route history and opens RouteAMapActivity with
 * the chosen travel type. The history is reloaded on each resume, and tapping an entry reuses its
 * start and end.
 */
package com.brasaza.app.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.ToastUtil;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.adapter.IOnRouteHistoryListener;
import com.telmenex.mapservice.adapter.RouteHistoryAdapter;
import com.telmenex.mapservice.constant.RouteRequestCode;
import com.telmenex.mapservice.constant.RouteType;
import com.telmenex.mapservice.db.RouteHistoryManager;
import com.telmenex.mapservice.listener.MapServiceListener;
import com.telmenex.mapservice.models.RouteModel;
import com.telmenex.mapservice.models.RouteModelDB;
import com.telmenex.mapservice.models.RouteModelUtil;
import com.telmenex.mapservice.viewContainer.ViaLinearLayout;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.map.viewHolder.RouteLocationViewHolder;
import com.brasaza.app.ui.map.viewHolder.RouteTypeViewHolder;
import com.brasaza.app.util.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹导航: the start, the via points (driving only) and the end are picked in SearchMainActivity,
 * the way of travel in the radio group; once start and end are known the route is planned in
 * RouteAMapActivity and kept in the route history, whose entries can be planned again.
 */
public class RouteActivity extends BaseActivity {
    public static final String TAG = RouteActivity.class.getSimpleName();

    /**
     * Handed on to SearchMainActivity, which calls it when the vehicle location is picked.
     */
    private static MapServiceListener mapServiceListener;

    /**
     * The one model edited by every pick and passed to both the history store and the map screen.
     */
    private RouteModel routeModel;
    /**
     * Driving until a travel type is tapped.
     */
    private int routeType = RouteType.ROUTE_TYPE_DRIVING;
    private RouteLocationViewHolder routeLocationViewHolder;
    private RouteHistoryAdapter historyAdapter;
    /**
     * Null until the first history load; item clicks index into it.
     */
    private List<RouteModel> historyList;

    public static void launch(Activity activity, MapServiceListener listener) {
        // Kept in a static field, so it remains until the next launch replaces it.
        mapServiceListener = listener;
        activity.startActivity(new Intent(activity, RouteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(com.telmenex.base.R.id.toolbar));

        routeModel = new RouteModel();
        // The same history type is used when the history is loaded and when it is cleared, so only
        // these entries are affected.
        routeModel.setHistoryType(RouteModel.TYPE_ROUTE_HISTORY);
        // Null while the location is unknown, which leaves planning waiting for a start to be
        // picked.
        routeModel.setStartPlace(getMyLocation());

        routeLocationViewHolder = new RouteLocationViewHolder(this, new RouteLocationViewHolder.RouteLocationListener() {
            @Override
            public void onClickLocationStart() {
                choosePlace(RouteType.CHOOSE_TYPE_START);
            }

            // Adding and removing via rows is left to the holder; the via places are read from its
            // layouts when planning.
            @Override
            public void onClickViaAdd(int index) {
            }

            @Override
            public void onClickViaRemove(int index) {
            }

            @Override
            public void onClickLocationVia(int index) {
                // Row index 0 maps to CHOOSE_TYPE_VIA1, and onActivityResult subtracts the same
                // base to get the row back.
                choosePlace(RouteType.CHOOSE_TYPE_VIA1 + index);
            }

            @Override
            public void onClickLocationEnd() {
                choosePlace(RouteType.CHOOSE_TYPE_END);
            }

            @Override
            public void onClickLocationChange() {
                // Replans with whatever places are currently set.
                planRoute();
            }
        });
        routeLocationViewHolder.refreshLocationView(routeModel);

        // Not kept; its callbacks only change routeType and tell the location holder.
        new RouteTypeViewHolder(this, new RouteTypeViewHolder.RouteTypeListener() {
            @Override
            public void onClickWalk() {
                setRouteType(RouteType.ROUTE_TYPE_WALKING);
            }

            @Override
            public void onClickDrive() {
                setRouteType(RouteType.ROUTE_TYPE_DRIVING);
            }

            @Override
            public void onClickBike() {
                setRouteType(RouteType.ROUTE_TYPE_RIDING);
            }
        });

        RecyclerView historyRecyclerView = (RecyclerView) findViewById(R.id.route_recycler_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new RouteHistoryAdapter(this);
        historyAdapter.setiOnRouteHistoryListener(new IOnRouteHistoryListener() {
            @Override
            public void onItemClick(int position) {
                // Only the start and end come from the entry; via points already picked stay and
                // are sent along.
                RouteModel history = historyList.get(position);
                routeModel.setStartPlace(history.getStartPlace());
                routeModel.setEndPlace(history.getEndPlace());
                routeLocationViewHolder.refreshLocationView(routeModel);
                planRoute();
            }

            @Override
            public void onClearClick() {
                // Clears the history, then reloads so the list empties.
                RouteHistoryManager.deleteAll(RouteActivity.this, RouteModel.TYPE_ROUTE_HISTORY);
                refreshHistory();
            }
        });
        historyRecyclerView.setAdapter(historyAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a route saved by planRoute shows up once the map screen is
        // closed.
        refreshHistory();
    }

    private void setRouteType(int routeType) {
        this.routeType = routeType;
        routeLocationViewHolder.setRouteType(routeType);
    }

    /**
     * My location as the place of the same name, or null while it is unknown.
     */
    private Place getMyLocation() {
        // The result is a new Place built from the app's coordinates and address, with its own
        // title, so the app's object is not retitled.
        Place myLocation = ((App) getApplication()).getMyLocation();
        if (myLocation == null) {
            return null;
        }
        Place place = new Place(myLocation.getLatitude(), myLocation.getLongitude());
        place.setTitle("我的位置");
        place.setAddress(myLocation.getAddress());
        return place;
    }

    private void choosePlace(int chooseType) {
        // The request code is checked on return, and the choose type comes back as "request_type".
        SearchMainActivity.launchForResult(this, RouteRequestCode.ROUTE_REQUEST_CODE, chooseType, mapServiceListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a missing result is ignored.
        if (requestCode != RouteRequestCode.ROUTE_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Place place = data.getParcelableExtra("request_place");
        // "My location" comes back with its title only.
        if (data.getIntExtra("location_type", 0) == RouteType.LOCATION_TYPE_MY) {
            // If the location is still unknown, nothing is stored or planned.
            place = getMyLocation();
            if (place == null) {
                ToastUtil.INSTANCE.showShortToast(this, "人的位置获取中...");
                return;
            }
        }
        // An unknown or missing type matches no branch, so only the redraw and planning run.
        int chooseType = data.getIntExtra("request_type", 0);
        if (chooseType == RouteType.CHOOSE_TYPE_START) {
            routeModel.setStartPlace(place);
        } else if (chooseType == RouteType.CHOOSE_TYPE_END) {
            routeModel.setEndPlace(place);
        } else if (chooseType >= RouteType.CHOOSE_TYPE_VIA1 && chooseType <= RouteType.CHOOSE_TYPE_VIA3) {
            List<ViaLinearLayout> viaList = routeLocationViewHolder.getViaLinearLayoutList();
            // For CHOOSE_TYPE_VIA1 + 2 the index is 2; if fewer via rows exist, the place is
            // dropped.
            int index = chooseType - RouteType.CHOOSE_TYPE_VIA1;
            if (index < viaList.size()) {
                viaList.get(index).setPlace(place);
            }
        }
        routeLocationViewHolder.refreshLocationView(routeModel);
        // Runs after every pick, but only goes on once both ends are set.
        planRoute();
    }

    /**
     * With a start and an end, saves the route in the history and plans it; the via points that
     * were picked go along.
     */
    private void planRoute() {
        // With either end missing, nothing is saved or opened.
        if (routeModel.getStartPlace() == null || routeModel.getEndPlace() == null) {
            return;
        }
        List<Place> viaPlaces = new ArrayList<>();
        // Rows without a place are skipped, and the rest keep their on-screen order.
        for (ViaLinearLayout viaLinearLayout : routeLocationViewHolder.getViaLinearLayoutList()) {
            if (viaLinearLayout.getPlace() != null) {
                viaPlaces.add(viaLinearLayout.getPlace());
            }
        }
        routeModel.setViaPlaces(viaPlaces);
        // Saved every time planning runs, before the map screen opens.
        RouteHistoryManager.add(this, routeModel);
        RouteAMapActivity.launch(this, routeModel, routeType, false);
    }

    private void refreshHistory() {
        // The conversion runs in the callback, and the list is applied on the UI thread.
        RouteHistoryManager.getAllAsync(this, RouteModel.TYPE_ROUTE_HISTORY, new OnRequestCompletedListener<List<RouteModelDB>>() {
            @Override
            public void onCompleted(List<RouteModelDB> data, String errorString) {
                final List<RouteModel> list = RouteModelUtil.dbList2Route(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // historyList and the adapter rows are replaced together, so click
                        // positions match the list.
                        historyList = list;
                        historyAdapter.clear();
                        if (list != null) {
                            historyAdapter.addItems(list);
                        }
                    }
                });
            }
        });
    }
}
