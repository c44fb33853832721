/*
 * Callback interface with one method, loadCompleted, which takes no arguments and returns nothing.
 */
package com.brasaza.app.home.listeners;

public interface OnLoadCompletedListener {
    void loadCompleted();
}
