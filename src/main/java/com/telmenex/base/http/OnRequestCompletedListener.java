package com.telmenex.base.http;

/**
 * Executors here pass a null response and a null msg on failure.
 */
public interface OnRequestCompletedListener<T> {
	public void onCompleted(T response, String msg);
}
