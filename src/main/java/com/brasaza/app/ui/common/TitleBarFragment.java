/*
 * Fragment that inflates a title bar layout, sends clicks on its back area to the host activity's
 * onBackPressed, and lets callers change the title text afterwards.
 */
package com.brasaza.app.ui.common;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasaza.app.R;

public class TitleBarFragment extends Fragment {
    public final static String TAG = "TitleBarFragment";
    private FrameLayout backView;
    private TextView titleView;

    public static TitleBarFragment newInstance() {
        return new TitleBarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_bar, container, false);
        // Neither view is null-checked, so the layout must contain both ids or the listener setup
        // below fails.
        backView = (FrameLayout) view.findViewById(R.id.frameLayout_image_preview_back);
        titleView = (TextView) view.findViewById(R.id.textView_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Must be called after onCreateView has run, since titleView is only assigned there; a null
     * title keeps the current text.
     */
    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        this.titleView.setText(title);
    }
}
