/*
 * Behaves as a LinearLayout except that, while the data page is not showing, touches in the second
 * quarter of its width are dropped.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brasaza.app.ui.main.tools.Utils;

public class BottomLinearLayout extends LinearLayout {
    private Context context;

    public BottomLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public BottomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BottomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        int w = getWidth();
        int emgequency = w/4;
        // Width 400 gives a quarter of 100, so x strictly between 100 and 200 is blocked;
        // returning false leaves the gesture unconsumed, so no child sees it.
        if (x > emgequency && ev.getX()  < emgequency*2) {
            // 数据页未显示时，第二个模块区域不响应触摸
            if (!Utils.isShowDataFragment(context))
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
