/*
 * Loads and shows the paged comment list of one topic in a RecyclerView. setTopic stores the topic
 * and calls refreshData, which resets to page 1 and calls loadData. loadData fetches a page from
 * TopicService on an IO thread, then replaces or appends items on the main thread. The adapter
 * keeps an expand-status list parallel to its items, so every insert, replace, removal and clear
 * here updates both. Page 1 results are cached; a failed page 1 request shows the cached list
 * instead, or the load-failed state when there is none.
 */
package com.brasaza.app.ui.main.helper;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.constant.StringUtil;
import com.telmenex.klicenservice.model.Comment;
import com.telmenex.klicenservice.model.Topic;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.ListResponse;
import com.telmenex.klicenservice.rest.service.TopicService;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.common.ClickableAdapter;
import com.brasaza.app.ui.main.adapter.Comment2Adapter;
import com.brasaza.app.ui.main.fragment.TopicFragment;
import com.brasaza.app.ui.main.util.TopicUtils;
import com.brasaza.app.ui.topic.ReplyDetailsActivity;
import com.brasaza.app.ui.topic.helper.CommentCallback;
import com.brasaza.app.ui.topic.helper.ExpandCallBack;
import com.brasaza.app.ui.topic.helper.PraiseHelper;
import com.brasaza.app.widget.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 处理评论的帮助类
 */

public class CommentHelper {
    public final static String TAG = "CommentHelper";
    private final RecyclerView recyclerView;
    private final TopicService topicService;

    private final SwipeRefreshView swipeRefreshLayout;
    private final TopicFragment topicFragment;
    private BaseActivity activity;
    private Topic topic;
    @Deprecated
    private boolean isRefreshing = false;
    /**
     * Next page to request, starting at 1. loadData moves it on only after a response whose next
     * link is non-empty, and requests nothing once it passes 100.
     */
    private int page = 1;
    /**
     * Blocks overlapping requests and loads past the last page. loadData sets it false before each
     * request. It becomes true again only when a response fails the success check, carries no
     * data, or reports a next page. After an error it stays false until refreshData resets it.
     */
    private boolean isLoadMoreable = true;
    private Comment2Adapter adapter;
    private Callback callback;
    /**
     * Cleared while the adapter reports an expand or collapse click and set again when that change
     * ends, so the tap that toggles a comment does not also open the reply page.
     */
    private boolean clickEnable = true;

    public CommentHelper(BaseActivity activity, View view, @NonNull TopicService topicService,
                         SwipeRefreshView swipeRefreshLayout, @NonNull TopicFragment topicFragment, Callback callback) {
        recyclerView = (RecyclerView) view;
        this.activity = activity;
        this.topicService = topicService;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.topicFragment = topicFragment;
        this.callback = callback;

        assignViews();

        initData(activity);
    }

    private void assignViews() {
        // Nested scrolling is disabled so the list does not dispatch nested scroll events to its
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.car_data_daily_sharp_turn));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads through the fragment rather than through loadData directly. The
                // action passed in stops the spinner once the fragment calls it, posted so that it
                // runs on the view's thread.
                topicFragment.refreshData(new Action0() {
                    @Override
                    public void call() {
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });

                    }
                });
            }
        });
    }

    private void initData(BaseActivity activity) {
        // 设置数据
        adapter = new Comment2Adapter(activity, recyclerView, new CommentCallback() {
            @Override
            public void onLoadFailHolderClick() {
                // 点击重新加载
                topicFragment.refreshData(new Action0() {
                    @Override
                    public void call() {
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });

                    }
                });

            }

            @Override
            public void onPraiseClick(final TextView tvPraise, final ImageView ivPraise, Comment commentBean, OnPraiseOverListener listener) {
                // Praise toggling is delegated to PraiseHelper with the same TopicService; the
                // adapter's listener is passed through unchanged.
                PraiseHelper.INSTANCE.praiseItem(tvPraise, ivPraise, commentBean, topicService, listener);
            }
        }, new ExpandCallBack<Comment>() {
            @Override
            public void onItemClick(Comment t) {
                // 点击评论item
                // 跳转到评论回复页面
                if (null == t || !clickEnable) {
                    return;
                }
                ReplyDetailsActivity.Companion.launch(activity, t);
            }

            @Override
            public void onExpand() {
                clickEnable = true;
            }

            @Override
            public void onCollapse() {
                clickEnable = true;
            }

            @Override
            public void onLoss() {
                clickEnable = true;
            }

            @Override
            public void onExpandClick() {
                // onExpandClick and onCollapseClick disable item clicks; onExpand, onCollapse and
                // onLoss re-enable them once the change has finished.
                clickEnable = false;
            }

            @Override
            public void onCollapseClick() {
                clickEnable = false;
            }
        });

        adapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, ClickableAdapter.ClickableViewHolder holder) {
                // A second route to the reply page, through the adapter's generic click listener;
                // this route does not consult clickEnable.
                Log.d(TAG, "onItemClick 尝试跳到评论回复页面");
                // 跳转到评论页面
                if (holder instanceof Comment2Adapter.CommentViewHolder) {
                    final Comment data = (Comment) ((Comment2Adapter.CommentViewHolder) holder).getData();
                    if (null == data) {
                        return;
                    }
                    ReplyDetailsActivity.Companion.launch(activity, data);
                }
            }
        });

        adapter.setOnItemLongClickListener(new ClickableAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final int position, ClickableAdapter.ClickableViewHolder holder) {
                Log.d(TAG, "onItemLongClick 弹出举报/删除对话框");
                // 点击弹出删除对话框
                if (holder instanceof Comment2Adapter.CommentViewHolder) {
                    final Comment data = (Comment) ((Comment2Adapter.CommentViewHolder) holder).getData();
                    if (null == data) {
                        return true;
                    }

                    // The user's own comment gets a delete dialog and any other comment a report
                    // dialog. After a successful delete, the item and its expand flag at the same
                    // position are both removed so that the two lists stay aligned.
                    CommentOperateHelper.commentOperate(activity, data, new CommentOperateHelper.Callback() {
                                @Override
                                public void onDeleteSuccess() {
                                    adapter.getExpandStatus().remove(position);
                                    adapter.removeItem(position);
                                }
                            }
                    );
                }
                // The long press is reported as handled in every case, including when the holder
                // has no data.
                return true;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Resets paging to page 1 and re-enables loading before calling loadData. This lets a refresh
     * run even after the last page, or an error, has left isLoadMoreable false.
     */
    public void refreshData() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        isRefreshing = true;
        page = 1;
        isLoadMoreable = true;
        loadData(false);
    }

    public void loadData(final boolean isLoadMore) {
        // Without a topic, the items and flags are emptied and the spinner is stopped, so no
        // comments from a previous topic remain.
        if (topic == null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            adapter.getExpandStatus().clear();
            adapter.replaceItems(new ArrayList<Comment>());
            return;
        }
        // Hard cap: once page exceeds 100, no further request is made and only the spinner is
        // stopped.
        if (page > 100) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            return;
        }
        if (!isLoadMoreable) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            return;
        }
        // Cleared before the request, so a second call made while this one is in flight, such as a
        // repeated tryToLoadPage2, returns early.
        isLoadMoreable = false;
        topicService.getComment(topic.getId(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ListResponse<Comment>>>() {
                    @Override
                    public void onCompleted() {
                        isRefreshing = false;
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        // RxJava calls onCompleted only for a stream that ended without error, so
                        // the owner's completion callback is not told about failed loads.
                        callback.onRefreshDataCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "取得评论列表 onError ", e);
                        isRefreshing = false;
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        if (e instanceof HttpException) {
                            Log.e(TAG, "加载数据失败：" + ((HttpException) e).message(), e);
                        } else {
                            Log.e(TAG, "加载数据失败：", e);
                        }

                        // Only a failed first page falls back to the cache; failures on later
                        // pages leave the items already shown unchanged.
                        if (page == 1) {
                            // 从缓存中读取数据
                            List<Comment> topicComment = TopicUtils.getTopicComment(recyclerView.getContext(), topic);
                            if (topicComment != null) {
                                adapter.getExpandStatus().clear();
                                // One false flag per cached item keeps the expand list the same
                                // length as the items.
                                for (int i = 0; i < topicComment.size(); i++) {
                                    adapter.getExpandStatus().add(false);
                                }
                                adapter.replaceItems(topicComment);
                                // The cached list is treated as complete, so the adapter is told
                                // loading has finished.
                                adapter.setIsLoadFinished(true);
                            } else {
                                setLoadFail();
                            }
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<ListResponse<Comment>> baseResponse) {
                        Log.d(TAG, "取得评论列表 onNext baseResponse：" + baseResponse);
                        // A response that is not successful, or that has no data, re-enables
                        // loading without changing page, so the same page can be requested again.
                        if (!baseResponse.isSuccess()) {
                            isLoadMoreable = true;
                            return;
                        }
                        ListResponse<Comment> tListResponse = baseResponse.getData();
                        if (tListResponse == null) {
                            isLoadMoreable = true;
                            return;
                        }

                        // Only page 1 is cached, and it is what the error path above reads back.
                        if (page == 1) {
                            // 评论列表存入缓存
                            TopicUtils.saveTopicComment(recyclerView.getContext(), topic, tListResponse.getResults());
                        }

                        // On a load more, flags for the new items are appended: with 20 shown and
                        // 20 more arriving, both lists reach 40. Otherwise the flags are cleared
                        // first and all items are replaced.
                        if (isLoadMore) {
                            for (int i = 0; i < tListResponse.getResults().size(); i++) {
                                adapter.getExpandStatus().add(false);
                            }
                            adapter.addItems(tListResponse.getResults());
                        } else {
                            adapter.getExpandStatus().clear();
                            for (int i = 0; i < tListResponse.getResults().size(); i++) {
                                adapter.getExpandStatus().add(false);
                            }
                            adapter.replaceItems(tListResponse.getResults());
                        }
                        // A non-empty next link means another page exists, so page moves on, for
                        // example from 1 to 2, and loading stays enabled; an empty link stops
                        // further loads.
                        if (!StringUtil.INSTANCE.isEmpty(tListResponse.getNext())) {
                            isLoadMoreable = true;
                            page++;
                        } else {
                            isLoadMoreable = false;
                        }
                        // The adapter is told loading has finished only when no next page was
                        // reported, which is the inverse of isLoadMoreable.
                        adapter.setIsLoadFinished(!isLoadMoreable);
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Fires only after page 1 succeeded and reported a next page, which is exactly when page is 2
     * and loading is enabled. After that, page is 3 or loading is off, so further calls do
     * nothing.
     */
    public void tryToLoadPage2() {
        if (page == 2 && isLoadMoreable) {
            loadData(true);
        }
    }

    /**
     * Empties the items and the expand flags together before switching the adapter to its loading
     * state; does nothing when the adapter has not been created.
     */
    public void resetAdapterToLoading() {
        if (adapter != null) {
            adapter.getExpandStatus().clear();
            adapter.replaceItems(new ArrayList<Comment>());
            adapter.setLoading();
        }
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
        refreshData();
    }

    /**
     * 将发表/回复的评论显示在第一行
     */
    public void addFirstComment(Comment comment) {
        // The flag is inserted at index 0 before the item, so both lists shift together.
        adapter.getExpandStatus().add(0, false);
        adapter.addFirstItem(comment);
    }

    /**
     * Clears items and flags together, then shows the adapter's load-failed state, whose click
     * reaches onLoadFailHolderClick.
     */
    public void setLoadFail() {
        adapter.getExpandStatus().clear();
        adapter.replaceItems(new ArrayList<Comment>());
        adapter.setLoadFail();
    }

    public interface Callback {
        void onRefreshDataCompleted();
    }
}
