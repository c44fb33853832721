package com.yj.xxxbanner

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.yj.xxxbanner.adapter.BannerPagerAdapter
import com.yj.xxxbanner.bean.MultiBannerBean
import com.yj.xxxbanner.listener.OnBannerListener
import com.yj.xxxbanner.loader.LoaderInterface
import com.yj.xxxbanner.loader.MultiLoaderInterface
import com.yj.xxxbanner.view.BannerViewPager

/**
 * Looping, auto-playing banner. setImages gives the items, setImageLoader turns each item into a
 * page view, start() builds the pages and starts playing.
 *
 * The pager holds count + 2 pages: a copy of the last item before the first one and a copy of the
 * first after the last, so paging past either end lands on a copy and is then moved, without
 * animation, to the real page.
 */
class Banner<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val viewPager = BannerViewPager(context)
    private var images: List<Any?> = emptyList()
    private var loader: Any? = null
    private var listener: OnBannerListener? = null
    private var delayTime = DEFAULT_DELAY_TIME
    /**
     * Only NOT_INDICATOR exists here: the banner draws no indicator of its own.
     */
    private var bannerStyle = NOT_INDICATOR
    private val isAutoPlay = true
    private var count = 0
    private var currentItem = 0
    private val views = ArrayList<View>()

    private val task = object : Runnable {
        override fun run() {
            if (count > 1 && isAutoPlay) {
                currentItem = currentItem % (count + 1) + 1
                if (currentItem == 1) {
                    viewPager.setCurrentItem(currentItem, false)
                    post(this)
                } else {
                    viewPager.currentItem = currentItem
                    postDelayed(this, delayTime.toLong())
                }
            }
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImages(images: List<Any?>): Banner<T> {
        this.images = images
        count = images.size
        return this
    }

    fun setImageLoader(loader: LoaderInterface<out View, in T>): Banner<T> {
        this.loader = loader
        return this
    }

    fun setImageLoader(loader: MultiLoaderInterface<out View, *>): Banner<T> {
        this.loader = loader
        return this
    }

    /**
     * Milliseconds each page stays before the next one.
     */
    fun setDelayTime(delayTime: Int): Banner<T> {
        this.delayTime = delayTime
        return this
    }

    fun setOnBannerListener(listener: OnBannerListener): Banner<T> {
        this.listener = listener
        return this
    }

    /**
     * transformer: one of the classes in Transformer.
     */
    fun setBannerAnimation(transformer: Class<out ViewPager.PageTransformer>): Banner<T> {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance())
        } catch (e: Exception) {
            Log.e(TAG, "Please set the PageTransformer class", e)
        }
        return this
    }

    fun setBannerStyle(bannerStyle: Int): Banner<T> {
        this.bannerStyle = bannerStyle
        return this
    }

    /**
     * False stops the pages from following a finger; clicks still reach them.
     */
    fun setEnableTouchEvent(enable: Boolean) {
        viewPager.setScrollable(enable)
    }

    fun start(): Banner<T> {
        setData()
        return this
    }

    /**
     * Shows a new list from its first item.
     */
    fun update(images: List<Any?>) {
        setImages(images)
        setData()
    }

    fun startAutoPlay() {
        removeCallbacks(task)
        postDelayed(task, delayTime.toLong())
    }

    fun stopAutoPlay() {
        removeCallbacks(task)
    }

    private fun setData() {
        stopAutoPlay()
        views.clear()
        for (i in 0 until if (count == 0) 0 else count + 2) {
            val position = when (i) {
                0 -> count - 1
                count + 1 -> 0
                else -> i - 1
            }
            views.add(createView(position))
        }
        currentItem = 1
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = BannerPagerAdapter(views, listener)
        viewPager.setCurrentItem(currentItem, false)
        if (isAutoPlay) startAutoPlay()
    }

    @Suppress("UNCHECKED_CAST")
    private fun createView(position: Int): View {
        val bean = images[position]
        val loader = loader
        return when (loader) {
            is LoaderInterface<*, *> -> {
                val l = loader as LoaderInterface<View, Any?>
                l.createView(context).also { l.displayView(context, bean, it, position, count) }
            }
            is MultiLoaderInterface<*, *> -> {
                val l = loader as MultiLoaderInterface<View, MultiBannerBean>
                val type = (bean as MultiBannerBean).getType()
                l.createView(context, type).also { l.displayView(context, bean, it, position, count, type) }
            }
            else -> View(context)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A finger on the banner holds the playing; lifting it starts the countdown again.
        if (isAutoPlay) {
            when (ev.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> startAutoPlay()
                MotionEvent.ACTION_DOWN -> stopAutoPlay()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_IDLE, ViewPager.SCROLL_STATE_DRAGGING ->
                if (currentItem == 0) {
                    viewPager.setCurrentItem(count, false)
                } else if (currentItem == count + 1) {
                    viewPager.setCurrentItem(1, false)
                }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        currentItem = position
    }

    companion object {
        private const val TAG = "Banner"
        const val NOT_INDICATOR = 0
        private const val DEFAULT_DELAY_TIME = 2000
    }
}
