/*
 * Adapts LiveData to lambdas and RxJava 1 Observables. Each value the LiveData delivers during the
 * owner's lifecycle, null included, goes to the subscriber, and an exception thrown while passing
 * it on becomes onError.
 */
package com.brasaza.app.util

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import rx.Observable

fun <T : Any> LiveData<T?>.observe(owner: LifecycleOwner, observer: (t: T?) -> Unit) {
    this.observe(owner, Observer(observer))
}

fun <T : Any> LiveData<T?>.asObservable(owner: LifecycleOwner): Observable<T> {
    return Observable.create { subscriber ->
        observe(owner) { value ->
            try {
                subscriber.onNext(value)
            } catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }
}
