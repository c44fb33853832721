/*
 * Plain holder for a scene reminder request: vehicle id, address, coordinates, remind type and
 * phone. It has the same fields as SceneListBean, without id. Each getter returns the value last
 * set; nothing is checked or converted.
 */
package com.telmenex.klicenservice.scene.modle;


/**
 * Body of a new or changed scene reminder (fields as in SceneListBean)
 */
public class CreateSceneRequest {
    private int vehicle_id;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * A free string. SceneListBean's doc names its two expected values, and nothing here checks
     * against them.
     */
    private String remind_type;
    private String phone;

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(String remind_type) {
        this.remind_type = remind_type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
