/*
 * Caches the items of an RxJava stream in a key-value provider, wrapping each item in CacheWrap so
 * stored and live data travel the same way. The transformers build a key from a name and
 * conditions, can prepend the stored entry marked FromCache, can write each live item back under
 * that key, and then unwrap to the plain value. The two families differ only in how they parse:
 * one uses a Gson Type, the other a caller's Converter. The static provider is set by init, and
 * every entry point calls checkInit first.
 */
package com.dravonex.rxcache;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.logex.Log;

import java.lang.reflect.Type;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RxCache {
    /**
     * Parses the provider's stored string into a wrap; the SharedPreferences provider hands in
     * null for a missing key, so implementations must accept null and may return null to mean
     * there is no cached entry.
     */
    public interface Converter<T> {
        CacheWrap<T> fromStr(String json);
    }

    private static final String TAG = "RxCache";
    /**
     * Shared by all transformers and sync calls; it is null until init, and each init call
     * replaces it.
     */
    private static ICacheProvider provider;

    public static void init(@NonNull Context context) {
        provider = new SharePreferenceCacheProvider(context);
    }

    /**
     * 会同时缓存结果并读取缓存的结果。
     * <p>
     * 缓存的key = NAME + conditions
     */
    @NonNull
    public static <T> Observable.Transformer<T, T> cache(@NonNull final String NAME, @NonNull final Type type, final Object... conditions) {
        return cache(NAME, type, true, true, conditions);
    }

    /**
     * 将结果缓存，不会主动去读取缓存的结果。
     * <p>
     * 缓存的key = NAME + conditions
     */
    @NonNull
    public static <T> Observable.Transformer<T, T> save(@NonNull final String NAME, @NonNull final Type type, final Object... conditions) {
        return cache(NAME, type, false, true, conditions);
    }

    /**
     * 网络读取前先读取缓存的结果，并且不会缓存网络读取的数据。
     * <p>
     * 缓存的key = NAME + conditions
     */
    @NonNull
    public static <T> Observable.Transformer<T, T> load(@NonNull final String NAME, @NonNull final Type type, final Object... conditions) {
        return cache(NAME, type, true, false, conditions);
    }

    /**
     * Builds the transformer behind cache, save and load: cache sets both flags, save sets only
     * isSaveAfterLoaded, and load sets only isLoadCacheWhenStart.
     */
    @NonNull
    private static <T> Observable.Transformer<T, T> cache(@NonNull final String NAME, @NonNull final Type type, final boolean isLoadCacheWhenStart, final boolean isSaveAfterLoaded, final Object... conditions) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> rxCache) {
                // Runs when compose applies the transformer, not at subscription, so the init
                // check and the cache read below happen once, at that moment.
                checkInit();
                final String key = NAME + "-" + StringUtil.INSTANCE.merge(conditions, "-");

                Log.d(TAG, "key:" + key);

                Observable<CacheWrap<T>> observable = rxCache.map(new Func1<T, CacheWrap<T>>() {
                    @Override
                    public CacheWrap<T> call(T t) {
                        return new CacheWrap<>(t);
                    }
                });
                if (isLoadCacheWhenStart) {
                    // The read is synchronous and happens now, so an entry saved after this point
                    // is not seen by this stream; a null result leaves the stream with live items
                    // only.
                    CacheWrap<T> tCacheWrap = GsonUtil.obj(provider.get(key), GsonUtil.type(CacheWrap.class, type));
                    Log.d(TAG, "isLoadCacheWhenStart cacheWrap:" + tCacheWrap);
                    if (tCacheWrap != null) {
                        // Marking it FromCache lets the save step skip it, so a cached entry is
                        // not written back over itself.
                        tCacheWrap.setType(CacheWrap.Type.FromCache);
                        observable = observable.startWith(tCacheWrap);
                    }
                }

                if (isSaveAfterLoaded) {
                    observable = observable.doOnNext(new Action1<CacheWrap<T>>() {
                        @Override
                        public void call(CacheWrap<T> tCacheWrap) {
                            // Each live item overwrites the previous entry under the key, so the
                            // stored value is the last live item emitted.
                            if (tCacheWrap.getType() != CacheWrap.Type.FromCache) {
                                Log.d(TAG, "isSaveAfterLoaded tCacheWrap:" + tCacheWrap);
                                provider.put(key, tCacheWrap);
                            }
                        }
                    });
                }

                // Unwraps so subscribers receive cached and live values alike as T, the first one
                // possibly being the cached value.
                return observable.map(new Func1<CacheWrap<T>, T>() {
                    @Override
                    public T call(CacheWrap<T> tCacheWrap) {
                        return tCacheWrap.getData();
                    }
                });
            }
        };
    }

    /**
     * Writes at once, using the same key scheme and wrap as the transformers, so a later cache or
     * load with an equal name and conditions picks it up.
     */
    public static <T> void syncSave(@NonNull final String NAME, @NonNull final T t, final Object... conditions) {
        checkInit();
        String key = NAME + "-" + StringUtil.INSTANCE.merge(conditions, "-");
        provider.put(key, new CacheWrap<>(t));
    }

    public static <T> T syncLoad(@NonNull final String NAME, @NonNull final Type type, final Object... conditions) {
        checkInit();
        String key = NAME + "-" + StringUtil.INSTANCE.merge(conditions, "-");
        // Returns null when the key is absent or parsing yields no wrap; otherwise it returns the
        // stored data as the caller's expected T.
        CacheWrap<T> tCacheWrap = GsonUtil.obj(provider.get(key), GsonUtil.type(CacheWrap.class, type));
        if (tCacheWrap == null) {
            return null;
        } else {
            return tCacheWrap.getData();
        }
    }

    private static void checkInit() {
        if (provider == null) {
            throw new RuntimeException("Provider not init. may be you forget call RxCache.init(). Remember call init() before cache(). Please call init() in YourApplication.");
        }
    }

    /**
     * 会同时缓存结果并读取缓存的结果。
     * <p>
     * 缓存的key = NAME + conditions
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public static <T> Observable.Transformer<T, T> cache(@NonNull final String NAME, @NonNull final Converter<T> converter, final String... conditions) {
        return cache(NAME, converter, true, true, conditions);
    }

    /**
     * 将结果缓存，不会主动去读取缓存的结果。
     * <p>
     * 缓存的key = NAME + conditions
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    @NonNull
    public static <T> Observable.Transformer<T, T> save(@NonNull final String NAME, @NonNull final Converter<T> converter, final String... conditions) {
        return cache(NAME, converter, false, true, conditions);
    }

    /**
     * 网络读取前先读取缓存的结果，并且不会缓存网络读取的数据。
     * <p>
     * 缓存的key = NAME + conditions
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    @NonNull
    public static <T> Observable.Transformer<T, T> load(@NonNull final String NAME, @NonNull final Converter<T> converter, final String... conditions) {
        return cache(NAME, converter, true, false, conditions);
    }

    /**
     * Same pipeline as the Type-based builder; only the parsing differs, going through the
     * caller's converter, and the conditions are strings.
     */
    @NonNull
    private static <T> Observable.Transformer<T, T> cache(@NonNull final String NAME, @NonNull final Converter<T> converter, final boolean isLoadCacheWhenStart, final boolean isSaveAfterLoaded, final String... conditions) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> rxCache) {
                checkInit();
                final String key = NAME + "-" + StringUtil.INSTANCE.merge(conditions, "-");

                Log.d(TAG, "key:" + key);

                Observable<CacheWrap<T>> observable = rxCache.map(new Func1<T, CacheWrap<T>>() {
                    @Override
                    public CacheWrap<T> call(T t) {
                        return new CacheWrap<>(t);
                    }
                });
                if (isLoadCacheWhenStart) {
                    // The converter gets the raw stored string, which the SharedPreferences
                    // provider gives as null when nothing is cached under the key.
                    CacheWrap<T> tCacheWrap = converter.fromStr(provider.get(key));
                    Log.d(TAG, "isLoadCacheWhenStart cacheWrap:" + tCacheWrap);
                    if (tCacheWrap != null) {
                        tCacheWrap.setType(CacheWrap.Type.FromCache);
                        observable = observable.startWith(tCacheWrap);
                    }
                }

                if (isSaveAfterLoaded) {
                    observable = observable.doOnNext(new Action1<CacheWrap<T>>() {
                        @Override
                        public void call(CacheWrap<T> tCacheWrap) {
                            if (tCacheWrap.getType() != CacheWrap.Type.FromCache) {
                                Log.d(TAG, "isSaveAfterLoaded tCacheWrap:" + tCacheWrap);
                                provider.put(key, tCacheWrap);
                            }
                        }
                    });
                }

                return observable.map(new Func1<CacheWrap<T>, T>() {
                    @Override
                    public T call(CacheWrap<T> tCacheWrap) {
                        return tCacheWrap.getData();
                    }
                });
            }
        };
    }
}
