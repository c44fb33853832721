/*
 * Shows the current and the previous lottery activity in a pull-to-refresh list. The first window
 * focus starts the spinner and calls getLotteryDetail, which also runs on a swipe, on a tap of the
 * retry text and on an EventBus Intent with the refresh action. getLotteryDetail fetches the
 * current lottery, then uses its id to fetch the last one, and keeps both in fields that the
 * rule-link handler reads by row position. The list, adapter and subscription are shared by all
 * these paths, and onDestroy unregisters from EventBus, unsubscribes and stops the adapter's count
 * timer.
 */
package com.brasaza.app.ui.lottery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.CurrentLotteryBean;
import com.telmenex.klicenservice.model.LastLotteryBean;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.lottery.adapters.LotteryDetailAdapter;
import com.brasaza.app.ui.lottery.fragments.LotteryRuleDialog;
import com.brasaza.app.util.ToolbarUtil;
import com.brasaza.app.widget.refresh.SwipeRefreshView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 活动详情
 */
public class LotteryDetailActivity extends BaseActivity {

    @BindView(R.id.data_content_tv_date)
    TextView dataContentTvDate;
    @BindView(com.telmenex.base.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshView swipeRefreshLayout;

    /**
     * Makes onWindowFocusChanged start the first load once, not on every focus gain.
     */
    private boolean isOnlyOnce = true;
    private LotteryDetailAdapter adapter;
    /**
     * Shared with the adapter, it holds at most two rows in the order current, then last, and is
     * cleared and refilled on each successful load.
     */
    private LinkedList lotteryDetailList;
    private TimerTask timerTask;
    private Timer timer;
    private CurrentLotteryBean currentLotteryBean;
    private LastLotteryBean lastLotteryBean;
    /**
     * Holds the chain most recently started by getLotteryDetail so onDestroy can unsubscribe it.
     */
    private Subscription lotterySubscription;


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LotteryDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_detail);
        // Binding must come before initView, which uses toolbar and swipeRefreshLayout, and before
        // initData, which uses recyclerview.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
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
        switch (id) {
            // Opens the history screen on top of this one; super is still called for both handled
            // items.
            case R.id.action_lottery_history:
                LotteryHistoryActivity.start(this);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for window focus means the spinner is set once the window is showing; later
        // focus changes skip the load.
        if (isOnlyOnce) {
            isOnlyOnce = false;
            swipeRefreshLayout.setRefreshing(true);
            getLotteryDetail();

        }
    }

    private void initView() {

        toolbar.setTitle("活动详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar);

        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.car_data_daily_sharp_turn));
        // A pull gesture shows the spinner itself, so this only starts the reload, and
        // dismissProgressbar hides it when the chain ends.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLotteryDetail();
            }
        });
    }

    private void initData() {
        if (Util.INSTANCE.isNull(lotteryDetailList)) {
            lotteryDetailList = new LinkedList();
        }
        if (Util.INSTANCE.isNull(adapter)) {
            // The adapter gets the same list object that getLotteryDetail later clears, refills
            // and passes to setNewData.
            adapter = new LotteryDetailAdapter(this, R.layout.item_lottery_detail, lotteryDetailList);
        }
        // Only taps on the rule view are handled; row 0 reads currentLotteryBean and row 1 reads
        // lastLotteryBean, and other rows are ignored.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 前往查看活动细则
                if (view.getId() == R.id.item_lottery_detail_tv_rule) {
                    if (position == 0) {
                        if (!Util.INSTANCE.isNull(currentLotteryBean)) {
                            String ruleTitle = currentLotteryBean.getRule_title();
                            String content = currentLotteryBean.getContent();
                            // Null or empty title and content become "", so the dialog never gets
                            // null; a missing bean opens the dialog with two empty strings.
                            LotteryRuleDialog.newInstance(Util.INSTANCE.isNullOrEmpty(ruleTitle) ? "" : ruleTitle,
                                    Util.INSTANCE.isNullOrEmpty(content) ? "" : content)
                                    .show(getSupportFragmentManager(), LotteryRuleDialog.TAG);
                        } else {
                            LotteryRuleDialog.newInstance("", "").show(getSupportFragmentManager(), LotteryRuleDialog.TAG);
                        }

                    } else if (1 == position) {
                        if (!Util.INSTANCE.isNull(lastLotteryBean)) {
                            String ruleTitle = lastLotteryBean.getRule_title();
                            String content = lastLotteryBean.getContent();
                            LotteryRuleDialog.newInstance(Util.INSTANCE.isNullOrEmpty(ruleTitle) ? "" : ruleTitle,
                                    Util.INSTANCE.isNullOrEmpty(content) ? "" : content)
                                    .show(getSupportFragmentManager(), LotteryRuleDialog.TAG);
                        } else {
                            LotteryRuleDialog.newInstance("", "").show(getSupportFragmentManager(), LotteryRuleDialog.TAG);
                        }

                    }
                }
            }
        });


        // set layoutManager
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
    }

    /**
     * Builds the network-error view with a tap-to-retry link; it does nothing before the adapter
     * exists.
     */
    private void setEmptyView() {
        if (adapter == null) {
            return;
        }
        View notDataView = getLayoutInflater().inflate(R.layout.activity_lottery_detail_error, null);
        TextView errorTextView = (TextView) notDataView.findViewById(R.id.lottery_error_tv_refresh);
        // The span runs from index 7 to the message length, 12, which covers the five characters
        // after the comma; tapping them reruns getLotteryDetail.
        SpannableString s = StringUtil.INSTANCE.getCanClickSpannableString("当前网络不畅,请点击重试"
                , ContextCompat.getColor(this, R.color.data_content_mileage), true, 7, "当前网络不畅,请点击重试".length(),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        getLotteryDetail();
                    }
                });
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        errorTextView.setMovementMethod(LinkMovementMethod.getInstance());
        errorTextView.setText(s);

        adapter.setEmptyView(notDataView);
    }

    /**
     * 获取活动详情
     */
    private void getLotteryDetail() {
        // The current-lottery request runs on the io scheduler and is observed on the main thread;
        // flatMap then chains the last-lottery request using the current id.
        lotterySubscription = ((RetrofitApplication) getApplicationContext()).getClient().getLotteryService().getCurrentLottery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.INSTANCE.showLongToast(LotteryDetailActivity.this, "获取历史活动失败");
                        adapter.setEmptyView(R.layout.default_error);
                        dismissProgressbar();
                    }
                })
                .flatMap(new Func1<BaseResponse<CurrentLotteryBean>, Observable<BaseResponse<LastLotteryBean>>>() {
                             @Override
                             public Observable<BaseResponse<LastLotteryBean>> call(BaseResponse<CurrentLotteryBean> currentLotteryBeanBaseResponse) {
                                 currentLotteryBeanBaseResponse.showErrorMsg(LotteryDetailActivity.this);
                                 // A code of 100 or lower counts as success. Any other code clears
                                 // the list and shows the default error view.
                                 if (currentLotteryBeanBaseResponse.getCode() <= 100) {
                                     currentLotteryBean = currentLotteryBeanBaseResponse.getData();
                                     if (!Util.INSTANCE.isNull(currentLotteryBean)) {
                                         // Concatenation turns the numeric id into the path
                                         // string; an id of 42 becomes "42".
                                         String id = "" + currentLotteryBean.getId();
                                         return ((RetrofitApplication) getApplicationContext()).getClient()
                                                 .getLotteryService().getLastLottery(id)
                                                 .subscribeOn(Schedulers.io())
                                                 .observeOn(AndroidSchedulers.mainThread());
                                     } else {
                                         // With a success code but no data, the list is emptied
                                         // without an error view, so no last-lottery request is
                                         // made.
                                         lotteryDetailList.clear();
                                         adapter.setNewData(lotteryDetailList);
                                         dismissProgressbar();
                                     }


                                 } else {
                                     lotteryDetailList.clear();
                                     adapter.setNewData(lotteryDetailList);
                                     adapter.setEmptyView(R.layout.default_error);
                                     dismissProgressbar();
                                 }
                                 return null;
                             }
                         }
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<LastLotteryBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissProgressbar();
                        setEmptyView();
                    }

                    @Override
                    public void onNext(BaseResponse<LastLotteryBean> lastLotteryBeanBaseResponse) {
                        lastLotteryBeanBaseResponse.showErrorMsg(LotteryDetailActivity.this);
                        dismissProgressbar();
                        // On success the list is rebuilt from the beans, skipping nulls; with both
                        // present it holds two rows, current at 0 and last at 1.
                        if (lastLotteryBeanBaseResponse.getCode() <= 100) {
                            lastLotteryBean = lastLotteryBeanBaseResponse.getData();
                            lotteryDetailList.clear();

                            if (!Util.INSTANCE.isNull(currentLotteryBean)) {
                                lotteryDetailList.add(currentLotteryBean);
                            }
                            if (!Util.INSTANCE.isNull(lastLotteryBean)) {
                                lotteryDetailList.add(lastLotteryBean);
                            }
                            adapter.setNewData(lotteryDetailList);
                        } else {
                            // On a failure code the old rows stay unless there is no current bean,
                            // in which case the retry view is shown.
                            if (Util.INSTANCE.isNull(currentLotteryBean)) {
                                setEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });

    }


    /**
     * 接收eventbus刷新通知，重新获取活动详情
     *
     * @param intent
     */
    public void onEventMainThread(Intent intent) {
        // EventBus delivers this on the main thread. Only the refresh action reloads, and any
        // other action is ignored.
        switch (intent.getAction()) {
            case "INTENT_LOTTERY_DETAIL_NOTIFY_REFRESH":
                getLotteryDetail();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding or calling this destroyed activity.
        EventBus.getDefault().unregister(this);
        if (lotterySubscription != null) {
            // Stops pending callbacks from touching the adapter and views after destroy.
            lotterySubscription.unsubscribe();
        }
        adapter.stopCountTimer();
    }

    private void dismissProgressbar() {
        // Posting to the UI thread lets any callback call this; the spinner is turned off only if
        // the view exists and is refreshing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Util.INSTANCE.isNull(swipeRefreshLayout)) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

            }
        });
    }
}
