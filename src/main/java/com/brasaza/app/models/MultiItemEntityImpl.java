package com.brasaza.app.models;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Wraps one data object as a multi-type list item with a fixed item type.
 */
public class MultiItemEntityImpl<T> implements MultiItemEntity {
    private final T data;
    private final int itemType;

    public MultiItemEntityImpl(T data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }

    public T getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
