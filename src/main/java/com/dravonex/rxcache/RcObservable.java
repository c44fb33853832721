/*
 * Reads a cached value without any live source: an empty observable is composed with RxCache.load,
 * so the result emits only the cached entry, if there is one, then completes.
 */
package com.dravonex.rxcache;

import java.lang.reflect.Type;

import rx.Observable;

public class RcObservable {
    public static <T> Observable<T> load(final String name, final RxCache.Converter<T> converter, final String... conditions) {
        return Observable.<T>empty().compose(RxCache.load(name, converter, conditions));
    }

    public static <T> Observable<T> load(final String name, final Type type, final Object... conditions) {
        return Observable.<T>empty().compose(RxCache.load(name, type, conditions));
    }
}
