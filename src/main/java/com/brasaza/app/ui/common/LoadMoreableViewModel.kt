/*
 * Turns a paged request into a growing list: each result set on data is appended to list by an
 * observer, and page advances only when hasNext reports more. refreshData resets page to 1 so the
 * next result replaces the list, and loadData reports LoadedHasMore or Loaded through
 * refreshStatus.
 */
package com.brasaza.app.ui.common

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.util.unwrap
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 带加载更多的
 */
abstract class LoadMoreableViewModel<DATA>(application: Application, pageDefault: Int = 1) : LoadableViewModel<DATA>(application) {

    var page = pageDefault

    val list = MutableLiveData<ArrayList<DATA>>()

    init {
        // Each page result becomes one element of list: page 1 emits A giving [A], page 2 emits B
        // giving [A, B], and after a refresh page 1 emits C giving [C].
        data.observeForever {
            var list = list.value
            if (list != null && page == 1) {
                list.clear()
            }
            if (list == null) {
                list = ArrayList()
            }
            if (it != null) {
                list.add(it)
            }
            this.list.value = list
        }
    }

    override fun refreshData() {
        page = 1
        super.refreshData()
    }

    override fun loadData() {
        val o: Observable<DATA> = getLoadDataInterface().unwrap()
        add(o
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    data.value = it
                    if (hasNext(it)) {
                        // This runs after data was set, so the list observer still saw the page
                        // just loaded when deciding whether to clear.
                        page += 1
                        refreshStatus.value = LoadStatus.LoadedHasMore
                    } else {
                        refreshStatus.value = LoadStatus.Loaded
                    }
                }, onError = {
            refreshStatus.value = LoadStatus.LoadFail
        }, onCompleted = {})
        )
    }

    override fun getLoadDataInterface(): Observable<BaseResponse<DATA>> {
        return getLoadDataInterface(page)
    }

    abstract fun getLoadDataInterface(page: Int): Observable<BaseResponse<DATA>>
    abstract fun hasNext(data: DATA): Boolean
}
