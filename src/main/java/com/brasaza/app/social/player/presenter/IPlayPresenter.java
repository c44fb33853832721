/*
 * Contract for pushing one node's photo, progress, address, content and time updates to the play
 * view.
 */
package com.brasaza.app.social.player.presenter;

public interface IPlayPresenter {
    void updateCurrentPhoto(int position);
    void updatePlayProgress(int currentPhotoIndex, int totalPhotoNum);
    void updateImageAddress();
    void updateNodeContent();
    void updateImageTime(int hour, int minute);
}
