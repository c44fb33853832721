package com.brasaza.photogallery.models;

/**
 * One photo: its media store id (null for a photo just taken) and its file path.
 */
public class PhotoItem {
    private String id;
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
