/*
 * A BottomNavigationView that, while the data page is not showing, ignores touches in the middle
 * third of its width.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brasaza.app.ui.main.tools.Utils;

public class CustomBottomNavigationView extends BottomNavigationView {

    private Context context;

    public CustomBottomNavigationView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Adds nothing; interception is left entirely to the superclass.
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        int w = getWidth();
        int emgequency = w/3;
        // Width 300 gives a third of 100, so x strictly between 100 and 200 returns false and the
        // middle item gets no event; touches at exactly 100 or 200 still pass through.
        if (x > emgequency && ev.getX()  < emgequency*2) {
            // 数据页未显示时，中间模块区域不响应触摸
            if (!Utils.isShowDataFragment(context))
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
