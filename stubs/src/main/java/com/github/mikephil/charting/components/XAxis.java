// Replaces part of MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves.
// Written from this app's callers: only the members they use.
package com.github.mikephil.charting.components;

/** The axis of the x labels. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    XAxisPosition position = XAxisPosition.TOP;
    int labelsToSkip = 0;
    float yOffset = 5f;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Draws every (n+1)th label only. */
    public void setLabelsToSkip(int count) {
        this.labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    /** Gap between the axis and its labels, in dp. */
    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
