/*
 * Gives a view one of four violation-card backgrounds, chosen by cycling through them with an
 * index so neighbouring cards look different.
 */
package com.brasaza.app.ui.vehicleShare.util;

import android.view.View;

import com.brasaza.app.R;

public class VehicleBgCardUtil {
    public static void setBgViolationCard(View view, int i) {
        // Java's % keeps the sign of i, so indexes wrap every four (5 gives 1, the second card). A
        // negative index gives -1 to -3, falls to default and leaves the background unchanged.
        int imgId = i % 4;
        switch (imgId) {
            case 0:
                view.setBackgroundResource(R.drawable.bg_violation_card_1);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.bg_violation_card_2);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.bg_violation_card_3);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.bg_violation_card_4);
                break;
            default:
                break;
        }

    }
}
