/*
 * Contract for filling in the share screen's user info and travel status.
 */
package com.brasaza.app.social.player.presenter;

public interface IPlaySharePresenter {
    void setUserinfo();
    void setStatus();
}
