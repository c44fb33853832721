/*
 * Detects the soft keyboard showing or hiding by watching the height of the activity's content
 * view on every global layout pass. The constructor looks up the status bar height, finds the
 * content view and registers itself as a layout listener. Each layout compares the current height
 * with a remembered full height and with the previous height, and reports a change to the listener
 * set through setKeyBoardListener. destroy removes the registration.
 */
package com.telmenex.base.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyBoardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = "ListenerHandler";

    private View mContentView;

    private int mOriginHeight;
    private int mPreHeight;
    private KeyBoardListener mKeyBoardListen;
    /**
     * Tolerance for baseline drift: height changes no larger than this move the full-height
     * baseline instead of counting as a keyboard. Stays 0 if the lookup fails.
     */
    private float statusbarHeight = 0;

    public KeyBoardChangeListener(Activity contextObj) {
        if (contextObj == null) {
            Log.i(TAG, "contextObj is null");
            return;
        }
        mContentView = findContentView(contextObj);
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListen) {
        mKeyBoardListen = keyBoardListen;
    }

    private View findContentView(Activity contextObj) {
        int statusbarHeightID = 0;

        try {
            statusbarHeightID = contextObj.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (statusbarHeightID > 0) {
                statusbarHeight = contextObj.getResources()
                        .getDimensionPixelSize(statusbarHeightID);
            }
        } catch (Exception e) {
        }

        return contextObj.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        boolean isKeyboardShow = false;
        int keyboardHeight = 0;

        int currHeight = mContentView.getHeight();

        if (currHeight == 0) {
            Log.i(TAG, "currHeight is 0");
            return;
        }

        // Example: baseline 1800, status bar 72, new height 1776; the difference of 24 is at most
        // 72, so the baseline becomes 1776. A drop to 1000 exceeds 72 and keeps the 1800 baseline.
        if (Math.abs(mOriginHeight - currHeight) <= Math.floor(statusbarHeight)) {
            mOriginHeight = currHeight;
        }

        boolean hasChange = false;
        // The first measured layout only seeds both heights and reports nothing.
        if (mPreHeight == 0 && mOriginHeight == 0) {
            mPreHeight = currHeight;
            mOriginHeight = currHeight;
            hasChange = false;
        } else {
            if (mPreHeight != currHeight) {
                mPreHeight = currHeight;
                hasChange = true;
            } else {
                hasChange = false;
            }
        }

        // The listener is called only when the height differs from the previous pass, not on every
        // layout.
        if (hasChange) {
            if (mOriginHeight == currHeight) {
                isKeyboardShow = false;
            } else {
                isKeyboardShow = true;
                // Example: baseline 1800 and current height 1000 give a keyboardHeight of 800.
                keyboardHeight = mOriginHeight - currHeight;
            }

            if (mKeyBoardListen != null) {
                mKeyBoardListen.onKeyboardChange(isKeyboardShow, keyboardHeight);
            }
        }
    }

    public void destroy() {
        // removeOnGlobalLayoutListener is available from API 16, so below that the listener stays
        // registered.
        if (mContentView != null && Build.VERSION.SDK_INT >= 16) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
