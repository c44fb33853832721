package com.dravonex.chart.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the given data sets and hands back the same list, not a copy; notifyDataChanged has an
 * empty body, so changing the list triggers nothing.
 */
public class BarData<T extends DataSet> {
    protected List<T> dataSets;

    public BarData() {
        dataSets = new ArrayList<T>();
    }

    public BarData(T...sets) {
        this.dataSets = arrayToList(sets);
        notifyDataChanged();
    }

    private List<T> arrayToList(T[] sets) {
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, sets);
        return list;
    }

    public BarData(List<T> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<T> dataSets) {
        // The same list instance is a no-op.
        if (this.dataSets == dataSets) {
            return;
        }
        this.dataSets = dataSets;

        notifyDataChanged();
    }

    private void notifyDataChanged() {

    }



}
