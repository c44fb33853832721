/*
 * Lists either the accounts a user follows or that user's fans, for the user in the static userID.
 * SocialMainActivity.toFollowOrFansFlag chooses which list, with 4 meaning follow. onCreateView
 * loads the first page and installs a Mugen attacher that fetches further pages by following each
 * page's next link. relationList holds the most recent page, so its links drive the next request,
 * and each page's results are appended to the adapter.
 */
package com.brasaza.app.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.social.adapters.RelationAdapter;
import com.brasaza.app.social.managers.SocialService;
import com.brasaza.app.social.models.RelationList;
import com.mugen.Mugen;
import com.mugen.MugenCallbacks;
import com.mugen.attachers.BaseAttacher;

/**
 * 关系列表
 */
public class RelationListFragment extends BackFragment {
    public static final String TAG = RelationListFragment.class.getName();
    /**
     * Static, so it is shared by every instance. It is saved and restored with instance state,
     * formatted into the first-page URL, and reset to -1 in onDestroy.
     */
    public static int userID;

    /**
     * Latest page received, replaced by every response. While it is null, as before the first page
     * returns, onLoadMore requests nothing.
     */
    private RelationList relationList;
    /**
     * Set while a next-page request is in flight, so Mugen, through isLoading, does not fire
     * another one.
     */
    private boolean isRelationLoading;
    private ProgressBar progressBar;
    private RelationAdapter adapter;
    private BaseAttacher baseAttacher;

    public static RelationListFragment newInstance () {
        return new RelationListFragment();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        if(SocialMainActivity.toFollowOrFansFlag == 4){
            getNavigationBar().setTitleText("关注列表");
        }else{
            getNavigationBar().setTitleText("粉丝列表");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the user before getRelationUrl reads it below.
            userID = savedInstanceState.getInt(TAG + "userID");
        }
        View view = inflater.inflate(R.layout.social_fragment_follow_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_follow_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_follow_list_loadMore);
        baseAttacher = Mugen.with(recyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // More pages load only when the latest page has a non-empty next link.
                // hasLoadedAllItems always answers false, so this check is what ends paging.
                if (relationList != null && relationList.getLinks() != null &&!Util.isNullOrEmpty(relationList.getLinks().getNext())) {
                    isRelationLoading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    SocialService.loadRelationList(getActivity(), relationList.getLinks().getNext(), TAG, new SocialService.OnLoadRelationListResultListener() {
                        @Override
                        public void onResult(RelationList list) {
                            isRelationLoading = false;
                            progressBar.setVisibility(View.GONE);
                            // A null reply clears relationList, which stops any further next-page
                            // requests.
                            relationList = list;
                            if (relationList != null && relationList.getResults() != null) {
                                adapter.addMoreItems(relationList.getResults());
                            }
                        }
                    });
                }
            }

            @Override
            public boolean isLoading() {
                return isRelationLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        }).start();
        // Starts loading when the list is within one item of its end.
        baseAttacher.setLoadMoreOffset(1);
        baseAttacher.setLoadMoreEnabled(true);
        // The adapter receives the same follow-or-fans flag that chooses the title and the URL.
        adapter = new RelationAdapter(getActivity(), SocialMainActivity.toFollowOrFansFlag);
        recyclerView.setAdapter(adapter);

        showProgressDialog("正在加载数据,请稍候...");
        String url = getRelationUrl();
        // Loads the first page. Its reply dismisses the dialog and seeds relationList with the
        // next link that onLoadMore follows.
        SocialService.loadRelationList(getActivity(), url, TAG, new SocialService.OnLoadRelationListResultListener() {
            @Override
            public void onResult(RelationList list) {
                dismissProgressDialog();
                relationList = list;
                if (relationList != null && relationList.getResults() != null) {
                    adapter.addMoreItems(relationList.getResults());
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userID = -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(TAG + "userID", userID);
        }
    }

    private String getRelationUrl () {
        String url;
        // Flag 4 asks for listby=follow, and any other value asks for listby=fans. userID 12 with
        // flag 4 gives user_id=12&listby=follow.
        if (SocialMainActivity.toFollowOrFansFlag == 4) {
            url = String.format("http://app.example/social/relation/?user_id=%d&listby=follow", userID);
        } else {
            url = String.format("http://app.example/social/relation/?user_id=%d&listby=fans", userID);
        }
        return url;
    }
}
