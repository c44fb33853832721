package com.dravonex.chart.data;

import java.util.List;

public class DataSet {

    private String label;

    private List<Entry> yVals;

    /**
     * Keeps the passed list itself, so later changes to it show through getyVals.
     */
    public DataSet(String label, List<Entry> yVals) {
        this.label = label;
        this.yVals = yVals;
    }

    public String getLabel() {
        return label;
    }

    public List<Entry> getyVals() {
        return yVals;
    }
}
