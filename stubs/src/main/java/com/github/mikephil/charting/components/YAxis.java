// Replaces part of MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves.
// Written from this app's callers: only the members they use.
package com.github.mikephil.charting.components;

/** A value axis, at the left or right of the chart. */
public class YAxis extends AxisBase {
}
