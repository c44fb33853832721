/*
 * Models a vehicle's track history as serializable Android data: one header object holds five
 * lists of readings plus three summary numbers (mileage, max_speed, drive_time). Four of those
 * lists hold Report items, which are single timestamped readings with position, speed, direction
 * and two flags. The fifth list holds ParkingReport items, and each one wraps one Report between a
 * start and an end time string. Every class writes its own fields into a Parcel and rebuilds
 * itself through a protected Parcel constructor. The header's writeToParcel calls down into each
 * nested type in turn.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HistoryTrackResponse implements Parcelable{

    /**
     * A single reading with vehicle id, coordinates, speed, a time kept as an unparsed string, an
     * int direction, an is_line flag and an int opposite_meter. It is a plain mutable holder, and
     * it is also stored inside ParkingReport and in four of the header's lists.
     */
    public static class Report implements  Parcelable {

        private int vehicle_id;
        private double latitude;
        private double speed;
        private double longitude;
        private  String report_time;
        private int direction;
        private boolean is_line;
        private int opposite_meter;

        public int getVehicle_id() {
            return vehicle_id;
        }

        public void setVehicle_id(int vehicle_id) {
            this.vehicle_id = vehicle_id;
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

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * The boolean accessor is named is_line() rather than isIs_line() or getIs_line(); code
         * that looks up accessors by naming rule will not find it under those names.
         */
        public boolean is_line() {
            return is_line;
        }

        public void setIs_line(boolean is_line) {
            this.is_line = is_line;
        }

        public String getReport_time() {
            return report_time;
        }

        public void setReport_time(String report_time) {
            this.report_time = report_time;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        /**
         * Leaves every field at its Java default: zero numbers, false for is_line and a null
         * report_time.
         */
        public Report() {
        }

        public int getOpposite_meter() {
            return opposite_meter;
        }

        public void setOpposite_meter(int opposite_meter) {
            this.opposite_meter = opposite_meter;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.vehicle_id);
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.speed);
            dest.writeDouble(this.longitude);
            // A null report_time is written as a null marker and comes back as null.
            dest.writeString(this.report_time);
            dest.writeInt(this.direction);
            // Parcel has no boolean writer, so the flag goes out as one byte: true becomes 1 and
            // false becomes 0.
            dest.writeByte(this.is_line ? (byte) 1 : (byte) 0);
            dest.writeInt(this.opposite_meter);
        }

        /**
         * Rebuilds a Report by reading the fields in the same order writeToParcel wrote them.
         */
        protected Report(Parcel in) {
            this.vehicle_id = in.readInt();
            this.latitude = in.readDouble();
            this.speed = in.readDouble();
            this.longitude = in.readDouble();
            this.report_time = in.readString();
            this.direction = in.readInt();
            // Any non-zero byte reads back as true. A Report written with is_line = true stores 1,
            // and 1 != 0 restores true.
            this.is_line = in.readByte() != 0;
            this.opposite_meter = in.readInt();
        }

        /**
         * Android looks up this static field by name to unparcel Report; the header's constructor
         * also passes it to createTypedArrayList.
         */
        public static final Creator<Report> CREATOR = new Creator<Report>() {
            @Override
            public Report createFromParcel(Parcel source) {
                return new Report(source);
            }

            @Override
            public Report[] newArray(int size) {
                return new Report[size];
            }
        };
    }


    /**
     * A stop period given as two time strings, with one Report for the reading taken at that stop.
     */
    public static class ParkingReport implements Parcelable{
        private String start_parking_time;
        private String end_parking_time;
        private Report normal_report;

        public String getStart_parking_time() {
            return start_parking_time;
        }

        public void setStart_parking_time(String start_parking_time) {
            this.start_parking_time = start_parking_time;
        }

        public String getEnd_parking_time() {
            return end_parking_time;
        }

        public void setEnd_parking_time(String end_parking_time) {
            this.end_parking_time = end_parking_time;
        }

        /**
         * Returns the normal_report field under the accessor name getReport, and setReport below
         * writes that same field.
         */
        public Report getReport() {
            return normal_report;
        }

        public void setReport(Report normal_report) {
            this.normal_report = normal_report;
        }

        public ParkingReport() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The two time strings go first and the nested Report goes last; the constructor below
            // reads in the same order.
            dest.writeString(this.start_parking_time);
            dest.writeString(this.end_parking_time);
            // writeParcelable writes the Report's class name and then calls its writeToParcel. A
            // null normal_report is written as a null marker and reads back as null.
            dest.writeParcelable(this.normal_report, flags);
        }

        protected ParkingReport(Parcel in) {
            this.start_parking_time = in.readString();
            this.end_parking_time = in.readString();
            // Passes Report's class loader so that readParcelable can resolve the class name it
            // wrote and find Report.CREATOR.
            this.normal_report = in.readParcelable(Report.class.getClassLoader());
        }

        public static final Creator<ParkingReport> CREATOR = new Creator<ParkingReport>() {
            @Override
            public ParkingReport createFromParcel(Parcel source) {
                return new ParkingReport(source);
            }

            @Override
            public ParkingReport[] newArray(int size) {
                return new ParkingReport[size];
            }
        };
    }

    /**
     * Four lists hold Report and one holds ParkingReport. Any of them may be null until set, and
     * writeToParcel keeps null apart from empty.
     */
    private List<Report> rapid_deceleration_report;
    private List<ParkingReport> parking_report;
    private List<Report> normal_report;
    private List<Report> rapid_acceleration_report;
    private List<Report> rapid_turn_report;
    /**
     * The only float field; the other two summary values are ints.
     */
    private float mileage;
    private int max_speed;
    private int drive_time;

    public List<Report> getRapid_deceleration_report() {
        return rapid_deceleration_report;
    }

    public void setRapid_deceleration_report(List<Report> rapid_deceleration_report) {
        this.rapid_deceleration_report = rapid_deceleration_report;
    }

    public List<ParkingReport> getParking_report() {
        return parking_report;
    }

    public void setParking_report(List<ParkingReport> parking_report) {
        this.parking_report = parking_report;
    }

    public List<Report> getNormal_report() {
        return normal_report;
    }

    public void setNormal_report(List<Report> normal_report) {
        this.normal_report = normal_report;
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

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public int getDrive_time() {
        return drive_time;
    }

    public void setDrive_time(int drive_time) {
        this.drive_time = drive_time;
    }

    /**
     * Leaves all five lists null and the three summary numbers at zero.
     */
    public HistoryTrackResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each element's own writeToParcel
        // output. A null list is written as -1, so it comes back null and not empty; an empty list
        // writes 0 and comes back as an empty list.
        dest.writeTypedList(this.rapid_deceleration_report);
        dest.writeTypedList(this.parking_report);
        dest.writeTypedList(this.normal_report);
        dest.writeTypedList(this.rapid_acceleration_report);
        dest.writeTypedList(this.rapid_turn_report);
        // The scalar summary values follow the five lists, and the constructor reads them after
        // the lists in the same order.
        dest.writeFloat(this.mileage);
        dest.writeInt(this.max_speed);
        dest.writeInt(this.drive_time);
    }

    protected HistoryTrackResponse(Parcel in) {
        // Each list is rebuilt as a new ArrayList through the element type's CREATOR. Swapping the
        // order of these five lines would pour one list's bytes into another list's type.
        this.rapid_deceleration_report = in.createTypedArrayList(Report.CREATOR);
        this.parking_report = in.createTypedArrayList(ParkingReport.CREATOR);
        this.normal_report = in.createTypedArrayList(Report.CREATOR);
        this.rapid_acceleration_report = in.createTypedArrayList(Report.CREATOR);
        this.rapid_turn_report = in.createTypedArrayList(Report.CREATOR);
        this.mileage = in.readFloat();
        this.max_speed = in.readInt();
        this.drive_time = in.readInt();
    }

    /**
     * The entry point Android uses to unparcel a whole track history; it delegates to the
     * protected constructor.
     */
    public static final Creator<HistoryTrackResponse> CREATOR = new Creator<HistoryTrackResponse>() {
        @Override
        public HistoryTrackResponse createFromParcel(Parcel source) {
            return new HistoryTrackResponse(source);
        }

        @Override
        public HistoryTrackResponse[] newArray(int size) {
            return new HistoryTrackResponse[size];
        }
    };
}
