/*
 * Drives the home screen's collapsing app bar. As the bar scrolls, it blends the title row's
 * background from transparent to solid. Once the bar is past 100.px, it slides the vehicle block
 * left by half the spare screen width and then slides the weather frame up into view. Scrolling
 * back under 100.px hides the weather block and slides the vehicle block back to zero. Flags set
 * in the animator listeners keep each slide from starting twice and tell the opposite slide
 * whether to run, while the lazily built tool, weather and map sub-holders receive wiring, data
 * and lifecycle calls forwarded from here.
 */
package com.brasaza.app.ui.maink7.viewholder

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.telmenex.constant.SystemUtil
import com.telmenex.constant.px
import com.telmenex.constant.pxFloat
import com.telmenex.klicenservice.model.LocationReport
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.common.AppBarStateChangeListener
import com.brasaza.app.ui.maink7.fragment.HomeFragment

class AppBarViewHolder(private val homeFragment: HomeFragment, internal val root: AppBarLayout, internal val rlTitle: RelativeLayout, internal val includeVehicle: View, internal val includeWeather: View, private val fragmentManager: FragmentManager) {
    /**
     * When the tool holder's callback reports true while the bar is scrolled more than 100.px, the
     * vehicle block is pinned to x 0.
     */
    private val toolViewHolder: ToolViewHolder by lazy {
        ToolViewHolder(homeFragment, includeVehicle) { b ->
            if (b && Math.abs(offY) > 100.px) {
                includeVehicle.x = 0f
            }
        }
    }
    private val weatherViewHolder: WeatherViewHolder by lazy {
        WeatherViewHolder(homeFragment, includeWeather, root.findViewById(R.id.weather))
    }
    /**
     * Built on first access, so a lifecycle call made before assignViews also constructs the map
     * holder.
     */
    private val mapViewHolder: MapViewHolder by lazy {
        MapViewHolder(root.findViewById<View>(R.id.map).findViewById<View>(R.id.include_map) as ConstraintLayout, fragmentManager)
    }
    /**
     * Slide that brings the vehicle block back to zero; replaced by each new centering shift.
     */
    private var valueAnimator: ValueAnimator? = null
    /**
     * Slide that moves the vehicle block left; replaced by each new left shift.
     */
    private var valueAnimatorLeft: ValueAnimator? = null
    /**
     * True while the left slide runs; external code can also set it through setShowAnimator.
     */
    private var isShowAnimator: Boolean = false
    private var isShowAnimatorCenter: Boolean = false
    internal var isShowAnimatorRight: Boolean = false
    /**
     * True from the start of a left shift until a centering shift begins, marking the vehicle
     * block as shifted.
     */
    private var isEnableAnimal: Boolean = false
    /**
     * Set once the weather slide has started; animalCenter clears it.
     */
    internal var isShowRight: Boolean = false

    /**
     * Last vertical offset from the app bar, which is zero or negative; the tool callback reads
     * it.
     */
    internal var offY = 0
    /**
     * Slides the weather frame from its own height down to 0. The height is read once, when this
     * is first accessed, and that first access can be one of the cancel calls in animalLeft or
     * animalCenter.
     */
    private val valueAnimatorRight: ValueAnimator by lazy {

        val valueAnimator = ValueAnimator.ofFloat(includeWeather.findViewById<FrameLayout>(R.id.frame_layout_weather).height.toFloat(), 0f)
        valueAnimator.duration = 500
        valueAnimator.addUpdateListener { animation ->
            includeWeather.findViewById<FrameLayout>(R.id.frame_layout_weather).translationY = animation.animatedValue as Float
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
                isShowAnimatorRight = true
                isShowRight = true
            }

            override fun onAnimationEnd(p0: Animator?) {
                isShowAnimatorRight = false
                isShowRight = true
            }

            override fun onAnimationCancel(p0: Animator?) {
                isShowAnimatorRight = false
                isShowRight = true
            }

            override fun onAnimationRepeat(p0: Animator?) {
                isShowAnimatorRight = true
                isShowRight = true
            }
        })
        valueAnimator
    }

    fun isShowAnimator() = isShowAnimator

    /**
     * Setting true keeps animalLeft from starting a new left shift.
     */
    fun setShowAnimator(showAnimator: Boolean) {
        isShowAnimator = showAnimator
    }


    fun stopLocation() {
        mapViewHolder?.stopLocation()
    }

    fun onResume() {
        mapViewHolder.onResume()
    }

    fun onPause() {
        mapViewHolder.onPause()
    }

    fun onDestroy() {
        mapViewHolder.onDestroy()
    }

    /**
     * Each call adds another offset listener, so it is meant to run once, after the views exist.
     */
    fun assignViews(savedInstanceState: Bundle?) {

        root.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            }

            // Runs while the listener object is built, so the drag rule is in place before the
            // listener is registered.
            init {
                // The app bar cannot be dragged while it is collapsed
                val behavior = (root.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior
                // Reads currentState from the AppBarStateChangeListener base class.
                behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return currentState != State.COLLAPSED
                    }
                })
            }

            // Three bands. Past 100.px the bar is solid and the vehicle shifts left. At 0 it
            // is fully transparent. Anywhere between, the colour is blended.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                super.onOffsetChanged(appBarLayout, verticalOffset)
                // Stored before branching so the tool callback sees the newest offset.
                offY = verticalOffset
                if (Math.abs(verticalOffset) > 100.px) {
                    animalLeft()
                } else if (Math.abs(verticalOffset) == 0) {
                    rlTitle.setBackgroundColor(Color.parseColor("#002151C7"))
                } else {
                    animalCenter(verticalOffset)
                }
            }
        })

        toolViewHolder.assignViews()
        weatherViewHolder.assignViews()
        mapViewHolder.assignViews(savedInstanceState)
    }

    /**
     * Sets a solid background on every call. The shift starts only when no left slide is running,
     * the block is not already marked shifted, and its translation is at most 0.1.
     */
    fun animalLeft() {
        rlTitle.setBackgroundColor(Color.parseColor("#FF2151C7"))
        if (!isShowAnimator && !isEnableAnimal && includeVehicle.translationX <= 0.1f) {
            includeWeather.visibility = View.INVISIBLE
            // Stops the centering and weather slides first so they do not compete for the views'
            // translations.
            valueAnimator?.cancel()
            valueAnimatorRight?.cancel()
            isEnableAnimal = true
            // For example, with a 1080 screen and a 600 block, the target is -(480 / 2) = -240;
            // integer division drops an odd remainder.
            valueAnimatorLeft = ValueAnimator.ofFloat(0f, -((SystemUtil.getScreenWidth(homeFragment.activity) - includeVehicle.width) / 2).toFloat())
            valueAnimatorLeft?.duration = 500
            valueAnimatorLeft?.addUpdateListener { animation ->
                includeVehicle.translationX = animation.animatedValue as Float
            }
            valueAnimatorLeft?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator?) {
                    isShowAnimator = true
                }

                // The weather block appears only if no centering shift has cleared isEnableAnimal
                // in the meantime.
                override fun onAnimationEnd(p0: Animator?) {
                    isShowAnimator = false
                    if (isEnableAnimal) {
                        includeWeather.visibility = View.VISIBLE
                        showWeatherAnimator()
                    }
                }

                // On cancel, the block snaps back to 0; the weather block slides in only if no centering shift has started.
                override fun onAnimationCancel(p0: Animator?) {
                    isShowAnimator = false
                    includeVehicle.translationX = 0f
                    if (isEnableAnimal) {
                        includeWeather.visibility = View.VISIBLE
                        showWeatherAnimator()
                    }
                }

                override fun onAnimationRepeat(p0: Animator?) {
                    isShowAnimator = true
                }
            })
            valueAnimatorLeft?.start()
        }
    }

    /**
     * Only reached for offsets between 1 and 100.px.
     */
    fun animalCenter(verticalOffset: Int) {
        includeWeather.visibility = View.INVISIBLE
        isShowRight = false
        // The fraction is the offset over 100.px, so an offset of -50.px gives 0.5 and a roughly
        // half-opaque colour with the same RGB.
        rlTitle.setBackgroundColor(ArgbEvaluator().evaluate(Math.abs(verticalOffset) / 100.pxFloat, Color.parseColor("#002151C7"), Color.parseColor("#ff2151C7")) as Int)
        // Runs only when the block is marked shifted, has moved, and no centering slide is already
        // running.
        if (!isShowAnimatorCenter && isEnableAnimal && includeVehicle.translationX != 0f) {
            // Cleared before the left slide is cancelled, so that slide's cancel listener does not
            // show the weather block.
            isEnableAnimal = false
            valueAnimatorRight?.cancel()
            valueAnimatorLeft?.cancel()
            valueAnimator = ValueAnimator.ofFloat(-((SystemUtil.getScreenWidth(homeFragment.activity) - includeVehicle.width) / 2).toFloat(), 0f)
            valueAnimator?.duration = 500
            valueAnimator?.addUpdateListener { animation ->
                includeVehicle.translationX = animation.animatedValue as Float
            }
            valueAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator?) {
                    isShowAnimatorCenter = true
                }

                override fun onAnimationEnd(animator: Animator?) {
                    isShowAnimatorCenter = false
                }

                override fun onAnimationCancel(animator: Animator?) {
                    isShowAnimatorCenter = false
                    // A cancelled centering slide leaves the block at its full left position,
                    // ready for the next left shift.
                    includeVehicle.translationX = -((SystemUtil.getScreenWidth(homeFragment.activity) - includeVehicle.width) / 2).toFloat()
                }

                override fun onAnimationRepeat(animator: Animator?) {
                    isShowAnimatorCenter = true
                }
            })
            valueAnimator?.start()

        }
    }

    private fun showWeatherAnimator() {
        // When the frame is neither sliding nor shown, it is first moved to its hidden offset
        // below.
        if (!isShowAnimatorRight && !isShowRight) {
            includeWeather.findViewById<FrameLayout>(R.id.frame_layout_weather).translationY = includeWeather.findViewById<FrameLayout>(R.id.frame_layout_weather).height.toFloat()
        }
        // start() on a running animator restarts it from the height captured when it was created.
        valueAnimatorRight.start()
    }

    /**
     * Pushes a refresh to all three sub-holders.
     */
    fun refreshData() {
        toolViewHolder.refreshData()
        weatherViewHolder.refreshData()
        mapViewHolder.refreshData()
    }

    /**
     * A new vehicle list updates the tool holder and redraws the map.
     */
    fun notifyVehiclesGot() {
        toolViewHolder.notifyVehiclesGot()
        mapViewHolder.refreshData()
    }

    /**
     * The map handles the switch itself, and the tool holder only redraws.
     */
    fun notifyVehicleChanged() {
        mapViewHolder.notifyVehicleChanged()
        toolViewHolder.refreshData()
    }

    fun notifyVehicleNickNameChage() {
        toolViewHolder.refreshData()
    }

    fun notifyVehicleLoadFail() {
        toolViewHolder.notifyVehicleLoadFail()
    }

    fun refreshVehicleLocation(report: LocationReport?) {
        mapViewHolder.refreshVehicleLocation(report)
    }

    /**
     * Reuses the tool holder's vehicle-list path.
     */
    fun notifyVipToNotVip() {
        toolViewHolder.notifyVehiclesGot()
    }

}
