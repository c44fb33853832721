/*
 * Holds one vehicle's last known position in a group, with an owner record attached through a
 * nested UserBean. Coordinates and direction are primitives, so a response that never set them
 * reads as latitude 0, longitude 0 and direction 0 rather than as missing.
 */
package com.telmenex.klicenservice.group.modle;

/**
 * Last position of a vehicle in a group (GPS coordinates); user is the owner, set on the client.
 */
public class VehiclePositionResponse {

    private int vehicle_id;
    private double latitude;
    private double longitude;
    /**
     * Stored as given; no range is checked on set.
     */
    private int direction;
    /**
     * Null until set; check it before reading the owner's fields.
     */
    private UserBean user;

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

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Unlike the UserBean in StateGroupResponse, this one carries no id field, only name, phone,
     * photo and the VIP flag.
     */
    public static class UserBean {

        private String username;
        private String phone;
        private String photo;
        private boolean is_vip;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public boolean is_vip() {
            return is_vip;
        }

        public void setIs_vip(boolean is_vip) {
            this.is_vip = is_vip;
        }
    }
}
