// Replaces part of MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves.
// Written from this app's callers: only the members they use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The x labels of a bar chart and its series; the series' bars at one x index form a group. */
public class BarData {
    private final List<String> xVals;
    private final List<BarDataSet> dataSets;
    private float groupSpace = 80f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<BarDataSet>() : dataSets;
    }

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this(xVals, Collections.singletonList(dataSet));
    }

    /** Space between groups, in percent of one bar's width. */
    public void setGroupSpace(float percent) {
        this.groupSpace = percent;
    }

    public float getGroupSpace() {
        return groupSpace;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
