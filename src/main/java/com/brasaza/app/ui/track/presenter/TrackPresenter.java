/*
 * Connects one TrackModel to a TrackContract.View. start hands the model's lists and summary
 * figures to the view. The play methods keep the model's playing flag and the view's animation in
 * step. updateBottomBar sends the view the distance, time and speed for one track position.
 */
package com.brasaza.app.ui.track.presenter;

import com.telmenex.klicenservice.model.LocationReport;
import com.brasaza.app.ui.track.TrackContract;
import com.brasaza.app.ui.track.model.TrackModel;

import java.util.Date;

public class TrackPresenter implements TrackContract.Presenter {
    private final TrackModel model;
    private final TrackContract.View view;

    public TrackPresenter(TrackModel trackModel, TrackContract.View trackView) {
       this.model = trackModel;
       this.view = trackView;
    }

    /**
     * Passes the deprecated startDate and endDate, which come from the first and last track
     * points, rather than startDatetime and endDatetime.
     */
    @Override
    public void start() {
        //绑定数据
        view.bindData(model.getTrack(), model.getParking(), model.getTrackLatLng(), model.getParkingLatLng(),
                model.getStartDate(), model.getEndDate(),model.getMileage(),model.getDrive_time(),
                model.getSpeedAverage(),model.getRapidAccelerationTimes(),model.getRapidDecelerationTimes(),
                model.getRapidTurnTimes(),model.getMax_speed());
    }

    @Override
    public boolean isPlaying() {
        return model!=null && model.isPlaying();
    }

    @Override
    public void changePlay() {
        if(model == null){
            return;
        }
        changePlay(!model.isPlaying(),true);
    }

    /**
     * 改变播放状态
     *  @param play 是否播放
     * @param move 移动动画终点
     */
    @Override
    public void changePlay(boolean play,boolean move) {
        // Returns when the requested state equals the current one, so the view is told only about
        // real changes and never gets two play or two stop calls in a row.
        if(play == isPlaying()){
            return;
        }
        model.setPlaying(play);
        //刷新UI
        if (model.isPlaying()) {

            view.playTrack(move);
        } else {
            view.stopTrack(move);
        }
    }

    /**
     * 更新底部状态信息
     */
    @Override
    public void updateBottomBar(int nextPosition){
        LocationReport currentLocation = model.getTrack().get(nextPosition);
        // distancePassed lags track by one index, so the distance at position n is entry n-1.
        // Position 0 has covered no distance yet.
        float distance = nextPosition == 0 ? 0 :model.getDistancePassed().get(nextPosition-1);
        int speed =  currentLocation.getSpeed();
        // Datetime is in seconds while Date takes milliseconds, hence the 1000L factor, which also
        // keeps the product a long.
        Date currentDate = new Date(currentLocation.getDatetime() * 1000L);
        view.updateBottomBar(distance,currentDate,speed);
    }

}
