/*
 * Bottom-sheet dialog base whose getApp reads the App through the host activity, so the fragment
 * must be attached.
 */
package com.brasaza.app.ui.common;

import android.support.design.widget.BottomSheetDialogFragment;

import com.brasaza.app.App;

/**
 * BottomSheetDialogFragment 基类
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public App getApp() {
        return (App) getActivity().getApplication();
    }
}
