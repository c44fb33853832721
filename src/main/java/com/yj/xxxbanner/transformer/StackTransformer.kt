package com.yj.xxxbanner.transformer

import android.view.View

/**
 * The next page slides over the current one, which stays put.
 */
class StackTransformer : ABaseTransformer() {
    override fun isPagingEnabled() = true

    override fun onTransform(page: View, position: Float) {
        page.translationX = if (position < 0) 0f else -page.width * position
    }
}
