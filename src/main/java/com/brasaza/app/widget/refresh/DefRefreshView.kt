/*
 * Shows a pull-to-refresh indicator: an ImageView holding the refresh animation, centred in a
 * padded light grey frame. A swipe container drives it through RefreshActionView. getSwipeMaxDist
 * caps the pull at this view's height. onSwipe resets the animation when the pull drops back to
 * zero, and starts it once the pull reaches full distance.
 */
package com.brasaza.app.widget.refresh

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

import com.telmenex.constant.px
import com.brasaza.app.R

class DefRefreshView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshActionView {
    private val view by lazy {
        ImageView(context)
    }

    /**
     * The cast expects R.drawable.refresh to be an animation-list; it is first read after init has
     * set that image.
     */
    private val animationDrawable by lazy {
        view.drawable as AnimationDrawable
    }

    /**
     * Setting this reapplies the same value to all four sides at once.
     */
    var padding: Int = 20.px
        set(value) {
            field = value
            setPadding(field, field, field, field)
        }

    init {
        setBackgroundColor(Color.parseColor("#F1F2F4"))
        setPadding(padding, padding, padding, padding)
        with(view) {
            setImageResource(R.drawable.refresh)
            addView(this, LayoutParams(-1, -2).apply {
                gravity = Gravity.CENTER
            })
        }
    }

    override fun getSwipeMaxDist(): Int {
        return height
    }

    override fun onSwipe(direct: SwipeRefreshView.SwipeDirect, percent: Float) {
        if (percent <= 0) {
            //如果当前正在播放动画且未播放完毕，则立即停止
            if (animationDrawable?.isRunning == true) {
                // Selecting frame 0 before stopping leaves the first frame shown, so the next pull
                // plays from the start.
                animationDrawable?.selectDrawable(0)
                animationDrawable?.stop()
            }
        } else if (percent >= 1) {
            onRefreshStart()
        }
    }

    override fun onRefreshStart() {
        // The isRunning check keeps repeated full-distance swipes from restarting the looping
        // animation.
        if (animationDrawable?.isRunning != true) {
            animationDrawable?.isOneShot = false
            animationDrawable?.start()
        }
    }

    override fun onRefreshFinish() {
    }

    fun setProgressColorSchemeColors(inColor: Int, midColor: Int, outColor: Int) {
    }
}
