/*
 * Turns one HistoryTrack into LocationReport lists the map can draw, converting every point from
 * GPS coordinates with one converter shared by all instances. Each public getter checks its own
 * cache field, fills it on the first call through a parse method, and returns that same list on
 * every later call. Normal, parking and the three rapid-event groups all pass through
 * parseReportBean, so position, time, direction, speed and mileage are copied the same way.
 * Parking entries also carry their start and end parking times.
 */
package com.brasaza.app.map.common;

import android.support.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.rest.model.HistoryTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹功能辅助类，负责将 HistoryTrack 实例各项信息转义为地图 API 理解的内容
 */
public class HistoryTrackHelper {
    private static final String TAG = HistoryTrackHelper.class.getSimpleName();
    private final HistoryTrack historyTrack;

    /**
     * Static and shared by every helper. parseReportBean sets its input and reads its output in
     * two separate calls, so those two calls must stay together.
     */
    private static CoordinateConverter coordinateConverter = new CoordinateConverter();

    static {
        // Fixes the source type once for the class, so every conversion treats incoming points as
        // GPS.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
    }

    // 缓存各项数据源的解析结果
    private List<LocationReport> normalReports = null;
    /**
     * A null field means the list has not been parsed yet. The parse methods always return a list,
     * possibly empty, so each cache is filled once and then kept.
     */
    private List<LocationReport> parkingReports = null;
    private List<LocationReport> rapidDecelerationReports = null;
    private List<LocationReport> rapidTurnReports = null;
    private List<LocationReport> rapidAccelerationReports = null;

    public HistoryTrackHelper(HistoryTrack historyTrack) {
        this.historyTrack = historyTrack;
    }

    /**
     * True when there are at least two normal points or at least one parking stop. One normal
     * point with no parking list gives false, while zero normal points with one parking stop gives
     * true.
     */
    public boolean check() {
        List<HistoryTrack.ReportBean> normal_reports = historyTrack.getNormal_reports();
        List<HistoryTrack.ParkingReportsBean> parking_reports = historyTrack.getParking_reports();

        return (normal_reports != null && normal_reports.size() >= 2)
                || (parking_reports != null && !parking_reports.isEmpty());
    }

    /**
     * 获取 Normal Reports
     */
    public List<LocationReport> getNormalReports() {
        if (normalReports == null)
            normalReports = parseNormalReports();
        return normalReports;
    }

    /**
     * 获取 Parking Reports
     */
    public List<LocationReport> getParkingReports() {
        if (parkingReports == null)
            parkingReports = parseParkingReports();
        return parkingReports;
    }

    /**
     * 获取 Rapid Deceleration Reports
     */
    public List<LocationReport> getRapidDecelerationReports() {
        // The three rapid-event getters share parseRapidReports and differ only in which
        // HistoryTrack list they pass in.
        if (rapidDecelerationReports == null)
            rapidDecelerationReports = parseRapidReports(historyTrack.getRapid_deceleration_report());
        return rapidDecelerationReports;
    }

    /**
     * 获取 Rapid Turn Reports
     */
    public List<LocationReport> getRapidTurnReports() {
        if (rapidTurnReports == null)
            rapidTurnReports = parseRapidReports(historyTrack.getRapid_turn_report());
        return rapidTurnReports;
    }

    /**
     * 获取 Rapid Acceleration Reports
     */
    public List<LocationReport> getRapidAccelerationReports() {
        if (rapidAccelerationReports == null)
            rapidAccelerationReports = parseRapidReports(historyTrack.getRapid_acceleration_report());
        return rapidAccelerationReports;
    }

    /**
     * Never returns null. A missing normal list yields an empty list, which keeps the getter's
     * cache non-null after the first call.
     */
    @NonNull
    private List<LocationReport> parseNormalReports() {
        List<LocationReport> locationReports = new ArrayList<>();
        List<HistoryTrack.ReportBean> reports = historyTrack.getNormal_reports();
        if (reports != null) {
            for (HistoryTrack.ReportBean report : reports) {
                LocationReport locationReport = new LocationReport();
                parseReportBean(report, locationReport);
                locationReports.add(locationReport);
            }
        }

        return locationReports;
    }

    private List<LocationReport> parseParkingReports() {
        List<LocationReport> locationReports = new ArrayList<>();
        List<HistoryTrack.ParkingReportsBean> reports = historyTrack.getParking_reports();
        if (reports != null) {
            for (HistoryTrack.ParkingReportsBean parkingReportBean : reports) {
                // Each parking entry wraps a ReportBean holding its position. The parking window
                // is set on the same LocationReport after the shared fields.
                HistoryTrack.ReportBean report = parkingReportBean.getReport();
                LocationReport locationReport = new LocationReport();
                parseReportBean(report, locationReport);
                locationReport.setStartParkingTime(parkingReportBean.getStart_parking_time());
                locationReport.setEndParkingTime(parkingReportBean.getEnd_parking_time());
                locationReports.add(locationReport);
            }
        }
        return locationReports;
    }

    private List<LocationReport> parseRapidReports(List<HistoryTrack.RapidReportBean> reports) {
        List<LocationReport> locationReports = new ArrayList<>();
        if (reports != null) {
            for (HistoryTrack.RapidReportBean rapidDecelerationReportBean : reports) {
                // Only the wrapped location report is copied; nothing else from the rapid-event
                // entry is kept.
                HistoryTrack.ReportBean report = rapidDecelerationReportBean.getLocation_report();
                LocationReport locationReport = new LocationReport();
                parseReportBean(report, locationReport);
                locationReports.add(locationReport);
            }
        }
        return locationReports;
    }

    private void parseReportBean(HistoryTrack.ReportBean report, LocationReport locationReport) {
        // Loads the converter's input point; convert() on the next line returns it in the map's
        // coordinate system.
        coordinateConverter.coord(new LatLng(report.getLatitude(), report.getLongitude()));
        LatLng converted = coordinateConverter.convert();

        locationReport.setLatitude(converted.latitude);
        locationReport.setLongitude(converted.longitude);
        locationReport.setDatetime(report.getDatetime());
        locationReport.setDirection(report.getDirection());
        // If the source speed is fractional, the cast drops the fraction, so 35.9 is stored as 35.
        locationReport.setSpeed((int)report.getSpeed());
        locationReport.setMileage(report.getMileage());
    }
}
