/*
 * Declares three weather lookups, each keyed by a city query string, which Retrofit URL-encodes so
 * names with spaces or non-ASCII characters pass as is. Summary and detail sit under /common/, and
 * the home page variant sits under /jv/ without a trailing slash.
 */
package com.telmenex.klicenservice.rest.service

import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.HomeWeather
import com.telmenex.klicenservice.rest.model.WeatherDetailsResponse
import com.telmenex.klicenservice.rest.model.WeatherResponse
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface LifeService {
    /*天气*/
    @GET("/common/lifeservice/weather/")
    fun getWeather(
            @Query("city") city: String): Observable<BaseResponse<WeatherResponse>>

    /*天气详情*/
    @GET("/common/lifeservice/weather_detail/")
    fun getWeather_detail(
            @Query("city") city: String): Observable<BaseResponse<WeatherDetailsResponse>>

    /*首页天气*/
    @GET("/jv/common/lifeservice/weather")
    fun getHomeWeather(
            @Query("city") city: String): Observable<BaseResponse<HomeWeather>>
}
