package com.dravonex.rxcache;

/**
 * What RxCache stores: the item plus where it came from. Fresh items have no type; items read back
 * from the cache are marked FromCache, so they are not written again.
 */
public class CacheWrap<T> {
    public enum Type {
        FromCache
    }

    private T data;
    private Type type;

    public CacheWrap(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CacheWrap{data=" + data + ", type=" + type + "}";
    }
}
