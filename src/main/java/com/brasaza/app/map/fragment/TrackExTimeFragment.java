/*
 * Shows a map of one vehicle's track over a chosen time window, with a start and end date-time
 * picked through dialogs. The query button checks the window and passes it, in seconds, to the
 * host activity's Callback. The host later returns the reports through refresh, which keeps them
 * in redrawHistory and draws the track. Each later zoom change redraws the same history, so the
 * density of direction markers follows the zoom level. The fragment forwards resume, pause and
 * destroy to the embedded MapView.
 */
package com.brasaza.app.map.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.brasaza.app.R;
import com.brasaza.app.base.BaseFragment;
import com.brasaza.app.model.LocationReport;
import com.brasaza.app.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Track auto redraw when zoom level changed
 */
public class TrackExTimeFragment extends BaseFragment implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener {

    /**
     * Used as the log tag for the picker, refresh and zoom messages below.
     */
    private static final String TAG = TrackExTimeFragment.class.getName();
    private TextView tvQuery;
    private LinearLayout llStartDatetime;
    private LinearLayout llEndDatetime;
    private TextView tvStartDate;
    private TextView tvStartTime;
    private TextView tvEndDate;
    private TextView tvEndTime;
    /**
     * Both bounds are epoch milliseconds; they are converted to seconds only when handed to the
     * callback.
     */
    private long startTimeMillis;
    private long endTimeMillis;
    private BaiduMap baiduMap;
    private MapView mapView;
    /**
     * Set in onAttach from the host activity; the query button relies on it being non-null.
     */
    private Callback callback;
    /**
     * The last accepted query result. It is kept so onMapStatusChangeFinish can redraw without a
     * new query, and it is only replaced when refresh gets at least two reports.
     */
    private ArrayList<LocationReport> redrawHistory = new ArrayList<LocationReport>();
    /**
     * Starts at 0, so the first finished status change with a non-zero zoom always triggers a
     * redraw, even before any history has arrived.
     */
    private float previousZoomLevel = 0;

    /**
     * Instances are normally created through getInstance.
     */
    public TrackExTimeFragment() {
    }

    public static TrackExTimeFragment getInstance() {
        return new TrackExTimeFragment();
    }

    @Override
    protected View findView(LayoutInflater inflater, ViewGroup container) {
        // The map is not part of the layout; it is built in code below with compass, tilt, rotate,
        // scale and zoom controls off, then added to the container frame.
        View view = inflater.inflate(R.layout.fragment_map_track_ex_time, container, false);
        llStartDatetime = (LinearLayout) view.findViewById(R.id.fragment_map_track_ex_time_ll_start_datetime);
        llEndDatetime = (LinearLayout) view.findViewById(R.id.fragment_map_track_ex_time_ll_end_datetime);

        tvStartDate = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_start_date);
        tvStartTime = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_start_time);

        tvEndDate = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_end_date);
        tvEndTime = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_end_time);

        tvQuery = (TextView) view.findViewById(R.id.fragment_map_track_ex_time_tv_query);

        BaiduMapOptions options = new BaiduMapOptions();
        options.compassEnabled(false);
        options.overlookingGesturesEnabled(false);
        options.rotateGesturesEnabled(false);
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        mapView = new MapView(getActivity(), options);
        FrameLayout fl = (FrameLayout) view.findViewById(R.id.fragment_map_track_ex_time_mapview_container);
        fl.addView(mapView);
        return view;
    }

    @Override
    protected void initView(Bundle bundle, Bundle savedInstanceState) {
        llStartDatetime.setOnClickListener(this);
        llEndDatetime.setOnClickListener(this);
        tvQuery.setOnClickListener(this);

        // Default window is the last two hours: 2*60*60*1000 = 7,200,000 ms before now.
        endTimeMillis = System.currentTimeMillis();
        startTimeMillis = endTimeMillis - 2 * 60 * 60 * 1000;
        tvStartDate.setText(Util.formatDate(startTimeMillis, "yyyy/MM/dd"));
        tvStartTime.setText(Util.formatDate(startTimeMillis, "HH:mm"));
        tvEndDate.setText(Util.formatDate(endTimeMillis, "yyyy/MM/dd"));
        tvEndTime.setText(Util.formatDate(endTimeMillis, "HH:mm"));

        // The map status listener is registered here, so zoom-driven redraws can start as soon as
        // the view is set up.
        baiduMap = mapView.getMap();
        baiduMap.setBuildingsEnabled(false);
        baiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast if the host activity does not implement Callback, rethrowing with a
            // clearer message.
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement the callback.");
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // One builder and picker view are prepared for every click, but only the two date-time
        // rows show a dialog; the query branch leaves them unused.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.widget_date_time_dialog, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        builder.setView(view);
        Calendar cal = Calendar.getInstance();
        final long now = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.fragment_map_track_ex_time_ll_start_datetime:
                Log.i(TAG, "onClick: start time");
                // The pickers open on the currently stored start value, not on the current time.
                cal.setTimeInMillis(startTimeMillis);
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datePicker.setCalendarViewShown(false);
                    // On API 11 and above the date picker cannot go past the moment the dialog was
                    // opened; below that there is no upper limit.
                    datePicker.setMaxDate(now);
                }

                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                builder.setTitle("选取开始时间");
                builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // Builds a string such as "20240105 9:5" for the pattern "yyyyMMdd HH:mm".
                        // The date part is zero-padded here, but the hour and minute are appended
                        // as plain integers.
                        sb.append(String.format("%d%02d%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
                        long tmp = Util.parseString2DateTimeInMillis(sb.toString(), "yyyyMMdd HH:mm");
                        // A result of -1 is treated as a failed parse; in that case the old start
                        // value and labels stay as they were.
                        if (tmp != -1) {
                            startTimeMillis = tmp;
                            tvStartDate.setText(Util.formatDate(startTimeMillis, "yyyy/MM/dd"));
                            tvStartTime.setText(Util.formatDate(startTimeMillis, "HH:mm"));
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.fragment_map_track_ex_time_ll_end_datetime:
                Log.i(TAG, "onClick: end time");
                // The end picker works like the start picker, and it does not check that the end
                // comes after the start; that check only happens when querying.
                cal.setTimeInMillis(endTimeMillis);
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    datePicker.setCalendarViewShown(false);
                    datePicker.setMaxDate(now);
                }
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
                builder.setTitle("选取结束时间");
                builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d%02d%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        sb.append(" ");
                        sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
                        long tmp = Util.parseString2DateTimeInMillis(sb.toString(), "yyyyMMdd HH:mm");
                        if (tmp != -1) {
                            endTimeMillis = tmp;
                            tvEndDate.setText(Util.formatDate(endTimeMillis, "yyyy/MM/dd"));
                            tvEndTime.setText(Util.formatDate(endTimeMillis, "HH:mm"));
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.fragment_map_track_ex_time_tv_query:
                // The window must be positive and at most one day (86,400,000 ms); otherwise a
                // toast is shown and no query is sent.
                long intervalMillis = endTimeMillis - startTimeMillis;
                if (intervalMillis <= 0) {
                    Toast.makeText(getActivity(), "查询间隔不能为零", Toast.LENGTH_SHORT).show();
                } else if (intervalMillis > 24 * 60 * 60 * 1000) {
                    Toast.makeText(getActivity(), "查询间隔不得大于一天", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog stays up until refresh dismisses it, so the host must
                    // call refresh for every query it starts.
                    showProgressDialog("正在查询");
                    // Integer division truncates to whole seconds, e.g. 7,200,000 ms becomes
                    // 7,200.
                    callback.onStartQueryHistory(startTimeMillis / 1000, endTimeMillis / 1000);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.setVisibility(View.VISIBLE);
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden as well as paused while the fragment is in the background; onResume makes it
        // visible again.
        mapView.setVisibility(View.INVISIBLE);
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    public void refresh(ArrayList<LocationReport> histories) {
        Log.i(TAG, "histories.size = " + histories.size());
        // Fewer than two reports shows a toast and leaves both redrawHistory and the drawn track
        // unchanged.
        dismissProgressDialog();
        if (histories.size() < 2) {
            Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
        } else {
            // Track data changed
            redrawHistory.clear();
            redrawHistory.addAll(histories);
            // A new result animates the camera to the track; zoom-triggered redraws pass false
            // instead.
            redrawTrack(true);
        }
    }

    /**
     * Must be implemented by the host activity; times are epoch seconds.
     */
    public interface Callback {
        void onStartQueryHistory(long startTime, long endTime);
    }

    private void redrawTrack(boolean isAnimTo) {
        // Falls back to fetching the map here if initView has not set it up yet.
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
            baiduMap.setBuildingsEnabled(false);
            baiduMap.setOnMapStatusChangeListener(this);
        }
        // Clears every overlay, so each redraw rebuilds all markers and the line from
        // redrawHistory.
        baiduMap.clear();
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        HashSet<Long> parkingPointTimes = new HashSet<Long>();
        MarkerOptions mp = new MarkerOptions();
        mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_direction)).perspective(true);
        MarkerOptions parkMarker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_park)).perspective(true);
        // The first and last reports are never added to points, so the drawn line covers only the
        // middle entries.
        for (int i = 0; i < redrawHistory.size(); i++) {
            LatLng point = new LatLng(redrawHistory.get(i).getLatitude(), redrawHistory.get(i).getLongitude());
            // Start and end points of the history are skipped
            if (i != 0 && i != redrawHistory.size() - 1) {
                if (redrawHistory.get(i).getStartParkingTime() != 0) {
                    // A non-zero parking start time is drawn once. Later reports with the same
                    // time are skipped entirely, so they add no point and no direction marker.
                    if (!parkingPointTimes.add(redrawHistory.get(i).getStartParkingTime())) {
                        continue;
                    } else {
                        // Start parking location
                        baiduMap.addOverlay(parkMarker.position(point));
                    }
                }
                // Points keep history order, including the parking point that was just marked.
                points.add(point);
                // Direction markers get denser as the map zooms in
                if (i % Math.max(1, 20 - (int) baiduMap.getMapStatus().zoom) == 0) {
                    // The arrow icon is rotated by the negated report direction.
                    baiduMap.addOverlay(mp.position(point).rotate(-redrawHistory.get(i).getDirection()));
                }
            }
        }
        Log.i(TAG, "" + points.size());
        // The line and the two end markers are only drawn for 2 to 999 points; outside that range
        // only the parking and direction markers remain.
        if (points.size() >= 2 && points.size() < 1000) {
            baiduMap.addOverlay(new PolylineOptions().points(points).color(Color.RED).visible(true));
            baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_distination_zh)));
            baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_origin_zh)));
        }

        if (isAnimTo && !points.isEmpty()) {
            // The bounds include only the first, middle and last points, so a track that curves
            // outward may extend past the view.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(points.get(0)).include(points.get(points.size() / 2)).include(points.get(points.size() - 1)).build()));
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        // Only check on zoom level when obtain status (event) is finished
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Redraw the track if zoom level changed
        if (previousZoomLevel != status.zoom) {
            previousZoomLevel = status.zoom;
            Log.i(TAG, "onMapStatusChangeFinish: " + previousZoomLevel);
            // Passes false so the redraw does not move the camera the user just set.
            redrawTrack(false);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }
}
