package com.yj.xxxbanner.transformer

import android.view.View

/**
 * The current page shrinks into the background while the next one slides in.
 */
class ForegroundToBackgroundTransformer : ABaseTransformer() {
    override fun onTransform(page: View, position: Float) {
        val scale = Math.max(if (position > 0) 1f else Math.abs(1f + position), 0.5f)
        page.scaleX = scale
        page.scaleY = scale
        page.translationX = if (position > 0) page.width * position else -page.width * position * 0.25f
    }
}
