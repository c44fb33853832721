/*
 * Callbacks that fill the closing screen with the user's details and the travel status.
 */
package com.brasaza.app.social.player.view;

public interface IPlayShareView {

    void onUserinfoUpdate(String usericonUrl, String username);

    void onTravelStatuUpdate(boolean finished);

}
