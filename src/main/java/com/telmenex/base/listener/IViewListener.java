/*
 * Hooks for loading data, binding views and refreshing views.
 */
package com.telmenex.base.listener;

public interface IViewListener {
    void initData();
    void assignViews();
    void refreshViews();
}
