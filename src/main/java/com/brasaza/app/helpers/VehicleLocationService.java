/*
 * Fetches the latest location report for the logged-in user's current vehicle from the server,
 * either once or every 30 seconds on a background Timer, and hands each result to a listener. A
 * successful report is also stored locally through LocationUtil before the listener is called,
 * while a missing report or a non-zero response code reaches the listener as null. The timer field
 * is the only state that records whether polling is running, so start, stop and restart all go
 * through it.
 */
package com.brasaza.app.helpers;

import android.content.Context;

import com.telmenex.klicenservice.TelmenexServiceV2;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.LoginState;
import com.brasaza.app.App;
import com.brasaza.app.util.AMapUtil;
import com.brasaza.app.util.LocationUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VehicleLocationService {

    private static final int QUERY_VEHICLE_POSITION_CYCLE_MILLS = 30 * 1000;//30s

    public static final String TAG="VehicleLocationService";

    private Timer timerPositionVehicle;//定位车辆位置的定时器,30s刷新
    private Context activity;
    private OnVehicleLocationListener onVehicleLocationListener;

    public interface OnVehicleLocationListener {
        void onVehicleLocationResult(LocationReport locationReport);
    }

    public VehicleLocationService(Context activity, OnVehicleLocationListener onVehicleLocationListener) {
        this.activity = activity;
        this.onVehicleLocationListener = onVehicleLocationListener;
        initService();
    }

    /**
     * Polls only when the app's vehicle-notes flag is on and the terminal is valid; a non-null
     * timer means polling is already running, so repeated calls do not add a second timer.
     */
    public void startLocation() {
        if (((App) activity.getApplicationContext()).isShowVehicleNotes() && LocationUtil.isVehicleTerminalValid(activity)) {
            if (timerPositionVehicle == null) {
                // Passing true makes the timer thread a daemon; the first run happens at delay 0,
                // then every 30000 ms.
                timerPositionVehicle = new Timer(true);
                timerPositionVehicle.schedule(new VehiclePositionTimerTask(), 0, QUERY_VEHICLE_POSITION_CYCLE_MILLS);
            }
        }
    }

    public void startLocationOnce(){
        positionVehicle();
    }

    /**
     * Nulls the field after cancel so a later startLocation creates a fresh Timer, since a
     * cancelled Timer cannot schedule again.
     */
    public void stopLocation() {
        if (timerPositionVehicle != null) {
            timerPositionVehicle.cancel();
            timerPositionVehicle.purge();
            timerPositionVehicle = null;
        }
    }

    public void restartLocation(){
        stopLocation();
        startLocation();
    }

    /*
        定位车辆位置部分
     */
    private void positionVehicle() {
        App app = (App) activity.getApplicationContext();
        // Returns without calling the listener when the user is not logged in or no vehicle is
        // selected; otherwise the result arrives later through the asynchronous callback.
        if (app.getLoginState() != LoginState.Logged) {
            return;
        }
        if (app.getVehicle() == null) {
            return;
        }
        TelmenexServiceV2.loadLastLocationReport2(app.getClient().getVehicleService(), app.getVehicle().getId(), new TelmenexServiceV2.OnLoadReportResultListener() {
            @Override
            public void onResult(CommonHttpResponse response, LocationReport locationReport) {
                if (locationReport == null) {
                    onVehicleLocationListener.onVehicleLocationResult(null);
                    return;
                }
                // Code 408 and every other non-zero code both yield null for the listener.
                if (response.getCode() == 0) {
                    if (AMapUtil.isLatLngValid(locationReport)) {
                        LocationUtil.putVehicleLocation(activity, locationReport);
                    }
                    onVehicleLocationListener.onVehicleLocationResult(locationReport);
                } else if (response.getCode() == 408) {
                    onVehicleLocationListener.onVehicleLocationResult(null);
                } else {
                    onVehicleLocationListener.onVehicleLocationResult(null);
                }
            }
        });
    }

    private class VehiclePositionTimerTask extends TimerTask {

        @Override
        public void run() {
            // Catching here keeps an exception from escaping run(), which would stop the Timer
            // thread and end polling.
            try {
                positionVehicle();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void initService() {
    }
}
