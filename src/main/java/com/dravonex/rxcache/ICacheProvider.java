/*
 * Storage used by RxCache: objects go in under a key, and stored text comes out.
 */
package com.dravonex.rxcache;

public interface ICacheProvider {
    <T> void put(String key, T object);

    String get(String key);
}
