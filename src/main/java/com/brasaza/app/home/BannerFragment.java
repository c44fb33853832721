/*
 * Shows an auto-scrolling banner carousel with a circle indicator. onCreateView wires the pager to
 * the adapter, then starts two loads in parallel: a background thread that reads the last cached
 * response from shared preferences, and a network request. The network result is saved as JSON
 * under BANNER_CACHE_KEY and shown. The hasRequestedBanner flag stops a late cache read from
 * replacing it. Auto scrolling runs from onResume until onStop.
 */
package com.brasaza.app.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.brasaza.app.R;
import com.brasaza.app.home.adapters.BannerAdapter;
import com.brasaza.app.home.listeners.OnLoadCompletedListener;
import com.brasaza.app.home.managers.HttpManager;
import com.brasaza.app.models.BannerQueryResponse;
import com.viewpagerindicator.CirclePageIndicator;

public class BannerFragment extends Fragment {

    public static final String TAG = BannerFragment.class.getName();

    /**
     * Sets the pager height as a fraction of screen width, so a 1080 px wide screen gets a 540 px
     * tall banner.
     */
    private final float scale = 0.5f;
    private final String BANNER_CACHE_KEY = TAG + "BANNER_CACHE";

    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    private BannerAdapter adapter;
    private OnLoadCompletedListener loadCompletedListener;
    /**
     * Set once any non-null network response arrives. The cache runnable checks it on the UI
     * thread before showing cached data.
     */
    private boolean hasRequestedBanner;

    public static BannerFragment newInstance() {
        return new BannerFragment();
    }

    /**
     * The listener is optional; without it, notifyLoadCompleted does nothing.
     */
    public static BannerFragment newInstance(OnLoadCompletedListener onLoadCompletedListener) {
        BannerFragment fragment = newInstance();
        fragment.loadCompletedListener = onLoadCompletedListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_home_banner, container, false);

        indicator = (CirclePageIndicator) viewRoot.findViewById(R.id.circlePageIndicator_banner);
        viewPager = (AutoScrollViewPager) viewRoot.findViewById(R.id.autoScrollViewPager_banner);
        adapter = new BannerAdapter(getActivity());
        viewPager.setAdapter(adapter);
        // Pages change every 4000 ms, and the page-change animation is stretched by a factor of 3.
        viewPager.setInterval(4000);
        viewPager.setScrollDurationFactor(3);
        indicator.setViewPager(viewPager);

        // The cache thread and the request run at the same time, and either may finish first.
        new LoadBannerCacheThread().start();
        requestBanner();

        return viewRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The height is set here because it needs the activity to measure screen width.
        viewPager.getLayoutParams().height = (int) (SystemUtil.getScrreenWidthPixels(getActivity()) * scale);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewPager.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.stopAutoScroll();
    }

    /**
     * Only non-null responses with code 0 are shown; the rest are silently ignored. The listener
     * can fire twice, once for cached data and once for network data. The indicator is hidden when
     * getListSize reports at most one banner.
     */
    public void refreshWith(BannerQueryResponse response) {
        try {
            if (response != null && response.getCode() == 0) {
                notifyLoadCompleted();

                adapter.refresh(response.getData());
                if (Util.getListSize(response.getData()) <= 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void requestBanner() {
        try {
            HttpManager.getBannerAds(getActivity(), new OnRequestCompletedListener<BannerQueryResponse>() {
                @Override
                public void completed(BannerQueryResponse response) {
                    try {
                        if (response != null) {
                            // Any non-null response is cached and marks the request done, whatever
                            // its code, so a later cache read shows nothing.
                            hasRequestedBanner = true;
                            SharePreferenceUtil.put(getActivity(), BANNER_CACHE_KEY, new Gson().toJson(response));
                        }
                        refreshWith(response);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void notifyLoadCompleted() {
        if (loadCompletedListener != null) {
            loadCompletedListener.loadCompleted();
        }
    }

    class LoadBannerCacheThread extends Thread {

        @Override
        public void run() {
            try {
                String jsonString = SharePreferenceUtil.get(getActivity(), BANNER_CACHE_KEY);
                if (!Util.isNullOrEmpty(jsonString)) {
                    final BannerQueryResponse response = new Gson().fromJson(jsonString, BannerQueryResponse.class);
                    if (response != null) {
                        // If the fragment has been detached, getActivity() returns null. The
                        // resulting exception is caught and logged by the catch below.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is checked here, on the UI thread, rather than in the
                                // worker, so that a network response arriving while the cache is
                                // parsed still wins.
                                if (!hasRequestedBanner) {
                                    refreshWith(response);
                                }
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
