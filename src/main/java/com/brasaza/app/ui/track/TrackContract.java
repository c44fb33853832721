/*
 * Pairs the track screen's view and presenter: the presenter handles map-load, play-button and
 * replay-progress events, and drives the view through bindData, playTrack, stopTrack and
 * updateBottomBar. TrackActivity implements View and builds a TrackPresenter as Presenter.
 */
package com.brasaza.app.ui.track;

import com.amap.api.maps.model.LatLng;
import com.telmenex.klicenservice.model.LocationReport;

import java.util.Date;
import java.util.List;

public interface TrackContract {

    interface View {

        void playTrack(boolean isLoop);

        void stopTrack(boolean isLoop);

        void bindData( List<LocationReport> trackReports, List<LocationReport> keyLocationList, List<LatLng> points, List<LatLng> parkPoints,
                       Date startDate, Date endDate, float mileage, long travelTime, int avgSpeed, int accelerateCount, int decelerateCount, int turn_count, int maxSpeed);

        void updateBottomBar(float currentMileage, Date date, int speed);

    }

    interface Presenter {

        void start();

        void changePlay(boolean isAutoScale, boolean isLoop);

        void changePlay();

        /**
         * The index is a track position, which the view derives from the marker's progress minus
         * one, clamped at zero.
         */
        void updateBottomBar(int currentPosition);

        boolean isPlaying();



    }

}
