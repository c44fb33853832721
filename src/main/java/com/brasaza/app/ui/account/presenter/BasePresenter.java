/*
 * Keeps the bound view behind a weak reference and, when that view is a Context, also stores it as
 * presenterContext.
 */
package com.brasaza.app.ui.account.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {
    public WeakReference<T> mView;
    @NonNull
    public Context presenterContext;

    /**
     * For a view that is not a Context, presenterContext keeps its previous value.
     */
    public void bindView(T view) {
        mView = new WeakReference<>(view);
        if (view instanceof Context) {
            presenterContext = (Context) this.mView.get();
        }
    }
}
