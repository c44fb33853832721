package com.brasaza.app.social.models;

/** The photo being dragged between the days of a travel note: which day it came from, where, and its file. */
public class DraggedPhoto {
    private int belongDayNotePosition;
    private int indexAtDayNotePhotos;
    private String photoPath;

    public int getBelongDayNotePosition() {
        return belongDayNotePosition;
    }

    public void setBelongDayNotePosition(int belongDayNotePosition) {
        this.belongDayNotePosition = belongDayNotePosition;
    }

    public int getIndexAtDayNotePhotos() {
        return indexAtDayNotePhotos;
    }

    public void setIndexAtDayNotePhotos(int indexAtDayNotePhotos) {
        this.indexAtDayNotePhotos = indexAtDayNotePhotos;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
