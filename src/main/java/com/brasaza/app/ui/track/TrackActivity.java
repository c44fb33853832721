/*
 * Shows one recorded trip on an AMap map, replays it with a moving marker, and fills a two-panel
 * bottom bar with trip statistics and live replay values. launch stores the trip in a static
 * field, and onCreate builds the views and the presenter from it. When the map finishes loading,
 * the presenter is started; the presenter drives bindData, playTrack, stopTrack and
 * updateBottomBar through TrackContract.View. The SilkyMarker progress callback goes back into the
 * presenter, which keeps the bottom bar in step with the marker. Sharing snapshots the map into an
 * overlay image, captures the whole screen and restores the views.
 */
package com.brasaza.app.ui.track;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.telmenex.amapservice.helper.AMapHelper;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.track.model.TrackModel;
import com.brasaza.app.ui.track.presenter.TrackPresenter;
import com.brasaza.app.ui.track.widget.SilkyMarker;
import com.brasaza.app.util.AMapUtil;
import com.brasaza.app.util.AnimateUtil;
import com.brasaza.app.util.NumberUtil;
import com.brasaza.app.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackActivity extends BaseActivity implements TrackContract.View {

    public static final String TAG = "TrackActivity";
    /**
     * Track playing speed: slow, normal or fast.
     */
    public static final double PLAY_SPEED_SLOW = 0.00005;
    /**
     * bindMapData hands this rate to SilkyMarker.setSpeedRate for every replay; the value is
     * meaningful only to SilkyMarker.
     */
    public static final double PLAY_SPEED_NORMAL = 0.0001;
    public static final double PLAY_SPEED_FAST = 0.001;

    private LinearLayout backFab;//返回按钮
    private LinearLayout shareFab;//分享按钮
    /**
     * Logo view made visible only while share() captures the screen, so the shared image carries
     * it.
     */
    private View logo_cv;
    // Model use for transmit when launch TrackActivity.
    private static TrackModel model;

    private View container;
    // map
    private MapView mapView;
    private AMap aMap;
    /**
     * Set by the map-load listener; until then the play button ignores clicks, because playTrack
     * and stopTrack use markers that bindMapData creates.
     */
    private boolean isMapLoaded;
    /**
     * Created in bindMapData, so it stays null until data has been bound to a loaded map; share()
     * checks for that.
     */
    private SilkyMarker silkyMarker;
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Parking markers are added hidden and revealed with a drop animation when the replay ends.
     */
    private List<Marker> parkingMarkers;
    /**
     * Overlay image that holds the map snapshot while share() captures the screen.
     */
    private ImageView mapImg;
    private MarkerOptions startMarkerOptions;
    private MarkerOptions endMarkerOptions;
    /**
     * One options object is re-positioned for every parking point, because MarkerOptions.position
     * changes and returns the same object.
     */
    private MarkerOptions parkMarker;
    // bottom bar
    private BottomViewHolder bottomViewHolder;
    private FloatingActionButton playFab;
    private TrackContract.Presenter presenter;

    /**
     * Start TrackActivity.
     *
     * @param context         Context
     * @param startDate       Start datetime.
     * @param endDate         End datetime.
     * @param trackReports    Track data, not null.
     * @param keyLocationList Key locations.
     */
    public static void launch(Context context,
                              Date startDate, Date endDate,
                              @NonNull List<LocationReport> trackReports, List<LocationReport> keyLocationList,
                              int time, int accelerateCount, int decelerateCount, float mileage,
                              int turnCount, int maxSpeed
    ) {
        // The trip data is handed over through this static field, not through Intent extras, so
        // launch must run before the activity's onCreate reads it in initData; onDestroy clears it
        // again once the screen finishes.
        model = new TrackModel(startDate, endDate, trackReports, keyLocationList, time, accelerateCount, decelerateCount, mileage, turnCount, maxSpeed);
        Intent intent = new Intent(context, TrackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        // Views come first so the map and its load listener exist; the listener reads presenter,
        // which initData assigns next.
        assignViews(savedInstanceState);
        // Builds the presenter from the static model, so launch must have set the model
        // beforehand.
        initData();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to it; onResume, onPause,
        // onDestroy and onSaveInstanceState each pass one on.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Drops the map reference once its view is destroyed.
        aMap = null;
        // Drops the static model so a finished trip is not kept alive; the next launch sets a new
        // one. A screen destroyed only to be made again (rotation) keeps it for the new instance.
        if (isFinishing()) {
            model = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void assignViews(Bundle savedInstanceState) {


        container = findViewById(R.id.container);
        assignToolbarView();
        assignMapView(savedInstanceState);
        mapImg = (ImageView) findViewById(R.id.mapImg);
        bottomViewHolder = new BottomViewHolder(findViewById(R.id.bottomBar));
        playFab = (FloatingActionButton) findViewById(R.id.playFab);
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the map has loaded are swallowed silently rather than queued.
                if (isMapLoaded) {
                    presenter.changePlay();
                }
            }
        });
    }

    /**
     * 初始化toolbarView
     *
     */
    private void assignToolbarView() {
        backFab = (LinearLayout) findViewById(R.id.backFab);
        shareFab = (LinearLayout) findViewById(R.id.shareFab);
        logo_cv = findViewById(R.id.logo_cv);

        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackActivity.this.onBackPressed();
            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics event recorded before the permission check, so it counts taps, not
                // completed shares.
                AnalyzeApi.INSTANCE.analyze("data", "share", true);
                shareWithCheckPermission();
            }
        });
    }

    private void assignMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before getMap returns a usable
        // map.
        mapView.onCreate(savedInstanceState);
        //init AMap
        aMap = mapView.getMap();
        AMapHelper.initAMapUISetting(aMap);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The flag is set first so a play tap arriving during start() already passes the
                // check in the click listener.
                isMapLoaded = true;
                presenter.start();
                // Position 0 fills the playing panel with the first point's values before any
                // replay.
                presenter.updateBottomBar(0);
            }
        });
    }

    private void initData() {
        startMarkerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_track_start))
                .anchor(0.5f, 0.76f)
                .zIndex(2.0f);

        endMarkerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_track_end))
                .anchor(0.5f, 0.76f)
                .zIndex(3.0f);
        //停车点
        parkMarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_park_playback))
                .anchor(0.5f, 0.76f)
                .zIndex(4.0f);
        //私有变量 停车点
        parkingMarkers = new ArrayList<>();

        presenter = new TrackPresenter(model, this);
    }

    private void refreshData() {
        // Awards growth experience under the "view_track" key each time the screen is created.
        GrowthApi.addExp(((RetrofitApplication) getApplication()), "view_track");
    }

    @Override
    public void playTrack(boolean isLoop) {
        // Analytics are sent only when isLoop is true; calls with false change the UI without an
        // event.
        if (isLoop) {
            AnalyzeApi.INSTANCE.analyze("data", "play", true);
        }
        AnimateUtil.changeFab(playFab, R.mipmap.ic_track_stop);
        // The moving marker is shown and the end marker hidden during play; stopTrack reverses
        // only the end marker.
        silkyMarker.setVisible(true);
        endMarker.setVisible(false);
        silkyMarker.restartMove();
        // Scrolls the bottom bar to its playing panel.
        bottomViewHolder.changePlay();
    }

    @Override
    public void stopTrack(boolean isLoop) {
        if (isLoop) {
            AnalyzeApi.INSTANCE.analyze("data", "playstop", true);
        }
        AnimateUtil.changeFab(playFab, R.mipmap.ic_track_play);
        silkyMarker.pauseMove();
        // The end marker comes back when the replay pauses, and the moving marker stays where it
        // stopped.
        endMarker.setVisible(true);
        bottomViewHolder.changeStop();
    }

    @Override
    public void bindData(List<LocationReport> trackReports, List<LocationReport> keyLocationList, List<LatLng> points, List<LatLng> parkPoints,
                         Date startDate, Date endDate, float mileage, long travelTime, int avgSpeed, int accelerateCount, int decelerateCount, int turnCount, int maxSpeed) {
        // The map and the bottom bar are filled from the same call, so both reflect one data set.
        bindMapData(trackReports, points, parkPoints);
        bottomViewHolder.bindData(startDate, endDate, mileage, travelTime, avgSpeed, accelerateCount, decelerateCount, turnCount, maxSpeed);
    }

    @Override
    public void updateBottomBar(float currentMileage, Date date, int speed) {
        bottomViewHolder.updateData(currentMileage, date, speed);
    }

    @SuppressWarnings("UseSparseArrays")
    private void bindMapData(List<LocationReport> trackReports, List<LatLng> points, List<LatLng> parkPoints) {
        // Removes all earlier overlays, so binding again does not stack duplicate lines and
        // markers.
        aMap.clear();

        ArrayList<LatLng> pointList = new ArrayList<>();//每一段中的轨迹点
        for (int i = 0; i < trackReports.size(); i++) {
            LocationReport trackReport = trackReports.get(i);
            Log.d(TAG, "bindMapData i:" + i + " locationReport(" + trackReport.getLatitude() + "," + trackReport.getLongitude() + ") is_line:+" + trackReports.get(i).is_line());

            // A report whose is_line() is false starts a new segment, so the points collected so
            // far are drawn as one polyline first. With flags [x, true, true, false, true],
            // indices 0–2 are drawn when i is 3, and indices 3–4 are drawn after the loop. Index 0
            // never triggers this, whatever its flag.
            if (i != 0 && !trackReport.is_line()) {//这个判断其实就是条件为新增加一段线段的起点,这里面trackReport 就是起始点
                Log.d(TAG, "trackReport 中 线段轨迹的终点的 index i:" + i);
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.setPoints(pointList);
                // Opaque blue in ARGB form.
                polylineOptions.color(0xff1c7ffd);
                // A width of 6 dp, converted to pixels for the current screen density.
                polylineOptions.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                aMap.addPolyline(polylineOptions);
                pointList.clear();//记录下终点A并画线后一段段从新的终点add添加点
            }
            pointList.add(AMapUtil.parseLatLng(trackReport));

        }
        // The last segment is drawn only if it holds two or more points; a single trailing point
        // gets no line.
        if (pointList.size() >= 2) {//最后一段，在循环之后补画出
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.setPoints(pointList);
            polylineOptions.color(0xff1c7ffd);
            polylineOptions.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
            aMap.addPolyline(polylineOptions);
            pointList.clear();
        }

        //起始点
        startMarker = aMap.addMarker(startMarkerOptions.position(points.get(0)));
        //结束点
        endMarker = aMap.addMarker(endMarkerOptions.position(points.get(trackReports.size() - 1)));
        // Both markers start hidden; the start marker drops in after 500 ms, and the end marker
        // drops in when the replay ends.
        startMarker.setVisible(false);
        endMarker.setVisible(false);
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AMapUtil.runDropAnimation(startMarker);
            }
        }, 500);

        // park
        if (parkPoints != null) {
            for (int index = 0; index < parkPoints.size(); index++) {
                Marker marker = aMap.addMarker(parkMarker.position(parkPoints.get(index)));
                marker.setVisible(false);
                parkingMarkers.add(marker);
            }
        }
        // Fits the camera to every point, with 32 dp of padding on three sides and 96 dp on the
        // remaining one.
        if (!Util.INSTANCE.isNullOrEmpty(points)) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                boundsBuilder.include(point);
            }
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(),
                            SystemUtil.INSTANCE.dip2px(this, 32), SystemUtil.INSTANCE.dip2px(this, 32),
                            SystemUtil.INSTANCE.dip2px(this, 96), SystemUtil.INSTANCE.dip2px(this, 32))
            );
        }

        silkyMarker = new SilkyMarker(mapView);
        // The motorcycle icon is used only when the app has a vehicle whose getMotor() is Boolean
        // TRUE; a null or false value gives the car icon.
        int resId = (getApp().getVehicle() != null && getApp().getVehicle().getMotor() != null && getApp().getVehicle().getMotor()) ?
                R.mipmap.ic_home_stroke_trip_end_motor : R.mipmap.map_icon_track_car;
        silkyMarker.setDescriptor(BitmapDescriptorFactory.fromResource(resId));
        // The marker follows every report in one run, across the gaps between drawn segments.
        silkyMarker.setPoints(trackReports);
        silkyMarker.setSpeedRate(PLAY_SPEED_NORMAL);
        silkyMarker.setCallback(new SilkyMarker.Callback() {
            @Override
            public void moveTo(int currentPosition, int totalPosition, @Deprecated double currentMileage, @Deprecated double totalMileage) {
                Log.d(TAG, "moveTo moveTo:" + currentPosition + " size:" + totalPosition);
                // Progress is shifted back one and clamped at zero, so moveTo(0) and moveTo(1)
                // both report 0, and moveTo(5) reports 4.
                presenter.updateBottomBar(Math.max(currentPosition - 1, 0));
            }

            @Override
            public void onEnd(int index) {
                // If the replay ends while still playing, it clicks the play button so the
                // presenter switches to the stopped state; isMapLoaded is already true by then.
                if (presenter.isPlaying()) {
                    playFab.callOnClick();
                }
                // Reveals the end marker and every parking marker with the same drop animation.
                AMapUtil.runDropAnimation(endMarker);
                for (Marker parkingMarker : parkingMarkers) {
                    AMapUtil.runDropAnimation(parkingMarker);
                }
            }
        });
        silkyMarker.setVisible(false);
    }

    private void shareWithCheckPermission() {
        PermissionUtil.requestPermissions(this, new PermissionUtil.Callback() {
            @Override
            public void onGranted() {
                // Sharing runs only after the permission request succeeds; otherwise the app's
                // permission check is shown instead.
                share();
            }

            @Override
            public void onNotGranted() {
                PermissionUtil.checkAppPermission(TrackActivity.this);
            }
        });

    }

    private void share() {
        // Shows the logo and hides the play button so the capture shows the logo and not the
        // control.
        logo_cv.setVisibility(View.VISIBLE);//显示logo
        playFab.setVisibility(View.INVISIBLE);
        // Pausing keeps the moving marker still between the map snapshot and the screen capture.
        // The moving marker exists only once the map has loaded.
        if (silkyMarker != null) {
            // Pausing keeps the moving marker still between the map snapshot and the screen
            // capture.
            silkyMarker.pauseMove();
        }
        // The map snapshot arrives asynchronously; the screen capture waits for it.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                Log.d(TAG, "getMapScreenShot com.amap.api.maps.AMap.OnMapScreenShotListener.onMapScreenShot(android.graphics.Bitmap)");
                // The snapshot is laid over the map, so the later screen capture contains the map
                // as an ordinary image.
                mapImg.setImageBitmap(bitmap);
                mapImg.setVisibility(View.VISIBLE);
                // Posting lets the overlay be laid out and drawn before the screen is captured.
                // The views are restored straight after, and the growth service is notified.
                mapImg.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap screenBit = SystemUtil.INSTANCE.screenshot(TrackActivity.this);
                        SystemUtil.INSTANCE.shareImageFile(TrackActivity.this, "分享", screenBit);
                        mapImg.setVisibility(View.GONE);
                        logo_cv.setVisibility(View.GONE);
                        playFab.setVisibility(View.VISIBLE);
                        //post-add exp
                        GrowthApi.postTrackOperator(((RetrofitApplication) getApplication()));
                    }
                });
                // Posted after the capture runnable on the same view, so it runs once the capture
                // is done; it asks the presenter to change the play state with both flags false.
                mapImg.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.changePlay(false, false);
                    }
                });
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    /**
     * The bottom bar is a horizontal scroller holding two panels, each one screen wide: statistics
     * at offset 0 and live replay values at offset one screen width.
     */
    private class BottomViewHolder {

        private final View view;
        private final TextView startDateTv;
        private final TextView startTimeTv;
        private final HorizontalScrollView horizontalScrollView;

        private final NormalViewHolder normalViewHolder;
        private final PlayingViewHolder playingViewHolder;

        public BottomViewHolder(View view) {
            this.view = view;
            startDateTv = (TextView) view.findViewById(R.id.startDateTv);
            startTimeTv = (TextView) view.findViewById(R.id.startTimeTv);
            horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll_view);

            // The panels are looked up from the activity rather than from the bar's own view.
            normalViewHolder = new NormalViewHolder(findViewById(R.id.view_track_bottom_part2_normal));
            playingViewHolder = new PlayingViewHolder(findViewById(R.id.view_track_bottom_part2_playing));

            horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes every touch so the user cannot scroll the panels; only changePlay
                    // and changeStop move them.
                    return true;
                }
            });
        }

        public void bindData(Date startDate, Date endDate, float mileage, long travelTime, int avgSpeed, int accelerateCount, int decelerateCount, int turnCount, int maxSpeed) {
            // The start date and time sit outside the two panels, so they stay visible in both.
            startDateTv.setText(DateUtil.INSTANCE.date2short(startDate));
            startTimeTv.setText(DateUtil.INSTANCE.date2time(startDate));
            normalViewHolder.endDateTv.setText(DateUtil.INSTANCE.date2short(endDate));
            normalViewHolder.endTimeTv.setText(DateUtil.INSTANCE.date2time(endDate));

            normalViewHolder.bindData(mileage, travelTime, avgSpeed, accelerateCount, decelerateCount, turnCount, maxSpeed);
            playingViewHolder.bindData(mileage, travelTime);
        }

        private class NormalViewHolder {

            private final View view;
            private final TextView mileageTv;
            private final TextView timeTv;
            private final TextView speedTv;
            private final TextView accelerationTv;
            private final TextView decelerationTv;
            private final TextView turnTv;
            private final TextView maxTv;
            private final TextView endDateTv;
            private final TextView endTimeTv;

            public NormalViewHolder(View view) {
                this.view = view;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The panel width is set to the screen width, so scrolling by one screen width
                // lands exactly on the next panel.
                layoutParams.width = SystemUtil.INSTANCE.getScreenWidth(TrackActivity.this);
                view.setLayoutParams(layoutParams);
                mileageTv = (TextView) view.findViewById(R.id.mileageTv);
                timeTv = (TextView) view.findViewById(R.id.timeTv);
                speedTv = (TextView) view.findViewById(R.id.speedTv);
                accelerationTv = (TextView) view.findViewById(R.id.accelerationTv);
                decelerationTv = (TextView) view.findViewById(R.id.decelerationTv);
                turnTv = (TextView) view.findViewById(R.id.turnTv);
                maxTv = (TextView) view.findViewById(R.id.maxTv);
                endDateTv = (TextView) view.findViewById(R.id.endDateTv);
                endTimeTv = (TextView) view.findViewById(R.id.endTimeTv);
            }

            public void bindData(float mileage, long travelTime, int avgSpeed, int accelerateCount, int decelerateCount, int turnCount, int maxSpeed) {
                // Mileage here is multiplied by 1000 before m2km, whereas updateData passes its
                // value unscaled, so the two callers supply different units. For example, 12.5
                // becomes 12500.
                mileageTv.setText(NumberUtil.m2km(mileage * 1000));
                timeTv.setText(NumberUtil.s2h(travelTime));
                speedTv.setText(String.valueOf(avgSpeed));
                accelerationTv.setText(String.valueOf(accelerateCount));
                decelerationTv.setText(String.valueOf(decelerateCount));
                turnTv.setText(String.valueOf(turnCount));
                maxTv.setText(String.valueOf(maxSpeed) + "km/h");
            }
        }

        public void changePlay() {
            // Reveals the playing panel by scrolling one screen width; the vertical position is
            // kept.
            horizontalScrollView.smoothScrollTo(SystemUtil.INSTANCE.getScreenWidth(TrackActivity.this), horizontalScrollView.getScrollY());
        }

        public void changeStop() {
            horizontalScrollView.smoothScrollTo(0, horizontalScrollView.getScrollY());
        }

        private class PlayingViewHolder {

            private final View view;
            private final TextView currentMileageTv;
            private final TextView mileageTv;
            private final TextView timeTv;
            private final TextView dateTv;
            private final TextView speedTv;

            public PlayingViewHolder(View view) {
                this.view = view;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = SystemUtil.INSTANCE.getScreenWidth(TrackActivity.this);
                view.setLayoutParams(layoutParams);
                currentMileageTv = (TextView) view.findViewById(R.id.currentMileageTv);
                mileageTv = (TextView) view.findViewById(R.id.mileageTv);
                timeTv = (TextView) view.findViewById(R.id.timeTv);
                dateTv = (TextView) view.findViewById(R.id.dateTv);
                speedTv = (TextView) view.findViewById(R.id.speedTv);
            }

            public void bindData(float mileage, long travelTime) {
                // Only the total mileage is shown on this panel.
                mileageTv.setText(NumberUtil.m2km(mileage * 1000));
            }

            public void updateData(float currentMileage, Date date, int speed) {
                currentMileageTv.setText(NumberUtil.m2km(currentMileage));
                // A null date leaves the previous time and date text on screen, while mileage and
                // speed still update.
                if (date != null) {
                    timeTv.setText(DateUtil.INSTANCE.date2time(date));
                    dateTv.setText(DateUtil.INSTANCE.date2str(date, DateUtil.INSTANCE.getFORMAT_Md()));
                }
                speedTv.setText(String.valueOf(speed));
            }
        }

        public void updateData(final float currentMileage, final Date date, final int speed) {
            // View.post runs the text changes on the UI thread, so this can be called from the
            // marker's progress callback.
            view.post(new Runnable() {
                @Override
                public void run() {
                    playingViewHolder.updateData(currentMileage, date, speed);
                }
            });
        }
    }

}
