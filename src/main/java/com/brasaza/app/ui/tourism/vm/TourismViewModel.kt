/*
 * Builds the tourism screen's feed as one flat list of TourismBean rows, exposed through LiveData.
 * loadData fires a trips request and a random-dynamic request together, caches each successful
 * response in SpUtil, and uses the cached copy when a request errors. It then turns both into rows
 * tagged by tourismType and posts the slogan and the list on the main thread. loadMoreData fetches
 * further dynamic rows with a caller-supplied request and reports them through moreData, with
 * failures reported through loadMoreError.
 */
package com.brasaza.app.ui.tourism.vm

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.SpUtil
import com.telmenex.klicenservice.Request.TourismRequest
import com.telmenex.klicenservice.Response.TourismResponse
import com.telmenex.klicenservice.Response.TourismTripsResponse
import com.telmenex.klicenservice.Response.Trip1
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.brasaza.app.App
import com.brasaza.app.ui.tourism.bean.TourismBean
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers
import java.lang.reflect.Type

class TourismViewModel : ViewModel() {

    /**
     * Private mutable holders that only this ViewModel writes; the public getters below expose
     * them read-only.
     */
    private val _data = MutableLiveData<List<TourismBean>>()
    private val _moreData = MutableLiveData<List<TourismBean>>()
    private val _slogan = MutableLiveData<String>()
    private val _loadMoreError = MutableLiveData<Boolean>()

    val data: LiveData<List<TourismBean>>
        get() = _data

    val moreData: LiveData<List<TourismBean>>
        get() = _moreData

    val slogan: LiveData<String>
        get() = _slogan

    val loadMoreError: LiveData<Boolean>
        get() = _loadMoreError

    /**
     * Written inside the zip function on the IO thread and read in onNext on the main thread. It
     * is only reassigned when the trips response succeeds, so a failed trips call re-posts the
     * previous slogan, which starts as "".
     */
    private var logo = ""

    /**
     * Runs both requests on Schedulers.io() and delivers the merged list on the main thread.
     */
    private fun loadNetData(app: App) {
        // zip emits only once both sources have emitted. Each source's onErrorReturn turns a
        // network error into the cached response, so one failing call does not stop the other from
        // being shown.
        Observable.zip(
                app.client.tourismService
                        .tourismTrips()
                        .onErrorReturn {
                            // fall back to the last cached response
                            var g: Type? = object : TypeToken<BaseResponse<TourismTripsResponse>>() {

                            }.type
                            // Reads from the same "tourism_trips" key that a successful response
                            // is written to further down. The TypeToken keeps the generic type,
                            // which erasure would otherwise lose, for deserialisation.
                            SpUtil.getObject("tourism_trips", g, BaseResponse<TourismTripsResponse>()).get()
                        },
                app.client.tourismService
                        .tourismRandomDynamic(TourismRequest(arrayListOf()))
                        .onErrorReturn {
                            // fall back to the last cached response
                            var g: Type? = object : TypeToken<BaseResponse<List<TourismResponse>>>() {

                            }.type
                            SpUtil.getObject("tourism_random_dynamic", g, BaseResponse<List<TourismResponse>>()).get()
                        },
                Func2<BaseResponse<TourismTripsResponse>, BaseResponse<List<TourismResponse>>, MutableList<TourismBean>>
        { tourismTripsResponse: BaseResponse<TourismTripsResponse>,
          tourismRandomDynamic: BaseResponse<List<TourismResponse>> ->
            val data by lazy { mutableListOf<TourismBean>() }

            // Rows are built only from responses whose isSuccess is true; an unsuccessful trips
            // response adds no rows and leaves logo unchanged.
            if (tourismTripsResponse.isSuccess) {
                var g: Type? = object : TypeToken<BaseResponse<TourismTripsResponse>>() {

                }.type
                // A successful trips response is cached before its list is checked, so a response
                // with an empty trips list still replaces the cache.
                SpUtil.getObject("tourism_trips", g, BaseResponse<TourismTripsResponse>()).set(tourismTripsResponse)
                logo = tourismTripsResponse.data?.slogan ?: ""
                // With a null or empty trips list, neither trip rows nor the type-2 row after them
                // are added.
                if ((tourismTripsResponse.data?.trips ?: arrayListOf<Trip1>()).isNotEmpty()) {
                    tourismTripsResponse.data?.trips?.forEach {
                        data.add(TourismBean().apply {
                            tourismType = 1
                            id = it?.id
                            status = it?.status
                            title = it?.title
                            startTime = it?.startTime
                            endTime = it?.endTime
                            lengthTime = it?.lengthTime
                            place = it?.startPlace
                            // Wraps the single trip image in a one-element list; if it or its
                            // imageUrl is null, the list holds null.
                            imageUrl = arrayListOf(it?.imageUrl)
                            place = it?.startPlace
                            summary = it?.summary
                            userName = null
                            userPhoto = null
                            skipUrl = it?.skipUrl
                            isMyTrip = it?.isMyTrip
                        })
                    }

                    // A row with nothing but tourismType 2, appended once after all trip rows.
                    data.add(TourismBean().apply {
                        tourismType = 2
                    })
                }
            }

            if (tourismRandomDynamic.isSuccess) {
                // An empty or null dynamics list is not cached and adds no header row, unlike the
                // trips response above.
                if ((tourismRandomDynamic.data ?: arrayListOf()).isNotEmpty()) {
                    var g: Type? = object : TypeToken<BaseResponse<List<TourismResponse>>>() {

                    }.type
                    SpUtil.getObject("tourism_random_dynamic", g, BaseResponse<List<TourismResponse>>()).set(tourismRandomDynamic)
                    // A type-3 row that carries no data, placed before the dynamic rows.
                    data.add(TourismBean().apply {
                        tourismType = 3
                    })

                    tourismRandomDynamic.data?.forEach {
                        data.add(TourismBean().apply {
                            id = it.id
                            status = null
                            title = it.title
                            startTime = null
                            endTime = null
                            lengthTime = null
                            place = it.place
                            imageUrl = it.imageUrl
                            place = it.place
                            summary = it.description
                            userName = it.userName
                            userPhoto = it.userPhoto
                            skipUrl = it.skipUrl
                            isMyTrip = null
                            // Maps style to the row type: 1→5, 2→4, 3→6, and any other value →5.
                            // For example, a dynamic item with style 2 becomes a type-4 row.
                            tourismType = when (it.style) {
                                1 -> {
                                    5
                                }
                                2 -> {
                                    4
                                }
                                3 -> {
                                    6
                                }
                                else -> {
                                    5
                                }
                            }
                        })
                    }
                }
            }

            // The order is trip rows, type-2 row, type-3 row, then dynamic rows. For example, 2
            // trips and 3 dynamics give 7 rows: 1,1,2,3, then three of 4–6. If both responses are
            // unsuccessful, an empty list is emitted.
            data
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    _slogan.value = logo
                    _data.value = it
                }, onError = {

                })
    }

    /**
     * Public entry for the first load; it delegates straight to loadNetData.
     */
    fun loadData(app: App) {
        loadNetData(app)
    }

    /**
     * Fetches a further page of dynamics only. It has no cache fallback, writes nothing to the
     * cache and adds no type-3 header row. Each successful emission first resets loadMoreError to
     * false.
     */
    fun loadMoreData(app: App, tourismRequest: TourismRequest) {
        app.client.tourismService
                .tourismRandomDynamic(tourismRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    _loadMoreError.value = false
                    val data by lazy { mutableListOf<TourismBean>() }
                    if (it.isSuccess) {
                        // Uses the same style-to-type mapping as the first load, but leaves
                        // isMyTrip unassigned.
                        if ((it.data ?: arrayListOf()).isNotEmpty()) {
                            it.data?.forEach {
                                data.add(TourismBean().apply {
                                    id = it.id
                                    status = null
                                    title = it.title
                                    startTime = null
                                    endTime = null
                                    lengthTime = null
                                    place = it.place
                                    imageUrl = it.imageUrl
                                    place = it.place
                                    summary = it.description
                                    userName = it.userName
                                    userPhoto = it.userPhoto
                                    skipUrl = it.skipUrl
                                    tourismType = when (it.style) {
                                        1 -> {
                                            5
                                        }
                                        2 -> {
                                            4
                                        }
                                        3 -> {
                                            6
                                        }
                                        else -> {
                                            5
                                        }
                                    }
                                })
                            }

                            // Posts only this page's rows; it does not merge them with the list in
                            // data.
                            _moreData.value = data
                        } else {
                            // A successful but empty page still posts an empty list, so the
                            // observer always gets a value for each reply.
                            _moreData.value = mutableListOf()
                        }
                    } else {
                        // An unsuccessful response is treated like an empty page rather than as an
                        // error; loadMoreError is set to true only in onError.
                        _moreData.value = mutableListOf()
                    }
                }, onError = {
                    _loadMoreError.value = true
                })
    }
}
