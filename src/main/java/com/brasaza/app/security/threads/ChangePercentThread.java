/*
 * Counts a percentage from 0 to 100 in steps of 2, one value every 15 ms, for 51 values over about
 * 0.77 s. Each value goes to the handler's handleMessage directly on this worker thread.
 * interrupt() ends the count early and reports Integer.MAX_VALUE.
 */
package com.brasaza.app.security.threads;

import android.os.Handler;
import android.os.Message;

import com.telmenex.logex.Log;

public class ChangePercentThread extends Thread {
    private Handler handler;

    private int currentPercent;

    public ChangePercentThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        while (currentPercent <= 100) {
            try {

                Log.i("ChangePercentThread", currentPercent + "");
                postMessage(currentPercent);
                currentPercent += 2;
                sleep(15);
            } catch (Exception e) {
                // Inside run, currentThread() is this object, so the overridden interrupt runs and
                // pushes currentPercent past 100, ending the loop.
                currentThread().interrupt();
            }

        }
        // With the handler cleared, any later postMessage, including one from interrupt, sends
        // nothing.
        handler = null;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        currentPercent = Integer.MAX_VALUE;
        try {
            postMessage(currentPercent);
        } catch (Exception ex) {
        }
    }

    private void postMessage(int currentPercent) {
        if (handler != null) {
            Message message = new Message();
            message.arg1 = currentPercent;
            handler.handleMessage(message);
        }
    }
}
