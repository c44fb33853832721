/*
 * Holds a vehicle's latest position report together with flags for whether its terminal is online
 * and whether a position is present and valid; the coordinates, time, mileage, speed and heading
 * sit in the nested Report.
 */
package com.telmenex.klicenservice.rest.model;

/**
 * Last position of a vehicle (GPS coordinates) and the state of its terminal
 */
public class LocationResponse {

    /**
     * These flags are primitives, so a flag missing from the input reads as false, the same as an
     * explicit false.
     */
    private boolean is_online;
    private boolean is_position;
    private boolean is_valid;
    private String last_position_time;
    /**
     * Stays null when the response carries no report object, so check it before reading
     * coordinates.
     */
    private Report report;

    public boolean isIs_online() {
        return is_online;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public boolean isIs_position() {
        return is_position;
    }

    public void setIs_position(boolean is_position) {
        this.is_position = is_position;
    }

    public boolean isIs_valid() {
        return is_valid;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }

    public String getLast_position_time() {
        return last_position_time;
    }

    public void setLast_position_time(String last_position_time) {
        this.last_position_time = last_position_time;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    /**
     * One position fix; its numeric fields stay 0 when missing, so a latitude of 0 cannot be told
     * apart from no value.
     */
    public static class Report {

        private double latitude;
        private double longitude;
        /**
         * Time of the fix kept as text; nothing here parses it, and it is separate from
         * last_position_time above.
         */
        private String datetime;
        private long mileage;
        private int speed;
        private int direction;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public long getMileage() {
            return mileage;
        }

        public void setMileage(long mileage) {
            this.mileage = mileage;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }
    }
}
