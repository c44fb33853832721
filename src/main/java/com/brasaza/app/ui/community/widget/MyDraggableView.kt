/*
 * Hosts a child view, taken as child 0, that can be dragged only vertically, and reports dismissal
 * through callBack. onInterceptTouchEvent and onTouchEvent pass events to a lazily built
 * ViewDragHelper. On release the child either settles back to its centered position or slides off
 * the top or bottom, and computeScroll steps that animation frame by frame. A tap, an edge touch
 * or a slide-off calls close, so callBack must be set before touches arrive.
 */
package com.brasaza.app.ui.community.widget

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

class MyDraggableView : RelativeLayout {


    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(context, attributes, defStyleAttr)


    interface CallBack {

        fun close()
    }

    var startX: Float = 0F
    var startY: Float = 0F
    var endX: Float = 0F
    var endY: Float = 0F

    /**
     * Centered top of child 0. Like the other lazy values it is read once, after layout, and then
     * kept even if sizes change.
     */
    private val childTop: Int by lazy {
        (height - getChildAt(0).height) / 2
    }


    /**
     * Threshold for the release value: childTop plus a fifth of the child's height. For example, a
     * height of 1000 and a child of 400 give 300 + 80 = 380.
     */
    private val yMin: Int by lazy {
        val top = (height - getChildAt(0).height) / 2
        //子view应该达到的top值
        //手指释放后上滑或者下滑，只有滑动的距离大于yMin才会自动滚动到封顶或者封底；否则会自动回到原位
        var _yMin = top + getChildAt(0).height / 5
        _yMin
    }

    private val childLeft: Int by lazy {
        (width - getChildAt(0).width) / 2
    }


    private val viewDragHelper: ViewDragHelper by lazy {
        ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View?, pointerId: Int): Boolean {
                return true
            }

            // Returning the centered left for every drag keeps the child from moving sideways.
            override fun clampViewPositionHorizontal(child: View?, left: Int, dx: Int): Int {
                //固定水平方向的坐标
                return childLeft
            }

            override fun clampViewPositionVertical(child: View?, top: Int, dy: Int): Int {
                //如果不复写该方法，默认返回0
                return top
            }

            override fun onViewReleased(releasedChild: View?, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                val top = releasedChild!!.top
                val left = releasedChild.left
                var yVel = Math.abs(left)
                // left is pinned to childLeft by the clamp above, so this branch runs only when
                // |childLeft| is at most |top|.
                if (yVel <= Math.abs(top)) {
                    // With childTop 300, a release at top 100 passes 100 - 600 = -500, whose
                    // magnitude reaches 380 and slides up. A release at top 400 passes 400 and
                    // slides down. Exactly 300 closes at once.
                    if (childTop > top) {
                        triggerOnReleaseActionsWhileVerticalDrag(top - 2 * childTop)
                    } else if (childTop < top) {
                        triggerOnReleaseActionsWhileVerticalDrag(top)
                    } else {
                        callBack.close()
                    }
                }
            }

            // Calls close without checking which edge was touched.
            override fun onEdgeTouched(edgeFlags: Int, pointerId: Int) {
                super.onEdgeTouched(edgeFlags, pointerId)

                callBack.close()
                Log.e("...", "onEdgeTouched")
            }

            override fun onEdgeLock(edgeFlags: Int): Boolean {
                return false
            }
        })
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return viewDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event!!.x
                startY = event!!.y
            }
            MotionEvent.ACTION_MOVE -> {
                endX = event!!.x
                endY = event!!.y
            }
            MotionEvent.ACTION_UP -> {
                endX = event!!.x
                endY = event!!.y

                //判断如果是单击事件就关闭
                if (Math.abs((startX - endX)) < 10 && Math.abs((startY - endY)) < 10) {
                    callBack.close()
                }
            }
        }
        viewDragHelper.processTouchEvent(event)
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * 处理垂直上滑下滑拖拽释放后的执行流程
     * @param yVel Y轴方向的偏移(有正负)
     */
    private fun triggerOnReleaseActionsWhileVerticalDrag(yVel: Int) {
        // Zero, and values whose magnitude is below yMin in either direction, fall through to
        // onReset.
        if (yVel > 0) {//向下滑动
            if (yVel >= yMin) {
                closedToBottom()
            } else {
                onReset()
            }
        } else if (yVel < 0) {//向上滑动
            if (Math.abs(yVel) >= yMin) {
                closedToTop()
            } else {
                onReset()
            }
        } else {
            onReset()
        }
    }

    /**
     * 内部子view拖拽释放后的模拟滚动到原位置
     */
    private fun onReset() {
        viewDragHelper.settleCapturedViewAt(childLeft, childTop)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * 内部子view拖拽至封底
     * 模拟滚动到底部之外(消失了)
     */
    private fun closedToBottom() {
        // Targets top = height, fully below this view. close runs only when the helper reports a
        // slide has started.
        val positionHasChanged = viewDragHelper.smoothSlideViewTo(getChildAt(0), childLeft, height)
        if (positionHasChanged) {
            ViewCompat.postInvalidateOnAnimation(this)
            callBack.close()
        }
    }

    /**
     * 内部子view拖拽至封顶
     * 模拟滚动到顶部之外(消失了)
     */
    private fun closedToTop() {
        // Mirror of closedToBottom, targeting top = -height so the child leaves above the view.
        val positionHasChanged = viewDragHelper.smoothSlideViewTo(getChildAt(0), childLeft, -height)
        if (positionHasChanged) {
            ViewCompat.postInvalidateOnAnimation(this)
            callBack.close()
        }
    }

    /**
     * Each frame advances the settle begun by onReset or a slide-off and requests another frame
     * until it ends.
     */
    override fun computeScroll() {
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Must be assigned before any tap, edge touch or release, or close throws because the property
     * is uninitialized.
     */
    lateinit var callBack: CallBack

}
