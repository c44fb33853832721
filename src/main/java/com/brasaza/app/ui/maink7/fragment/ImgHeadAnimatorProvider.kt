/*
 * Builds a 300 ms ease-in-out animator that moves the img_head image's height from its current
 * height to the fragment's defaultImgHeadHeight, writing each frame's value into the view's layout
 * params.
 */
package com.brasaza.app.ui.maink7.fragment

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.brasaza.app.R

internal class ImgHeadAnimatorProvider(private val fragment: MineFragment) :
        () -> ValueAnimator {

    override fun invoke(): ValueAnimator {
        // The start height is read once, when invoke runs, so a view at 120 px with a default of
        // 80 px animates 120 down to 80.
        return ValueAnimator
                .ofInt(fragment.requireView().findViewById<ImageView>(R.id.img_head).height, fragment.defaultImgHeadHeight)
                .apply {
                    duration = 300

                    interpolator = AccelerateDecelerateInterpolator()

                    addUpdateListener {
                        fragment.requireView().findViewById<ImageView>(R.id.img_head).layoutParams
                                .apply {
                                    height = it.animatedValue as Int
                                    // Reassigning layoutParams asks for a new layout; changing the
                                    // height field alone would not do so.
                                    fragment.requireView().findViewById<ImageView>(R.id.img_head).layoutParams = this
                                }
                    }
                }
    }
}
