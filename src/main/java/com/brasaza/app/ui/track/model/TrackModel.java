/*
 * Holds the data for one track playback and derives its summary figures once, in the constructor.
 * initData caps the track at 10000 points and maps track and parking points to LatLng lists for
 * the map. It then walks consecutive track points to build running distances and the highest point
 * speed. Mileage, drive_time and max_speed are stored as given; mileage and drive_time are used
 * only for the average speed. The playing flag is the one piece of state that changes afterwards,
 * toggled by the presenter.
 */
package com.brasaza.app.ui.track.model;

import android.support.annotation.NonNull;

import com.amap.api.maps.model.LatLng;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.logex.Log;
import com.brasaza.app.util.AMapUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轨迹回放Model
 */
public class TrackModel {

    public static final String TAG = "TrackModel";
    private final Date startDatetime;
    private final Date endDatetime;
    private final int rapidAccelerationTimes;//急加速次数
    private final int rapidDecelerationTimes;//急减速次数
    private final int rapidTurnTimes;//急转弯次数
    private final List<LocationReport> track;//轨迹数据列表
    private final List<LocationReport> parking;//停车数据列表
    private final float mileage;
    private final int drive_time;
    private final int max_speed;
    /**
     * Entry k holds the running distance up to track point k+1, so this list has one element fewer
     * than track. It is empty when the track has a single point.
     */
    private List<Float> distancePassed;//行驶过得距离
    private float distanceTotal;//行驶总路程
    private List<LatLng> trackLatLng;//驾驶轨迹点
    private List<LatLng> parkingLatLng;//停车轨迹点
    @Deprecated
    private Date startDate;//开始日期
    @Deprecated
    private Date endDate;//结束日期
    private long timeTotal;//行驶总时间 单位 s
    private int speedAverage;//平均速度 单位 km/h

    private int speedMax;//最大速度 km/h

    /**
     * Starts false and is read and flipped by the presenter's play methods.
     */
    private boolean playing;

    /**
     * track must hold at least one point, because initData reads its first and last elements.
     */
    public TrackModel(Date startDatetime, Date endDatetime, @NonNull List<LocationReport> track, List<LocationReport> parking,
                      int rapidAccelerationTimes, int rapidDecelerationTimes, int rapidTurnTimes, float mileage, int drive_time, int max_speed) {
        playing = false;

        this.startDatetime = startDatetime;
        this.endDatetime = endDatetime;
        this.track = track;
        this.parking = parking;
        this.rapidAccelerationTimes = rapidAccelerationTimes;
        this.rapidDecelerationTimes = rapidDecelerationTimes;
        this.rapidTurnTimes = rapidTurnTimes;
        this.mileage = mileage;
        this.drive_time = drive_time;
        this.max_speed = max_speed;
        initData();
    }

    /**
     * Runs once, from the constructor. It ends by setting speedAverage to round(mileage * 3600 /
     * drive_time); for example, mileage 12 and drive_time 1800 give 24. A zero drive_time yields 0
     * instead of a division by zero.
     */
    private void initData() {
        //当报文较大时,提高性能,仅绘制10000个
        if(track.size()>10000){
            // The cut is made in place on the list passed to the constructor. The caller's list
            // also shrinks to its first 10000 points, and later points are dropped from both.
            List<LocationReport> temp = new ArrayList<>(track.subList(0, 10000));
            track.clear();
            track.addAll(temp);
        }

        trackLatLng = CollectionUtil.INSTANCE.parseList(track, new CollectionUtil.ParseListParser<LocationReport, LatLng>() {
            @Override
            public LatLng parse(LocationReport locationReport) {
                return AMapUtil.parseLatLng(locationReport);
            }
        });
        parkingLatLng = CollectionUtil.INSTANCE.parseList(parking, new CollectionUtil.ParseListParser<LocationReport, LatLng>() {
            @Override
            public LatLng parse(LocationReport locationReport) {
                return AMapUtil.parseLatLng(locationReport);
            }
        });

        // start and end are the first and last kept points. With a single point they are the same
        // object, and timeTotal is 0.
        LocationReport start = track.get(0);
        LocationReport end = track.get(track.size() - 1);
        // The 1000L factor makes the product a long, so large second values cannot overflow int
        // before being passed to second2date.
        startDate = DateUtil.INSTANCE.second2date(start.getDatetime() * 1000L);//开始日期
        endDate = DateUtil.INSTANCE.second2date(end.getDatetime() * 1000L);//结束日期
        timeTotal = end.getDatetime() - start.getDatetime();//行驶总时间 单位 s
        speedMax = 0;//最大速度 km/h
        //行驶过得距离
        distancePassed = new ArrayList<>();
        //行驶总路程
        distanceTotal = 0;
        //行驶距离
        if (Util.INSTANCE.getListSize(track) >= 2) {
            LocationReport lastLocationReport = track.get(0);
            // speedMax starts at the first point's speed and is raised to the highest speed of
            // later points. It is worked out separately from the max_speed passed to the
            // constructor.
            speedMax = lastLocationReport.getSpeed();
            for (int i = 1; i < track.size(); i++) {
                LocationReport nextLatLng = track.get(i);
                //系统里程计
                float nextMileage = nextLatLng.getMileage();

                //计算两点之间的直线距离
                float currentDiffMileage = 0;
                // A step's distance comes only from the difference in opposite_meter, and only
                // when the newer point has is_line set. Otherwise the step adds 0.
                if (nextLatLng.is_line()) {
                    currentDiffMileage = nextLatLng.getOpposite_meter() - lastLocationReport.getOpposite_meter();
                }

                //修复单点问题
                if (!(0 <= currentDiffMileage && currentDiffMileage < 5000)) {
                    if (-5000 < currentDiffMileage && currentDiffMileage < 0) {
                        currentDiffMileage = -currentDiffMileage;
                    } else {
                        currentDiffMileage = 0;
                    }
                }

                distanceTotal += currentDiffMileage;
                // One entry is added per step after the first point, which keeps distancePassed
                // one index behind track.
                distancePassed.add(distanceTotal);
                //计算最大速度
                speedMax = Math.max(speedMax, nextLatLng.getSpeed());
                Log.d(TAG, "TrackModel i:" + i + " distanceTotal:" + distanceTotal + " ");
                // Each point's opposite_meter is compared with the point just before it, not with
                // the start of the track.
                lastLocationReport = nextLatLng;
            }
        }
        //计算平均时速
        speedAverage = drive_time == 0 ? 0 : Math.round(mileage * 60 * 60 / drive_time);

    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public List<LocationReport> getTrack() {
        return track;
    }

    public List<LocationReport> getParking() {
        return parking;
    }

    public List<LatLng> getTrackLatLng() {
        return trackLatLng;
    }

    public List<LatLng> getParkingLatLng() {
        return parkingLatLng;
    }

    public int getRapidAccelerationTimes() {
        return rapidAccelerationTimes;
    }

    public int getRapidDecelerationTimes() {
        return rapidDecelerationTimes;
    }

    public int getRapidTurnTimes() {
        return rapidTurnTimes;
    }

    public List<Float> getDistancePassed() {
        return distancePassed;
    }

    public float getDistanceTotal() {
        return distanceTotal;
    }

    /**
     * 已废弃
     *
     * @return 开始日期
     */
    @Deprecated
    public Date getStartDate() {
        return startDate;
    }

    /**
     * 已废弃
     *
     * @return 结束日期
     */
    @Deprecated
    public Date getEndDate() {
        return endDate;
    }

    public long getTimeTotal() {
        return timeTotal;
    }

    public int getSpeedAverage() {
        return speedAverage;
    }

    public int getSpeedMax() {
        return speedMax;
    }

    public float getMileage() {
        return mileage;
    }

    public int getDrive_time() {
        return drive_time;
    }

    public int getMax_speed() {
        return max_speed;
    }
}
