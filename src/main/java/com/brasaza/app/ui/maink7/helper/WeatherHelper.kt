/*
 * Turns the device's current location into weather data. Each function wraps a single
 * AMapLocationService fix in an observable that emits the city name with a trailing 市 removed. The
 * city then goes through rcCache under the shared key city_weather and is deduplicated. Next comes
 * a lifeService request on the IO scheduler, and responses whose JSON matches an earlier one are
 * dropped. Results are delivered on the main thread, and the two functions differ only in the
 * request they make.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import com.dravonex.rxcache.rcCache
import com.telmenex.amapservice.service.AMapLocationService
import com.telmenex.base.util.GsonUtil
import com.telmenex.constant.StringUtil
import com.telmenex.klicenservice.rest.model.HomeWeather
import com.telmenex.klicenservice.rest.model.WeatherDetailsResponse
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import rx.android.MainThreadSubscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object WeatherHelper {

    private val TAG = "WeatherHelper"

    fun fetchWeather(context: Context): rx.Observable<HomeWeather> {
        // This is a hard cast, so a context whose application is not App throws ClassCastException
        // here rather than producing an error observable.
        val app = context.applicationContext as App

        val service = AMapLocationService(context)
        return rx.Observable.create<String> { subscriber ->
            service.setOnGetAMapLocationListener { place ->
                if (place != null && !StringUtil.isEmpty(place.city)) {
                    var city = place.city
                    // Only one final 市 character is removed; names without it pass through
                    // unchanged.
                    if (city.endsWith("市")) {
                        city = city.substring(0, city.length - 1)
                    }
                    Log.d(TAG, "当前城市为：$city")
                    subscriber.onNext(city)
                    subscriber.onCompleted()
                    // Location stops after completion, and when the caller unsubscribes (below). A
                    // failure to stop here is reported through onError.
                    try {
                        service.stopLocation()
                    } catch (e: Exception) {
                        subscriber.onError(Exception("停止失败", e))
                    }

                } else {
                    // Nothing is emitted here, so the stream keeps waiting and location keeps
                    // running until the caller unsubscribes.
                    Log.e(TAG, "未取得当前城市")
                }
            }.startLocation()
            // Unsubscribing stops location on the main thread, which also covers the case where no
            // city was ever found.
            subscriber.add(object : MainThreadSubscription() {
                override fun onUnsubscribe() {
                    service.stopLocation()
                }
            })
        }
                .observeOn(Schedulers.io())
                .rcCache("city_weather", String::class.java)
                .distinct()
                .flatMap { s -> app.client.lifeService.getHomeWeather(s) }
                .unwrap()
                .distinct { GsonUtil.json(it) }
                .observeOn(AndroidSchedulers.mainThread())


    }

    /**
     * Follows the same flow as fetchWeather, with the detail request. If rcCache yields the same
     * city twice, distinct() lets only the first through, so only one request is made.
     */
    fun fetchWeatherDetails(context: Context): rx.Observable<WeatherDetailsResponse> {
        val app = context.applicationContext as App

        val service = AMapLocationService(context)
        return rx.Observable.create<String> { subscriber ->
            service.setOnGetAMapLocationListener { place ->
                if (place != null && !StringUtil.isEmpty(place.city)) {
                    var city = place.city
                    if (city.endsWith("市")) {
                        city = city.substring(0, city.length - 1)
                    }
                    Log.d(TAG, "当前城市为：$city")
                    subscriber.onNext(city)
                    subscriber.onCompleted()
                    try {
                        service.stopLocation()
                    } catch (e: Exception) {
                        subscriber.onError(Exception("停止失败", e))
                    }

                } else {
                    Log.e(TAG, "未取得当前城市")
                }
            }.startLocation()
            subscriber.add(object : MainThreadSubscription() {
                override fun onUnsubscribe() {
                    service.stopLocation()
                }
            })
        }
                .observeOn(Schedulers.io())
                .rcCache("city_weather", String::class.java)
                .distinct()
                .flatMap { s -> app.client.lifeService.getWeather_detail(s) }
                .unwrap()
                .distinct { GsonUtil.json(it) }
                .observeOn(AndroidSchedulers.mainThread())


    }

}
