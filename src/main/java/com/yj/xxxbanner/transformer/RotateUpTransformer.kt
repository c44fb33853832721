package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages swing around a point above them.
 */
class RotateUpTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        page.pivotY = 0f
        page.rotation = 15f * position
    }
}
