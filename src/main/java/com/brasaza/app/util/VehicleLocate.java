/*
 * Polls the last location report of one vehicle every ten seconds and hands each report to a
 * listener. Polling only starts when the user is logged in and the vehicle has terminals; that
 * status is recomputed at construction, on each timer run and after each successful report. start
 * and stop create and tear down a single daemon Timer, whose task asks TelmenexServiceV2 for the
 * report using the vehicle service from the App client.
 */
package com.brasaza.app.util;

import android.content.Context;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.TelmenexServiceV2;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;
import com.brasaza.app.login.models.LoginState;

import java.util.Timer;
import java.util.TimerTask;

public class VehicleLocate {

    public static String TAG = VehicleLocate.class.getSimpleName();

    /**
     * Poll period in milliseconds, ten seconds.
     */
    private final static int POSITION_VEHICLE_TIME_SPAN = 10 * 1000;

    private final Context context;

    private final Vehicle vehicle;

    private final OnLocateListener onLocateListener;

    /**
     * True only when logged in, the vehicle is non-null and its terminal list is non-empty.
     */
    private boolean isVipVehicle;

    private Timer timerPositionVehicle;

    public VehicleLocate(Context context, Vehicle vehicle, OnLocateListener onLocateListener) {
        this.context = context;
        this.vehicle = vehicle;
        this.onLocateListener = onLocateListener;
        refreshVipVehicleStatus();
    }

    public void start() {
        try {
            // Only one timer is allowed, so repeated start calls do nothing while it runs.
            // isVipVehicle comes from construction, the last timer run or the last successful report.
            if (TheApplication.loginState == LoginState.Logged && isVipVehicle && timerPositionVehicle == null) {
                // A daemon timer does not keep the process alive; its task runs on the timer's own
                // background thread.
                timerPositionVehicle = new Timer(true);
                timerPositionVehicle.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            positionVehicle();
                        } catch (Exception ex) {
                            Log.e(TAG, "启动车辆定位TimerTask失败。");
                            ex.printStackTrace();
                        }
                    }
                }, 0, POSITION_VEHICLE_TIME_SPAN);
            }
        } catch (Exception ex) {
            Log.e(TAG, "启动车辆定位TimerTask失败。");
            ex.printStackTrace();
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled to let start create a
     * new one.
     */
    public void stop() {
        if (timerPositionVehicle != null) {
            timerPositionVehicle.cancel();
            timerPositionVehicle.purge();
            timerPositionVehicle = null;
        }
    }

    private void positionVehicle() {

        // The timer keeps firing and the status is re-read on every run, so requests stop while it
        // is false and resume once it is true again.
        refreshVipVehicleStatus();
        if (isVipVehicle) {
            Log.i(TAG, "start to request vehicle's last report");

            TelmenexServiceV2.loadLastLocationReport2(
                    ((App) context.getApplicationContext()).getClient().getVehicleService(),
                    vehicle.getId(),
                    new TelmenexServiceV2.OnLoadReportResultListener() {
                        @Override
                        public void onResult(CommonHttpResponse result, LocationReport locationReport) {
                            try {
                                // Only code 0 with a non-null report reaches the listener; other
                                // responses leave state unchanged.
                                if (result.getCode() == 0) {
                                    if (locationReport != null) {
                                        Log.i(TAG, "position vehicle result:" + locationReport.toString());
                                        onLocateListener.onLocated(locationReport);
                                        refreshVipVehicleStatus();
                                    }
                                } else if (result.getCode() == 408) {
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void refreshVipVehicleStatus() {
        // Re-read each time so logging out or losing terminals stops requests on the next timer
        // run.
        isVipVehicle = TheApplication.loginState == LoginState.Logged && vehicle != null && !Util.isNullOrEmpty(vehicle.getTerminals());
        Log.i(TAG, "is vip vehicle:" + isVipVehicle);
    }

    public interface OnLocateListener {
        void onLocated(LocationReport report);
    }
}
