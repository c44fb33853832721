/*
 * Generic result callback: success receives a value of type T, and error receives a Throwable that
 * may be null.
 */
package com.brasaza.app.widget

interface CallBack<T> {

    fun success(t: T)

    fun error(e: Throwable?)
}
