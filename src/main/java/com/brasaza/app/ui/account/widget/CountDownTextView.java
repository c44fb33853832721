/*
 * A text view that disables itself when startCountDown is called and shows the seconds left for 60
 * seconds, then restores its label and enables itself again. The label is saved only when no timer
 * exists, so restarting mid-count keeps the original label rather than the countdown text.
 * Detaching from the window stops the timer.
 */
package com.brasaza.app.ui.account.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "get code" label: after a code is sent it counts down 60 seconds, untappable, then shows its
 * own text again.
 */
public class CountDownTextView extends AppCompatTextView {

    private static final int SECONDS = 60;
    private CharSequence normalText;
    private CountDownTimer countDownTimer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        // A live timer means the text already shows the countdown, so it is only cancelled;
        // otherwise the label is saved for later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        } else {
            normalText = getText();
        }
        setEnabled(false);
        // Ticks every 1000 ms over 60000 ms. Integer division floors the remaining time, so 59,990
        // ms shows 59.
        countDownTimer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    private void stopCountDown() {
        // The null check makes a second stop do nothing, for example a detach after onFinish has
        // already reset the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            setText(normalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
