/*
 * Mirrors LocationResidentService: each start command ensures one watcher thread. That thread
 * loops forever, starts LocationResidentService whenever it is not running, then calls sleep(100)
 * and logic().
 */
package com.brasaza.app.services;

import android.content.Intent;
import android.os.IBinder;

public class SecurityService extends ResidentService {
    private static final String TAG = "SecurityService";
    private static Thread mThread;

    /**
     * Empty hook, run once per loop pass after the check and the sleep.
     */
    protected void logic() {

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDaemon();
        return super.onStartCommand(intent, flags, startId);
    }


    private void startDaemon() {

        // A start command that arrives while the thread is still alive reuses it, so repeated
        // startService calls do not add threads.
        if(mThread == null  || !mThread.isAlive()){
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                        while (true) {
                            // keep LocationResidentService running alongside this service
                            boolean isLocationResidentServiceAlive = isServiceAlive(SecurityService.this, LocationResidentService.class.getName());
                            if ( !isLocationResidentServiceAlive ){
                                startService( new Intent(SecurityService.this, LocationResidentService.class ) );
                            }

                            sleep(100);
                            logic();
                        }
                }
            });
            mThread.start();
        }

    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
