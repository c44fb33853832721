package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages tilt away around the vertical axis while sliding.
 */
class TabletTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        page.rotationY = (if (position < 0) 30f else -30f) * Math.abs(position)
    }
}
