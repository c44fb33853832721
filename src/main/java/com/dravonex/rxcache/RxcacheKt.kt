/*
 * Kotlin extensions on RxJava Observables that let RxCache's cache, load and save transformers be
 * chained inline, each applied via compose with the same name, type and condition arguments.
 */
package com.dravonex.rxcache

import java.lang.reflect.Type

import rx.Observable

@Suppress("UNCHECKED_CAST")
fun <T> Observable<T>.rcCache(name: String, type: Type, vararg conditions: Any): Observable<T> {
    // The spread operator passes conditions on as separate varargs rather than as a single nested
    // array element.
    return this.compose(RxCache.cache<T>(name, type, *conditions))!!
}

@Suppress("UNCHECKED_CAST")
fun <T> Observable<T>.rcLoad(name: String, type: Type, vararg conditions: Any): Observable<T> {
    return this.compose(RxCache.load<T>(name, type, *conditions))!!
}

@Suppress("UNCHECKED_CAST")
fun <T> Observable<T>.rcSave(name: String, type: Type, vararg conditions: Any): Observable<T> {
    return this.compose(RxCache.save<T>(name, type, *conditions))!!
}
