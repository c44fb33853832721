// Replaces SectionEntity of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry
// serves for the support library. Written from this app's callers.
package com.chad.library.adapter.base.entity;

/**
 * An item of a {@link com.chad.library.adapter.base.BaseSectionQuickAdapter}: either a section
 * header (with its title) or a content row (with its value).
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
