package com.yj.xxxbanner.transformer

import android.view.View

/**
 * The current page zooms out towards the viewer and fades.
 */
class ZoomOutTranformer : ABaseTransformer() {
    override fun onTransform(page: View, position: Float) {
        val scale = 1f + Math.abs(position)
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = if (position < -1f || position > 1f) 0f else 1f - (scale - 1f)
        if (position == -1f) {
            page.translationX = -page.width.toFloat()
        }
    }
}
