/*
 * ViewModel base that gathers Rx subscriptions into one composite and unsubscribes it in
 * onCleared, so everything passed to add stops with the ViewModel.
 */
package com.brasaza.app.ui.common

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.brasaza.app.App
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    protected val subscription = CompositeSubscription()
    val app by lazy { getApplication<Application>() as App }
    override fun onCleared() {
        // unsubscribe rather than clear, so a subscription added after this point is ended at
        // once.
        subscription.unsubscribe()
        super.onCleared()
    }

    /**
     * Ties the subscription to this ViewModel's lifetime, ending in onCleared.
     */
    protected fun add(s: Subscription) {
        subscription.add(s)
    }
}
