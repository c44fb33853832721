/*
 * Holds a driving report for one vehicle_id: totals and averages such as seconds, speed and
 * mileage, a description string, a percent, and a list of Report records. The three sum methods
 * walk vehicle_report and add up one counter from each Report, so their results follow the list
 * and are never stored. The whole object crosses Android components as a Parcel. The list is
 * written as a generic list, which works because Report is Serializable, and the Parcel
 * constructor must read every value back in the same order it was written.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.constant.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportResponse implements Parcelable {

    private int average_seconds;
    private int max_speed;
    private double average_speed;
    private int total_seconds;
    private double average_mileage;
    private double total_mileage;
    private int vehicle_id;

    private String visualization_des;
    /**
     * A float, unlike the double averages, so it is written with writeFloat and read with
     * readFloat at the end of the Parcel.
     */
    private float percent;
    /**
     * May be null until set. The sum methods guard against that, and the getter returns whatever
     * is stored, null included.
     */
    private List<Report> vehicle_report;

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getVisualization_des() {
        return visualization_des;
    }

    public void setVisualization_des(String visualization_des) {
        this.visualization_des = visualization_des;
    }

    /**
     * Totals rapid_acceleration across all Reports; for three Reports with 2, 0 and 3 the result
     * is 5. When Util.INSTANCE.isNullOrEmpty rejects the list, the loop is skipped and 0 comes
     * back. Each element must be non-null, because its getter is called directly.
     */
    public int getQuickSum() {
        int score = 0;
        if (!Util.INSTANCE.isNullOrEmpty(vehicle_report)) {
            for (Report report : vehicle_report) {
                score += report.getRapid_acceleration();
            }
        }
        return score;
    }

    /**
     * Same walk as getQuickSum but adds rapid_deceleration; a null or empty list gives 0.
     */
    public int getReduceSum() {
        int score = 0;
        if (!Util.INSTANCE.isNullOrEmpty(vehicle_report)) {
            for (Report report : vehicle_report) {
                score += report.getRapid_deceleration();
            }
        }
        return score;
    }

    /**
     * Same walk again for rapid_turn. The three sums are computed on each call, so a caller asking
     * for all three iterates the list three times.
     */
    public int getTurnSum() {
        int score = 0;
        if (!Util.INSTANCE.isNullOrEmpty(vehicle_report)) {
            for (Report report : vehicle_report) {
                score += report.getRapid_turn();
            }
        }
        return score;
    }

    public int getAverage_seconds() {
        return average_seconds;
    }

    public void setAverage_seconds(int average_seconds) {
        this.average_seconds = average_seconds;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public double getAverage_speed() {
        return average_speed;
    }

    public void setAverage_speed(double average_speed) {
        this.average_speed = average_speed;
    }

    public int getTotal_seconds() {
        return total_seconds;
    }

    public void setTotal_seconds(int total_seconds) {
        this.total_seconds = total_seconds;
    }

    public double getAverage_mileage() {
        return average_mileage;
    }

    public void setAverage_mileage(double average_mileage) {
        this.average_mileage = average_mileage;
    }

    public double getTotal_mileage() {
        return total_mileage;
    }

    public void setTotal_mileage(double total_mileage) {
        this.total_mileage = total_mileage;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public List<Report> getVehicle_report() {
        return vehicle_report;
    }

    public void setVehicle_report(List<Report> vehicle_report) {
        this.vehicle_report = vehicle_report;
    }


    /**
     * A plain Serializable record rather than a Parcelable, so when the outer list is parcelled
     * each Report is written through Java serialization. Adding a field that is not serializable
     * would make writeToParcel fail.
     */
    public static class Report implements Serializable {

        private int rapid_acceleration;
        private int rapid_turn;
        private int drive_seconds;
        private int average_speed;
        private int max_speed;
        /**
         * The only non-numeric field of a Report; nothing here parses it, so its format is
         * whatever was stored.
         */
        private String intraday_date;
        private int danger_driver_score;
        private double intraday_mileage;
        private int rapid_deceleration;

        public int getRapid_acceleration() {
            return rapid_acceleration;
        }

        public void setRapid_acceleration(int rapid_acceleration) {
            this.rapid_acceleration = rapid_acceleration;
        }

        public int getRapid_turn() {
            return rapid_turn;
        }

        public void setRapid_turn(int rapid_turn) {
            this.rapid_turn = rapid_turn;
        }

        public int getDrive_seconds() {
            return drive_seconds;
        }

        public void setDrive_seconds(int drive_seconds) {
            this.drive_seconds = drive_seconds;
        }

        public int getAverage_speed() {
            return average_speed;
        }

        public void setAverage_speed(int average_speed) {
            this.average_speed = average_speed;
        }

        public int getMax_speed() {
            return max_speed;
        }

        public void setMax_speed(int max_speed) {
            this.max_speed = max_speed;
        }

        public String getIntraday_date() {
            return intraday_date;
        }

        public void setIntraday_date(String intraday_date) {
            this.intraday_date = intraday_date;
        }

        public int getDanger_driver_score() {
            return danger_driver_score;
        }

        public void setDanger_driver_score(int danger_driver_score) {
            this.danger_driver_score = danger_driver_score;
        }

        public double getIntraday_mileage() {
            return intraday_mileage;
        }

        public void setIntraday_mileage(double intraday_mileage) {
            this.intraday_mileage = intraday_mileage;
        }

        public int getRapid_deceleration() {
            return rapid_deceleration;
        }

        public void setRapid_deceleration(int rapid_deceleration) {
            this.rapid_deceleration = rapid_deceleration;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.average_seconds);
        dest.writeInt(this.max_speed);
        dest.writeDouble(this.average_speed);
        dest.writeInt(this.total_seconds);
        dest.writeDouble(this.average_mileage);
        dest.writeDouble(this.total_mileage);
        dest.writeInt(this.vehicle_id);
        // writeList writes the size and then each element by type, and Reports go through
        // serialization. Here and in the Parcel constructor, visualization_des and percent come
        // after the list rather than in declaration order.
        dest.writeList(this.vehicle_report);
        dest.writeString(this.visualization_des);
        dest.writeFloat(this.percent);
    }

    public ReportResponse() {
    }

    protected ReportResponse(Parcel in) {
        this.average_seconds = in.readInt();
        this.max_speed = in.readInt();
        this.average_speed = in.readDouble();
        this.total_seconds = in.readInt();
        this.average_mileage = in.readDouble();
        this.total_mileage = in.readDouble();
        this.vehicle_id = in.readInt();
        // A fresh list is created first because readList only appends into an existing list. A
        // null list written by writeList comes back as this empty list, not as null.
        this.vehicle_report = new ArrayList<Report>();
        // Report's class loader is passed so the serialized Reports resolve to that class when
        // read back.
        in.readList(this.vehicle_report, Report.class.getClassLoader());
        this.visualization_des = in.readString();
        this.percent = in.readFloat();
    }

    public static final Creator<ReportResponse> CREATOR = new Creator<ReportResponse>() {
        @Override
        public ReportResponse createFromParcel(Parcel source) {
            return new ReportResponse(source);
        }

        @Override
        public ReportResponse[] newArray(int size) {
            return new ReportResponse[size];
        }
    };
}
