/*
 * Watches one chat session for unanswered outgoing messages and adds a call-phone tip once the
 * first send after the latest receipt is at least three minutes old. start() arms tipRunnable,
 * which re-posts itself every two seconds on the given Handler until stop() sets the flag and
 * removes it. Callers report traffic through the two refresh methods, and a session id and type
 * must be supplied through setSession or the setters.
 */
package com.netease.nim.uikit.business.session.helper;

import android.os.Handler;
import android.util.Log;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Date;

/**
 * 聊天窗口客服无人回复提示帮助
 */
public class MessageNoResponseTipHelper {
    public static final String TAG = MessageNoResponseTipHelper.class.getSimpleName();


    public static final long NO_RESPONSE_INTERVAL = 3 * 60 * 1000;
    private final Handler handler;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private long lastReceivedTime;
    private long earliestSendTimeAfterReceived;
    private boolean stop = false;

    /**
     * Both the polling and the tip insertion run on this handler's thread. The session id and type
     * stay null until set later.
     */
    public MessageNoResponseTipHelper(Handler handler) {
        this.handler = handler;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    public void start() {
        Log.d(TAG, "start:");
        stop = false;
        // Removing the runnable first keeps repeated start() calls from queuing several polling
        // chains.
        handler.removeCallbacks(tipRunnable);
        timer();
    }

    public void stop() {
        Log.d(TAG, "stop: ");
        stop = true;
        handler.removeCallbacks(tipRunnable);
    }

    private void timer() {
        handler.postDelayed(tipRunnable, 2000);
    }

    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run: ");
            // Returning here without calling timer() ends the chain.
            if (stop) return;

            tryNoResponseTip();

            timer();
        }
    };

    private void tryNoResponseTip() {
        // Example: a receipt at t=0 and a send at t=10 s store 10 s. On the first tick after 190
        // s, the interval reaches 180 s and the tip fires. The value is then reset to 0, so the
        // tip waits for the next send after a receipt.
        if (earliestSendTimeAfterReceived > lastReceivedTime) {
            long intervalSinceSend = (new Date()).getTime() - earliestSendTimeAfterReceived;
            if (intervalSinceSend >= NO_RESPONSE_INTERVAL) {
                earliestSendTimeAfterReceived = 0;
                noResponseTip(sessionId, sessionType);
            }
        }
    }

    public void refreshLastReceivedTime(String sessionId, SessionTypeEnum sessionType) {
        // The parameters are unused. A receipt newer than the pending send makes the check in
        // tryNoResponseTip fail, so no tip is shown.
        lastReceivedTime = (new Date()).getTime();
    }

    public void refreshEarliestSendTimeAfterReceived(String sessionId, SessionTypeEnum sessionType) {
        // Only the first send after the latest receipt sets the time, so the wait counts from the
        // oldest unanswered message.
        if (earliestSendTimeAfterReceived <= lastReceivedTime) {
            earliestSendTimeAfterReceived = (new Date()).getTime();
        }
    }


    public void noResponseTip(final String sessionId, final SessionTypeEnum sessionType) {
        // With no session set, the tip is silently skipped.
        if (sessionId == null || sessionType == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageHelper.Companion.addCallPhoneTip(sessionId, sessionType);
            }
        });

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public void setSession(String sessionId, SessionTypeEnum sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }
}
