/*
 * Declares one callback, onSearchAutoTextChanged, which receives a String flag.
 */
package com.brasaza.app.ui.vehicletype.adapter;

public interface SearchAutoTextChangedLitener {
    void onSearchAutoTextChanged(String flag);
}
