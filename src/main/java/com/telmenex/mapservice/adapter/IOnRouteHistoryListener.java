/*
 * Callbacks from the history lists: either a tapped row's position or a tap on the clear footer.
 */
package com.telmenex.mapservice.adapter;

public interface IOnRouteHistoryListener {

    public void onItemClick(int position);

    public void onClearClick();

}
