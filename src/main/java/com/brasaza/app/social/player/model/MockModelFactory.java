/*
 * Static slot holding the travel that the player presenters read when they are created.
 */
package com.brasaza.app.social.player.model;

import com.brasaza.app.social.models.TravelList;

public class MockModelFactory {

    public static TravelList.Travel travel;
}
