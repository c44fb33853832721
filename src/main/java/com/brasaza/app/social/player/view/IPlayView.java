/*
 * Callbacks a play presenter uses to show one node: progress, address, text, clock time,
 * background and the image list for the pager.
 */
package com.brasaza.app.social.player.view;

import java.util.ArrayList;

public interface IPlayView {

    void onProgressUpdate(int currentIndex, int totalCount);

    void onAddressUpdate(String address);

    void onContentUpdate(String content);

    void onTimeUpdate(int hour, int minute);

    void onSetBackground(String url);

    void onImagesSet(ArrayList<String> imageUrls);

}
