// Replaces part of MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves.
// Written from this app's callers: only the members they use.
package com.github.mikephil.charting.data;

/** The value of one bar at an x index. */
public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
