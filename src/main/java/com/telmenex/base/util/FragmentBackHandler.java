/*
 * Declares a single back-press hook that returns a boolean.
 */
package com.telmenex.base.util;

public interface FragmentBackHandler {
    // 在回退的时候调用这个方法
    public boolean onBackPressed();
}
