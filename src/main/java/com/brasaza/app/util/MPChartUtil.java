/*
 * Sets the fill of a line or radar chart data set, using the drawable on new enough Android
 * versions and the solid color otherwise. The two methods differ only in the cutoff: API 18 for
 * setFill and API 21 for setFill5_0.
 */
package com.brasaza.app.util;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.github.mikephil.charting.data.LineRadarDataSet;

public class MPChartUtil {

    public static void setFill(LineRadarDataSet dataSet,Drawable drawable,int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dataSet.setFillDrawable(drawable);
        } else {
            dataSet.setFillColor(color);
        }
    }
    public static void setFill5_0(LineRadarDataSet dataSet,Drawable drawable,int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dataSet.setFillDrawable(drawable);
        } else {
            dataSet.setFillColor(color);
        }
    }
}
