/*
 * Shows the title bar above the violation screen. It inflates its layout and wires three controls:
 * back goes to the host activity's back handling, the order icon logs an analytics event and opens
 * the orders screen for a result, and the help icon logs an event and opens a FAQ page in a web
 * view. The title text can be changed afterwards through setTitle.
 */
package com.brasaza.app.violation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.brasaza.app.violation.PeccancyOrdersActivity;

/**
 * 描述：违章按钮上部的 TitleBar
 *
 */
public class ViolationTitleBarFragment extends Fragment {

    public static final String TAG = ViolationTitleBarFragment.class.getSimpleName();

    /**
     * Request code passed when launching the orders screen, so a result returned to the host
     * activity can be matched to this request.
     */
    public static final int REQUEST_CODE_TO_ORDER = 2339;

    private TextView titleView;
    private ImageView order;
    private ImageView help;
    private FrameLayout backView; // 返回按钮

    public static ViolationTitleBarFragment newInstance() {
        return new ViolationTitleBarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_violation_title_bar, container, false);

        backView = (FrameLayout) view.findViewById(R.id.frameLayout_image_preview_back);
        titleView = (TextView) view.findViewById(R.id.textView_title);
        order = (ImageView) view.findViewById(R.id.order);
        help = (ImageView) view.findViewById(R.id.help);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the host activity, so this button behaves the same as the system
                // back key.
                getActivity().onBackPressed();
            }
        });
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOrder();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFAQ();
            }
        });

        return view;
    }

    /**
     * Works only after onCreateView has run, since titleView is assigned there. A null title
     * leaves the current text unchanged.
     */
    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * 跳转到订单页面
     */
    private void toOrder() {
        Log.d(TAG, "跳转到订单页面。");
        // The analytics event is recorded before the launch call, so it is counted even if the
        // launch fails.
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "order");
        PeccancyOrdersActivity.launchForResult(getActivity(), REQUEST_CODE_TO_ORDER);
    }

    /**
     * 跳转到 FAQ 页面
     */
    private void toFAQ() {
        Log.d(TAG, "跳转到帮助页面。");
        AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "me_questions");
        TBSWebViewActivity.start(getActivity(), "http://www.vendor.example/question/question.html");
    }
}
