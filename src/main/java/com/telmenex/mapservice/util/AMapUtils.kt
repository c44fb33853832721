/*
 * Runs AMap's asynchronous POI search around a point and turns the hits into a list of Place
 * objects, handed to a callback or emitted by an RxJava Observable. fetchSearchSurround calls
 * searchSurround when subscribed and forwards the one list it gets as onNext then onCompleted,
 * delivered on the Android main thread. searchSurround builds a bounded one-page query, registers
 * a listener, then starts the search.
 */
package com.telmenex.mapservice.util

import android.content.Context
import android.os.Bundle

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.telmenex.logex.Log
import com.telmenex.mapservice.Place

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object AMapUtils {

    private val TAG = AMapUtils::class.java.simpleName!!

    /**
     * Each subscription starts a new search. Exceptions thrown while setting it up become onError,
     * but a search that fails reports an empty list, not an error.
     */
    fun fetchSearchSurround(context: Context, latLng: LatLng, keyword: String, radius: Int = 3000): Observable<ArrayList<Place>> {
        return Observable.create(object : Observable.OnSubscribe<ArrayList<Place>> {
            override fun call(subscriber: Subscriber<in ArrayList<Place>>) {
                subscriber.onStart()
                try {
                    searchSurround(context, latLng, keyword, radius, processResult = {
                        subscriber.onNext(it)
                        subscriber.onCompleted()
                    })
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
    }

    fun searchSurround(context: Context, latLng: LatLng, keyword: String, radius: Int = 3000, processResult: (places: ArrayList<Place>) -> Unit) {

        // Charging-related keywords are widened to cover both charger terms
        var t_keyword = keyword
        if (keyword.contains("充电") || keyword.contains("电桩")) {
            t_keyword = "充电 | 电桩"
        }

        val query = PoiSearch.Query(t_keyword, "", "")
        // Only this single page of at most 20 items is requested; no later pages are fetched.
        query.pageSize = 20
        query.pageNum = 0

        // The input point is already in AMap's coordinates (an AMap fix), so it is the centre.
        val center = LatLonPoint(latLng.latitude, latLng.longitude)
        val poiSearch = PoiSearch(context, null)
        poiSearch.query = query
        poiSearch.bound = PoiSearch.SearchBound(center, radius)

        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {

            // Single-item lookups are not used here, so this callback only logs.
            override fun onPoiItemSearched(poiItem: PoiItem?, reCode: Int) {
                Log.i(TAG, "onPoiItemSearched: ")
            }

            override fun onPoiSearched(poiResult: PoiResult?, reCode: Int) {

                Log.i(TAG, "onPoiSearched: ")

                val data = ArrayList<Place>()

                // On failure or a stale query the callback still gets an empty list
                if (reCode == 1000 && poiResult?.pois != null && poiResult.query == query) {

                    Log.i(TAG, "poi.size = ${poiResult.query},${poiResult.pageCount},${poiResult.bound}")

                    poiResult.pois.forEach {
                        val place = Place()
                        place.title = it.title
                        place.address = it.snippet
                        // A POI without a point gets 0.0 for latitude and longitude, which looks
                        // like a real coordinate to callers.
                        place.latitude = it.latLonPoint?.latitude ?: 0.0
                        place.longitude = it.latLonPoint?.longitude ?: 0.0
                        // The POI id and phone number travel under the keys "uid" and "phone";
                        // either may be null.
                        val bundle = Bundle()
                        bundle.putString("uid", it.poiId)
                        bundle.putString("phone", it.tel)
                        place.poiExtra = bundle
                        data.add(place)
                    }
                }
                processResult.invoke(data)
            }
        })
        // The listener is set before this call so the asynchronous result has somewhere to go.
        poiSearch.searchPOIAsyn()
    }
}
