/*
 * Ends the fragment's Rx subscriptions in onDestroyView, before the superclass call. Subscriptions
 * without a key go into one composite. Keyed ones sit in a map behind a lock, so removeDispose can
 * end one by key. Adding a new subscription under a key that is already taken ends the old one.
 */
package com.brasaza.app.ui.common

import com.brasaza.app.App
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BaseFragment : com.telmenex.base.v2.BaseFragment() {

    val baseActivity get() = activity as BaseActivity
    val app get() = activity.application as App

    private val disposes = CompositeSubscription()
    private val disposesMap = mutableMapOf<String, Subscription>()

    override fun onDestroyView() {
        disposes.clear()
        synchronized(disposesMap){
            for (subscription in disposesMap.values){
                subscription.unsubscribe()
            }
            disposesMap.clear()
        }
        super.onDestroyView()
    }

    fun removeDispose(key:String){
        synchronized(disposesMap){
            disposesMap.remove(key)?.unsubscribe()
        }
    }

    //如果不传key就不能够根据key区分移除
    fun Subscription.autoDispose(key:String? = null) {
        if(key == null){
            disposes.add(this)
        }else{
            synchronized(disposesMap){
                // put returns the previous entry, which is ended unless it is the same instance
                // being re-added.
                disposesMap.put(key,this)?.takeIf { it !== this }?.unsubscribe()
            }
        }
    }
}
