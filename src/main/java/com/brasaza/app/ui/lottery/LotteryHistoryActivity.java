/*
 * Shows the logged-in user's lottery history as a paged, pull-to-refresh list and lets the user
 * claim prizes from it. start opens the screen only for a logged-in user. onCreate binds views and
 * builds the adapter, and the first page is fetched when the window first gains focus.
 * getHistoryLottery feeds each page into the adapter, replacing or appending according to nextUrl,
 * and enables load-more only while the server returns a next link. Tapping an item's status view
 * calls acceptLottery, which marks that row accepted and posts the change over EventBus.
 */
package com.brasaza.app.ui.lottery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.HistroyLottery;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.ResultsBean;
import com.telmenex.klicenservice.model.WinPrizeBean;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.LoginActivity;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.lottery.adapters.LotteryHistroyAdapter;
import com.brasaza.app.ui.lottery.fragments.LotteryWinDialog;
import com.brasaza.app.util.ToolbarUtil;
import com.brasaza.app.widget.refresh.SwipeRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LotteryHistoryActivity extends BaseActivity {
    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshView swipeRefreshLayout;
    @BindView(com.telmenex.base.R.id.toolbar) Toolbar toolbar;
    private LotteryHistroyAdapter adapter;
    private ArrayList<ResultsBean> histroyLotteryList;
    /**
     * Lets only the first focus gain start a load, so later focus gains, such as after a dialog
     * closes, don't fetch again.
     */
    private boolean isOnlyOnce=true;
    /**
     * Next-page link from the last successful response. It starts empty so the first fetch of the
     * list URL never counts as a load-more. It keeps its last value once a response has no next
     * link.
     */
    private String nextUrl="";
    /**
     * Screen density, read in initData; the default 1 only applies before that.
     */
    private float density=1;

    /**
     * Routes by login state: a logged-in user gets this screen, a login in progress only shows a
     * short toast, and any other state opens the login screen instead.
     */
    public static void start(Activity context){
        App app = (App) context.getApplicationContext();
        LoginState loginState = app.getLoginState();
        if (loginState == LoginState.Logged) {
            Intent intent = new Intent(context, LotteryHistoryActivity.class);
            context.startActivity(intent);
        } else if (loginState == LoginState.Logging) {
            ToastUtil.INSTANCE.showShortToast(context, "登录中");
        } else {
            LoginActivity.Companion.launch(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_history);
        // Views must be bound before initView and initData, because both use the bound fields
        // straight away.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Start the first load only once, when the window first gets focus
        if(isOnlyOnce){
            isOnlyOnce=false;
            // The spinner is switched on here; the request's onCompleted or onError switches it
            // off.
            swipeRefreshLayout.setRefreshing(true);
            getHistoryLottery("/activity/lottery/");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) item closes the screen; super is still called for every item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void initView() {
        // Makes the bound toolbar the action bar, so its home item reaches onOptionsItemSelected.
        setSupportActionBar(toolbar);
        toolbar.setTitle("我的活动");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.car_data_daily_sharp_turn));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the first-page URL, which replaces the list rather than
                // appending, unless nextUrl happens to equal it.
                getHistoryLottery("/activity/lottery/");
            }
        });
    }

    private void initData(){
        // Read before the item decoration below is added, because its offsets are computed from
        // it.
        density=getResources().getDisplayMetrics().density;
        // The list and adapter are created only if not set yet; the adapter is built over
        // histroyLotteryList.
        if(Util.INSTANCE.isNull(histroyLotteryList)){
            histroyLotteryList=new ArrayList<>();
        }
        if(Util.INSTANCE.isNull(adapter)){
            adapter = new LotteryHistroyAdapter(this, R.layout.item_lottery_history, histroyLotteryList);
        }
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With nextUrl empty, a load-more request fetches nothing.
                if(!Util.INSTANCE.isNullOrEmpty(nextUrl)){
                    getHistoryLottery(nextUrl);
                }
            }
        },recyclerview);

        // Kept off until a response carries a next link, so the adapter can't ask for a page
        // before the first one arrives.
        adapter.setEnableLoadMore(false);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter ad, View view, int position) {
                // Only the status view claims a prize; the prize id is the row's id turned into
                // text by string concatenation.
                if (view.getId()==R.id.item_lottery_detail_tv_status) {
                    String id = ""+((ResultsBean)ad.getData().get(position)).getId();
                    acceptLottery(position,id);
                }
            }
        });

        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a gap above every row but the first. Density is cut to an int before
                // scaling, so 2.75 gives 2 * 8 = 16 px and 1 gives 8 px.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = ((int) density) * 8;
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter ad, View view, int position) {
                if (view.getId()==R.id.item_lottery_detail_tv_status) {
                    String id = ""+((ResultsBean)ad.getData().get(position)).getId();
                    acceptLottery(position,id);
                }
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
    }

    /**
     * Builds an error view whose reload text fetches the first page again, and gives it to the
     * adapter as its empty view. Does nothing before initData has created the adapter.
     */
    private void setEmptyView(){
        if (adapter == null) return;
        View view = getLayoutInflater().inflate(R.layout.pending_load_err, null);
        TextView reload = (TextView) view.findViewById(R.id.tv_reload_web);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistoryLottery("/activity/lottery/");
            }
        });
        adapter.setEmptyView(view);
    }

    /**
     * Fetches one page of history from url, passing "True" unchanged as the second argument. The
     * request runs on an IO thread and the result is handled on the main thread.
     */
    private void getHistoryLottery(final String url){
        ((App) getApplication()).getClient().getLotteryService().getHistroyLottery(url,"True")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<HistroyLottery>>() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onCompleted() {
                        // Completion and error both stop the refresh spinner and end any pending
                        // load-more, so the user can pull or scroll again to retry.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        adapter.loadMoreComplete();
                    }
                    @Override
                    public void onError(Throwable e) {
                        adapter.loadMoreComplete();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        // When load-more is off, which covers the first page and a list with no
                        // further pages, the error view with its reload link becomes the adapter's
                        // empty view.
                        if(!adapter.isLoadMoreEnable()){
                            setEmptyView();
                        }
                    }
                    @Override
                    public void onNext(BaseResponse<HistroyLottery> res){
                        // The error message is shown for every response; a code of 100 or less
                        // counts as success.
                        res.showErrorMsg(LotteryHistoryActivity.this);
                        if(res.getCode()<=100){
                            HistroyLottery data = res.getData();
                            List<ResultsBean> listData = data.getResults();
                            // Requesting the pending next page means load-more, so append
                            if(nextUrl.equalsIgnoreCase(url)){
                                adapter.addData(listData);
                            }else{
                                adapter.setNewData(listData);
                            }

                            // With no next link, load-more is switched off and nextUrl keeps its
                            // old value; otherwise the link is stored. Example: the first fetch of
                            // "/activity/lottery/" with nextUrl "" replaces the list. If it
                            // returns next link L, nextUrl becomes L, load-more calls
                            // getHistoryLottery(L), and that page is appended because url equals
                            // nextUrl.
                            if(Util.INSTANCE.isNullOrEmpty(data.getNext())){
                                adapter.setEnableLoadMore(false);
                            }else{
                                nextUrl=data.getNext();
                                adapter.setEnableLoadMore(true);
                            }
                        }else{
                            // A failure code turns load-more off and marks the load as failed; the
                            // check below then finds load-more off and sets the error view.
                            adapter.setEnableLoadMore(false);
                            adapter.loadMoreFail();
                            if(!adapter.isLoadMoreEnable()){
                                setEmptyView();
                            }
                        }
                    }
                });
    }

    /**
     * Claims prize prizeId for the row at position, but only when logged in with a vehicle set;
     * otherwise nothing is sent. A progress dialog opens in onStart and closes on completion or
     * error.
     */
    private void acceptLottery(final int position, final String prizeId) {
        if (getApp().getLoginState()==LoginState.Logged&&!Util.INSTANCE.isNull(getApp().getVehicle())) {
            ((App) getApplication()).getClient().getLotteryService().acceptMedal(prizeId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<WinPrizeBean>>() {
                        @Override
                        public void onStart() {
                            showProgressDialog("正在领奖");
                        }

                        @Override
                        public void onCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onNext(BaseResponse<WinPrizeBean> res) {
                            res.showErrorMsg(LotteryHistoryActivity.this);
                            if (res.getCode()<=100) {
                                // In both branches the row is marked accepted in place, and an
                                // Intent with action "INTENT_LOTTERY_NOTIFY_HAVE_ACCEPTED" is
                                // posted on the default EventBus. When the response lists prizes,
                                // a LotteryWinDialog first shows the first prize's title, name and
                                // accept channel.
                                if(Util.INSTANCE.isNullOrEmpty(res.getData().getPrize())){
                                    ResultsBean resultsBean =adapter.getItem(position);
                                    resultsBean.setHas_accepted(true);
                                    adapter.setData(position, resultsBean);
                                    EventBus.getDefault().post(new Intent("INTENT_LOTTERY_NOTIFY_HAVE_ACCEPTED"));
                                }else{
                                    WinPrizeBean winPrizeBean = res.getData();
                                    LotteryWinDialog.newInstance(winPrizeBean.getPrize().get(0).getTitle(), winPrizeBean.getPrize().get(0).getName(),winPrizeBean.getPrize().get(0).getAccept_channel())
                                            .show(getSupportFragmentManager(), LotteryWinDialog.TAG);
                                    ResultsBean resultsBean =adapter.getItem(position);
                                    resultsBean.setHas_accepted(true);
                                    adapter.setData(position, resultsBean);
                                    EventBus.getDefault().post(new Intent("INTENT_LOTTERY_NOTIFY_HAVE_ACCEPTED"));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Joins each prize as "title:name" followed by "\r\n". For example, prizes (A, x) and (B, y)
     * give "A:x\r\nB:y\r\n", and a null bean gives "".
     */
    private String handleMedal(WinPrizeBean winPrizeBean) {
        if (Util.INSTANCE.isNull(winPrizeBean)) return "";
        StringBuilder sb = new StringBuilder();
        for (WinPrizeBean.PrizeBean bean : winPrizeBean.getPrize()) {
            sb.append(bean.getTitle()).append(":").append(bean.getName()).append("\r\n");
        }
        return sb.toString();
    }


}
