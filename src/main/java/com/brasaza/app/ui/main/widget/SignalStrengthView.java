/*
 * Shows a signal level as three bar views. Every constructor inflates R.layout.signal_strength
 * into this LinearLayout and keeps references to its three bars. setSignalStrength then clamps a
 * level to 0..3 and enables the first that many bars while disabling the rest. The bars' enabled
 * states are left as the layout sets them until setSignalStrength is first called.
 */
package com.brasaza.app.ui.main.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brasaza.app.R;

public class SignalStrengthView extends LinearLayout {


    public static final int SIGNAL_STRENGTH_MAX = 3;
    public static final int SIGNAL_STRENGTH_MIN = 0;
    /**
     * Looked up by id in the inflated layout; if an id is absent the field is null and
     * setSignalStrength would throw.
     */
    private View signalstrengthitem1, signalstrengthitem2, signalstrengthitem3;

    /**
     * Starts at 0, but the bars are not updated to match until setSignalStrength runs.
     */
    private int signalStrength = SIGNAL_STRENGTH_MIN;

    public SignalStrengthView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SignalStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SignalStrengthView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SignalStrengthView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's XML layout params are ignored; addView then
        // applies default LinearLayout params.
        View rootLayout = layoutInflater.inflate(R.layout.signal_strength, null);
        addView(rootLayout);
        assignViews(rootLayout);
    }

    private void assignViews(View rootLayout) {
        signalstrengthitem1 = rootLayout.findViewById(R.id.signal_strength_item_1);
        signalstrengthitem2 = rootLayout.findViewById(R.id.signal_strength_item_2);
        signalstrengthitem3 = rootLayout.findViewById(R.id.signal_strength_item_3);
    }


    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * Out-of-range input is clamped, e.g. 5 is stored as 3 and -1 as 0.
     */
    public void setSignalStrength(int signalStrength) {
        if (signalStrength < SIGNAL_STRENGTH_MIN) {
            signalStrength = SIGNAL_STRENGTH_MIN;
        }
        if (signalStrength > SIGNAL_STRENGTH_MAX) {
            signalStrength = SIGNAL_STRENGTH_MAX;
        }
        this.signalStrength = signalStrength;


        // Bar k is enabled when the level is at least k; at level 2, bars 1 and 2 are enabled and
        // bar 3 is disabled.
        if (signalStrength >= 1) {
            signalstrengthitem1.setEnabled(true);
        } else {
            signalstrengthitem1.setEnabled(false);
        }

        if (signalStrength >= 2) {
            signalstrengthitem2.setEnabled(true);
        } else {
            signalstrengthitem2.setEnabled(false);
        }

        if (signalStrength >= 3) {
            signalstrengthitem3.setEnabled(true);
        } else {
            signalstrengthitem3.setEnabled(false);
        }

    }
}
