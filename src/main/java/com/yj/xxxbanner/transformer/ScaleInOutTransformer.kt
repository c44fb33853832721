package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages shrink towards the edge they leave by and grow from the one they enter by.
 */
class ScaleInOutTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        page.pivotX = if (position < 0) 0f else page.width.toFloat()
        val scale = if (position < 0) 1f + position else 1f - position
        page.scaleX = scale
        page.scaleY = scale
    }
}
