/*
 * Shows a lottery screen with a list of the current and previous lottery details, an embedded
 * LotteryFragment and a card view. onCreate registers with EventBus, builds the views, then starts
 * loading. Loading chains two requests: the current lottery's id feeds the previous-lottery
 * request, and the list is rebuilt only when the second reply succeeds. Pull-to-refresh and the
 * retry button reload both the list and the fragment. Intents posted on EventBus hide or show the
 * fragment and card, or reload the list. onDestroy unregisters, cancels the pending request and
 * stops the adapter's timer.
 */
package com.brasaza.app.ui.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.CurrentLotteryBean;
import com.telmenex.klicenservice.model.LastLotteryBean;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.lottery.adapters.LotteryDetailAdapter;
import com.brasaza.app.ui.lottery.fragments.LotteryRuleDialog;
import com.brasaza.app.ui.main.fragment.LotteryFragment;
import com.brasaza.app.util.ToolbarUtil;
import com.brasaza.app.widget.refresh.SwipeRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LotteryActivity extends BaseActivity {

    private SwipeRefreshView swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LotteryDetailAdapter adapter;
    /**
     * Backing list handed to the adapter. onNext clears and refills it, so its item order decides
     * which bean a rule click at position 0 or 1 reads.
     */
    private ArrayList<Object> lotteryDetailList;
    private LinearLayout lotteryCardView;
    private LotteryFragment lotteryFragment;
    /**
     * Kept between loads so the rule dialog can read the title and content of the current lottery;
     * assigned in the first step of getLotteryDetail.
     */
    private CurrentLotteryBean currentLotteryBean;
    /**
     * Assigned only when the previous-lottery reply succeeds; read by the rule dialog for position
     * 1.
     */
    private LastLotteryBean lastLotteryBean;

    /**
     * False after setEmptyView and true after a successful load. A SHOW event makes the card
     * visible again only while this is true.
     */
    private boolean isLotteryDetail = true;
    /**
     * Holds only the latest request. Each getLotteryDetail call overwrites it, so onDestroy
     * cancels just the most recent one.
     */
    private Subscription lotteryDetailSubscription;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LotteryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_lottery);
        // Registered before loading starts so refresh and show/hide Intents are received from the
        // start; onDestroy must unregister it.
        EventBus.getDefault().register(this);
        assignView();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops a late reply from touching views and adapters of a destroyed activity.
        if (lotteryDetailSubscription != null) {
            lotteryDetailSubscription.unsubscribe();
        }
        // Stops the adapter's countdown.
        adapter.stopCountTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lottery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_lottery_history) {
            // Records an analytics event before opening the history screen.
            AnalyzeApi.INSTANCE.analyze("luckymiles", "myluckymiles", true);
            LotteryHistoryActivity.start(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void assignView() {
        // 初始化toolbar
        ToolbarUtil.initToolbar(this, "幸运里程");
        swipeRefreshLayout = (SwipeRefreshView) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        lotteryFragment = (LotteryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_home_lottery);
        lotteryCardView = (LinearLayout) findViewById(R.id.lotteryCardView);
        // Stays hidden until onNext loads both lottery records.
        lotteryCardView.setVisibility(View.GONE);
        if (!Util.INSTANCE.isNull(lotteryFragment)) {
            // commitAllowingStateLoss lets the show run even after the instance state has been
            // saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().show(lotteryFragment).commitAllowingStateLoss();
        }
        lotteryDetailList = new ArrayList<>();
        // The adapter is built on the shared lotteryDetailList, so the list is filled through this
        // same reference later.
        adapter = new LotteryDetailAdapter(LotteryActivity.this, R.layout.item_lottery_detail, lotteryDetailList);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(LotteryActivity.this, R.color.car_data_daily_sharp_turn));
        // A pull reloads the list and asks the fragment to reload its own lottery data.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLotteryDetail();
                if (!Util.INSTANCE.isNull(lotteryFragment)) {
                    lotteryFragment.getLottery();
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_lottery_detail_tv_rule) {
                    // Position 0 reads the current lottery and position 1 the previous one,
                    // matching the order in which onNext adds them. A missing bean still opens the
                    // dialog, with empty text.
                    if (position == 0) {
                        if (!Util.INSTANCE.isNull(currentLotteryBean)) {
                            String rule_title = currentLotteryBean.getRule_title();
                            String content = currentLotteryBean.getContent();
                            // Null or empty title and content become "", so the dialog always gets
                            // non-null strings.
                            LotteryRuleDialog.newInstance(Util.INSTANCE.isNullOrEmpty(rule_title) ? "" : rule_title, Util.INSTANCE.isNullOrEmpty(content) ? "" : content).show(getSupportFragmentManager(), LotteryRuleDialog.TAG);
                        } else {
                            LotteryRuleDialog.newInstance("", "").show(getSupportFragmentManager(), LotteryRuleDialog.TAG);
                        }
                    } else if (1 == position) {
                        if (lastLotteryBean != null) {
                            String rule_title = lastLotteryBean.getRule_title();
                            String content = lastLotteryBean.getContent();
                            LotteryRuleDialog.newInstance(Util.INSTANCE.isNullOrEmpty(rule_title) ? "" : rule_title, Util.INSTANCE.isNullOrEmpty(content) ? "" : content).show(getSupportFragmentManager(), LotteryRuleDialog.TAG);
                        } else {
                            LotteryRuleDialog.newInstance("", "").show(getSupportFragmentManager(), LotteryRuleDialog.TAG);
                        }
                    }
                }
            }
        });
        // A fragment load error turns the list into the retry view. Success needs no action here.
        lotteryFragment.setLotteryCallBack(new LotteryFragment.LotteryCallBack() {
            @Override
            public void success() {

            }

            @Override
            public void error() {
                setEmptyView();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void refreshData() {
        getLotteryDetail();
    }
    
    /**
     * Clears the list and shows a retry layout. The flag is cleared first, even when the adapter
     * is missing, so a later SHOW event keeps the card hidden.
     */
    private void setEmptyView() {
        isLotteryDetail = false;
        if (adapter == null) {
            return;
        }
        adapter.setNewData(new ArrayList<>());
        View view = getLayoutInflater().inflate(R.layout.pending_load_err, null);
        TextView tvRetry = (TextView) view.findViewById(R.id.tv_reload_web);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the list and the fragment, like pull-to-refresh.
                getLotteryDetail();
                if (!Util.INSTANCE.isNull(lotteryFragment)) {
                    lotteryFragment.getLottery();
                }
            }
        });
        adapter.setEmptyView(view);
    }

    private void getLotteryDetail() {
        lotteryDetailSubscription = ((RetrofitApplication) (getApplicationContext()))
                .getClient()
                .getLotteryService()
                .getCurrentLottery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.INSTANCE.showLongToast(LotteryActivity.this, "获取历史活动失败");
                        adapter.setEmptyView(R.layout.default_error);
                        dismissProgressbar();
                    }
                })
                .flatMap(new Func1<BaseResponse<CurrentLotteryBean>, Observable<BaseResponse<LastLotteryBean>>>() {
                    @Override
                    public Observable<BaseResponse<LastLotteryBean>> call(BaseResponse<CurrentLotteryBean> currentLotteryResult) {
                        // The server's message is shown whether or not the reply succeeds.
                        currentLotteryResult.showErrorMsg(LotteryActivity.this);
                        if (currentLotteryResult.isSuccess()) {
                            currentLotteryBean = currentLotteryResult.getData();
                            if (!Util.INSTANCE.isNull(currentLotteryBean)) {
                                // The numeric id becomes the request argument through string
                                // concatenation: an id of 42 is sent as "42".
                                String id = "" + currentLotteryBean.getId();
                                return ((RetrofitApplication) (getApplicationContext()))
                                        .getClient()
                                        .getLotteryService()
                                        .getLastLottery(id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            } else {
                                dismissProgressbar();
                            }
                        } else {
                            adapter.setEmptyView(R.layout.default_error);
                            dismissProgressbar();
                        }
                        // Every branch that does not return the second request ends here. onError
                        // then hides the spinner and shows the retry view. For example, a
                        // successful reply whose data is null dismisses the spinner above and then
                        // lands in setEmptyView.
                        return Observable.error(new Exception("null指针"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<LastLotteryBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressbar();
                        setEmptyView();
                    }

                    @Override
                    public void onStart() {
                        // onStart runs on the subscribing thread before any request is sent, so
                        // the spinner appears as soon as a load begins.
                        swipeRefreshLayout.setRefreshing();
                    }

                    @Override
                    public void onNext(BaseResponse<LastLotteryBean> lastLotteryResult) {
                        lastLotteryResult.showErrorMsg(LotteryActivity.this);
                        // Hides the spinner whatever the reply holds, before the list is rebuilt.
                        dismissProgressbar();
                        if (lastLotteryResult.isSuccess()) {
                            lastLotteryBean = lastLotteryResult.getData();
                            // Rebuilds the list with the current record first and the previous one
                            // second. A null bean is skipped, leaving fewer items.
                            lotteryDetailList.clear();
                            if (!Util.INSTANCE.isNull(currentLotteryBean)) {
                                lotteryDetailList.add(currentLotteryBean);
                            }
                            if (!Util.INSTANCE.isNull(lastLotteryBean)) {
                                lotteryDetailList.add(lastLotteryBean);
                            }
                            adapter.setNewData(lotteryDetailList);
                            // The card appears and the flag is set only after a successful second
                            // reply.
                            lotteryCardView.setVisibility(View.VISIBLE);
                            isLotteryDetail = true;
                        } else {
                            setEmptyView();
                        }
                    }
                });
    }

    /**
     * Posting through runOnUiThread lets any thread call this. The spinner is touched only when it
     * exists and is spinning.
     */
    private void dismissProgressbar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Util.INSTANCE.isNull(swipeRefreshLayout) && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * greenrobot EventBus delivers events to a method with this name on the main thread. The
     * Intent's action picks the branch, and unknown actions are ignored.
     */
    public void onEventMainThread(Intent intent) {
        switch (intent.getAction()) {
            case "INTENT_LOTTERY_NOTIFY_HIDE":
                if (!Util.INSTANCE.isNull(lotteryFragment)) {
                    // Hides both the fragment and the card.
                    getSupportFragmentManager().beginTransaction().hide(lotteryFragment).commitAllowingStateLoss();
                }
                if (lotteryCardView != null) {
                    lotteryCardView.setVisibility(View.GONE);
                }
                break;
            case "INTENT_LOTTERY_NOTIFY_SHOW":
                // The card comes back only if the last load succeeded; after a failure only the
                // fragment is shown.
                if (isLotteryDetail && lotteryCardView != null) {
                    lotteryCardView.setVisibility(View.VISIBLE);
                }
                if (!Util.INSTANCE.isNull(lotteryFragment)) {
                    getSupportFragmentManager().beginTransaction().show(lotteryFragment).commitAllowingStateLoss();
                }
                break;
            case "INTENT_LOTTERY_DETAIL_NOTIFY_REFRESH":
                // Reloads the list only; the fragment is not refreshed.
                getLotteryDetail();
                break;
        }
    }
}
