@file:JvmName("RxKt")

package com.telmenex.base.util

import rx.Observable
import rx.Subscriber
import rx.Subscription

/**
 * Subscribes with named callbacks; the callers use several names for the same event, so each has
 * its aliases: start = onStart, onSubscribe, start; item = onNext, onSuccess, next; error = onError,
 * onException, error; completion = onCompleted, onComplete, complete. onEnd runs after the error or
 * the completion. Without any error callback an error is thrown as OnErrorNotImplementedException.
 */
fun <T> Observable<T>.subscribeBy(
        onStart: () -> Unit = {},
        onNext: (T) -> Unit = {},
        onError: ((Throwable) -> Unit)? = null,
        onCompleted: () -> Unit = {},
        onSuccess: (T) -> Unit = {},
        onEnd: () -> Unit = {},
        onSubscribe: () -> Unit = {},
        onComplete: () -> Unit = {},
        onException: ((Throwable) -> Unit)? = null,
        start: () -> Unit = {},
        next: (T) -> Unit = {},
        error: ((Throwable) -> Unit)? = null,
        complete: () -> Unit = {}
): Subscription {
    val starts = listOf(onStart, onSubscribe, start)
    val items = listOf(onNext, onSuccess, next)
    val errors = listOfNotNull(onError, onException, error)
    val completions = listOf(onCompleted, onComplete, complete)
    return subscribe(object : Subscriber<T>() {
        override fun onStart() = starts.forEach { it() }

        override fun onNext(t: T) = items.forEach { it(t) }

        override fun onError(e: Throwable) {
            if (errors.isEmpty()) throw OnErrorNotImplementedException(e)
            errors.forEach { it(e) }
            onEnd()
        }

        override fun onCompleted() {
            completions.forEach { it() }
            onEnd()
        }
    })
}

/**
 * The same as observable.subscribeBy(...), for a caller that passes the observable first.
 */
fun <T> subscribeBy(
        observable: Observable<T>,
        onSubscribe: () -> Unit = {},
        onNext: (T) -> Unit = {},
        onError: ((Throwable) -> Unit)? = null,
        onComplete: () -> Unit = {}
): Subscription = observable.subscribeBy(onSubscribe = onSubscribe, onNext = onNext, onError = onError, onComplete = onComplete)

fun <T> Observable<T>.subscribeByNext(onNext: (T) -> Unit): Subscription = subscribeBy(onNext = onNext)
