/*
 * Backs a ViewPager of image pages. Each page is a PhotoView built when the pager asks for it,
 * filled by Glide from urls[position], and removed when the pager releases it.
 */
package com.brasaza.app.ui.community.preview

import android.graphics.drawable.Drawable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import uk.co.senab.photoview.PhotoView

/**
 * One zoomable page per image url. A long press on a loaded image hands its drawable to
 * onLongClick.
 */
class ImagePreviewAdapter(private val urls: Array<String>, private val onLongClick: (Drawable) -> Unit) : PagerAdapter() {

    override fun getCount(): Int = urls.size

    /**
     * The page object returned by instantiateItem is the view itself, so identity decides the
     * match.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(container.context)
        photoView.setOnLongClickListener {
            // Before Glide has loaded the image, drawable is null and a long press does nothing,
            // though it still counts as handled.
            photoView.drawable?.let(onLongClick)
            true
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Glide.with(photoView).load(urls[position]).into(photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
