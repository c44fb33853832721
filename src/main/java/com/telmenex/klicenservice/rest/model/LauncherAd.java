/*
 * Holds one launch-screen ad as read from JSON: its id, title, cover photo, link and how long it
 * stays on screen.
 */
package com.telmenex.klicenservice.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The ad shown on the launch screen for showTime seconds; url is opened when it is tapped.
 */
public class LauncherAd {

    private int id;
    private String title;
    private String cover_photo;
    private String url;
    /**
     * Gson reads the JSON key show_time into this camel-case field; the other fields take their
     * JSON keys from their own names, so renaming any of them stops it being filled.
     */
    @SerializedName("show_time")
    private int showTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
