package com.telmenex.klicenservice.rest.model

import com.google.gson.annotations.SerializedName

/**
 * Desc 主页天气
 */
data class HomeWeather(
        @SerializedName("date") val date: String?,
        @SerializedName("city_name") val cityName: String?,
        @SerializedName("temperature_min") val temperatureMin: Int?,
        @SerializedName("weather_short_name") val weatherShortName: String?,
        @SerializedName("aqi") val aqi: Int?,
        @SerializedName("temperature_max") val temperatureMax: Int?,
        @SerializedName("pollute_short_name") val polluteShortName: String?,
        @SerializedName("plate_number_limit") val plateNumberLimit: String?,
        @SerializedName("weather_icon_url") val weatherIconUrl: String?)
