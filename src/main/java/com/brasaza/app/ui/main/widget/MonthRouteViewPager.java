/*
 * ViewPager whose height follows the MonthRouteView of the current page, found by a tag equal to
 * the page index, and which reports height changes between months through MonthRouteViewInterface.
 * isSwitchMonth acts once: while it is true, a measurement that finds a new height reports it and
 * sets the flag back to false. Both touch handlers ask the parent not to intercept once horizontal
 * movement outweighs vertical, and the intercept handler lets short taps through to the day cells.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brasaza.app.ui.main.interfaces.FragmentTouchListener;

public class MonthRouteViewPager extends ViewPager {

    private float startX = 0;
    private float startY = 0;
    private int padding = 0;
    /**
     * Height recorded when the last month switch was measured; 0 before the first one.
     */
    private int lastHeight;
    /**
     * Height returned by measureHeight; while a switch is reported it keeps the previous height
     * for that pass.
     */
    private int tempLastHeight;
    private FragmentTouchListener fragmentTouchListener;
    private boolean isSwitchMonth = true; //是否监听切换月份 高度显示改变
    private MonthRouteView.MonthRouteViewInterface monthRouteViewInterface;

    public MonthRouteViewPager(Context context) {
        super(context);
    }

    public MonthRouteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchMonth(boolean switchMonth) {
        isSwitchMonth = switchMonth;
    }

    public void setMonthRouteViewInterface(MonthRouteView.MonthRouteViewInterface monthRouteViewInterface) {
        this.monthRouteViewInterface = monthRouteViewInterface;
    }

    public void setFragmentTouchListener(FragmentTouchListener fragmentTouchListener) {
        this.fragmentTouchListener = fragmentTouchListener;
    }

    /**
     * A move of at most 8 raw pixels on both axes counts as a tap and returns false, so the
     * MonthRouteView below receives the click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = ev.getX();
                startY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //左右滑动时X轴偏移大于Y轴偏移
                if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
                    //父类不去处理这个事件,让ViewPage去处理
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                //点击不拦截，交给子View处理
                if (Math.abs(ev.getX() - startX) <= 8 && Math.abs(ev.getY() - startY) <= 8)
                    return false;
                break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // findViewWithTag compares tags with equals, so each page must be tagged with its Integer
        // position for the view to be found.
        int position = getCurrentItem(); //获取当前监听的Page。
        MonthRouteView measureView = (MonthRouteView) findViewWithTag(position); //根据Tag找到当前的View.

        if (null != measureView) {
            measureView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, measureView));
    }

    /**
     * While isSwitchMonth is set, the height comes from MonthRouteView.measureHeight for the
     * current month; otherwise, for non-EXACTLY specs, it is the page's measured height, capped by
     * the AT_MOST size.
     */
    private int measureHeight(int heightMeasureSpec, MonthRouteView measureView) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //判断是否监听切换月份 高度显示改变
        if (isSwitchMonth && measureView != null) {
            heightSize = measureView.measureHeight();
        } else if (heightMode != MeasureSpec.EXACTLY) {
            //wrap content或者AT_MOST情况下，取显示View的Measured
            int measuredHeight = (measureView != null) ? measureView.getMeasuredHeight() : 0;

            //再取大小作为高
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(measuredHeight, heightSize);
            } else {
                heightSize = measuredHeight;
            }
        }

        if (0 == padding && measureView != null) {
            padding = 6 * (int) measureView.getContext().getApplicationContext().getResources().getDisplayMetrics().density;
        }

        //切换月份且高度改变时，通知高度变化
        if (isSwitchMonth && Math.abs(lastHeight - heightSize) > 0) {
            if (lastHeight != 0) {
                monthRouteViewInterface.notifyViewHeightChanged(lastHeight, heightSize);
                tempLastHeight = lastHeight;
            }

            isSwitchMonth = false;

            lastHeight = heightSize;
        } else {
            tempLastHeight = heightSize;
        }

        return tempLastHeight > 0 ? tempLastHeight : heightSize;
    }

    /**
     * The event is passed on to ViewPager for paging, but true is always returned so the pager
     * keeps the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = ev.getX();
                startY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //左右滑动时X轴偏移大于Y轴偏移
                if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
                    //父类不去处理这个事件,让ViewPage去处理
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (Math.abs(ev.getX() - startX) > Math.abs(ev.getY() - startY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        super.onTouchEvent(ev);
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
