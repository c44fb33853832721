// Replaces MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry
// serves for the support library. Written from this app's callers.
package com.chad.library.adapter.base.entity;

/** An item of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter}: its view type. */
public interface MultiItemEntity {
    int getItemType();
}
