package com.telmenex.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round map marker showing a number, to be turned into a marker icon.
 */
public class MapNumberMarker extends TextView {

    public MapNumberMarker(Context context, int number) {
        super(context);
        setBackgroundResource(R.drawable.map_number_marker_bg);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTypeface(Typeface.DEFAULT_BOLD);
        setText(String.valueOf(number));
    }
}
