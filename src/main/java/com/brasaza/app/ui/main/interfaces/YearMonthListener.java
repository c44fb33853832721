/*
 * Callback contract that hands a selected date over as one String.
 */
package com.brasaza.app.ui.main.interfaces;

public interface YearMonthListener {
    void onDateSelected(String ym);
}
