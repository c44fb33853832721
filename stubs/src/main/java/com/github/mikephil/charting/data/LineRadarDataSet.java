// Replaces part of MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves.
// Written from this app's callers: only the members they use.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/** A series drawn as a line with the area under it filled, by a drawable or a colour. */
public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {
    private Drawable fillDrawable;
    private int fillColor = 0xFF8CEAFF;

    public LineRadarDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    public void setFillDrawable(Drawable drawable) {
        this.fillDrawable = drawable;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        this.fillDrawable = null;
    }
}
