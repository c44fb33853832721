/*
 * Click callback that passes the clicked item plus two integer tags.
 */
package com.telmenex.base.listener;

public interface OnItemClickListener<ITEM> {
    void onItemClick(ITEM item, int tag, int tag2);
}
