/*
 * A mutable holder for one vehicle's last place: plain fields with getters and setters. Only the
 * implicit no-argument constructor exists, so every numeric field reads zero until it is set.
 */
package com.brasaza.app.models;

/**
 * The last known place of one vehicle of one user, cached by VehicleLocationHelper.
 */
public class VehiclePlace {
    private int id;
    private int userId;
    private int vehicleId;
    /**
     * The direction is a plain int, and this class enforces no range on it.
     */
    private int direction;
    private double latitude;
    private double longitude;
    /**
     * The value is stored and returned unchanged; this class fixes no unit for it.
     */
    private long updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
