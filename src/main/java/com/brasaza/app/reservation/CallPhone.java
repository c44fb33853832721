/*
 * Callback through which a shop phone number is handed on to be called.
 */
package com.brasaza.app.reservation;

public interface CallPhone {
    public void callPhone(String shopPhone);
}
