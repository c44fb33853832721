/*
 * Holds an album's name and its photo list; the list is stored and returned as given, not copied.
 */
package com.brasaza.photogallery.models;

import java.util.List;

/**
 * One album (media bucket) with its photos.
 */
public class PhotoAlbum {
    private String name;
    private List<PhotoItem> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PhotoItem> getImages() {
        return images;
    }

    public void setImages(List<PhotoItem> images) {
        this.images = images;
    }
}
