/*
 * Runs a request supplied by a subclass and publishes its results. refreshData sets FirstLoading
 * when no status exists yet, or Loading otherwise, and then calls loadData. loadData subscribes on
 * the IO scheduler and delivers on the main thread. It stores each item in data and sets Loaded on
 * completion or LoadFail on error.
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
 * 带刷新状态的加载
 */
abstract class LoadableViewModel<DATA>(application: Application) : BaseViewModel(application) {
    val refreshStatus = MutableLiveData<LoadStatus>()
    val data = MutableLiveData<DATA>()

    open fun refreshData() {
        // A null status means nothing has loaded yet, which lets observers tell a first load from
        // a reload.
        if (refreshStatus.value == null) {
            refreshStatus.value = LoadStatus.FirstLoading
        } else {
            refreshStatus.value = LoadStatus.Loading
        }
        loadData()
    }

    open fun loadData() {
        val o: Observable<DATA> = getLoadDataInterface().unwrap()
        add(o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    data.value = it
                }, onError = {
                    refreshStatus.value = LoadStatus.LoadFail
                }, onCompleted = {
                    refreshStatus.value = LoadStatus.Loaded
                })
        )
    }

    abstract fun getLoadDataInterface(): Observable<BaseResponse<DATA>>
}
