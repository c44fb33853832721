/*
 * Turns a HistoryTrackResponse into lists of LocationReport for normal driving, parking, rapid
 * deceleration, rapid turn and rapid acceleration points. Callers get an instance through from,
 * may call check to see whether there are enough normal points to draw a track, and then call the
 * getters. Each getter parses its list on the first call, caches it in a field and returns that
 * same list afterwards. Every point goes through parseReportBean, which converts the coordinates
 * and copies time, direction, speed and line data. Parking points also get start and end parking
 * times.
 */
package com.brasaza.app.ui.track.helper;

import android.support.annotation.NonNull;

import com.amap.api.maps.model.LatLng;
import com.telmenex.constant.DateUtil;
import com.telmenex.klcservice.util.CoordinateHelper;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.rest.model.HistoryTrackResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper
 * <p/>
 * parse {@link HistoryTrackResponse} to get {@link LocationReport} list
 */
public class HistoryTrackNewHelper {
    private static final String TAG = "HistoryTrackNewHelper";

    /**
     * Lazily filled caches, one per report kind. Null means not parsed yet. A source list that is
     * absent is cached as an empty list, so it is parsed only once.
     */
    private List<LocationReport> normalReports = null;
    private List<LocationReport> parkingReports = null;
    private List<LocationReport> rapidDecelerationReports = null;
    private List<LocationReport> rapidTurnReports = null;
    private List<LocationReport> rapidAccelerationReports = null;

    private HistoryTrackResponse historyTrackResponse;

    private HistoryTrackNewHelper(HistoryTrackResponse historyTrackResponse) {
        this.historyTrackResponse = historyTrackResponse;
    }

    public static HistoryTrackNewHelper from(HistoryTrackResponse historyTrackResponse) {
        return new HistoryTrackNewHelper(historyTrackResponse);
    }

    public boolean check() {
        List<HistoryTrackResponse.Report> normal_report = historyTrackResponse.getNormal_report();
        List<HistoryTrackResponse.ParkingReport> parking_report = historyTrackResponse.getParking_report();

        // True only when there are at least two normal points, the fewest that form a line. A null
        // list or a one-point list gives false.
        return normal_report != null && normal_report.size() >= 2;
    }

    /**
     * 普通行驶记录{@link HistoryTrackResponse.Report}
     *
     * @return 地点信息列表
     */
    public List<LocationReport> getNormalReports() {
        // Later calls return the same cached, mutable list instance, so a caller's changes to it
        // are seen by every other caller.
        if (normalReports == null) {
            normalReports = parseReports(historyTrackResponse.getNormal_report());
        }
        return normalReports;
    }

    /**
     * 停车记录{@link HistoryTrackResponse.ParkingReport}
     *
     * @return 地点信息列表
     */
    public List<LocationReport> getParkingReports() {
        if (parkingReports == null) {
            parkingReports = parseParkingReports();
        }
        return parkingReports;
    }

    /**
     * 急减速{@link HistoryTrackResponse.Report}
     *
     * @return 地点信息列表
     */
    public List<LocationReport> getRapidDecelerationReports() {
        if (rapidDecelerationReports == null) {
            rapidDecelerationReports = parseReports(historyTrackResponse.getRapid_deceleration_report());
        }
        return rapidDecelerationReports;
    }

    /**
     * 急转弯{@link HistoryTrackResponse.Report}
     *
     * @return 地点信息列表
     */
    public List<LocationReport> getRapidTurnReports() {
        if (rapidTurnReports == null) {
            rapidTurnReports = parseReports(historyTrackResponse.getRapid_turn_report());
        }
        return rapidTurnReports;
    }

    /**
     * 急加速{@link HistoryTrackResponse.Report}
     *
     * @return 地点信息列表
     */
    public List<LocationReport> getRapidAccelerationReports() {
        if (rapidAccelerationReports == null) {
            rapidAccelerationReports = parseReports(historyTrackResponse.getRapid_acceleration_report());
        }
        return rapidAccelerationReports;
    }

    /**
     * Shared by the normal getter and the three rapid-event getters. A null source gives a new
     * empty list rather than null, and the output keeps the input order.
     */
    @NonNull
    private List<LocationReport> parseReports(List<HistoryTrackResponse.Report> normal_report) {
        List<LocationReport> reports = new ArrayList<>();
        if (normal_report == null) {
            return reports;
        }
        for (HistoryTrackResponse.Report reportBean : normal_report) {
            LocationReport report = new LocationReport();
            parseReportBean(reportBean, report);
            reports.add(report);
        }
        return reports;
    }

    private List<LocationReport> parseParkingReports() {
        List<LocationReport> reports = new ArrayList<>();
        List<HistoryTrackResponse.ParkingReport> parking_report = historyTrackResponse.getParking_report();
        if (parking_report == null) {
            return reports;
        }
        for (HistoryTrackResponse.ParkingReport parkingReport : parking_report) {
            // Each parking entry wraps an ordinary Report, whose position, time and speed are
            // filled in exactly as for a normal point.
            HistoryTrackResponse.Report reportBean = parkingReport.getReport();
            LocationReport report = new LocationReport();
            parseReportBean(reportBean, report);

            // Parking start and end times go through the same long2sec conversion as report_time,
            // so all time fields on the LocationReport share one unit.
            report.setStartParkingTime(DateUtil.INSTANCE.long2sec(parkingReport.getStart_parking_time()));
            report.setEndParkingTime(DateUtil.INSTANCE.long2sec(parkingReport.getEnd_parking_time()));
            reports.add(report);
        }
        return reports;
    }

    private void parseReportBean(HistoryTrackResponse.Report reportBean, LocationReport report) {
        // Coordinates are passed through CoordinateHelper.gps84_To_Gcj02 before being stored, so
        // the LocationReport holds the converted latitude and longitude, not the raw ones.
        LatLng latLng = CoordinateHelper.gps84_To_Gcj02(reportBean.getLatitude(), reportBean.getLongitude());
        // When conversion yields null or a latitude of 0, the method returns before setting any
        // field. The caller still adds that LocationReport to its list, with whatever defaults it
        // was created with.
        if (latLng == null || latLng.latitude == 0) {
            return;
        }
        report.setLatitude(latLng.latitude);
        report.setLongitude(latLng.longitude);
        report.setDatetime(DateUtil.INSTANCE.long2sec(reportBean.getReport_time()));
        report.setDirection(reportBean.getDirection());
        // The cast narrows speed to int, dropping any fraction or wider range.
        report.setSpeed((int) reportBean.getSpeed());
        report.setIs_line(reportBean.is_line());
        report.setOpposite_meter(reportBean.getOpposite_meter());
    }
}
