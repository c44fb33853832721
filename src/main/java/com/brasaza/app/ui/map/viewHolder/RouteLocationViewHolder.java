/*
 * Drives the route editor panel of an activity: start and end place texts, up to three via-point
 * rows, and a button that swaps direction. Views are found on the activity once in the
 * constructor, and clicks go through one shared listener. Changes are reported to
 * RouteLocationListener by via index. The via rows live both in routeLinearVia and in
 * viaLinearLayoutList, in the same order. refreshState reads the list size and routeType to choose
 * which add controls show.
 */
package com.brasaza.app.ui.map.viewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.constant.Util;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.RouteModel;
import com.telmenex.mapservice.viewContainer.ViaLinearLayout;
import com.brasaza.app.R;

import java.util.ArrayList;
import java.util.List;

public class RouteLocationViewHolder {
    public static final String TAG = RouteLocationViewHolder.class.getSimpleName();
    /**
     * Upper bound on via rows; once the list reaches this size, refreshState hides both add
     * controls.
     */
    public static final int MAX_VIA = 3;

    TextView routeTextStartLocation;
    LinearLayout routeLinearStartLocation;
    LinearLayout routeLinearVia;
    ImageView routeStateImageViaAdd;
    TextView routeStateTextEnd;
    ImageView routeStateImageEndAdd;
    TextView routeTextEndLocation;
    LinearLayout routeLinearEndLocation;
    ImageView routeImageRouteChange;

    /**
     * Mirrors the children of routeLinearVia in order, so a row's list position is the index
     * reported to the listener.
     */
    private List<ViaLinearLayout> viaLinearLayoutList;
    private RouteModel routeModel;
    /**
     * Defaults to 0; only the value 2 enables via rows in refreshState.
     */
    private int routeType;

    private Activity activity;
    private RouteLocationListener routeLocationListener;

    /**
     * The activity's content view must already be inflated, because assignViews looks every view
     * up on it and attaches click handlers at once.
     */
    public RouteLocationViewHolder(Activity activity, RouteLocationListener routeLocationListener) {
        this.activity = activity;
        this.routeLocationListener = routeLocationListener;
        initData();
        assignViews();
    }

    /**
     * Any type other than 2 removes all via rows at once without calling onClickViaRemove.
     */
    public void setRouteType(int routeType) {
        this.routeType = routeType;
        refreshState();
    }

    private void initData() {
        viaLinearLayoutList = new ArrayList<>();
    }


    /**
     * The model is stored even when null, and exchangeRoute later swaps its places in place. A
     * null model leaves both texts unchanged.
     */
    public void refreshLocationView(RouteModel routeModel) {
        this.routeModel = routeModel;
        if (routeModel != null) {
            refreshStartLocationView(routeModel.getStartPlace());
            refreshEndLocationView(routeModel.getEndPlace());
        }
    }

    /**
     * A null place blanks the text; a place with a null title goes through nullToDefault instead.
     */
    public void refreshStartLocationView(Place place) {
        if (place != null) {
            setTextContent(routeTextStartLocation, Util.INSTANCE.nullToDefault(place.getTitle()));
        } else {
            setTextContentEmpty(routeTextStartLocation);
        }
    }

    public void refreshEndLocationView(Place place) {
        if (place != null) {
            setTextContent(routeTextEndLocation, Util.INSTANCE.nullToDefault(place.getTitle()));
        } else {
            setTextContentEmpty(routeTextEndLocation);
        }
    }

    private void setTextContentEmpty(TextView textView) {
        textView.setText("");
    }

    private void setTextContent(TextView textView, String title) {
        textView.setText(title);
    }


    /**
     * Creates a row for the given place (null for an empty one), shows it, reports it, then
     * records it. The listener receives the list size before the add, which equals the new row's
     * index: with two rows present, it is told 2.
     */
    private void addOneViaLinearLayout(Place place) {
        ViaLinearLayout viaLinearLayout = new ViaLinearLayout(activity, null, new ViaLinearLayout.ViaLinearListener() {
            @Override
            public void onClickClose(ViaLinearLayout viaLinearLayout) {
                // The row leaves the view first but stays in the list until after the listener
                // call, so getViaIndex still finds its index. Removing it from the list earlier
                // would report -1.
                routeLinearVia.removeView(viaLinearLayout);
                if (routeLocationListener != null) {
                    routeLocationListener.onClickViaRemove(getViaIndex(viaLinearLayout));
                }
                viaLinearLayoutList.remove(viaLinearLayout);
                refreshState();
            }

            @Override
            public void onClickLocation(ViaLinearLayout viaLinearLayout) {
                if (routeLocationListener != null) {
                    routeLocationListener.onClickLocationVia(getViaIndex(viaLinearLayout));
                }
            }
        });
        viaLinearLayout.setPlace(place);
        routeLinearVia.addView(viaLinearLayout);
        if (routeLocationListener != null) {
            routeLocationListener.onClickViaAdd(viaLinearLayoutList.size());
        }
        viaLinearLayoutList.add(viaLinearLayout);
        refreshState();
    }

    /**
     * Compares by identity, not equals. Returns -1 when the row is not in the list or the list is
     * empty.
     */
    private int getViaIndex(ViaLinearLayout viaLinearLayout) {
        if (!Util.INSTANCE.isNullOrEmpty(viaLinearLayoutList)) {
            for (int i = 0; i < viaLinearLayoutList.size(); i++) {
                if (viaLinearLayoutList.get(i) == viaLinearLayout) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * With type 2, no rows shows the via add icon and the end text, and one or two rows show only
     * the end add icon. Three rows are not below MAX_VIA, so the last branch hides both add icons
     * and shows the end text.
     */
    private void refreshState() {
        // Via points are only offered for route type 2
        if (routeType == 2) {
            if (Util.INSTANCE.isNullOrEmpty(viaLinearLayoutList)) {
                routeStateImageViaAdd.setVisibility(View.VISIBLE);
                routeStateTextEnd.setVisibility(View.VISIBLE);
                routeStateImageEndAdd.setVisibility(View.GONE);
            } else {
                if (viaLinearLayoutList.size() < MAX_VIA) {
                    routeStateImageViaAdd.setVisibility(View.GONE);
                    routeStateTextEnd.setVisibility(View.GONE);
                    routeStateImageEndAdd.setVisibility(View.VISIBLE);
                } else {
                    routeStateImageViaAdd.setVisibility(View.GONE);
                    routeStateTextEnd.setVisibility(View.VISIBLE);
                    routeStateImageEndAdd.setVisibility(View.GONE);

                }
            }
        } else {
            routeStateImageViaAdd.setVisibility(View.GONE);
            routeStateTextEnd.setVisibility(View.VISIBLE);
            routeStateImageEndAdd.setVisibility(View.GONE);
            routeLinearVia.removeAllViews();
            viaLinearLayoutList.clear();
        }
    }

    private void assignViews() {
        routeTextStartLocation = (TextView) activity.findViewById(R.id.route_text_start_location);
        routeLinearStartLocation = (LinearLayout) activity.findViewById(R.id.route_linear_start_location);
        routeLinearVia = (LinearLayout) activity.findViewById(R.id.route_linear_via);
        routeStateImageViaAdd = (ImageView) activity.findViewById(R.id.route_state_image_via_add);
        routeStateTextEnd = (TextView) activity.findViewById(R.id.route_state_text_end);
        routeStateImageEndAdd = (ImageView) activity.findViewById(R.id.route_state_image_end_add);
        routeTextEndLocation = (TextView) activity.findViewById(R.id.route_text_end_location);
        routeLinearEndLocation = (LinearLayout) activity.findViewById(R.id.route_linear_end_location);
        routeImageRouteChange = (ImageView) activity.findViewById(R.id.route_image_route_change);

        routeStateImageViaAdd.setOnClickListener(onClickListener);
        routeLinearStartLocation.setOnClickListener(onClickListener);
        routeLinearEndLocation.setOnClickListener(onClickListener);
        routeImageRouteChange.setOnClickListener(onClickListener);
        routeStateImageEndAdd.setOnClickListener(onClickListener);

    }

    /**
     * Both add controls call addOneViaLinearLayout with null, so a new row starts without a place.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.route_linear_start_location:
                    if (routeLocationListener != null) {
                        routeLocationListener.onClickLocationStart();
                    }
                    break;
                case R.id.route_state_image_via_add:
                    addOneViaLinearLayout(null);
                    break;
                case R.id.route_state_image_end_add:
                    addOneViaLinearLayout(null);
                    break;
                case R.id.route_linear_end_location:
                    if (routeLocationListener != null) {
                        routeLocationListener.onClickLocationEnd();
                    }
                    break;
                case R.id.route_image_route_change:
                    // The swap happens before onClickLocationChange, so the listener sees the
                    // reversed vias and swapped places.
                    exchangeRoute();
                    if (routeLocationListener != null) {
                        routeLocationListener.onClickLocationChange();
                    }
                    break;
            }

        }
    };

    /**
     * Reverses the via rows and swaps start and end. Places are copied out first because clearing
     * the list drops the rows. Each re-added row fires onClickViaAdd again with indices 0 upward,
     * so vias A, B, C become C, B, A. routeModel must be non-null here.
     */
    private void exchangeRoute() {
        List<Place> places = new ArrayList<>();
        for (ViaLinearLayout viaLinearLayout : viaLinearLayoutList) {
            places.add(viaLinearLayout.getPlace());
        }
        routeLinearVia.removeAllViews();
        viaLinearLayoutList.clear();
        for (int i = places.size() - 1; i >= 0; i--) {
            addOneViaLinearLayout(places.get(i));
        }

        Place tmp = routeModel.getStartPlace();
        routeModel.setStartPlace(routeModel.getEndPlace());
        routeModel.setEndPlace(tmp);
        refreshLocationView(routeModel);
    }

    /**
     * Returns the live list, so callers' changes also affect what getViaIndex and refreshState
     * see.
     */
    public List<ViaLinearLayout> getViaLinearLayoutList() {
        return viaLinearLayoutList;
    }

    /**
     * The int arguments are positions in the via list at the time of the call.
     */
    public interface RouteLocationListener {
        void onClickLocationStart();

        void onClickViaAdd(int index);

        void onClickViaRemove(int index);

        void onClickLocationVia(int index);

        void onClickLocationEnd();

        void onClickLocationChange();
    }

}
