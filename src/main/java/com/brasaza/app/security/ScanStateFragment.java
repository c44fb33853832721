/*
 * Shows a scan's progress either as a waiting view or as a StateImageView, with four public
 * methods that hide one of these views and show the other. The question, error and correct states
 * also pass the new state on to the image view, and getState reads it back from there.
 */
package com.brasaza.app.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasaza.app.R;
import com.brasaza.app.security.widget.StateImageView;

public class ScanStateFragment extends Fragment {

    public static final String TAG = ScanStateFragment.class.getName();
    private View viewWait;
    private StateImageView stateImageView;

    public ScanStateFragment() {
    }

    public static ScanStateFragment newInstance() {
        return new ScanStateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_state, container, false);
        // 控件
        viewWait = view.findViewById(R.id.view_wait);
        stateImageView = (StateImageView) view.findViewById(R.id.imageView_state);
        // 返回
        return view;
    }

    /**
     * 设置为等待状态
     */
    public void toWaitState() {
        // Both views are found in onCreateView, so these methods must run only after the
        // fragment's view exists, or the fields are still null.
        viewWait.setVisibility(View.VISIBLE);
        stateImageView.setVisibility(View.GONE);
    }

    /**
     * 设置为疑问状态
     */
    public void toQuestionState() {
        viewWait.setVisibility(View.GONE);
        stateImageView.setVisibility(View.VISIBLE);
        stateImageView.toQuestionState();
    }

    /**
     * 设置为错误状态
     */
    public void toErrorState() {
        viewWait.setVisibility(View.GONE);
        stateImageView.setVisibility(View.VISIBLE);
        stateImageView.toErrorState();
    }

    /**
     * 设置为正确状态
     */
    public void toCorrectState() {
        viewWait.setVisibility(View.GONE);
        stateImageView.setVisibility(View.VISIBLE);
        stateImageView.toCorrectState();
    }

    /**
     * This returns the image view's last state even while the wait view is shown, because
     * toWaitState only hides the image view and leaves its state as it was.
     */
    public int getState() {
        return stateImageView.getState();
    }
}
