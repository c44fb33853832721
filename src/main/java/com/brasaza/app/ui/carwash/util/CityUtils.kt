/*
 * Loads the city list once and keeps it in a process-wide singleton. The first call fetches names
 * from the car wash service on the IO scheduler and unwraps the response. It sorts the names by
 * toneless pinyin and tags each with an upper-case initial, then caches the result and delivers it
 * on the main thread. Later calls return the cache directly while it is non-empty. An empty result
 * is never served from the cache, so it triggers a new fetch.
 */
package com.brasaza.app.ui.carwash.util

import android.content.Context
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.ui.evaluation.model.City
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object CityUtils {

    /**
     * Null until a fetch emits; it is written on the IO thread and read on the caller's thread.
     */
    private var cachedCities: List<City>? = null

    fun getCities(context: Context): Observable<List<City>> {
        if (cachedCities != null && cachedCities!!.isNotEmpty()) {
            // No `observeOn` is applied here, so a cached list is emitted synchronously on the
            // subscribing thread.
            return Observable.just(cachedCities);
        }

        // Cities sorted by pinyin, keyed by the upper-case first pinyin letter
        return (context.applicationContext as App).client.carWashService.getCities()
                .subscribeOn(Schedulers.io())
                .unwrap()
                .map { c ->
                    c.map { Pair(PinyinHelper.convertToPinyinString(it, ",", PinyinFormat.WITHOUT_TONE), it) }
                            .sortedBy { it.first }
                            .map {
                                // For example, "北京" becomes "bei,jing" and gets `firstLetter` "B",
                                // sorting ahead of "shang,hai".
                                City(
                                        city = it.second,
                                        firstLetter = it.first.substring(0, 1).toUpperCase()
                                )
                            }
                }
                .map {
                    // The cache is set before `observeOn`, so it is already filled when the main
                    // thread receives the list.
                    cachedCities = it
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
