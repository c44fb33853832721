package com.yj.xxxbanner.transformer

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Base of the banner page animations. Each call first resets the page, then lets the subclass
 * place it. position is 0 for the page in the middle, -1 one page to the left, 1 one page to the
 * right. Unless paging is enabled, pages are laid on top of each other so the subclass alone moves
 * them; pages further than one away are hidden.
 */
abstract class ABaseTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.rotation = 0f
        page.rotationX = 0f
        page.rotationY = 0f
        page.scaleX = 1f
        page.scaleY = 1f
        page.pivotX = page.width * 0.5f
        page.pivotY = page.height * 0.5f
        page.translationY = 0f
        page.translationX = if (isPagingEnabled()) 0f else -page.width * position
        page.alpha = if (hideOffscreenPages() && (position <= -1f || position >= 1f)) 0f else 1f
        onTransform(page, position)
    }

    /**
     * True keeps the ViewPager's own sliding.
     */
    protected open fun isPagingEnabled(): Boolean = false

    protected open fun hideOffscreenPages(): Boolean = true

    protected abstract fun onTransform(page: View, position: Float)
}
