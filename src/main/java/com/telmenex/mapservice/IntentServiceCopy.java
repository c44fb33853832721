package com.telmenex.mapservice;

import android.app.IntentService;

/**
 * Base of the map services: each start intent is handed to onHandleIntent on a worker thread, one
 * at a time, and the service stops when none are left.
 */
public abstract class IntentServiceCopy extends IntentService {

    public IntentServiceCopy(String name) {
        super(name);
    }
}
