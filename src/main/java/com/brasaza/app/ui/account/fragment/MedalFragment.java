/*
 * Shows a paged, pull-to-refresh list of medals of one type, fetched from the app's medal service
 * with RxJava. The type comes from the fragment arguments in onCreate. Each time the view is
 * created, the views are wired, the adapter is built and page 1 is loaded. refreshData resets
 * paging and opens the load gate. loadData lets only one request run at a time, then in onNext
 * decides whether more pages exist and appends or replaces the adapter contents. Tapping a row
 * opens a detail dialog for that medal.
 */
package com.brasaza.app.ui.account.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.klicenservice.model.MedalList;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.MedalActivity;
import com.brasaza.app.ui.account.common.OnRcvScrollListener2;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.common.ClickableAdapter;
import com.brasaza.app.ui.common.ListAdapter;
import com.brasaza.app.ui.main.fragment.MedalDetailFragment;
import com.brasaza.app.widget.refresh.SwipeRefreshView;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MedalFragment extends BaseFragment {


    /**
     * These three values are sent unchanged as the type query of getMedalList.
     */
    public static final String TYPE_ACTIVITY = "ACTIVITY";
    public static final String TYPE_MONTH = "MONTH";
    public static final String TYPE_DAILY = "DAILY";
    /**
     * Requested per page, but the end-of-list check in onNext compares against 20, not this value.
     */
    public static final int PAGE_SIZE = 21;

    /**
     * Lint uses this to restrict newInstance's argument to the three constants; SOURCE retention
     * means nothing is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            TYPE_ACTIVITY,
            TYPE_DAILY,
            TYPE_MONTH
    })
    public @interface TypeDef {
    }

    private final static String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
    private final static String ARG_TYPE = "ARG_TYPE";


    private SwipeRefreshView swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Read once in onCreate and passed to every page request.
     */
    private String type;
    private MedalListAdapter adapter;
    /**
     * One-based number of the next page to request; it only advances after a page of at least 20
     * items.
     */
    private int page = 1;
    private boolean isRefreshing = false;
    /**
     * Gate for loadData: false while a request is in flight and after a short page has marked the
     * end of the list.
     */
    private boolean isLoadMoreable = false;
    /**
     * Holds the latest request so refreshData and onDestroyView can cancel it before its callbacks
     * touch the list or views.
     */
    private Subscription subscription;


    public static MedalFragment newInstance(@TypeDef String type) {
        MedalFragment fragment = new MedalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments set by newInstance; the type is kept in a field so every page uses
        // the same one.
        type = getArguments().getString(ARG_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medal, container, false);
        assignViews(view);
        initData();
        // Runs on every view creation, so a recreated view always starts again from page 1.
        refreshData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the views go away so no callback posts to swipeRefreshLayout
        // afterwards.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void assignViews(View view) {
        swipeRefreshLayout = (SwipeRefreshView)view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView)view.findViewById(R.id.rv_medal);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.car_data_daily_sharp_turn));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Each bottom-of-list event asks for the next page; while the gate is closed these calls
        // return at once, so repeated scroll events send no extra requests.
        recyclerView.addOnScrollListener(new OnRcvScrollListener2() {
            @Override
            public void onScrollBottom() {
                loadData(true);

            }
        });

    }

    private void initData() {
        adapter = new MedalListAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ClickableAdapter.ClickableViewHolder holder) {
                // The listener receives the base holder type, so it is cast to reach the bound
                // MedalList.
                MedalList pointMall = (MedalList) ((MedalListAdapter.ViewHolder) holder).getData();
                if (pointMall != null) {
                    // The id is turned into a String by concatenating it with an empty string.
                    MedalDetailFragment.newInstance(pointMall, pointMall.getId() + "").show(getChildFragmentManager(), MedalDetailFragment.TAG);
                }
            }
        });
    }

    public void refreshData() {
        // Posted to the view's queue so the spinner starts once the view is attached, including
        // the first call made from onCreateView.
        if(!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        // Cancels an in-flight load-more so its page cannot be appended to the list being rebuilt.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Reset without conditions, so a refresh reloads even after the end of the list or a
        // failed request.
        page = 1;
        isLoadMoreable = true;
        loadData(false);
    }

    private void loadData(final boolean isLoadMore) {
        if(!isLoadMoreable) {
            return;
        }
        // Closed before subscribing; only onNext opens it again.
        isLoadMoreable = false;

        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // adapter and views can be touched directly.
        subscription = getApp().getClient().getMedalService().getMedalList(type, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<MedalList>>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(MedalActivity.Companion.getTAG()," getData1onCompleted ");
                        isRefreshing = false;
                        // Both completion and error stop the spinner, so it never stays on after a
                        // request ends.
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Log.e(MedalActivity.Companion.getTAG(),"getData1onError ",e);
                        // isLoadMoreable stays false here, so scrolling loads nothing more until
                        // refreshData opens the gate again.
                        isRefreshing = false;
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });

                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<MedalList>> baseResponse) {
                        Log.d(MedalActivity.Companion.getTAG(),"getData1onNext baseResponse:" + (baseResponse.getData() == null ? 0 : baseResponse.getData().size()) + "|" + baseResponse.getData());
                        // A failed response shows its message and reopens the gate with page
                        // unchanged, so the next scroll retries the same page.
                        if(!baseResponse.isSuccess()) {
                            baseResponse.showErrorMsg(getActivity());
                            isLoadMoreable = true;
                            return;
                        }
                        if(baseResponse.getData() == null) {
                            isLoadMoreable = true;
                            return;
                        }
                        List<MedalList> pointMallList = baseResponse.getData();
                        // Example: page 1 returns 21 items, so the gate opens and page becomes 2;
                        // page 2 returns 7 items, so the gate closes and scrolling sends no more
                        // requests.
                        if(pointMallList.size() >= 20) {
                            isLoadMoreable = true;
                            page++;
                        } else {
                            isLoadMoreable = false;
                        }
                        // A scroll load appends to the list, while the first load or a refresh
                        // replaces it, which drops older pages.
                        if(isLoadMore) {
                            adapter.addItems(pointMallList);
                        } else {
                            adapter.replaceItems(pointMallList);
                        }

                    }


                });

    }

    /**
     * Builds the rows with item_medal_list and binds each MedalList's title and icon.
     */
    private class MedalListAdapter extends ListAdapter<MedalListAdapter.ViewHolder, MedalList> {


        public MedalListAdapter(Context context, RecyclerView recyclerView) {
            super(context, recyclerView);
        }



        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the fragment's context rather than the one passed to the constructor.
            return new ViewHolder(LayoutInflater.from(MedalFragment.this.getContext()).inflate(R.layout.item_medal_list, parent, false));
        }

        class ViewHolder extends ListAdapter.ViewHolder {

            private final TextView tv_des;
            private final ImageView iv_icon;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            }

            @Override
            public void bind(Object item) {
                super.bind(item);
                MedalList medal = (MedalList)item;
                tv_des.setText(medal.getTitle());
                // If building the image request throws, the holder's pending request is cancelled
                // so an earlier load for this recycled view cannot overwrite the default icon set
                // below.
                try {
                    Picasso.with(getActivity())
                            .load(medal.getIcon())
                            .placeholder(R.mipmap.ic_medal_list_default)
                            .into(iv_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                    Picasso.with(getActivity()).cancelRequest(iv_icon);
                    iv_icon.setImageResource(R.mipmap.ic_medal_list_default);
                }
            }
        }
    }
}
