package com.yj.xxxbanner.transformer

import android.view.View

/**
 * The next page grows from the background while the current one slides out.
 */
class BackgroundToForegroundTransformer : ABaseTransformer() {
    override fun onTransform(page: View, position: Float) {
        val scale = Math.max(if (position < 0) 1f else Math.abs(1f - position), 0.5f)
        page.scaleX = scale
        page.scaleY = scale
        page.translationX = if (position < 0) page.width * position else -page.width * position * 0.25f
    }
}
