/*
 * Shows a vehicle's past driving track on a Baidu map for a time window the user picks. Date-time
 * dialogs set the start and end, and the query button checks the window and passes it, in seconds,
 * to the host activity through Callback. The host is then expected to call refresh with the
 * result. refresh copies the reports into the fragment's lists, and redrawTrack rebuilds all
 * overlays from them: a red polyline plus markers for parkings and rapid deceleration, turn and
 * acceleration events. Tapping an event marker adds one time-label pop marker, and the navigation
 * bar menu hands the stored track to a playback activity.
 */
package com.brasaza.app.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.telmenex.base.BackFragment;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.datetimepicker.DateTimePickerDialog;
import com.telmenex.klicenservice.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.rest.model.HistoryTrack;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.map.common.HistoryTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TrackExTimeFragment extends BackFragment implements View.OnClickListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    public static final String TAG = TrackExTimeFragment.class.getName();
    /**
     * Titles stamped on event markers in redrawTrack and matched again in onMarkerClick to pick
     * the pop label's text and background; markers without one of these titles, such as origin and
     * destination, get no pop label.
     */
    public static final String MARKER_TITLE_PARKING = "parking";
    public static final String MARKER_TITLE_DECELERATION = "deceleration";
    public static final String MARKER_TITLE_TURN = "turn";
    public static final String MARKER_TITLE_ACCELERATION = "acceleration";

    private BaiduMap baiduMap;
    private MapView mapView;

    private LinearLayout llStartDatetime;
    private LinearLayout llEndDatetime;
    private TextView tvStartDate;
    private TextView tvStartTime;
    private TextView tvEndDate;
    private TextView tvEndTime;
    private TextView tvQuery;

    /**
     * Query window bounds in epoch milliseconds. Both zero means unset, and onCreateView then
     * fills in a default window; they become seconds only when handed to the callback.
     */
    private long startTimeMillis;
    private long endTimeMillis;
    private ProgressDialog progressDialog;
    /**
     * The host activity, assigned in onAttach; the query button depends on it being set.
     */
    private Callback callback;
    /**
     * The single time-label marker currently on the map, or null; keeping one reference lets every
     * dismissal path remove it.
     */
    private Marker currentPopMarker;
    /**
     * Set by the factory method and consumed once in onResume to run the query without a button
     * press.
     */
    private boolean autoQuery;

    /**
     * Last accepted query result; redrawTrack reads only these lists, so a zoom-triggered redraw
     * reuses them without a new query, and refresh clears and refills them in place.
     */
    private ArrayList<LocationReport> redrawHistory = new ArrayList<>();
    private ArrayList<LocationReport> parkings = new ArrayList<>();
    private ArrayList<LocationReport> rapidDecelerationReports = new ArrayList<>();
    private ArrayList<LocationReport> rapidTurnReports = new ArrayList<>();
    private ArrayList<LocationReport> rapidAccelerationReports = new ArrayList<>();
    /**
     * Zoom level seen at the last finished map change; starting at 0 means the first finished
     * change at a real zoom level triggers a redraw.
     */
    private float previousZoomLevel = 0f;

    public TrackExTimeFragment() {
    }

    public static TrackExTimeFragment getInstance() {
        return new TrackExTimeFragment();
    }

    /**
     * Extra-info key under which every event marker stores its report time; onMarkerClick
     * multiplies the stored value by 1000 before formatting it.
     */
    public static final String BUNDLE_KEY_DATETIME = "datetime";
    /**
     * Stores the window and auto-query flag directly in fields, so a nonzero window skips the
     * default window in onCreateView.
     */
    public static TrackExTimeFragment getInstance(long startTimeMillis, long endTimeMillis, boolean isAutoQuery) {
        TrackExTimeFragment fragment = new TrackExTimeFragment();
        fragment.startTimeMillis = startTimeMillis;
        fragment.endTimeMillis = endTimeMillis;
        fragment.autoQuery = isAutoQuery;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_track_ex_time, container, false);

        llStartDatetime = (LinearLayout) view.findViewById(R.id.fragment_map_track_ex_time_ll_start_datetime);
        llEndDatetime = (LinearLayout) view.findViewById(R.id.fragment_map_track_ex_time_ll_end_datetime);

        tvStartDate = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_start_date);
        tvStartTime = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_start_time);
        tvEndDate = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_end_date);
        tvEndTime = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_end_time);

        tvQuery = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_query);

        // Turns off the compass, overlook and rotate gestures, scale bar and zoom buttons, leaving
        // a flat map with pan and pinch.
        BaiduMapOptions options = new BaiduMapOptions();
        options.compassEnabled(false);
        options.overlookingGesturesEnabled(false);
        options.rotateGesturesEnabled(false);
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        // The fragment object can outlive its view, so a MapView from an earlier view creation is
        // destroyed before a new one replaces it.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = new MapView(getActivity(), options);
        ((FrameLayout)view.findViewById(R.id.fragment_map_track_ex_time_mapview_container)).addView(mapView);

        llStartDatetime.setOnClickListener(this);
        llEndDatetime.setOnClickListener(this);
        tvQuery.setOnClickListener(this);

        // Default window is the last 12 hours: 12 × 60 × 60 × 1000 = 43,200,000 ms, so an end of
        // 20:00 gives a start of 08:00 the same day.
        if (startTimeMillis == 0 && endTimeMillis == 0) {
            endTimeMillis = System.currentTimeMillis();
            startTimeMillis = endTimeMillis - 12L * 60L * 60L * 1000L;
        }
        tvStartDate.setText(Util.formatDate(startTimeMillis, "yyyy/MM/dd"));
        tvStartTime.setText(Util.formatDate(startTimeMillis, "HH:mm"));
        tvEndDate.setText(Util.formatDate(endTimeMillis, "yyyy/MM/dd"));
        tvEndTime.setText(Util.formatDate(endTimeMillis, "HH:mm"));

        baiduMap = mapView.getMap();
        baiduMap.setBuildingsEnabled(false);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);
        // Tapping empty map dismisses the pop label; returning false from onMapPoiClick leaves
        // point-of-interest taps to the map's default handling.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideCurrentPopMarker();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Only ACTION_MOVE hides the pop label, so a drag clears it while a plain press does not.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        hideCurrentPopMarker();
                        break;
                }
            }
        });

        return view;
    }

    @Override
    protected String getTitle() {
        return "轨迹";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement Callback; a failed cast is rethrown with a message naming the
        // activity.
        try {
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement the callback.");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getNavigationBar().setMenuText("回放");
        getNavigationBar().setOnMenuClickListener(new NavigationBar.OnMenuClickListener() {
            @Override
            public void onMenuClick() {
                try {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_historyline_playback");
                    // redrawHistory is empty until a refresh has accepted data, so playback before
                    // a successful query only shows a toast; any exception from launching is
                    // logged and reported with a toast instead of propagating.
                    if (redrawHistory == null || redrawHistory.isEmpty()) {
                        Toast.makeText(getActivity(), "未查询轨迹", Toast.LENGTH_SHORT).show();
                    } else {
                        TrackPlaybackActivity.launch(getActivity(), redrawHistory);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "onMenuClick: playback failed: " + e);
                    Toast.makeText(getActivity(), "无法打开回放", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_map_track_ex_time_ll_start_datetime://start time
                Log.i(TAG, "onClick: start time");
                // Each picker opens at the current value, and the chosen time replaces the field
                // and both text views only when getTimeInMillis is not -1.
                DateTimePickerDialog startDialog = DateTimePickerDialog.newInstance(startTimeMillis);
                startDialog.setOnDatetimeSetListener(new DateTimePickerDialog.OnDatetimeSetListener() {
                    @Override
                    public void onDatetimeSet(DateTimePickerDialog dialog, Calendar calendar) {
                        Log.i(TAG, calendar.toString());
                        long tmp = calendar.getTimeInMillis();
                        if (tmp != -1) {
                            startTimeMillis = tmp;
                            tvStartDate.setText(Util.formatDate(startTimeMillis, "yyyy/MM/dd"));
                            tvStartTime.setText(Util.formatDate(startTimeMillis, "HH:mm"));
                        }
                    }
                });
                startDialog.show(getChildFragmentManager(), null);
                break;
            case R.id.fragment_map_track_ex_time_ll_end_datetime://end time
                Log.i(TAG, "onClick: end time");
                DateTimePickerDialog endDialog = DateTimePickerDialog.newInstance(endTimeMillis);
                endDialog.setOnDatetimeSetListener(new DateTimePickerDialog.OnDatetimeSetListener() {
                    @Override
                    public void onDatetimeSet(DateTimePickerDialog dialog, Calendar calendar) {
                        Log.i(TAG, calendar.toString());
                        long tmp = calendar.getTimeInMillis();
                        if (tmp != -1) {
                            endTimeMillis = tmp;
                            tvEndDate.setText(Util.formatDate(endTimeMillis, "yyyy/MM/dd"));
                            tvEndTime.setText(Util.formatDate(endTimeMillis, "HH:mm"));
                        }
                    }
                });
                endDialog.show(getChildFragmentManager(), null);
                break;
            case R.id.fragment_map_track_ex_time_tv_query://query
                AnalyticsEventUtil.onAnalyticsEvent(getActivity(),"mainpage_historyline_inquire");
                // Rejects an end at or before the start, and any window above 3 days (259,200,000
                // ms); for example 08:00 Monday to 08:01 Thursday is 60,000 ms over and is
                // refused. Otherwise the progress dialog shows and the callback gets seconds, with
                // the leftover milliseconds dropped by integer division.
                long interval = endTimeMillis - startTimeMillis;
                if (interval <= 0) {
                    Toast.makeText(getActivity(), "查询间隔不能为零", Toast.LENGTH_SHORT).show();
                } else if (interval > 3L * 24L * 60L * 60L * 1000L) {
                    Toast.makeText(getActivity(), "查询间隔不得大于3天", Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog("正在查询");
                    callback.onStartQueryHistory(startTimeMillis / 1000L, endTimeMillis / 1000L);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The MapView needs the fragment's lifecycle calls forwarded; it is also hidden while
        // paused and shown again here.
        mapView.setVisibility(View.VISIBLE);
        mapView.onResume();

        // The flag is cleared before the query runs so a later resume does not repeat it.
        if (autoQuery) {
            autoQuery = false;
            onClick(tvQuery);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.setVisibility(View.INVISIBLE);
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any existing label is removed first, so at most one pop marker is on the map at a time.
        hideCurrentPopMarker();

        // Only event markers are handled and the click is consumed with true; other markers,
        // including the pop label itself, return false after the label has been hidden.
        if (MARKER_TITLE_PARKING.equals(marker.getTitle()) || MARKER_TITLE_DECELERATION.equals(marker.getTitle()) ||
         MARKER_TITLE_TURN.equals(marker.getTitle()) || MARKER_TITLE_ACCELERATION.equals(marker.getTitle())) {
            Log.d(TAG, "当前选中的marker为：" + marker.getExtraInfo().toString());
            // The label is built as a TextView and rendered to a bitmap icon; centering is applied
            // only on API 17 and above, where setTextAlignment exists.
            android.widget.TextView tvPop = new android.widget.TextView(getActivity());
            tvPop.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvPop.setTextColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvPop.setGravity(Gravity.CENTER);
                tvPop.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            // The time comes from the extra info that redrawTrack attached to the marker, not from
            // the report lists.
            long datetime = marker.getExtraInfo().getLong(BUNDLE_KEY_DATETIME);
            String timeStr = DateUtil.date2time(DateUtil.second2date(datetime * 1000));
            Log.d(TAG, "当前点的时间为：" + datetime + " " + timeStr);
            if (MARKER_TITLE_ACCELERATION.equals(marker.getTitle())) {
                tvPop.setText(timeStr + " 急加速");
                tvPop.setBackgroundResource(R.drawable.icon_map_dialog_yellow);
            } else if (MARKER_TITLE_TURN.equals(marker.getTitle())) {
                tvPop.setText(timeStr + " 急转弯");
                tvPop.setBackgroundResource(R.drawable.icon_map_dialog_red);
            } else if (MARKER_TITLE_DECELERATION.equals(marker.getTitle())) {
                tvPop.setText(timeStr + " 急减速");
                tvPop.setBackgroundResource(R.drawable.icon_map_dialog_green);
            } else if (MARKER_TITLE_PARKING.equals(marker.getTitle())) {
                tvPop.setText(timeStr + " 停车点");
                tvPop.setBackgroundResource(R.drawable.icon_map_dialog_blue);
            }

            // Anchor (0.5, 1) puts the bubble's bottom-center on the event position, so the label
            // sits above the marker.
            MarkerOptions popMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(tvPop))
                    .anchor(0.5f, 1f)
                    .perspective(true);
            currentPopMarker  = (Marker) baiduMap.addOverlay(popMarkerOptions.position(marker.getPosition()));
            return true;
        }
        return false;
    }

    private void hideCurrentPopMarker() {
        if (currentPopMarker != null) {
            currentPopMarker.remove();
            currentPopMarker = null;
        }
    }

    /**
     * Accepts the data only with at least two track points or one parking; otherwise it shows a
     * toast and keeps the old lists. Only the track and parking lists are replaced, while the
     * three event lists keep their previous contents.
     */
    @Deprecated
    public void refresh(ArrayList<LocationReport> histories, ArrayList<LocationReport> parkings) {
        Log.i(TAG, "histories.size = " + histories.size());
        dismissProgressDialog();
        if (histories.size() < 2 && parkings.isEmpty()) {
            Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
        } else {
            redrawHistory.clear();
            redrawHistory.addAll(histories);
            this.parkings.clear();
            this.parkings.addAll(parkings);
            //绘制
            redrawTrack(true);
        }
    }

    /**
     * The progress dialog is dismissed whether or not the data passes the helper's check. A failed
     * check keeps the previous lists and drawing and only shows a toast; a passed check replaces
     * all five lists and redraws with a camera move.
     */
    public void refresh(HistoryTrack historyTrack) {
        if (historyTrack != null && historyTrack.getNormal_reports() != null) {
            Log.i(TAG, "histories.size = " + historyTrack.getNormal_reports().size());
        } else {
            Log.i(TAG, "histories.size = null");
        }
        dismissProgressDialog();
        HistoryTrackHelper helper = new HistoryTrackHelper(historyTrack);
        if (!helper.check()) {
            Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
        } else {
            List<LocationReport> normalReports = helper.getNormalReports();
            List<LocationReport> parkingReports = helper.getParkingReports();
            List<LocationReport> rapidDecelerationReports = helper.getRapidDecelerationReports();
            List<LocationReport> rapidTurnReports = helper.getRapidTurnReports();
            List<LocationReport> rapidAccelerationReports = helper.getRapidAccelerationReports();

            redrawHistory.clear();
            redrawHistory.addAll(normalReports);
            this.parkings.clear();
            this.parkings.addAll(parkingReports);
            this.rapidDecelerationReports.clear();
            this.rapidDecelerationReports.addAll(rapidDecelerationReports);
            this.rapidTurnReports.clear();
            this.rapidTurnReports.addAll(rapidTurnReports);
            this.rapidAccelerationReports.clear();
            this.rapidAccelerationReports.addAll(rapidAccelerationReports);

            //绘制
            redrawTrack(true);
        }
    }

    /**
     * Rebuilds every overlay from the stored lists. isAnimTo moves the camera to the data and is
     * true after a refresh, but false for zoom-triggered redraws so the user's view is kept.
     */
    private void redrawTrack(boolean isAnimTo) {
        // Restores the map reference if it is missing; only the status listener is re-registered
        // here, not the click or touch listeners.
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
            baiduMap.setBuildingsEnabled(false);
            baiduMap.setOnMapStatusChangeListener(this);
        }
        // clear removes every overlay, including any pop label, so each redraw starts from an
        // empty map.
        baiduMap.clear();
        ArrayList<LatLng> points = new ArrayList<>();
        ArrayList<LatLng> vertexPoints = new ArrayList<LatLng>();
        LocationReport l;
        LatLng p;
        Marker m;
        MarkerOptions mo = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_direction))
                .anchor(0.5f, 0.5f).perspective(true);

        MarkerOptions parkMarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_park))
                .anchor(0.5f, 0.5f).perspective(true);
        MarkerOptions rapidDecelerationMarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_rapid_deceleration))
                .anchor(0.5f, 0.5f).perspective(true);
        MarkerOptions rapidTurnMarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_rapid_turn))
                .anchor(0.5f, 0.5f).perspective(true);
        MarkerOptions rapidAccelerationMarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_rapid_acceleration))
                .anchor(0.5f, 0.5f).perspective(true);
        Bundle extraInfo;

        // The first and last reports are left out of the polyline; with 5 reports only indices 1
        // to 3 give points, 3 in all.
        for (int i = 0; i < redrawHistory.size(); i++) {
            p = new LatLng(redrawHistory.get(i).getLatitude(),
                    redrawHistory.get(i).getLongitude());

            if (i != 0 && i != redrawHistory.size() - 1) {
                points.add(p);
            }
        }
        // Each event marker carries its title and report time so onMarkerClick can label it;
        // parking markers also store start and end parking times. Every event position also goes
        // into vertexPoints for camera fitting.
        for (Iterator iterator = parkings.iterator(); iterator.hasNext();) {
            l = (LocationReport)iterator.next();
            p = new LatLng(l.getLatitude(), l.getLongitude());
            m = (Marker) baiduMap.addOverlay(parkMarker.position(p));
            m.setTitle(MARKER_TITLE_PARKING);
            extraInfo = new Bundle();
            extraInfo.putLong(BUNDLE_KEY_DATETIME, l.getDatetime());
            extraInfo.putLong("start", l.getStartParkingTime());
            extraInfo.putLong("end", l.getEndParkingTime());
            m.setExtraInfo(extraInfo);
            vertexPoints.add(p);
        }
        for (Iterator iterator = rapidDecelerationReports.iterator(); iterator.hasNext();) {
            l = (LocationReport)iterator.next();
            p = new LatLng(l.getLatitude(), l.getLongitude());
            m = (Marker) baiduMap.addOverlay(rapidDecelerationMarker.position(p));
            m.setTitle(MARKER_TITLE_DECELERATION);
            extraInfo = new Bundle();
            extraInfo.putLong(BUNDLE_KEY_DATETIME, l.getDatetime());
            m.setExtraInfo(extraInfo);
            vertexPoints.add(p);
        }
        for (Iterator iterator = rapidTurnReports.iterator(); iterator.hasNext();) {
            l = (LocationReport)iterator.next();
            p = new LatLng(l.getLatitude(), l.getLongitude());
            m = (Marker) baiduMap.addOverlay(rapidTurnMarker.position(p));
            m.setTitle(MARKER_TITLE_TURN);
            extraInfo = new Bundle();
            extraInfo.putLong(BUNDLE_KEY_DATETIME, l.getDatetime());
            m.setExtraInfo(extraInfo);
            vertexPoints.add(p);
        }
        for (Iterator iterator = rapidAccelerationReports.iterator(); iterator.hasNext();) {
            l = (LocationReport)iterator.next();
            p = new LatLng(l.getLatitude(), l.getLongitude());
            m = (Marker) baiduMap.addOverlay(rapidAccelerationMarker.position(p));
            m.setTitle(MARKER_TITLE_ACCELERATION);
            extraInfo = new Bundle();
            extraInfo.putLong(BUNDLE_KEY_DATETIME, l.getDatetime());
            m.setExtraInfo(extraInfo);
            vertexPoints.add(p);
        }

        Log.i(TAG, points.size() + "");
        // A polyline needs at least two points, which takes at least four reports after the
        // endpoints are dropped; origin and destination icons mark the first and last kept points.
        if (points.size() >= 2) {
            baiduMap.addOverlay(new PolylineOptions()
                    .points(points)
                    .color(0xffff0000)
                    .visible(true));
            baiduMap.addOverlay(new MarkerOptions()
                    .position(points.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_origin_zh)));
            baiduMap.addOverlay(new MarkerOptions()
                    .position(points.get(points.size() - 1))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_distination_zh)));
        }
        if (isAnimTo) {
            if (!points.isEmpty()) {
                // Bounds use the first, middle and last track points; with 3 points the middle
                // index is 3 / 2 = 1.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                        .include(points.get(0))
                        .include(points.get(points.size() / 2))
                        .include(points.get(points.size() - 1))
                        .build()));
            } else if (!vertexPoints.isEmpty()) {
                // With no track points, the camera fits the first and last event positions in list
                // order: parkings, then deceleration, turn and acceleration events.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                        .include(vertexPoints.get(0))
                        .include(vertexPoints.get(vertexPoints.size() - 1))
                        .build()));
            }
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Redraws only when the zoom level changes; a pan at the same zoom skips it.
        if (previousZoomLevel != mapStatus.zoom) {
            previousZoomLevel = mapStatus.zoom;
            Log.i(TAG, "onMapStatusChangeFinish: " + previousZoomLevel);
            redrawTrack(false);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    /**
     * Created lazily on first use, closable with the back key but not by touching outside. The
     * message is set only when the dialog is newly shown, so a call while it is already showing
     * keeps the old text.
     */
    @Override
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setMessage(msg);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Implemented by the host activity to run the history query; it receives the window in seconds
     * and should answer through one of the refresh methods.
     */
    public interface Callback {
        void onStartQueryHistory(long startTime, long endTime);
    }
}
