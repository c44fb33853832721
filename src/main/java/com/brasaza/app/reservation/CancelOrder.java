/*
 * Callback for a cancel click, given an item id and its list position.
 */
package com.brasaza.app.reservation;

public interface CancelOrder {
    public void cancelClick(int id, int position);
}
