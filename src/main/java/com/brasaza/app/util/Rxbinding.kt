/*
 * Exposes view clicks and text changes as RxJava 1 Observables. stabeClick throttles clicks so
 * that only the first click in each one-second window reaches the block.
 */
package com.brasaza.app.util

import android.view.View
import android.widget.TextView
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import java.util.concurrent.TimeUnit
import rx.Observable

val View.rxClicks: Observable<Void>
    get() = RxView.clicks(this)

val TextView.rxTextChanges: Observable<CharSequence>
    get() = RxTextView.textChanges(this)

/**
 * 防抖动：控制响应频率的关键是这个稳定期的时长。
 * 这里设置为1秒，保障用户点击一次，只响应一次操作
 */
val <T> Observable<T>.stabilizer: Observable<T>
    get() = throttleFirst(1, TimeUnit.SECONDS)

fun View.stabeClick(block: () -> Unit) {
    rxClicks.stabilizer.subscribe { block() }
}
