/*
 * Serves a fixed list of prebuilt views to a ViewPager and reports clicks as indices into that
 * list. instantiateItem adds the view for a position and attaches a click handler, and destroyItem
 * removes the view again.
 */
package com.yj.xxxbanner.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.yj.xxxbanner.listener.OnBannerListener

class BannerPagerAdapter(private val views: List<View>, private val listener: OnBannerListener?) :
    PagerAdapter() {
    override fun getCount() = views.size
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        var view: View = views[position]
        listener?.let {
            view.setOnClickListener {
                // The click handler reports toRealPosition(position), not the raw pager position.
                listener.onBannerClick(toRealPosition(position))
            }
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Identity comparison works because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    // Pager positions are offset by one for looping; map back to the index in views
    private fun toRealPosition(position: Int): Int {
        // With 3 views, position 0 gives -1 % 3 = -1, so the next line returns 2; position 1 gives
        // 0, and position 4 gives 0.
        val realPosition = (position - 1) % views.size
        return if (realPosition < 0) realPosition + views.size else realPosition
    }
}
