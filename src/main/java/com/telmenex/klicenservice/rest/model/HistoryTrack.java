/*
 * A JSON model of a vehicle's history track, grouped into five lists: normal position reports,
 * parking spans, and three lists of rapid events. Every list element bottoms out in ReportBean,
 * which holds one position sample. RapidReportBean wraps a single ReportBean, while
 * ParkingReportsBean adds start and end parking times. With Gson, any list whose key is missing
 * from the JSON stays null, so callers must check each list before looping over it.
 */
package com.telmenex.klicenservice.rest.model;

import java.util.List;

public class HistoryTrack {


    /**
     * Plain position samples, not wrapped in any other bean.
     */
    private List<ReportBean> normal_reports;

    /**
     * Each rapid event is a RapidReportBean; read the position through getLocation_report().
     */
    private List<RapidReportBean> rapid_acceleration_report;

    /**
     * Each parking span holds its position in report, together with its start and end times.
     */
    private List<ParkingReportsBean> parking_reports;

    /**
     * Shares RapidReportBean with the acceleration and turn lists, so one routine can handle all
     * three lists.
     */
    private List<RapidReportBean> rapid_deceleration_report;

    private List<RapidReportBean> rapid_turn_report;

    public List<RapidReportBean> getRapid_deceleration_report() {
        return rapid_deceleration_report;
    }

    public void setRapid_deceleration_report(List<RapidReportBean> rapid_deceleration_report) {
        this.rapid_deceleration_report = rapid_deceleration_report;
    }

    public List<RapidReportBean> getRapid_turn_report() {
        return rapid_turn_report;
    }

    public void setRapid_turn_report(List<RapidReportBean> rapid_turn_report) {
        this.rapid_turn_report = rapid_turn_report;
    }

    public List<ReportBean> getNormal_reports() {
        return normal_reports;
    }

    public void setNormal_reports(List<ReportBean> normal_reports) {
        this.normal_reports = normal_reports;
    }

    public List<RapidReportBean> getRapid_acceleration_report() {
        return rapid_acceleration_report;
    }

    public void setRapid_acceleration_report(List<RapidReportBean> rapid_acceleration_report) {
        this.rapid_acceleration_report = rapid_acceleration_report;
    }

    public List<ParkingReportsBean> getParking_reports() {
        return parking_reports;
    }

    public void setParking_reports(List<ParkingReportsBean> parking_reports) {
        this.parking_reports = parking_reports;
    }

    /**
     * A single position sample that every report type reuses. It holds an id, coordinates as
     * doubles, direction, mileage, speed and a datetime kept as an int.
     */
    public static class ReportBean {

        private int vehicle_id;
        private int mileage;
        private int direction;
        private double longitude;
        /**
         * Stored as an int, so any value beyond the int range cannot be held here.
         */
        private int datetime;
        private double latitude;
        private float speed;

        public int getVehicle_id() {
            return vehicle_id;
        }

        public void setVehicle_id(int vehicle_id) {
            this.vehicle_id = vehicle_id;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getDatetime() {
            return datetime;
        }

        public void setDatetime(int datetime) {
            this.datetime = datetime;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }

    /**
     * A parking span: one position report plus integer start and end times.
     */
    public static class ParkingReportsBean {

        private int end_parking_time;
        /**
         * May be null when the JSON omits it, so check it before reading coordinates.
         */
        private ReportBean report;
        private int start_parking_time;

        public ReportBean getReport() {
            return report;
        }

        public void setReport(ReportBean report) {
            this.report = report;
        }

        public int getEnd_parking_time() {
            return end_parking_time;
        }

        public void setEnd_parking_time(int end_parking_time) {
            this.end_parking_time = end_parking_time;
        }

        public int getStart_parking_time() {
            return start_parking_time;
        }

        public void setStart_parking_time(int start_parking_time) {
            this.start_parking_time = start_parking_time;
        }

    }


    /**
     * A wrapper with only one member, the report for the event position. It is the element type
     * shared by all three rapid-event lists.
     */
    public static class RapidReportBean {

        /**
         * May be null when the JSON omits it.
         */
        private ReportBean location_report;

        public ReportBean getLocation_report() {
            return location_report;
        }

        public void setLocation_report(ReportBean location_report) {
            this.location_report = location_report;
        }

    }
}
