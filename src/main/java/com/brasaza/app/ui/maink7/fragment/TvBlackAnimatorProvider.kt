/*
 * Builds a 300 ms ease-in-out animator that moves the tv_black text view's height from its current
 * height to the fragment's defaultTvBlackHeight. Each frame writes the value into the view's
 * layout params and then copies the view's height back into the fragment's currentTvBlackHeight.
 */
package com.brasaza.app.ui.maink7.fragment

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.brasaza.app.R

internal class TvBlackAnimatorProvider(private val fragment: MineFragment) :
        () -> ValueAnimator {

    override fun invoke(): ValueAnimator {
        return ValueAnimator
                .ofInt(fragment.requireView().findViewById<TextView>(R.id.tv_black).height, fragment.defaultTvBlackHeight)
                .apply {
                    duration = 300

                    interpolator = AccelerateDecelerateInterpolator()

                    // currentTvBlackHeight is read from the view's measured height, which may
                    // still hold the previous frame's value until the next layout pass.
                    addUpdateListener {
                        fragment.requireView().findViewById<TextView>(R.id.tv_black).layoutParams
                                .apply {
                                    height = it.animatedValue as Int
                                    fragment.requireView().findViewById<TextView>(R.id.tv_black).layoutParams = this
                                }

                        // 更新当前TvBlack的高度
                        fragment.currentTvBlackHeight = fragment.requireView().findViewById<TextView>(R.id.tv_black).height
                    }
                }
    }
}
