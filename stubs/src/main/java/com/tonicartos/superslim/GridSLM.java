// Replaces GridSLM of SuperSLIM (com.tonicartos.superslim), which no registry serves. Written from
// this app's callers: only the members they use.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** The grid section layout: a section's rows hold numColumns items each, under the header. */
public class GridSLM {

    public static final String ID = "grid";

    /**
     * A row's section settings: the position of its section's first item (the header), the
     * section layout and the number of columns.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        private int firstPosition = RecyclerView.NO_POSITION;
        private String slm = ID;
        private int numColumns = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
            if (other instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) other;
                firstPosition = lp.firstPosition;
                slm = lp.slm;
                numColumns = lp.numColumns;
            }
        }

        /** The same params when they are already grid params, else a copy as grid params. */
        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (other instanceof LayoutParams) {
                return (LayoutParams) other;
            }
            return new LayoutParams(other);
        }

        public void setSlm(String id) {
            slm = id;
        }

        public String getSlm() {
            return slm;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = Math.max(1, numColumns);
        }

        public int getNumColumns() {
            return numColumns;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        public int getFirstPosition() {
            return firstPosition;
        }
    }
}
