/*
 * Runs a background thread that loops with no exit condition: each pass checks whether
 * SecurityService is running and starts it if not, then calls the inherited sleep(100) and the
 * logic() hook. SecurityService does the same for this service, so each one restarts the other.
 */
package com.brasaza.app.services;

import android.content.Intent;
import android.os.IBinder;

public class LocationResidentService extends ResidentService {
    private static final String TAG = "LocationResidentService";
    /**
     * Static, so there is one watcher per process for this class; it is replaced only when it is
     * null or has died.
     */
    private static Thread mThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDaemon();
        return super.onStartCommand(intent, flags, startId);
    }


    private void startDaemon() {

        if(mThread == null  || !mThread.isAlive()){
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                        while (true) {
                            // keep SecurityService running alongside this service
                            boolean isSecurityServiceAlive = isServiceAlive(LocationResidentService.this, SecurityService.class.getName());
                            if ( !isSecurityServiceAlive ){
                                startService( new Intent( LocationResidentService.this, SecurityService.class ) );
                            }

                            sleep(100);
                            logic();
                        }
                }
            });
            mThread.start();
        }

    }


    protected void logic() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
