/*
 * Contract for stepping through a travel's nodes on the entry screen.
 */
package com.brasaza.app.social.player.presenter;

public interface IPlayEntryPresenter {
    void setBackground();
    void toNextNodeInfo();
    void resetNode();
    void animateToPlayActivity(int delay);
    boolean isLastNode();
}
