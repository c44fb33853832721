/*
 * Callback that receives the current search text.
 */
package com.telmenex.vehicletypechoosermodule.vehicletype.adapter;

public interface SearchAutoTextChangedLitener {
    public void onSearchAutoTextChanged(String query);
}
