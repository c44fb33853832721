/*
 * Callbacks the entry presenter uses to drive the intro screen: the header count, the date, the
 * background, and the delayed launch of a node's player.
 */
package com.brasaza.app.social.player.view;

import com.brasaza.app.social.models.TravelList;

public interface IPlayEntryView {

    void onSetTop(int nodeCount);

    void onSetUnder(int year, int month, int day);

    void onSetBackground(String url);

    void onAnimateToPlayActivity(TravelList.Travel.Node node, int nodeIndex, String backImageUrl, int delay, boolean continuous);

}
