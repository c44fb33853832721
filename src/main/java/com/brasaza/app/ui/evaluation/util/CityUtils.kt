/*
 * Loads a city list from a bundled JSON asset, flattens it into one list ordered by its letter
 * keys, and trims trailing suffixes from place names. getCities wraps the synchronous
 * getCitiesSync in an Observable. getCitiesSync reads the asset text through loadCityJsonFromAsset
 * before parsing it. All trim helpers go through trimPostfix.
 */
package com.brasaza.app.ui.evaluation.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.GsonUtil
import com.telmenex.logex.Log
import com.brasaza.app.ui.evaluation.model.City
import java.io.IOException
import rx.Observable

object CityUtils {
    private val TAG = "CityUtils"
    fun getCities(context: Context): Observable<List<City>> {
        // The work runs when subscribed, and any exception from reading, parsing or the cast is
        // logged and sent to onError.
        return Observable.create {
            try {
                it.onNext(getCitiesSync(context))
            } catch (e: Exception) {
                Log.e(TAG, "getCities ", e)
                it.onError(e)
            }
            it.onCompleted()
        }
    }

    internal fun getCitiesSync(context: Context): List<City>? {
        val cityStr = loadCityJsonFromAsset(context)   // 从assets 里面读取其 json 字符串
        val cities = GsonUtil.obj(cityStr, object : TypeToken<HashMap<String, List<City>>>() {
        }.type) as HashMap<String, List<City>>     // 将其转换为城市的 map
        val listCity = ArrayList<City>()
        // Sorted keys fix the output order: {"B":[b1],"A":[a1,a2]} gives [a1,a2,b1] with
        // firstLetter set to A, A, B on the parsed objects.
        for (key in cities.toSortedMap().keys) {
            // key 为开头的字母
            val citiesOfKey = cities[key]
            if (citiesOfKey != null) {
                listCity.addAll(citiesOfKey.map { city ->
                    city.firstLetter = key
                    city
                })
            }
        }
        return listCity
    }


    private fun loadCityJsonFromAsset(context: Context): String? {
        try {
            val json: String?
            val inputStream = context.assets.open("evaluation_cities.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
            return json
        } catch (ex: IOException) {
            // On an IOException this returns null after logging.
            Log.e(TAG, "loadCityJsonFromAsset ", ex)
            return null
        }
    }

    fun trimPostfix(province: String?, postfix: String): String? {
        if (province == null) {
            return null
        }
        return if (province.endsWith(postfix)) {
            // Exactly one character is dropped, so the whole suffix is removed only for
            // one-character postfixes like those passed here.
            province.substring(0, province.length - 1)
        } else province
    }

    fun trimProvince(province: String?): String? {
        return trimPostfix(province, "省")
    }

    fun trimCityAndProvince(province: String?): String? {
        // The city suffix goes first, so "X省市" becomes "X", while "X市省" keeps its 市 and becomes
        // "X市".
        val provinceWithoutCity = trimCity(province)
        return trimPostfix(provinceWithoutCity, "省")
    }


    fun trimCity(city: String?): String? {
        return trimPostfix(city, "市")
    }
}
