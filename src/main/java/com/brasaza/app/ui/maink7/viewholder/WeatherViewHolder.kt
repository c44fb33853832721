/*
 * Drives two weather panels, `root` and `includeWeather`, each of which switches between loading,
 * failure and info layouts. `assignViews` wires the taps. Tapping a panel records an analytics
 * event and opens `WeatherActivity` for the last loaded city, and tapping a failure area runs
 * `refreshData` again. `refreshData` starts two separate fetches that run on the IO scheduler,
 * deliver on the main thread and stop at fragment DESTROY. The first fetch switches both panels to
 * loading and passes its result, or null on error, to `bindData`; the second only writes the
 * temperature text. `bindData` stores the result in `data`, which the tap handlers read.
 */
package com.brasaza.app.ui.maink7.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.model.HomeWeather
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.fragment.HomeFragment
import com.brasaza.app.ui.maink7.helper.WeatherHelper
import com.brasaza.app.ui.weather.WeatherActivity
import com.brasaza.app.util.AnimateUtil
import com.trello.rxlifecycle.android.FragmentEvent

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WeatherViewHolder(private val homeFragment: HomeFragment, private val includeWeather: View, val root: View) {

    /**
     * Holds the last result given to `bindData`. It is null before the first load and after any
     * failed load, and while it is null panel taps open nothing.
     */
    private var data: HomeWeather? = null

    /**
     * Only attaches listeners. The first load still needs a separate `refreshData` call.
     */
    fun assignViews() {
        root.setOnClickListener {
            //天气
            AnalyzeApi.analyze("index", "weather", true)
            // The elvis `return@setOnClickListener` skips the launch when no city is known, but
            // the analytics event above has already been recorded.
            WeatherActivity.launch(root.context, data?.cityName ?: return@setOnClickListener)
        }

        // Retry target shown in `root` when `bindData` receives null.
        root.findViewById<LinearLayout>(R.id.ll_fail).setOnClickListener {
            refreshData()
        }

        includeWeather.setOnClickListener {
            //天气
            AnalyzeApi.analyze("index", "weather", true)
            WeatherActivity.launch(includeWeather.context, data?.cityName ?: return@setOnClickListener)
        }
        includeWeather.findViewById<LinearLayout>(R.id.ll_home_fail).setOnClickListener {
            refreshData()
        }
    }

    fun refreshData() {
        // The two streams are not coordinated, so the temperature may arrive before or after the
        // main info. An error in the second stream is ignored and leaves the previous temperature
        // text in place.
        WeatherHelper.fetchWeather(root.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(homeFragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeBy(onSubscribe = {
                    includeWeather.findViewById<LinearLayout>(R.id.ll_home_fail).visibility = View.GONE
                    includeWeather.findViewById<LinearLayout>(R.id.ll_home_info).visibility = View.GONE
                    includeWeather.findViewById<LinearLayout>(R.id.ll_limit).visibility = View.GONE
                    if (includeWeather.findViewById<LinearLayout>(R.id.ll_home_loading).visibility != View.VISIBLE) {
                        // The visibility check avoids replaying the show animation when loading is
                        // already visible, for example after repeated retry taps.
                        AnimateUtil.show(includeWeather.findViewById<LinearLayout>(R.id.ll_home_loading))
                    }
                    root.findViewById<LinearLayout>(R.id.ll_fail).visibility = View.INVISIBLE
                    root.findViewById<LinearLayout>(R.id.ll_info).visibility = View.INVISIBLE
                    if (root.findViewById<LinearLayout>(R.id.ll_loading).visibility != View.VISIBLE) {
                        AnimateUtil.show(root.findViewById<LinearLayout>(R.id.ll_loading))
                    }
                }, onNext = {
                    bindData(it)
                }, onError = {
                    bindData(null)
                })

        //实时温度
        WeatherHelper.fetchWeatherDetails(root.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(homeFragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeBy(onError = {
                }, onNext = {
                    root.findViewById<TextView>(R.id.tv_temperature).text = "${it?.hourly_forecast?.tmp}℃"
                    includeWeather.findViewById<TextView>(R.id.tv_home_temperature).text = "${it?.hourly_forecast?.tmp}℃"
                }, onSubscribe = {
                })
    }

    /**
     * Leaves each panel in exactly one state: info or limit row for a non-null result, failure
     * layout for null.
     */
    private fun bindData(result: HomeWeather?) {
        data = result
        if (data != null) {
            // `plateNumberLimit` is a comma list. For example, "4,9" becomes "4/9" appended to the
            // restriction label. A null or blank value gives the no-restriction label instead.
            val limit: String = data?.plateNumberLimit?.takeUnless { it.isNullOrBlank() }?.let {
                "尾号限行" + it.split(",").joinToString("/")
            }?.let { it } ?: "不限行"
            // The icon address is a fixed prefix plus `weatherIconUrl`, and the same image is
            // loaded into both panels.
            Glide.with(root.findViewById<ImageView>(R.id.img_weather)).load("http://img.example${data?.weatherIconUrl}").into(root.findViewById<ImageView>(R.id.img_weather))
            Glide.with(includeWeather.findViewById<ImageView>(R.id.img_home_weather)).load("http://img.example${data?.weatherIconUrl}").into(includeWeather.findViewById<ImageView>(R.id.img_home_weather))
            // Fields are joined with two spaces. Any missing field becomes an empty string, so
            // gaps stay visible.
            root.findViewById<TextView>(R.id.tv_info).text = "${data?.cityName ?: ""}  ${data?.weatherShortName
                    ?: ""}  ${data?.polluteShortName ?: ""}  $limit"
            // Same conversion with a shorter prefix, but this one stays null when there is no
            // limit. It decides which `includeWeather` row is shown.
            val limitWeatherToday = data?.plateNumberLimit?.takeUnless { it.isNullOrBlank() }?.let {
                "限行" + it.split(",").joinToString("/")
            }
            // With no limit, the info row shows and the limit row hides. Otherwise, for example
            // with "4,9", the limit row shows the city and "4/9" text in place of the info row.
            if (limitWeatherToday.isNullOrBlank()) {
                if (includeWeather.findViewById<LinearLayout>(R.id.ll_home_info).visibility != View.VISIBLE) {
                    AnimateUtil.show(includeWeather.findViewById<LinearLayout>(R.id.ll_home_info))
                }
                includeWeather.findViewById<LinearLayout>(R.id.ll_limit).visibility = View.GONE
            } else {
                includeWeather.findViewById<LinearLayout>(R.id.ll_limit).visibility = View.VISIBLE
                includeWeather.findViewById<TextView>(R.id.tv_city).text = data?.cityName ?: ""
                includeWeather.findViewById<TextView>(R.id.tv_limited).text = limitWeatherToday
                includeWeather.findViewById<LinearLayout>(R.id.ll_home_info).visibility = View.GONE

            }

            // `root` hides views with INVISIBLE, so its layout keeps its size, while
            // `includeWeather` uses GONE.
            root.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.INVISIBLE
            root.findViewById<LinearLayout>(R.id.ll_fail).visibility = View.INVISIBLE
            if (root.findViewById<LinearLayout>(R.id.ll_info).visibility != View.VISIBLE) {
                AnimateUtil.show(root.findViewById<LinearLayout>(R.id.ll_info))
            }

            includeWeather.findViewById<LinearLayout>(R.id.ll_home_loading).visibility = View.GONE
            includeWeather.findViewById<LinearLayout>(R.id.ll_home_fail).visibility = View.GONE
        } else {
            // Failure path: clears loading, limit and info, then reveals the retry areas in both
            // panels.
            includeWeather.findViewById<LinearLayout>(R.id.ll_home_loading).visibility = View.GONE
            includeWeather.findViewById<LinearLayout>(R.id.ll_limit).visibility = View.GONE
            includeWeather.findViewById<LinearLayout>(R.id.ll_home_info).visibility = View.GONE
            if (includeWeather.findViewById<LinearLayout>(R.id.ll_home_fail).visibility != View.VISIBLE) {
                AnimateUtil.show(includeWeather.findViewById<LinearLayout>(R.id.ll_home_fail))
            }


            root.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.INVISIBLE
            root.findViewById<LinearLayout>(R.id.ll_info).visibility = View.INVISIBLE
            // Animates only when the failure area is not yet visible, so repeated failures do not
            // replay the animation.
            if (root.findViewById<LinearLayout>(R.id.ll_fail).visibility != View.VISIBLE) {
                AnimateUtil.show(root.findViewById<LinearLayout>(R.id.ll_fail))
            }
        }
    }

}
