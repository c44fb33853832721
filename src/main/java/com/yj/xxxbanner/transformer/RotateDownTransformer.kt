package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages swing around a point below them.
 */
class RotateDownTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        page.pivotY = page.height.toFloat()
        page.rotation = -15f * position
    }
}
