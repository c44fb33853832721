/*
 * Collects Rx subscriptions registered through addTo and unsubscribes them all when the activity
 * is destroyed, before the base class's onDestroy runs.
 */
package com.brasaza.app.ui.common

import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class SubscribeActivity : BaseActivity() {
    private val subscriptions: CompositeSubscription by lazy { CompositeSubscription() }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    fun Subscription.addTo(subscribeActivity: SubscribeActivity) {
        subscribeActivity.subscriptions.add(this)
    }
}
