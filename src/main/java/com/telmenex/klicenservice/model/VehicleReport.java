/*
 * Holds one day's driving figures: speed, seconds, mileage, a score and three event counts.
 * getDate turns the stored date text into a Date. The class is not Parcelable.
 */
package com.telmenex.klicenservice.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VehicleReport {

    private int average_speed;
    private int drive_seconds;
    /**
     * Kept as text. getDate expects the form yyyy-MM-dd.
     */
    private String intraday_date;
    private int intraday_mileage;//行驶里程例如:320
    private int danger_driver_score;//驾驶评分
    private int rapid_turn;
    private int rapid_deceleration;
    private int rapid_acceleration;

    public void setAverage_speed(int average_speed) {
        this.average_speed = average_speed;
    }

    public void setDrive_seconds(int drive_seconds) {
        this.drive_seconds = drive_seconds;
    }

    public void setIntraday_date(String intraday_date) {
        this.intraday_date = intraday_date;
    }

    public void setIntraday_mileage(int intraday_mileage) {
        this.intraday_mileage = intraday_mileage;
    }

    public int getAverage_speed() {
        return average_speed;
    }

    public int getDrive_seconds() {
        return drive_seconds;
    }

    public String getIntraday_date() {
        return intraday_date;
    }

    public int getIntraday_mileage() {
        return intraday_mileage;
    }

    /**
     * Parses intraday_date as yyyy-MM-dd in the default time zone. For example, "2016-07-07" gives
     * local midnight of that day. Any exception, including a null date or text that does not start
     * with a date, returns null. Parsing is lenient by default, so "2016-13-01" rolls over to
     * 2017-01-01. Extra text after the date, as in "2016-07-07T10:00", is ignored.
     */
    public Date getDate(){
        try{
            // A new formatter is built on every call, so no formatter instance is shared between
            // threads.
            return new SimpleDateFormat("yyyy-MM-dd").parse(getIntraday_date());
        }catch (Exception e){
            return null;
        }
    }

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

    public int getRapid_deceleration() {
        return rapid_deceleration;
    }

    public void setRapid_deceleration(int rapid_deceleration) {
        this.rapid_deceleration = rapid_deceleration;
    }

    public int getRapid_acceleration() {
        return rapid_acceleration;
    }

    public void setRapid_acceleration(int rapid_acceleration) {
        this.rapid_acceleration = rapid_acceleration;
    }
}
