/*
 * Callback contract that receives a MotionEvent and answers with a boolean.
 */
package com.brasaza.app.ui.main.interfaces;

import android.view.MotionEvent;

public interface FragmentTouchListener {
    boolean onTouchEvent(MotionEvent ev);
}
