/*
 * Holds a list of trips. Each trip has a start time string, a top speed, an elapsed time, a
 * mileage and four lists of timestamped position samples. Three sample lists are kept apart by
 * driving event, one holds plain location reports, and all four share the Report type.
 * getBeginDate derives a Date from the first location report's time string through DateUtil. It
 * returns null when there is no usable first report.
 */
package com.telmenex.klicenservice.rest.model;

import com.telmenex.constant.DateUtil;

import java.util.Date;
import java.util.List;

public class TripResponse {

    /**
     * May be null if never set, so callers must check it before iterating.
     */
    private List<Trip> intraday_trip;

    public List<Trip> getIntraday_trip() {
        return intraday_trip;
    }

    public void setIntraday_trip(List<Trip> intraday_trip) {
        this.intraday_trip = intraday_trip;
    }

    public static class Trip {

        /**
         * begin_time is a raw string and is not what getBeginDate reads; that method uses the
         * first location report instead.
         */
        private String begin_time;
        private double max_speed;
        /**
         * Stored as an int with no unit stated or conversion done in this class.
         */
        private int elapsed_time;
        private double accumulated_mileage;

        /**
         * The three event lists and location_report share one Report type, so each entry carries a
         * time, coordinates, speed and direction.
         */
        private List<Report> rapid_acceleration_report;
        private List<Report> rapid_turn_report;
        private List<Report> rapid_deceleration_report;

        private List<Report> location_report;


        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public double getMax_speed() {
            return max_speed;
        }

        public void setMax_speed(double max_speed) {
            this.max_speed = max_speed;
        }

        public int getElapsed_time() {
            return elapsed_time;
        }

        public void setElapsed_time(int elapsed_time) {
            this.elapsed_time = elapsed_time;
        }

        public double getAccumulated_mileage() {
            return accumulated_mileage;
        }

        public void setAccumulated_mileage(double accumulated_mileage) {
            this.accumulated_mileage = accumulated_mileage;
        }

        public List<Report> getRapid_acceleration_report() {
            return rapid_acceleration_report;
        }

        public void setRapid_acceleration_report(List<Report> rapid_acceleration_report) {
            this.rapid_acceleration_report = rapid_acceleration_report;
        }

        public List<Report> getRapid_turn_report() {
            return rapid_turn_report;
        }

        public void setRapid_turn_report(List<Report> rapid_turn_report) {
            this.rapid_turn_report = rapid_turn_report;
        }

        public List<Report> getRapid_deceleration_report() {
            return rapid_deceleration_report;
        }

        public void setRapid_deceleration_report(List<Report> rapid_deceleration_report) {
            this.rapid_deceleration_report = rapid_deceleration_report;
        }

        public List<Report> getLocation_report() {
            return location_report;
        }

        public void setLocation_report(List<Report> location_report) {
            this.location_report = location_report;
        }


        /**
         * 获取行车起始时间（第一条位置上报的时间）
         */
        public Date getBeginDate() {
            // A null or empty list returns null rather than throwing, and so does a null first
            // element. For example, a list of zero reports returns null.
            if (location_report == null || location_report.isEmpty()) return null;
            // Index 0 is taken as the start, so the result depends on the list already being in
            // time order.
            Report report = location_report.get(0);
            if (report == null) return null;
            String reportTime = report.getReport_time();
            // The time string is passed unchanged to DateUtil.long2date, which does the
            // conversion.
            return DateUtil.INSTANCE.long2date(reportTime);
        }

        public static class Report {
            /**
             * report_time is held as a String, which is why getBeginDate needs DateUtil to produce
             * a Date.
             */
            private String report_time;
            private double longitude;
            private double latitude;
            private double speed;
            /**
             * direction is an int, while the other readings are doubles.
             */
            private int direction;

            public String getReport_time() {
                return report_time;
            }

            public void setReport_time(String report_time) {
                this.report_time = report_time;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getSpeed() {
                return speed;
            }

            public void setSpeed(double speed) {
                this.speed = speed;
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
        }
    }


}
