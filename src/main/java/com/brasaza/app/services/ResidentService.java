package com.brasaza.app.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

/**
 * Base of the resident services: whether a service is running, a pause between passes, and the
 * work a service does on each pass.
 */
public abstract class ResidentService extends Service {

    protected abstract void logic();

    protected boolean isServiceAlive(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    protected void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
