/*
 * Holds a vehicle id and a list of VehicleReport entries, each read and replaced only through
 * getters and setters. A nested static class, VehicleReportBean, declares its own set of integer
 * driving figures and a date string, also with plain accessors. The outer list holds the imported
 * VehicleReport type, not the nested class, so the two are separate shapes.
 */
package com.telmenex.klicenservice.rest.model;

import com.telmenex.klicenservice.model.VehicleReport;

import java.util.List;

public class VehicleReportResponse {


    /**
     * A primitive int, so it is 0 until set.
     */
    private int vehicle_id;

    /**
     * May be null until set. The setter stores the given list reference itself, so later changes
     * to that list show through the getter.
     */
    private List<VehicleReport> vehicle_report;


    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public List<VehicleReport> getVehicle_report() {
        return vehicle_report;
    }

    public void setVehicle_report(List<VehicleReport> vehicle_report) {
        this.vehicle_report = vehicle_report;
    }




    /**
     * Stands on its own: none of the outer class's fields hold it, and it has no Parcel support,
     * so its values move only through its setters.
     */
    public static class VehicleReportBean {


        /**
         * danger_driver_score : xxx
         * rapid_turn : xxx
         * intraday_mileage : xxx
         * rapid_deceleration : xxx
         * average_speed : xxx
         * rapid_acceleration : xxx
         * drive_seconds : xxx
         * intraday_date : xxx
         */

        private int danger_driver_score;
        /**
         * Every figure is an int starting at 0. Only intraday_date is a String, and it is kept
         * unparsed.
         */
        private int rapid_turn;
        private int intraday_mileage;
        private int rapid_deceleration;
        private int average_speed;
        private int rapid_acceleration;
        private int drive_seconds;
        private String intraday_date;

        public int getDanger_driver_score() {
            return danger_driver_score;
        }

        public void setDanger_driver_score(int danger_driver_score) {
            this.danger_driver_score = danger_driver_score;
        }

        public int getRapid_turn() {
            return rapid_turn;
        }

        public void setRapid_turn(int rapid_turn) {
            this.rapid_turn = rapid_turn;
        }

        public int getIntraday_mileage() {
            return intraday_mileage;
        }

        public void setIntraday_mileage(int intraday_mileage) {
            this.intraday_mileage = intraday_mileage;
        }

        public int getRapid_deceleration() {
            return rapid_deceleration;
        }

        public void setRapid_deceleration(int rapid_deceleration) {
            this.rapid_deceleration = rapid_deceleration;
        }

        public int getAverage_speed() {
            return average_speed;
        }

        public void setAverage_speed(int average_speed) {
            this.average_speed = average_speed;
        }

        public int getRapid_acceleration() {
            return rapid_acceleration;
        }

        public void setRapid_acceleration(int rapid_acceleration) {
            this.rapid_acceleration = rapid_acceleration;
        }

        public int getDrive_seconds() {
            return drive_seconds;
        }

        public void setDrive_seconds(int drive_seconds) {
            this.drive_seconds = drive_seconds;
        }

        public String getIntraday_date() {
            return intraday_date;
        }

        public void setIntraday_date(String intraday_date) {
            this.intraday_date = intraday_date;
        }
    }
}
