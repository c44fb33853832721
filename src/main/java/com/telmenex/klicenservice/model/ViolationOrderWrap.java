/*
 * Wraps one row of a sectioned list so that a single list can mix header rows and order rows, told
 * apart by type.
 */
package com.telmenex.klicenservice.model;

/**
 * One row of the violation order list: a section header (type 1, sectionName) or an order (type 0).
 */
public class ViolationOrderWrap {

    private ViolationOrder data;
    private String sectionName;
    /**
     * Defaults to 0, so a newly made wrap counts as an order row until setType(1) marks it as a
     * header.
     */
    private int type;
    /**
     * sectionPosition and listPosition are stored ints with no checks here; whoever builds the
     * rows sets them.
     */
    private int sectionPosition;
    private int listPosition;

    public ViolationOrder getData() {
        return data;
    }

    public void setData(ViolationOrder data) {
        this.data = data;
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
