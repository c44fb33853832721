package com.brasaza.app.map.models;

/**
 * A city of the offline-map list with its download state (status codes as the offline-map SDK
 * gives them).
 */
public class OfflineMapCity {
    public int cityID;
    public String cityName;
    public int size;
    public int cityType;
    public int downloadProgress;
    public int downloadStatus;
    public boolean hasUpdate;
}
