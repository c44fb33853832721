/*
 * Animates one AMap marker along a list of location reports, with the camera following it.
 * setPoints stores the reports, works out each segment's length and the running totals, and
 * creates or moves the marker. playMove then starts a worker thread that moves through one segment
 * at a time. Each later step is chained from the translate animation's end listener or from a
 * Timer task. A generation counter makes callbacks from an older run return early, and pauseMove
 * and stopMove cancel the timer, clear the animation and interrupt the thread.
 */
package com.brasaza.app.ui.track.widget;

import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.logex.Log;
import com.brasaza.app.util.AMapUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 平滑移动的Marker
 */
public class SilkyMarker {
    public static final String TAG = "SilkyMarker";
    public static final int  SPEED_DEFAULT = 20;
    public static final int DISCONTINUOUS_DURATION = 2000;  //两点间不连续时间2秒
    private AMap mAMap;
    private BitmapDescriptor descriptor;
    private LatLng lastEndPoint;
    private LatLng endPoint;
    /**
     * Divisor in the segment duration formula, so a larger rate gives shorter segment animations.
     */
    private double speedRate = 0.1;
    private LinkedList<LocationReport> points = new LinkedList<>();
    /**
     * Entry i is the line distance from point i to point i+1, so this list has one entry fewer
     * than points.
     */
    private LinkedList<Double> eachDistance = new LinkedList<>(); //到下一点距离
    private double totalDistance = 0;
    /**
     * Entry i is the running distance up to the end of segment i; segments of 100 and 50 give 100
     * and 150.
     */
    private List<Double> passedDistance = new ArrayList<>();
    private double remainDistance = 0;
    private TranslateAnimation animation;
    private Marker marker = null;
    /**
     * Index of the point the current segment starts from; the worker thread, timer tasks and the
     * animation listener all read and advance it.
     */
    private int index = 0;
    /**
     * Set when the marker was created with no descriptor, so checkMarkerIcon can apply one
     * supplied later.
     */
    private boolean useDefaultDescriptor = false;
    private boolean isPaused;
    /**
     * Makes the first segment after playMove last 100 ms, whatever its computed duration.
     */
    private boolean isFirstPointAfterStartMove;
    private final MapView mapView;
    private Thread moveThread = null;
    private Callback callback;
    private Timer timer = null;
    /**
     * Set by pauseMove and stopMove and checked just before a segment animation starts, so a step
     * already in progress does not start it.
     */
    boolean exitFlag = false;
    /**
     * Incremented by each playMove; every chained step captures its value and returns if a newer
     * run has started. It is volatile because timer and animation threads read it.
     */
    private volatile int moveGeneration = 0;

    @Deprecated
    private int speed = SPEED_DEFAULT;
    @Deprecated
    private LatLng tempPosition;


    /**
     * The MapView is kept so gotoIndex can post marker changes to its thread.
     */
    public SilkyMarker(MapView mapView) {
        this.mapView = mapView;
        mAMap = mapView.getMap();
    }

    /**
     * The list must hold at least one report, because points.get(0) below throws on an empty list.
     */
    public void setPoints(List<LocationReport> list) {
        points.clear();
        for (LocationReport locationReport : list) {
            points.add(locationReport);
        }

        // With two or more points the end points are the last two. With a single point both are
        // that point. setEndRotate uses them for the final heading.
        if (list.size() > 1){
            endPoint = AMapUtil.parseLatLng(list.get(list.size() - 1));
            lastEndPoint = AMapUtil.parseLatLng(list.get(list.size() - 2));
        } else if (!list.isEmpty()) {
            endPoint = AMapUtil.parseLatLng(list.get(0));
            lastEndPoint = endPoint;
        }

        // Distances are rebuilt from scratch, so any earlier route's values are dropped.
        eachDistance.clear();
        passedDistance.clear();
        totalDistance = 0;
        for (int i = 0; i < list.size() - 1; i++) {
            double distance = AMapUtils.calculateLineDistance(AMapUtil.parseLatLng(list.get(i)), AMapUtil.parseLatLng(list.get(i+1)));
            eachDistance.add(distance);
            if (passedDistance.isEmpty()) {
                passedDistance.add(distance);
            }else{
                passedDistance.add(passedDistance.get(passedDistance.size() - 1) + distance);
            }
            totalDistance += distance;
        }
        // remainDistance starts at the full route length and playMove subtracts each segment from
        // it.
        remainDistance = totalDistance;

        LocationReport point = points.get(0);
        // An existing marker is reused and only moved to the first point.
        if (marker != null){
            marker.setPosition(AMapUtil.parseLatLng(point));
            checkMarkerIcon();
        }else{
            // A null descriptor is remembered so checkMarkerIcon can apply a real icon on a later
            // setPoints.
            if (descriptor == null)
                useDefaultDescriptor = true;
            MarkerOptions options = new MarkerOptions()
                    .belowMaskLayer(true)
                    .position(AMapUtil.parseLatLng(point))
                    .icon(descriptor)
                    .anchor(0.5f, 0.5f);
            marker = mAMap.addMarker(options);
        }
    }

    private void checkMarkerIcon() {
        // Swaps in the descriptor only when the marker still has the default icon and a descriptor
        // now exists.
        if (useDefaultDescriptor){
            if(descriptor == null)  //没有
                useDefaultDescriptor = true;
            else{
                marker.setIcon(descriptor);
                useDefaultDescriptor = false;
            }
        }
    }

    public void setSpeedRate(double rate) {
        this.speedRate = rate ;
    }

    public void restartMove() {
        // Index 0 also makes moveToNextPoint snap the marker and camera to the first point.
        index = 0;
        playMove();
    }

    public void playMove() {
        isPaused = false;
        isFirstPointAfterStartMove = true;
        if (points == null || points.isEmpty() ) {
            return;
        }

        // The early return for an empty list leaves exitFlag and moveGeneration unchanged,
        // although the pause and first-point flags are already reset.
        exitFlag = false;
        // Taking a new generation before starting the thread turns every pending timer or listener
        // callback of the previous run into a no-op.
        final int generation = ++moveGeneration;

        if (moveThread != null ){
            // Interrupting the old thread only affects its Thread.interrupted() check; the
            // generation check is what stops its chained steps.
            moveThread.interrupt();
        }

        moveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                moveToNextPoint();
            }

            // Runs first on the worker thread and then on Timer threads or the animation listener,
            // once for each segment.
            private void moveToNextPoint() {
                try {
                    if (generation != moveGeneration) {
                        return;
                    }
                    // While paused, the step re-schedules itself every 500 ms instead of
                    // advancing; pauseMove cancels the timer, and a new playMove bumps the
                    // generation.
                    if (isPaused){
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                moveToNextPoint();
                            }
                        }, 500);
                        return;
                    }
                    // Reaching the last point ends the run: the marker is turned along the final
                    // segment and placed on it, the run is paused, and onEnd gets the last index.
                    if (index >= (points.size() - 1)) {
                        setEndRotate();
                        pauseMove();
                        callback.onEnd(index);
                        return;
                    }
                    if (index == 0) {
                        //开始
                        marker.setPosition(AMapUtil.parseLatLng(points.get(index)));
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.parseLatLng(points.get(index)), mAMap.getCameraPosition().zoom));
                    }

                    final double firstDistance = eachDistance.get(index);
                    LocationReport location = points.get(index);
                    // Adding 50 keeps the divisor above zero when the reported speed is zero or
                    // small.
                    final long speed = getSpeed(location) + 50;
                    // For example, a 100 m segment on a 1000 m route, speedRate 0.1 and reported
                    // speed 10 give 1000*100/0.1/60/1000 ≈ 16.67, which the cast truncates to 16
                    // ms.
                    long duration = (long) ((1000 * firstDistance / speedRate / speed / totalDistance));
                    boolean is_line = points.get(index + 1).is_line();
                    // A next point that is not flagged as a line is reached with a jump after a
                    // fixed 2 seconds instead of an animation.
                    if (!is_line){
                        duration = DISCONTINUOUS_DURATION; // 不连续时2秒后移动到下一个坐标
                    }

                    // This override applies to discontinuous segments too, so the first step after
                    // playMove always takes 100 ms.
                    if (isFirstPointAfterStartMove){
                        isFirstPointAfterStartMove = false;
                        duration = 100;
                    }

                    // remainDistance is clamped at zero only inside the callback branch.
                    remainDistance -= firstDistance;

                    if (callback != null){
                        if (remainDistance < 0){
                            remainDistance = 0;
                        }
                        // Listeners get a 1-based point number, the point count, and the
                        // cumulative distance at the end of this segment.
                        callback.moveTo(index + 1, points.size(), passedDistance.get(index), totalDistance);
                    }

                    final LatLng nextLatLng = AMapUtil.parseLatLng(points.get(index + 1));
                    if (timer != null) {
                        timer.cancel();
                    }

                    Log.d(TAG, "index:" + index
                            + " firstDistance:" + firstDistance
                            + " firstSpeed:" + speed
                            + " firstDuration:" + duration
                            +" totalDistance:"+ totalDistance);

                    
                    float rotate;
                    LatLng latLng = marker.getPosition();
                    rotate = getRotate(latLng, nextLatLng);
                    // The heading from getRotate is turned into the marker angle and offset by the
                    // camera bearing so the icon still points along the path on a rotated map.
                    marker.setRotateAngle(360 - rotate + mAMap.getCameraPosition().bearing);
                    
                    animation = new TranslateAnimation(nextLatLng);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(duration);

                    // Thread.interrupted() also clears the interrupt flag; returning here ends
                    // this run's chain.
                    if (exitFlag || Thread.interrupted()) {
                        marker.setAnimation(null);
                        return;
                    }

                    // The camera pans to the next point over the same duration so it keeps pace
                    // with the marker.
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(nextLatLng, mAMap.getCameraPosition().zoom),duration, null);
                    timer = new Timer();
                    if (is_line) { // 连续点
                        marker.setAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart() {
                                Log.d(TAG, "onAnimationStart current index:" + index);
                            }

                            @Override
                            public void onAnimationEnd() {
                                if (generation != moveGeneration) {
                                    return;
                                }
                                Log.d(TAG, "onAnimationEnd current index:" + index);
                                // The check before the animation keeps index below the last point
                                // here, so the next call either animates the next segment or hits
                                // the end branch.
                                if (points.size() > index + 1) {
                                    index++;
                                    moveToNextPoint();
                                } else {
                                    setEndRotate();
                                    pauseMove();
                                    callback.onEnd(index);
                                }
                            }
                        });
                        marker.startAnimation();
                        
                        // When the segment's time is up, the camera jumps to the next point if the
                        // marker has left the visible region.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (!mAMap.getProjection().getVisibleRegion().latLngBounds.contains(marker.getPosition()))
                                    mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nextLatLng, mAMap.getCameraPosition().zoom));
                            }
                        }, duration);
                    } else { // 不连续时
                        // Discontinuous segments have no animation; the marker is placed on the
                        // next point when the timer fires.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (generation != moveGeneration) {
                                    return;
                                }
                                marker.setPosition(nextLatLng);
                                if (points.size() > index + 1) {
                                    index++;
                                    moveToNextPoint();
                                } else {
                                    setEndRotate();
                                    pauseMove();
                                    callback.onEnd(index);
                                }
                            }
                        }, duration);
                    }
                }catch (Throwable ex){
                    Log.e(TAG, "移动到下一个点 fail",ex);
                }
            }
        });

        moveThread.start();
    }

    // 速度
    private long getSpeed(LocationReport location) {
        // The report's speed as a long; playMove adds 50 before dividing by it.
        return location.getSpeed();
    }

    public void pauseMove() {
        // isPaused keeps any surviving step polling instead of moving, unlike stopMove.
        isPaused = true;
        exitFlag = true;
        if (marker != null) {
            marker.setAnimation(null);
        }
        if (timer != null){
            timer.cancel();
        }
        if (moveThread != null ){
            moveThread.interrupt();
        }
    }

    public void stopMove() {
        // Unlike pauseMove, this clears isPaused and rewinds index to 0, so the next playMove
        // starts from the first point.
        isPaused = false;
        exitFlag = true;
        if (marker != null) {
            marker.setAnimation(null);
        }
        if (timer != null){
            timer.cancel();
        }
        if (moveThread != null) {
            moveThread.interrupt();
        }
        index = 0;
    }

    private void setEndRotate() {
        if (marker != null){
            // Uses the last two points stored by setPoints; with a single point both are equal and
            // the heading is 0.
            float rotate = getRotate(lastEndPoint, endPoint);
            marker.setRotateAngle(360 - rotate + mAMap.getCameraPosition().bearing);
            marker.setPosition(endPoint);
        }
    }

    private float getRotate(LatLng start, LatLng end) {
        if (start != null && end != null) {
            // atan2 of longitude change over latitude change gives degrees clockwise from north:
            // due north is 0 and due east is 90. Both degree kinds are treated as the same length.
            return (float) (Math.atan2((end.longitude - start.longitude), (end.latitude - start.latitude)) / Math.PI * 180);
        } else {
            return 0;
        }
    }

    public Marker getMarker() {
        return marker;
    }

    public LatLng getPosition(){
        return marker == null ? null : marker.getPosition();
    }

    public int getIndex() {
        return index;
    }

    public LinkedList<LocationReport> getPoints() {
        return points;
    }

    public void destroy() {
        // Stopping first cancels timers and threads before the marker they use is destroyed.
        stopMove();

        if (descriptor != null )
            descriptor.recycle();
        if (marker != null) {
            marker.destroy();
            marker = null;
        }

        points.clear();
        eachDistance.clear();
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        // The previous descriptor is recycled before being replaced.
        if (this.descriptor != null) {
            this.descriptor.recycle();
        }
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public void setRotate(float rotate) {
        if (marker != null) {
            // Unlike playMove, this angle is not offset by the camera bearing.
            marker.setRotateAngle(360 - rotate);
        }
    }

    public void setVisible(boolean visible) {
        if (marker == null) {
            return;
        }
        if (marker.isVisible() == visible) {
            return;
        }
        marker.setVisible(visible);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setIndex(int index) {
        // Only moves the cursor; the next playMove continues from this point.
        this.index = index;
    }

    public void gotoIndex(final int index) {
        // Requesting the current index does nothing, and otherwise the marker must already exist.
        if (this.index == index) {
            return;
        }
        this.index = index;
        animation = new TranslateAnimation(AMapUtil.parseLatLng(points.get(index)));
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.parseLatLng(points.get(index)), mAMap.getCameraPosition().zoom), 200, null);
        // The marker change is posted to the MapView's thread; it clears any running animation and
        // places the marker on the chosen point while the camera pans over 200 ms.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                marker.setAnimation(null);
                marker.setPosition(AMapUtil.parseLatLng(points.get(index)));
            }
        });
    }

    @Deprecated
    public int getSpeed() {
        // This value is not read by the movement code, which takes its speed from each report.
        return speed;
    }

    @Deprecated
    public void setSpeed(int kmh) {
        this.speed = kmh;
    }

    public boolean isPaused(){
        return isPaused;
    }

    public static interface Callback {
        /**
         * moveTo fires once per segment before it moves; onEnd fires once when the route's last
         * point is reached.
         */
        void moveTo(int index, int size, @Deprecated double distancePassed, @Deprecated double totalDistance);
        void onEnd(int index);
    }
}
