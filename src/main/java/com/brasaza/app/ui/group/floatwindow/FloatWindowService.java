/*
 * Service whose only job, on each start command, is to rebuild the small floating window by
 * removing it and then creating it again through MyWindowManager. It returns no binder, so clients
 * can only start it.
 */
package com.brasaza.app.ui.group.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 显示悬浮小窗的服务
 */
public class FloatWindowService extends Service {

    /**
     * 用于在线程中创建或移除悬浮窗。
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The handler is created along with the service on the main thread, so the posted remove and
     * create run on the main looper rather than inside this callback.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 重新创建小悬浮窗
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyWindowManager.removeSmallWindow(getApplicationContext());
                MyWindowManager.createSmallWindow(getApplicationContext());
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }
}
