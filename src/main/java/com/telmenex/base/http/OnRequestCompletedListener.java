/*
 * Result callback; onCompleted drops msg and forwards to completed, and both do nothing unless
 * overridden.
 */
package com.telmenex.base.http;

public interface OnRequestCompletedListener<T> {
	public default void onCompleted(T response, String msg) { completed(response); }

	public default void completed(T response) { }
}
