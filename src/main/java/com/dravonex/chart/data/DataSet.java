/*
 * Pairs a label with a list of entries of one Entry subtype; both are set by the constructor and
 * only read afterward.
 */
package com.dravonex.chart.data;

import java.util.List;

public class DataSet<T extends Entry> {

    private String label;

    private List<T> yVals;

    public DataSet(String label, List<T> yVals) {
        this.label = label;
        this.yVals = yVals;
    }

    public String getLabel() {
        return label;
    }

    public List<T> getyVals() {
        return yVals;
    }
}
