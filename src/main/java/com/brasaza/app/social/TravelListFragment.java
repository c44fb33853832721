/*
 * Shows a paged list of travel entries in a RecyclerView, either the whole feed or the followed
 * feed, chosen by mState. The first onRefresh runs when the views are ready, and later ones come
 * from pull-to-refresh or an OK activity result. Each loads page one, while scrolling near the end
 * requests the "next" link of the last response. Every response reaches the shared listener, which
 * replaces the list after a refresh and appends to it otherwise. Page one is cached as JSON per
 * state and replayed when a load fails with nothing on screen. On resume it rebuilds the image
 * loader and fills the adapter's header row with the user's relation counts and background.
 */
package com.brasaza.app.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.customwidget.ProgressDialogFragmentV4;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.social.adapters.DiscoveryAdapter;
import com.brasaza.app.social.listener.EndlessRecyclerOnScrollListener;
import com.brasaza.app.social.listener.HidingScrollListener;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.TravelList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.social_fragment_travel_list)
public class TravelListFragment extends ProgressDialogFragmentV4 implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = TravelListFragment.class.getName();

    /**
     * onRefresh adds the focus query only when mState is 2, which is STATE_FOLLOW.
     */
    public static final int STATE_WHOLE = 1;
    public static final int STATE_FOLLOW = 2;
    /**
     * newInstance sets this field directly rather than through arguments, so it is saved and
     * restored through the instance state to survive the fragment being recreated.
     */
    private int mState;

    public static TravelListFragment newInstance(int state) {
        // TravelListFragment_ is the subclass generated by AndroidAnnotations, which inflates the
        // layout, injects the @ViewById fields and calls initView.
        TravelListFragment fragment = new TravelListFragment_();
        fragment.mState = state;
        return  fragment;
    }

    @ViewById(R.id.social_fragment_travel_list_pb_load_more)
    ProgressBar pbLoadMore;
    @ViewById(R.id.social_fragment_travel_list_srl_refresh)SwipeRefreshLayout srlRefresh;
    @ViewById(R.id.social_fragment_travel_list_srv_travlenotes) RecyclerView rvTravels;

    private DiscoveryAdapter mAdapter;

    /**
     * Holds the list so far: replaced on refresh and extended on load-more. Its next link drives
     * paging.
     */
    private TravelList travelList;

    /**
     * Set by onRefresh and cleared by the listener, which uses it to choose between replacing and
     * appending.
     */
    private boolean isRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mState = savedInstanceState.getInt("mState");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mState", mState);
    }

    @AfterViews
    void initView(){
        srlRefresh.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        srlRefresh.setOnRefreshListener(this);
        // Moves the refresh spinner's start and end positions to 80dp and 130dp from the top.
        srlRefresh.setProgressViewOffset(false, SystemUtil.dip2px(getActivity(), 80), SystemUtil.dip2px(getActivity(), 130));


        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvTravels.setLayoutManager(linearLayoutManager);
        mAdapter = new DiscoveryAdapter(getActivity(), mState);
        rvTravels.setAdapter(mAdapter);

        // Posted so the spinner is turned on once the view is attached and laid out.
        srlRefresh.post(new Runnable() {
            @Override
            public void run() {
                srlRefresh.setRefreshing(true);
            }
        });

        // Setting refreshing in code does not fire the refresh listener, so the first load is
        // started here directly.
        onRefresh();

        rvTravels.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                Log.d(TAG, "onLoadMore");
                // No request is made without a next link: no list yet, no links, or a null or
                // empty next, for example on the last page.
                if ( travelList == null || travelList.getLinks() == null || travelList.getLinks().getNext() == null || "".equals(travelList.getLinks().getNext()) )
                    return;

                pbLoadMore.setVisibility(View.VISIBLE);
                String url = travelList.getLinks().getNext();
                // The response goes to the same listener, which appends because isRefresh is false
                // at this point.
                SocialService.loadSocialTravelList(getActivity(), url, DiscoveryFragment.TAG, listener);
            }
        });

        rvTravels.addOnScrollListener(new HidingScrollListener(getActivity()) {
            @Override
            public void onMoved(int distance) {
                // All three callbacks go through the static DiscoveryFragment.currentInstance, so
                // it must be set while this list scrolls.
                DiscoveryFragment.currentInstance.moveTitleBar(distance);
            }

            @Override
            public void onShow() {
                DiscoveryFragment.currentInstance.showTitleBar();
            }

            @Override
            public void onHide() {
                DiscoveryFragment.currentInstance.hideTitleBar();
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh = true;

        String url = "http://app.travelsocial.example/social/travel/";
        // Both states use the same endpoint, and the followed feed adds focus=true.
        if ( mState == 2 ){
            url += "?focus=true";
        }
        Log.d(TAG, "to refresh:" + url);
        SocialService.loadSocialTravelList(getActivity(), url, DiscoveryFragment.TAG, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads page one with the spinner shown. The request code is not checked.
        if (resultCode == Activity.RESULT_OK){
            srlRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers get 5dp rounded corners and one placeholder for loading, empty and failed images,
        // with memory and disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(SystemUtil.dip2px(getActivity(), 5))) //设置图片角的弧度
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.social_cover_placeholder)
                .showImageForEmptyUri(R.mipmap.social_cover_placeholder)
                .showImageOnFail(R.mipmap.social_cover_placeholder)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(options).build();
        // ImageLoader keeps its first configuration, so the singleton is destroyed and
        // re-initialised to apply these options. This resets the app-wide loader on every resume.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(config);

        // Only for a logged-in user. Both results change adapter position 0, the header row, and
        // refresh only that item.
        if ( TheApplication.user != null ) {
            SocialService.getRelationNumber(getActivity(),
                    TheApplication.user.getId(), TAG, new SocialService.OnGetRelationNumberResultListener() {
                        @Override
                        public void onResult(int followCount, int fansCount) {
                            mAdapter.setFollows(followCount);
                            mAdapter.setFans(fansCount);
                            mAdapter.notifyItemChanged(0);
                        }
                    });

            SocialService.getHomeBackgroundImage(getActivity(),
                    TheApplication.user.getId(), TAG, new SocialService.OnGetHomeBackgroundResultListener() {
                        @Override
                        public void onResult(String imageUrl) {
                            mAdapter.setUserBackUrl(imageUrl);
                            mAdapter.notifyItemChanged(0);
                        }
                    });
        }
    }

    private SocialService.OnLoadTravelListResultListener listener = new SocialService.OnLoadTravelListResultListener() {
        @Override
        public void onResult(TravelList response) {
            // Every response, empty or not, clears both the refresh spinner and the load-more bar.
            dismissProgressDialog();
            srlRefresh.post(new Runnable() {
                @Override
                public void run() {
                    srlRefresh.setRefreshing(false);
                }
            });

            pbLoadMore.setVisibility(View.GONE);
            if ( response == null ){
                // A failed load with items already shown leaves the current content as it is.
                if (mAdapter.getItemCount() > 0 ){
                    return;
                } else {
                    // 尝试读取缓存
                    try {
                        // The key joins TAG, the state and a suffix, for example TAG + "1" +
                        // "TRAVEL_CACHE", so the whole and followed feeds are cached apart.
                        String temp = SharePreferenceUtil.get(getActivity(), TAG + mState + "TRAVEL_CACHE");
                        if (! Util.isNullOrEmpty(temp))
                            response = new Gson().fromJson(temp, TravelList.class);
                    } catch ( Exception e ){
                        e.printStackTrace();
                    }

                    // The "check network" toast appears only when both the network and the cache
                    // have nothing.
                    if (response == null) {
                        ToastUtil.showShortToast(getActivity(), "请检查网络");
                        return;
                    }
                }
            } else {
                // 缓存首页
                if ( response.getLinks() != null && response.getLinks().getPrevious() == null ) {
                    try {
                        SharePreferenceUtil.put(getActivity(), TAG + mState + "TRAVEL_CACHE",
                                new Gson().toJson(response));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d(TAG, "receive travel list data:" + response.getLinks());

            // A refresh replaces the whole list and rebinds every row, dropping any pages loaded
            // before.
            if ( isRefresh ){
                travelList = response;
                isRefresh = false;
                mAdapter.setTravelList(travelList);
                mAdapter.notifyDataSetChanged();
            } else {
                // Load-more takes the new next link and appends the new results to the existing
                // list.
                if ( travelList == null ){
                    travelList = response;
                } else {
                    travelList.setLinks(response.getLinks());
                    travelList.getResults().addAll(response.getResults());
                }

                mAdapter.setTravelList(travelList);
                // The start is counted after appending: if the adapter now reports 25 items and 10
                // arrived, rows 15 to 24 are announced as inserted.
                mAdapter.notifyItemRangeInserted(mAdapter.getItemCount() - response.getResults().size(), response.getResults().size());
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts but unregistering happens only in onDestroy,
        // and EventBus rejects a second registration of the same subscriber.
        if ( !EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * EventBus delivers each posted Intent here on the main thread. Only the praise-updated action
     * is handled; it updates the matching item and then cancels further delivery of the event. Any
     * exception is printed and swallowed.
     */
    public void onEventMainThread(Intent intent) {
        try{
            if (intent.getAction().contentEquals("INTENT_ACTION_TRAVEL_PRAISE_UPDATED")){
                if (mAdapter != null) {
                    TravelList.Travel travel = intent.getParcelableExtra("travel");
                    mAdapter.notifyTravelPraiseChanged(travel);
                }
                EventBus.getDefault().cancelEventDelivery(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
