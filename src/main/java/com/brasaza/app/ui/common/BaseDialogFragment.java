/*
 * Dialog fragment base with a shared extra key and App access through the host activity, which
 * must be attached.
 */
package com.brasaza.app.ui.common;

import android.support.v4.app.DialogFragment;

import com.brasaza.app.App;

/**
 * DialogFragment 基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public static final String EXTRA_DEFAULT = "EXTRA_DEFAULT";

    public App getApp() {
        return (App) getActivity().getApplication();
    }
}
