package com.brasaza.app.models;

/**
 * One vehicle's track of one day, cached by DayTrackHelper: the track response as JSON text,
 * keyed by user, vehicle and day ("yyyy-MM-dd").
 */
public class DayTrack {
    private int id;
    private int userId;
    private int vehicleId;
    private String dateShort;
    private String trackJson;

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

    public String getDateShort() {
        return dateShort;
    }

    public void setDateShort(String dateShort) {
        this.dateShort = dateShort;
    }

    public String getTrackJson() {
        return trackJson;
    }

    public void setTrackJson(String trackJson) {
        this.trackJson = trackJson;
    }

    /**
     * The same user, vehicle and day; the id and the track itself are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DayTrack)) return false;
        DayTrack other = (DayTrack) o;
        return userId == other.userId && vehicleId == other.vehicleId
                && (dateShort == null ? other.dateShort == null : dateShort.equals(other.dateShort));
    }

    @Override
    public int hashCode() {
        int result = userId;
        result = 31 * result + vehicleId;
        result = 31 * result + (dateShort != null ? dateShort.hashCode() : 0);
        return result;
    }
}
