/*
 * Provides a top bar that fades in as the parent HomeFragment's scroll view scrolls past the map
 * area. The bar starts hidden and fully transparent. onActivityCreated attaches a scroll listener
 * to the parent's scroll view and derives the fade band from the heights in HomeConstant, which
 * must already be set by then. Tapping the bar logs an analytics event and smooth-scrolls to the
 * top.
 */
package com.brasaza.app.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.customwidget.NotifyingScrollView;
import com.brasaza.app.R;

public class HomeBarFragment extends Fragment {

    public static final String TAG = HomeBarFragment.class.getName();

    private NotifyingScrollView scrollView;

    /**
     * The fade band is three bar heights. Scale turns the scroll offset into alpha: a bar height
     * of 50 gives a band of 150 and a scale of 1/100.
     */
    private int tweeningHeight;
    private float scale;

    public static HomeBarFragment newInstance() {
        return new HomeBarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_home_bar, container, false);
        viewRoot.setVisibility(View.GONE);
        //初始透明度为0
        viewRoot.setAlpha(0);

        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AnalyticsEventUtil.onAnalyticsEvent(getActivity(), "mainpage_top_button");
                    if (scrollView != null) {
                        //平滑地滚动到顶部
                        scrollView.smoothScrollTo(0, 0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        return viewRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the parent is not a HomeFragment, the cast throws and the exception is caught. No
        // listener is attached, so the bar stays hidden.
        try {
            //获取父Fragment
            HomeFragment homeFragment = (HomeFragment) getParentFragment();
            //获取父Fragment的ScrollView
            scrollView = homeFragment.getScrollView();
            //监听滚动事件
            scrollView.setOnScrollChangedListener(new ScrollChangedListener());

            //设置渐变高度
            tweeningHeight = HomeConstant.HOME_BAR_HEIGHT * 3;
            // The float division means a bar height of 0 yields Infinity rather than throwing.
            scale = 1f / (tweeningHeight - HomeConstant.HOME_BAR_HEIGHT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class ScrollChangedListener implements NotifyingScrollView.OnScrollChangedListener {

        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // getView() is null before the view is created or after it is destroyed, so scroll
            // events in those windows are ignored.
            if (HomeBarFragment.this.getView() != null) {
                // With a map height of 600 and a band of 150, the bar is hidden below t=450. At
                // t=500 its alpha is (150+500-600)/100 = 0.5, and past t=600 it is fully opaque.
                if (t < HomeConstant.HOME_MAP_HEIGHT - tweeningHeight) {
                    HomeBarFragment.this.getView().setVisibility(View.GONE);
                    HomeBarFragment.this.getView().setAlpha(0);
                } else {
                    HomeBarFragment.this.getView().setVisibility(View.VISIBLE);
                    if (t <= HomeConstant.HOME_MAP_HEIGHT) {
                        float alpha = (scale * (tweeningHeight + t - HomeConstant.HOME_MAP_HEIGHT));
                        HomeBarFragment.this.getView().setAlpha(alpha);
                    } else {
                        //透明度设置为1
                        HomeBarFragment.this.getView().setAlpha(1);
                    }
                }
            }
        }
    }
}
