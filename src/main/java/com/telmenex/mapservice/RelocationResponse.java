/*
 * Plain data holder: an int code plus a DataEntity with online and positioning flags, a last
 * position time and a ReportEntity of vehicle position readings. Every class here only stores and
 * returns its fields through setter and getter pairs, with no validation or conversion.
 */
package com.telmenex.mapservice;

public class RelocationResponse {

    private int code;
    /**
     * Stays null until setData is called, so callers must check getData() before reading nested
     * values.
     */
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Unset fields default to 0, false or null. The underscored field names carry over into the
     * accessor names, including the isIs_ prefix on the boolean getters.
     */
    public static class DataEntity {

        private ReportEntity report;
        /**
         * Stored as a 32-bit int like datetime in ReportEntity, with no unit conversion applied
         * here.
         */
        private int last_position_time;
        private boolean is_position;
        private boolean is_online;

        public void setReport(ReportEntity report) {
            this.report = report;
        }

        public void setLast_position_time(int last_position_time) {
            this.last_position_time = last_position_time;
        }

        public void setIs_position(boolean is_position) {
            this.is_position = is_position;
        }

        public void setIs_online(boolean is_online) {
            this.is_online = is_online;
        }

        public ReportEntity getReport() {
            return report;
        }

        public int getLast_position_time() {
            return last_position_time;
        }

        public boolean isIs_position() {
            return is_position;
        }

        public boolean isIs_online() {
            return is_online;
        }

        /**
         * Coordinates and speed are doubles, while mileage, direction and datetime are ints that
         * hold whole numbers only; report stays null until setReport is called.
         */
        public static class ReportEntity {

            private int vehicle_id;
            private int mileage;
            private int direction;
            private double longitude;
            private int datetime;
            private double latitude;
            private double speed;

            public void setVehicle_id(int vehicle_id) {
                this.vehicle_id = vehicle_id;
            }

            public void setMileage(int mileage) {
                this.mileage = mileage;
            }

            public void setDirection(int direction) {
                this.direction = direction;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public void setDatetime(int datetime) {
                this.datetime = datetime;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public void setSpeed(double speed) {
                this.speed = speed;
            }

            public int getVehicle_id() {
                return vehicle_id;
            }

            public int getMileage() {
                return mileage;
            }

            public int getDirection() {
                return direction;
            }

            public double getLongitude() {
                return longitude;
            }

            public int getDatetime() {
                return datetime;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getSpeed() {
                return speed;
            }
        }
    }
}
