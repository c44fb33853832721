/*
 * Shape of a shop-detail reply, with an integer code, a message and the shop under data, mapped
 * from JSON by field name. DataBean maps the snake_case keys after_service_phone,
 * appointment_notice and is_accept_today onto camelCase fields through @SerializedName. The other
 * fields use their own names as keys. A missing key leaves its field at the Java default, so a
 * reply without data gives null from getData().
 */
package com.telmenex.klicenservice.rest.model.reservation;

import com.google.gson.annotations.SerializedName;

/**
 * The 4S shop a vehicle belongs to, as /4s/shop/{id}/ returns it (with code and msg).
 */
public class FourSDetail {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String address;
        /**
         * Without this annotation the key looked up would be afterServicePhone, and the field
         * would stay null.
         */
        @SerializedName("after_service_phone")
        private String afterServicePhone;
        @SerializedName("appointment_notice")
        private String appointmentNotice;
        private double latitude;
        private double longitude;
        /**
         * A double, unlike the int distance in FourS, so fractional values are kept.
         */
        private double distance;
        /**
         * The field is named isAcceptToday while the setter is setAcceptToday. Mapping goes
         * through the annotated field, so the difference in accessor names does not affect
         * parsing.
         */
        @SerializedName("is_accept_today")
        private boolean isAcceptToday;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAfterServicePhone() {
            return afterServicePhone;
        }

        public void setAfterServicePhone(String afterServicePhone) {
            this.afterServicePhone = afterServicePhone;
        }

        public String getAppointmentNotice() {
            return appointmentNotice;
        }

        public void setAppointmentNotice(String appointmentNotice) {
            this.appointmentNotice = appointmentNotice;
        }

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

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public boolean isAcceptToday() {
            return isAcceptToday;
        }

        public void setAcceptToday(boolean acceptToday) {
            isAcceptToday = acceptToday;
        }
    }
}
