/*
 * Callback contract that reports a clicked day as a Date, plus a cancel flag.
 */
package com.brasaza.app.ui.main.interfaces;

import java.util.Date;

public interface MonthRouteViewClickListener {
    void cancelSelected(boolean isCancel);

    void onDayClick(Date date);
}
