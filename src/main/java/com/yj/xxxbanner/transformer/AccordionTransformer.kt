package com.yj.xxxbanner.transformer

import android.view.View

/**
 * Pages fold away from the edge they leave by, like an accordion.
 */
class AccordionTransformer : ABaseTransformer() {
    override fun onTransform(page: View, position: Float) {
        page.pivotX = if (position < 0) 0f else page.width.toFloat()
        page.scaleX = if (position < 0) 1f + position else 1f - position
    }
}
