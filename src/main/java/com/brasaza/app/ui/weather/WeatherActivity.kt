/*
 * Shows the weather screen for one city, whose name arrives as an Intent extra set by the
 * companion launcher. onCreate reads the city, binds nested view holders to parts of the layout,
 * fills the parts that need no network data, and then starts two independent Rx streams. The daily
 * stream updates the header's air quality line and the three-day list. The detail stream updates
 * the header animation and readings, the driving section and the life index cards. All holders
 * share the activity's city and last daily response, and their views are only touched from
 * main-thread observers.
 */
package com.brasaza.app.ui.weather

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v7.widget.LinearLayoutCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.SimpleColorFilter
import com.dravonex.rxcache.CacheWrap
import com.dravonex.rxcache.RxCache
import com.dravonex.rxcache.rcCache
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.GsonUtil
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.constant.StringUtil
import com.telmenex.constant.SystemUtil
import com.telmenex.klicenservice.rest.model.WeatherDetailsResponse
import com.telmenex.klicenservice.rest.model.WeatherResponse
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.weather.constant.WeatherConstant
import com.squareup.picasso.Picasso

import java.util.Date

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WeatherActivity : BaseActivity() {

    companion object {
        private val TAG = WeatherActivity::class.java.simpleName

        /**
         * Starts the screen for the given city; the extra key must match the one prepareData
         * reads, or city stays null and neither request runs.
         */
        fun launch(context: Context, city: String) {
            val intent = Intent(context, WeatherActivity::class.java)
            intent.putExtra("EXTRA_DEFAULT", city)
            context.startActivity(intent)
        }
    }

    private var backFl: FrameLayout? = null
    /**
     * Stays null until the first daily result arrives, so the initData pass in onCreate leaves the
     * header and daily views unfilled.
     */
    private var dailyWeather: WeatherResponse? = null
    private var headerViewHolder: HeaderViewHolder? = null
    private var dailysViewHolder: DailysViewHolder? = null
    private var driveViewHolder: DriveViewHolder? = null
    private var lifeViewHolder: LifeViewHolder? = null

    private var city: String? = null

    /**
     * Order matters: city must be read before the holders use it, holders must exist before
     * initData, and initData runs before any network result can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather)

        prepareData()
        assignViews()
        initData()
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Holders are assigned in onCreate, which the lifecycle runs before onResume, so the
        // non-null assertion holds here and in onPause.
        headerViewHolder!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        headerViewHolder!!.onPause()
    }

    private fun prepareData() {
        city = intent.getStringExtra("EXTRA_DEFAULT")
    }

    private fun assignViews() {
        headerViewHolder = HeaderViewHolder(findViewById(R.id.header))
        backFl = findViewById(R.id.fl_back) as FrameLayout
        dailysViewHolder = DailysViewHolder(findViewById(R.id.dailys))
        driveViewHolder = DriveViewHolder(findViewById(R.id.drive_suggestion))
        lifeViewHolder = LifeViewHolder(findViewById(R.id.life_suggestion))

        // Tapping the back area behaves the same as the system back key.
        backFl!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@WeatherActivity.onBackPressed()
            }
        })
        // Each tap switches the header animation to the next of the first six ARRAY entries in
        // turn, with a counter kept inside this listener object.
        findViewById<View>(R.id.img_test).setOnClickListener(object : View.OnClickListener {
            private var index: Int = 0
            override fun onClick(v: View) {
                headerViewHolder!!.changeWeatherLottieAnimation(WeatherConstant.ARRAY[index++ % 6])
            }
        })
    }

    /**
     * Runs before any data exists, so header and daily holders return early at their null checks;
     * only the driving section fills its date and city hint here.
     */
    private fun initData() {
        headerViewHolder!!.initData(dailyWeather)
        dailysViewHolder!!.initData(dailyWeather)
        driveViewHolder!!.initData()
    }

    /**
     * With no city, both requests are skipped: the elvis return stops the first chain, and the
     * null-safe calls leave the second unsubscribed. The first chain fetches on the io thread,
     * passes through rcCache keyed by "getWeather", the response type and the city, and delivers
     * on the main thread. Each result replaces dailyWeather and refreshes the header and daily
     * list. Errors are only logged and leave the views as they were.
     */
    private fun refreshData() {
        app.client.lifeService.getWeather(city ?: return)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .rcCache("getWeather", WeatherResponse::class.java, city!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            Log.d(TAG, "天气 weatherResponse:" + it)
                            dailyWeather = it
                            headerViewHolder!!.initData(dailyWeather)
                            dailysViewHolder!!.initData(dailyWeather)
                        },
                        onError = { Log.e(TAG, "取得天气失败", it) },
                        onCompleted = { Log.d(TAG, "取得天气完成。") }
                )

        // The detail chain hops to the main thread to show the city name, then back to io for the
        // network call. Responses that are not successful or carry null data are filtered out, so
        // such a reply ends the stream with no view update. RxCache stores results under
        // "getWeather_detail". The converter rebuilds a cached string through Gson, and the
        // TypeToken keeps the generic CacheWrap type. Each delivered detail refreshes the header,
        // driving and life holders together.
        city?.let { Observable.just(it) }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.map { s ->
                    val forecastViewHolder = headerViewHolder!!.forecastViewHolder
                    if (s != null) {
                        forecastViewHolder.setCity(s)
                    }

                    s
                }
                ?.observeOn(Schedulers.io())
                ?.flatMap { city ->
                    app.client.lifeService.getWeather_detail(city)
                }
                ?.filter { baseResponse -> baseResponse.isSuccess && baseResponse.data != null }
                ?.map { baseResponse -> baseResponse.data }
                ?.compose(RxCache.cache("getWeather_detail", object : RxCache.Converter<WeatherDetailsResponse> {
                    override fun fromStr(s: String?): CacheWrap<WeatherDetailsResponse>? {
                        return GsonUtil.obj(s, object : TypeToken<CacheWrap<WeatherDetailsResponse>>() {}.type) as CacheWrap<WeatherDetailsResponse>?
                    }
                }))
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<WeatherDetailsResponse>() {
                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)
                    }

                    override fun onNext(weatherDetailsResponse: WeatherDetailsResponse) {
                        headerViewHolder!!.refreshData(weatherDetailsResponse)
                        driveViewHolder!!.refreshData(weatherDetailsResponse)
                        lifeViewHolder!!.refreshData(weatherDetailsResponse)
                    }
                })

    }

    /**
     * Owns the top area: sizes it, runs the Lottie weather animation and holds the forecast text
     * views.
     */
    private inner class HeaderViewHolder(view: View) {
        private val view: FrameLayout = view as FrameLayout
        private val weatherLottie: LottieAnimationView
        private val mask: View
        val forecastViewHolder: ForecastViewHolder

        init {
            weatherLottie = view.findViewById(R.id.lottie_weather) as LottieAnimationView
            mask = view.findViewById(R.id.mask)
            forecastViewHolder = ForecastViewHolder(view.findViewById(R.id.ll_forecast))
            measure(view)
        }

        /**
         * Sets the header height to three quarters of the screen width using integer math, e.g.
         * width 1080 gives 1080 * 3 / 4 = 810 pixels.
         */
        private fun measure(view: View) {
            val width = SystemUtil.getScreenWidth(this@WeatherActivity)
            val params = view.layoutParams
            params.height = width * 3 / 4
            view.layoutParams = params
        }

        /**
         * Resumes only when stopped, so a second onResume does not restart a running animation.
         */
        fun onResume() {
            if (!weatherLottie.isAnimating) {
                weatherLottie.playAnimation()
            }
        }

        fun onPause() {
            weatherLottie.pauseAnimation()
        }

        fun initData(dailyWeather: WeatherResponse?) {
            forecastViewHolder.initData(dailyWeather)
        }

        /**
         * Unlike initData, which fills only the air quality line, this path updates both the
         * animation and the temperature, condition and wind text.
         */
        fun refreshData(weatherDetailsResponse: WeatherDetailsResponse?) {
            if (weatherDetailsResponse == null) {
                return
            }

            refreshLottie(weatherDetailsResponse.hourly_forecast)
            forecastViewHolder.refreshData(weatherDetailsResponse)
        }

        /**
         * Returns without changing the animation when the forecast, its condition or its code is
         * missing or empty.
         */
        private fun refreshLottie(hourly_forecast: WeatherDetailsResponse.HourlyForecast?) {
            if (hourly_forecast == null || hourly_forecast.cond == null || StringUtil.isEmpty(hourly_forecast.cond!!.code)) {
                return
            }

            // Pick the animation by the range of the weather condition code
            var code = 0
            // A non-numeric code is logged and leaves code at 0, which matches no range and falls
            // through to ARRAY[0].
            try {
                code = Integer.parseInt(hourly_forecast.cond!!.code)
            } catch (e: Exception) {
                Log.e(TAG, "refreshLottie: hourly_forecast.cond.code 字段有问题", e)
            }

            val movin: WeatherConstant.ColorMovin
            // Ranges are checked in order. Exactly 100 gives index 1 and 101 to 212 give index 2,
            // e.g. 150 gives ARRAY[2] and 213 falls to the default. The inclusive ranges 300..312,
            // 400..406 and 500..508 give indexes 3, 4 and 5, e.g. 305 gives ARRAY[3].
            if (code == 100) {
                movin = WeatherConstant.ARRAY[1]
            } else if (code > 100 && code < 213) {
                movin = WeatherConstant.ARRAY[2]
            } else if (code in 300..312) {
                movin = WeatherConstant.ARRAY[3]
            } else if (code in 400..406) {
                movin = WeatherConstant.ARRAY[4]
            } else if (code in 500..508) {
                movin = WeatherConstant.ARRAY[5]
            } else {
                movin = WeatherConstant.ARRAY[0]
            }

            changeWeatherLottieAnimation(movin)
        }

        /**
         * Swaps in the chosen composition and starts it if idle; shared by refreshLottie and the
         * cycling click listener.
         */
        internal fun changeWeatherLottieAnimation(colorMovin: WeatherConstant.ColorMovin) {
            weatherLottie.setAnimation(colorMovin.bodymovin)
            if (!weatherLottie.isAnimating) {
                weatherLottie.playAnimation()
            }
        }

        inner class ForecastViewHolder(view: View) {
            private val view: LinearLayout = view as LinearLayout
            private val locationTv: TextView
            private val temperatureTv: TextView
            private val weatherCnTv: TextView
            private val windPowerTv: TextView
            private val pollutionTv: TextView

            init {
                locationTv = view.findViewById(R.id.tv_location) as TextView
                temperatureTv = view.findViewById(R.id.tv_temperature) as TextView
                weatherCnTv = view.findViewById(R.id.tv_weather_cn) as TextView
                windPowerTv = view.findViewById(R.id.tv_wind_power) as TextView
                pollutionTv = view.findViewById(R.id.tv_pollution) as TextView
            }

            /**
             * Writes only the pollution line, as the PM2.5 value followed by a quality suffix. The
             * two known quality literals get fixed phrases; any other quality text is shown raw
             * after a space. A missing response, aqi or aqi city leaves the line unchanged.
             */
            fun initData(dailyWeather: WeatherResponse?) {
                if (dailyWeather == null) {
                    return
                }
                val aqi = dailyWeather.aqi
                if (aqi == null || aqi.city == null) {
                    return
                }
                if (aqi.city!!.qlty == "优") {
                    pollutionTv.text = aqi.city!!.pm25 + " 空气质量优"
                } else if (aqi.city!!.qlty == "良") {
                    pollutionTv.text = aqi.city!!.pm25 + " 空气质量良"
                } else {
                    pollutionTv.text = aqi.city!!.pm25 + " " + aqi.city!!.qlty
                }
            }

            /**
             * A missing hourly forecast leaves all three readings unchanged. A missing condition
             * or wind block skips only its own field, e.g. tmp "25" with no wind sets "25℃" and
             * keeps the old wind text.
             */
            fun refreshData(weatherDetailsResponse: WeatherDetailsResponse?) {
                if (weatherDetailsResponse == null) {
                    return
                }
                val hourly_forecast = weatherDetailsResponse.hourly_forecast ?: return
                temperatureTv.text = hourly_forecast.tmp + "℃"
                if (hourly_forecast.cond != null) {
                    weatherCnTv.text = hourly_forecast.cond!!.txt
                }
                if (hourly_forecast.wind != null) {
                    windPowerTv.text = hourly_forecast.wind!!.sc + "级"
                }
            }

            /**
             * Called from the detail stream's main-thread step before the network request, so the
             * name appears even when the request fails.
             */
            fun setCity(city: String) {
                locationTv.text = city
            }
        }
    }

    /**
     * Fills the today, tomorrow and third-day rows from daily_forecast entries 0, 1 and 2.
     */
    private inner class DailysViewHolder {
        private val view: View
        private val todayViewHolder: DailyViewHolder
        private val tomorrowViewHolder: DailyViewHolder
        private val acquiredViewHolder: DailyViewHolder

        constructor(view: View) {
            this.view = view
            todayViewHolder = DailyViewHolder(this.view.findViewById(R.id.ll_today))
            tomorrowViewHolder = DailyViewHolder(this.view.findViewById(R.id.ll_tomorrow))
            acquiredViewHolder = DailyViewHolder(this.view.findViewById(R.id.ll_acquired))
        }

        fun initData(dailyWeather: WeatherResponse?) {
            if (dailyWeather == null) {
                return
            }

            val daily_forecast = dailyWeather.daily_forecast
            // A list with fewer than three entries fills only the leading rows; the rest keep
            // whatever they showed before. For example, a single entry updates only today.
            if (daily_forecast == null || daily_forecast.isEmpty() || daily_forecast.size < 1) {
                return
            }

            todayViewHolder.initData("今天  ", daily_forecast[0])
            if (daily_forecast.size < 2) {
                return
            }

            tomorrowViewHolder.initData("明天  ", daily_forecast[1])
            if (daily_forecast.size < 3) {
                return
            }

            // The third row's label is its own date formatted with pattern "E" rather than a fixed
            // word. The two trailing spaces match the other labels and are trimmed before the
            // today check.
            acquiredViewHolder.initData(DateUtil.date2str(DateUtil.short2date(daily_forecast[2].date), "E")!! + "  ", daily_forecast[2])
        }

        private inner class DailyViewHolder(view: View) {
            private val dateTv: TextView
            private val weatherImg: ImageView
            private val weatherTv: TextView
            private val temperatureTv: TextView

            init {
                dateTv = view.findViewById(R.id.tv_date) as TextView
                weatherImg = view.findViewById(R.id.img_weather) as ImageView
                weatherTv = view.findViewById(R.id.tv_weather) as TextView
                temperatureTv = view.findViewById(R.id.tv_temperature) as TextView
            }

            /**
             * Each setter trims the label and compares it with the today literal, so only the
             * first row gets the highlight colours.
             */
            fun initData(day: String, dailyForecast: WeatherResponse.DailyForecast?) {
                if (dailyForecast == null) {
                    return
                }
                setDate(day, dailyForecast)
                setWeather(day, dailyForecast.date, dailyForecast.cond)
                setTemperature(day, dailyForecast)
            }

            private fun setDate(day: String, dailyForecast: WeatherResponse.DailyForecast) {
                // The date field is asserted non-null here, while getDateFormat handles a date
                // string that fails to parse.
                dateTv.text = getDateFormat(day, dailyForecast.date!!)
                val d = day.trim()
                if (d == "今天") {
                    dateTv.setTextColor(resources.getColor(R.color.name))
                } else {
                    dateTv.setTextColor(resources.getColor(R.color.text_normal))
                }
            }

            /**
             * Produces the label followed by the date in FORMAT_Md2; an unparsable date is logged
             * and replaced by a fixed failure text without the label.
             */
            private fun getDateFormat(day: String, dateStr: String): String {
                val date = DateUtil.short2date(dateStr)
                if (date == null) {
                    Log.e(TAG, "getDateFormat 获取日期失败", RuntimeException("获取日期失败"))
                    return "获取日期失败"
                }
                return day + DateUtil.date2str(date, DateUtil.FORMAT_Md2)!!
            }

            /**
             * An unparsable date returns before the icon and text are set, so the row keeps its
             * old icon and condition text. The icon is tinted with a different opaque colour for
             * today than for later days and loaded by Picasso from a fixed prefix plus new_icon.
             */
            private fun setWeather(day: String, dateStr: String, cond: WeatherResponse.DailyForecast.CondBean?) {
                if (cond == null) {
                    return
                }
                val d = day.trim()
                if (DateUtil.short2date(dateStr) == null) {
                    Log.e(TAG, "getDateFormat 获取日期失败", RuntimeException("获取日期失败"))
                    return
                }
                if (d == "今天") {
                    weatherImg.setColorFilter(SimpleColorFilter(0xFF333333.toInt()))
                    weatherTv.setTextColor(resources.getColor(R.color.name))
                } else {
                    weatherImg.setColorFilter(SimpleColorFilter(0xFF999999.toInt()))
                    weatherTv.setTextColor(resources.getColor(R.color.text_normal))
                }
                Picasso.with(weatherImg.context).load("http://icons.example" + cond.new_icon).into(weatherImg)
                weatherTv.text = cond.txt_d
            }

            private fun setTemperature(day: String, dailyForecast: WeatherResponse.DailyForecast) {
                temperatureTv.text = getTemperature(dailyForecast.tmp)
                val d = day.trim()
                if (d == "今天") {
                    temperatureTv.setTextColor(resources.getColor(R.color.name))
                } else {
                    temperatureTv.setTextColor(resources.getColor(R.color.text_normal))
                }
            }

            /**
             * Formats as max then min, e.g. max "30" and min "22" give "30℃/22℃"; a missing tmp
             * gives an empty string.
             */
            private fun getTemperature(tmp: WeatherResponse.DailyForecast.TmpBean?): String {
                return if (tmp == null) {
                    ""
                } else {
                    tmp.max + "℃/" + tmp.min + "℃"
                }
            }
        }
    }

    /**
     * Driving section: today's weekday, the restricted plate numbers and the car-wash index.
     */
    private inner class DriveViewHolder {
        private val view: View
        private val todayTv: TextView
        private val limitNumberContainer: LinearLayoutCompat
        private val notLimitTv: TextView
        private val cwIndexViewHolder: IndexViewHolder

        constructor(view: View) {
            this.view = view
            todayTv = this.view.findViewById(R.id.tv_today) as TextView
            limitNumberContainer = this.view.findViewById(R.id.ll_limit_number) as LinearLayoutCompat
            notLimitTv = this.view.findViewById(R.id.tv_not_limit) as TextView
            cwIndexViewHolder = IndexViewHolder(this.view.findViewById(R.id.cw_index), "洗车指数", R.drawable.ic_weather_cw)
        }

        /**
         * Uses the current device date rather than a forecast date. It shows the extra hint only
         * when the city name contains the literal checked below; the hint is never hidden again.
         */
        fun initData() {
            todayTv.text = DateUtil.date2str(Date(), DateUtil.FORMAT_WEEK)
            val c = this@WeatherActivity.city
            if (c != null && c.contains("广州")) {
                (this.view.findViewById(R.id.tv_guangzhou_hint) as TextView).visibility = View.VISIBLE
            }
        }

        /**
         * Plate numbers are refreshed before the suggestion check, so they update even when
         * suggestion is missing.
         */
        fun refreshData(weatherDetailsResponse: WeatherDetailsResponse?) {
            if (weatherDetailsResponse == null) {
                return
            }

            setLimitNumber(weatherDetailsResponse)
            val suggestion = weatherDetailsResponse.suggestion ?: return
            cwIndexViewHolder.refreshData(suggestion.cw)
        }

        /**
         * The null cast selects the array overload below instead of recursing into this one. The
         * comma split drops trailing empty parts, e.g. "1,6," gives ["1", "6"], and an empty
         * string gives an empty array, which shows the not-restricted text.
         */
        private fun setLimitNumber(weatherDetailsResponse: WeatherDetailsResponse) {
            if (weatherDetailsResponse.restriction == null || weatherDetailsResponse.restriction!!.control_number == null) {
                setLimitNumber(null as Array<String>?)
                return
            }
            setLimitNumber(weatherDetailsResponse.restriction!!.control_number!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
        }

        /**
         * Clearing first keeps repeated refreshes from stacking duplicate number views. An empty
         * or null list hides the container and shows the not-restricted message with the city
         * name, or hides the message when the city is unknown.
         */
        private fun setLimitNumber(limitNumbers: Array<String>?) {
            limitNumberContainer.removeAllViews()
            if (limitNumbers == null || limitNumbers.isEmpty()) {
                limitNumberContainer.visibility = View.GONE
                if (this@WeatherActivity.city == null) {
                    notLimitTv.visibility = View.GONE
                } else {
                    notLimitTv.visibility = View.VISIBLE
                    notLimitTv.text = "当前城市（" + this@WeatherActivity.city + "）不限行"
                }
                return
            }
            limitNumberContainer.visibility = View.VISIBLE
            for (s in limitNumbers) {
                // One inflated TextView per number, added in the order the response lists them.
                val v = LayoutInflater.from(limitNumberContainer.context).inflate(R.layout.item_weather_limit_number, null) as TextView
                v.text = s
                limitNumberContainer.addView(v)
            }
        }
    }

    /**
     * Life section with six index cards, each fed from the matching field of the response's
     * suggestion.
     */
    private inner class LifeViewHolder {
        private val view: View
        private val drsgIndexViewHolder: IndexViewHolder
        private val comfIndexViewHolder: IndexViewHolder
        private val travIndexViewHolder: IndexViewHolder
        private val sportIndexViewHolder: IndexViewHolder
        private val uvIndexViewHolder: IndexViewHolder
        private val fluIndexViewHolder: IndexViewHolder

        constructor(view: View) {
            this.view = view
            drsgIndexViewHolder = IndexViewHolder(this.view.findViewById(R.id.drsg_index), "穿衣指数", R.drawable.ic_weather_drsg)
            comfIndexViewHolder = IndexViewHolder(this.view.findViewById(R.id.comf_index), "舒适度指数", R.drawable.ic_weather_comf)
            travIndexViewHolder = IndexViewHolder(this.view.findViewById(R.id.trav_index), "旅游指数", R.drawable.ic_weather_trav)
            sportIndexViewHolder = IndexViewHolder(this.view.findViewById(R.id.sport_index), "运动指数", R.drawable.ic_weather_sport)
            uvIndexViewHolder = IndexViewHolder(this.view.findViewById(R.id.uv_index), "紫外线指数", R.drawable.ic_weather_uv)
            fluIndexViewHolder = IndexViewHolder(this.view.findViewById(R.id.flu_index), "感冒指数", R.drawable.ic_weather_flu)
        }

        /**
         * A missing suggestion leaves all six cards unchanged. A single missing entry is skipped
         * by that card's own null check.
         */
        fun refreshData(weatherDetailsResponse: WeatherDetailsResponse?) {
            if (weatherDetailsResponse == null) {
                return
            }
            val suggestion = weatherDetailsResponse.suggestion ?: return
            drsgIndexViewHolder.refreshData(suggestion.drsg)
            comfIndexViewHolder.refreshData(suggestion.comf)
            travIndexViewHolder.refreshData(suggestion.trav)
            sportIndexViewHolder.refreshData(suggestion.sport)
            uvIndexViewHolder.refreshData(suggestion.uv)
            fluIndexViewHolder.refreshData(suggestion.flu)
        }
    }

    /**
     * One index card; its icon and plain title are set once at construction.
     */
    private inner class IndexViewHolder(private val view: View, private val titlePrefix: String, @DrawableRes iconDrawableRes: Int) {
        private val iconImg: ImageView
        private val titleTv: TextView
        private val contentTv: TextView

        init {
            iconImg = view.findViewById(R.id.img_index) as ImageView
            titleTv = view.findViewById(R.id.tv_title) as TextView
            contentTv = view.findViewById(R.id.tv_index_content) as TextView
            iconImg.setImageResource(iconDrawableRes)
            titleTv.text = titlePrefix
        }

        /**
         * The title is rebuilt from the stored prefix on each call, so repeated refreshes replace
         * the brief text rather than appending to it. A null entry keeps the previous title and
         * content.
         */
        fun refreshData(txtBrf: WeatherDetailsResponse.Suggestion.TxtBrf?) {
            if (txtBrf == null) {
                return
            }
            // brf：类型/简要描述
            titleTv.text = titlePrefix + "：" + txtBrf.brf
            // txt：详细描述
            contentTv.text = txtBrf.txt
        }
    }
}
