/*
 * Each row is a plain holder with a getter and setter per field. Nothing in the class ties type to
 * which of brand and sectionName is filled; callers must set the matching pair, and the unused one
 * stays null.
 */
package com.telmenex.klicenservice.model;

/**
 * One row of the brand list: a section header (type 1, sectionName) or a brand (type 0).
 */
public class BrandWrap {

    private Brand brand;
    private String sectionName;
    private int type;
    /**
     * Both positions are stored as given and default to 0 when never set.
     */
    private int sectionPosition;
    private int listPosition;

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }
}
