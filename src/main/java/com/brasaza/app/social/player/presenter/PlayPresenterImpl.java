/*
 * Presents the photos of one travel node on the play view. The constructor collects each photo's
 * URL, then gives the view that list and a background image. updateCurrentPhoto is then called for
 * each photo shown and fans out into progress, address and time updates. updateNodeContent sends
 * the node's text separately.
 */
package com.brasaza.app.social.player.presenter;

import com.brasaza.app.social.models.TravelList;
import com.brasaza.app.social.player.view.IPlayView;

import java.util.ArrayList;
import java.util.Calendar;

public class PlayPresenterImpl implements IPlayPresenter{

    private ArrayList<String> imageUrls = new ArrayList<>();
    private TravelList.Travel.Node node;
    private IPlayView view;
    private String backImageUrl;


    public PlayPresenterImpl(IPlayView view, TravelList.Travel.Node node, String backImageUrl){
        this.view = view;
        this.node = node;
        this.backImageUrl = backImageUrl;
        imageUrls.clear();
        // Keeps the photo order, so an index from the view matches both imageUrls and the node's
        // photo list.
        for(TravelList.Travel.Node.Photo photo : this.node.getPhoto_list()){
            imageUrls.add(photo.getPhoto());
        }
        this.view.onImagesSet(imageUrls);
        this.view.onSetBackground(backImageUrl);
    }

    @Override
    public void updateCurrentPhoto(int currentPhotoIndex) {
        updatePlayProgress(currentPhotoIndex, imageUrls.size());
        updateImageAddress();
        // Skips the time when the node has no photos. Otherwise currentPhotoIndex must lie inside
        // the photo list.
        if(!node.getPhoto_list().isEmpty()) {
            TravelList.Travel.Node.Photo photo = node.getPhoto_list().get(currentPhotoIndex);
            Calendar calendar = Calendar.getInstance();
            // create_time is in seconds, so 3600 becomes 3,600,000 ms. Calendar.HOUR is the
            // 12-hour field, so 15:30 is sent as hour 3, minute 30.
            calendar.setTimeInMillis(photo.getCreate_time()*1000L);
            updateImageTime(calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE));
        }
    }

    @Override
    public void updatePlayProgress(int currentPhotoIndex, int totalPhotoNum) {
        view.onProgressUpdate(currentPhotoIndex,totalPhotoNum);
    }

    @Override
    public void updateImageAddress() {
        view.onAddressUpdate(node.getAddress());
    }

    @Override
    public void updateNodeContent() {
        view.onContentUpdate(node.getContent());
    }

    @Override
    public void updateImageTime(int hour, int min) {
        view.onTimeUpdate(hour, min);
    }

}
