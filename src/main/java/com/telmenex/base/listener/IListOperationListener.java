/*
 * Callback contract for adding, removing and clearing items of one list type.
 */
package com.telmenex.base.listener;

import java.util.List;

public interface IListOperationListener<ITEM> {
    void addItem(ITEM item);
    void addItems(List<ITEM> items);
    void removeItem(ITEM item);
    void removeAll();
}
