package com.brasaza.app.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

/**
 * A copy of IntentService that keeps running: each start intent is handed to onHandleIntent on one worker thread,
 * in order, but the service does not stop itself when the queue is empty, so what it holds between intents (a
 * connection, pending queries) stays. It ends when it is stopped.
 */
public abstract class IntentServiceCopy extends Service {

    private final String name;
    private HandlerThread thread;
    private Handler handler;

    public IntentServiceCopy(String name) {
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("IntentServiceCopy[" + name + "]");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandleIntent((Intent) msg.obj);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.sendMessage(handler.obtainMessage(startId, intent));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);
}
