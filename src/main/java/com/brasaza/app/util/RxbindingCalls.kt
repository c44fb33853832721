package com.brasaza.app.util

import android.view.View
import rx.Observable

/*
 * The getter-call forms of the rxClicks and stabilizer properties in Rxbinding.kt, called both
 * as getRxClicks(view) and as view.getRxClicks().
 */

fun getRxClicks(view: View): Observable<Void> = view.rxClicks

@JvmName("getRxClicksOf")
fun View.getRxClicks(): Observable<Void> = rxClicks

fun <T> getStabilizer(observable: Observable<T>): Observable<T> = observable.stabilizer

@JvmName("getStabilizerOf")
fun <T> Observable<T>.getStabilizer(): Observable<T> = stabilizer
