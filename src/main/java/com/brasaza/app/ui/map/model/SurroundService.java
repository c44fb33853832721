package com.brasaza.app.ui.map.model;

/**
 * One nearby-service category: its label (also the search keyword) and its icon.
 */
public class SurroundService {
    private String name;
    private int imageId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
