/*
 * Holds the data sets of a chart, all with the same Entry subtype. The varargs constructor copies
 * the sets into a new ArrayList, while the list constructor and setDataSets keep the caller's list
 * itself.
 */
package com.dravonex.chart.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarData<T extends Entry> {
    protected List<DataSet<T>> dataSets;

    public BarData() {
        dataSets = new ArrayList<DataSet<T>>();
    }

    public BarData(DataSet<T>...sets) {
        this.dataSets = arrayToList(sets);
        notifyDataChanged();
    }

    private List<DataSet<T>> arrayToList(DataSet<T>[] sets) {
        List<DataSet<T>> list = new ArrayList<DataSet<T>>();
        Collections.addAll(list, sets);
        return list;
    }

    public BarData(List<DataSet<T>> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    public List<DataSet<T>> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<DataSet<T>> dataSets) {
        // Passing the list already held returns early and skips notifyDataChanged.
        if (this.dataSets == dataSets) {
            return;
        }
        this.dataSets = dataSets;

        notifyDataChanged();
    }

    private void notifyDataChanged() {

    }



}
