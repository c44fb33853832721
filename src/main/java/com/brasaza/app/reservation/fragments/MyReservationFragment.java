/*
 * Shows the user's reservation orders in a pull-to-refresh list that loads more pages on demand.
 * getMyReservationList fetches the first page, and handleResult replaces the list and stores
 * nextUrl. Load-more passes nextUrl to loadMoreData, and loadMoreResult appends the page. Server
 * replies with a code of 100 or less count as success for listing, deleting and cancelling. The
 * fragment acts as the adapter's cancel and call callbacks, drives a call panel from them, and
 * listens on EventBus from onCreateView to onDestroy so an order-add event can trigger a reload
 * when it is shown again.
 */
package com.brasaza.app.reservation.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telmenex.constant.NetUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.reservation.CancelOrderResponse;
import com.telmenex.klicenservice.rest.model.reservation.OrderList;
import com.telmenex.klicenservice.rest.model.reservation.ResultsBean;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.reservation.CallPhone;
import com.brasaza.app.reservation.CancelOrder;
import com.brasaza.app.reservation.adapters.MyReservationAdapter;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.widget.refresh.SwipeRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements CancelOrder and CallPhone so the adapter can report cancel taps and phone requests;
 * it is passed twice to the adapter constructor for that.
 */
public class MyReservationFragment extends BaseFragment implements CancelOrder, CallPhone {
    public static final String TAG = MyReservationFragment.class.getSimpleName();
    private View view;
    private SwipeRefreshView swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyReservationAdapter adapter;
    /**
     * URL of the next page, taken from the last page that had items and a next link; it keeps its
     * old value once paging ends.
     */
    private String nextUrl;
    private TextView reservationMainTvCallPhone, reservationMainTvCancel;
    private LinearLayout reservationMainLlCallPhone;
    private RelativeLayout reservationMainRlCallPhone;
    /**
     * Set by the order-add event and cleared after the reload that onHiddenChanged starts.
     */
    private boolean isNeedRefresh = false;
    /**
     * Number from the latest callPhone request, used to build the tel: URI when the dial button is
     * tapped.
     */
    private String phone;
    /**
     * Held between onAttach and onDetach; cancelClick uses it for the network check and the
     * offline toast.
     */
    private Activity parentActivity;


    public static MyReservationFragment newInstance() {
        MyReservationFragment fragment = new MyReservationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public MyReservationFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity=activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(com.brasaza.app.R.layout.fragment_my_reservation, container, false);
        // Registering here lets onEventMainThread receive Intents until onDestroy unregisters.
        EventBus.getDefault().register(this);
        initTitleBar(getString(R.string.my_pre_order), "");
        // Binding must follow inflation; it attaches the click listeners that forward to onClick,
        // while initView looks the same views up again for the fields.
        ButterKnife.bind(this, view);
        initView();
        // Starts the first-page request; setRefreshing(true) shows the spinner at once, before the
        // subscriber's onStart runs.
        getMyReservationList();
        swipeRefreshLayout.setRefreshing(true);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible after an order was added while it was
        // hidden, and it clears the flag so later show and hide changes do not reload again.
        if (!hidden && isNeedRefresh) {
            getMyReservationList();
            isNeedRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity=null;
    }

    private void initView() {
        reservationMainTvCallPhone = (TextView) view.findViewById(com.brasaza.app.R.id.reservation_main_tv_call_phone);
        reservationMainTvCancel = (TextView) view.findViewById(com.brasaza.app.R.id.reservation_main_tv_cancel);
        reservationMainLlCallPhone = (LinearLayout) view.findViewById(com.brasaza.app.R.id.reservation_main_ll_call_phone);
        reservationMainRlCallPhone = (RelativeLayout) view.findViewById(com.brasaza.app.R.id.reservation_main_rl_call_phone);
        swipeRefreshLayout = (SwipeRefreshView) view.findViewById(com.brasaza.app.R.id.refresh);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), com.brasaza.app.R.color.car_data_daily_sharp_turn));
        swipeRefreshLayout = (SwipeRefreshView) view.findViewById(com.brasaza.app.R.id.refresh);
        //设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyReservationList();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(com.brasaza.app.R.id.reservation_main_recycler_view);
        ArrayList<ResultsBean> list = new ArrayList<ResultsBean>();
        // The adapter starts empty and is filled by handleResult; this fragment fills both the
        // cancel and call callback slots.
        adapter = new MyReservationAdapter(getContext(), com.brasaza.app.R.layout.adapter_item_reservation, list, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The action string is also the extra key, and the extra carries the tapped order
                // for whoever handles the map event.
                EventBus.getDefault().post(new Intent("INTENT_RESERVATION_SHOW_4S_MAP").putExtra("INTENT_RESERVATION_SHOW_4S_MAP", (ResultsBean) adapter.getItem(position)));
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only orders whose status is NEW or NEW_EXPIRED, in any letter case, offer
                // deletion; long presses on others do nothing. It returns false, so the long press
                // is not reported as consumed.
                if (((ResultsBean) adapter.getItem(position)).getStatus().equalsIgnoreCase("NEW") ||
                        ((ResultsBean) adapter.getItem(position)).getStatus().equalsIgnoreCase("NEW_EXPIRED")) {
                    int orderId = ((ResultsBean) adapter.getItem(position)).getId();
                    ResultsBean resultsBean = (ResultsBean) adapter.getItem(position);
                    deleteOrder(orderId, resultsBean);
                }
                return false;
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Reads nextUrl at the moment the adapter asks, so it uses the URL stored by the
                // most recent successful page.
                loadMoreData(nextUrl);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar(String title, String subtitle) {
        // Clears the red-dot mark for the my-order page and posts a plain string event so
        // listeners refresh their indicator.
        getApp().getRedDotManager().updateRedDotStatus("PAGE_XYT_MY_ORDER",false);
        EventBus.getDefault().post("ACTION_CIRCLE_REFRESH");
    }

    private void loadMoreData(String url) {
        // Without an App instance no request is sent.
        if (getApp() == null) return;
        getApp().getClient().getReservationService().getOrderNextList(url)
        		.compose(this.<BaseResponse<OrderList>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<OrderList>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(BaseResponse<OrderList> response) {
                        // The server message is shown before the code is checked. A code of 100
                        // passes and appends the page. A code of 101 or more, or a transport
                        // error, calls loadMoreFail so the footer offers a retry.
                        response.showErrorMsg(getContext());
                        if (response.getCode() <= 100) {
                            loadMoreResult(response.getData());
                        } else {
                            adapter.loadMoreFail();
                        }

                    }


                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Fetches the first page. The spinner is stopped on every outcome, and a successful result
     * replaces the whole list.
     */
    private void getMyReservationList() {
        ((App)getActivity().getApplication()).getClient().getReservationService().
                getOrderList().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<BaseResponse<OrderList>>() {
                    @Override
                    public void onStart() {
                        swipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<OrderList> orderListBaseResponse) {
                        swipeRefreshLayout.setRefreshing(false);
                        orderListBaseResponse.showErrorMsg(getContext());
                        if (orderListBaseResponse.getCode() <= 100) {
                            handleResult(orderListBaseResponse.getData());
                            // Scrolls back to the top only when the refreshed list has rows, so a
                            // fresh first page is not shown mid-list.
                            if(!Util.INSTANCE.isNullOrEmpty(adapter.getData())){
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    }
                });
    }

    //    删除订单
    private void deleteOrder(final int orderId, final ResultsBean resultsBean) {
        // Asks for confirmation first. Only the positive button sends the delete request, and the
        // negative button just closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage("确认删除该订单？").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((App)getActivity().getApplication()).getClient().getReservationService().deleteOrder(orderId)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<BaseResponse>() {

                                    @Override
                                    public void onCompleted() {
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onNext(BaseResponse response) {
                                        response.showErrorMsg(getContext());
                                        if (response.getCode() <= 100) {
                                            // Removes the ResultsBean captured at long-press time
                                            // rather than a position, so rows that shifted in the
                                            // meantime do not change which item goes.
                                            adapter.removeItem(resultsBean);
                                        }
                                    }

                                    @Override
                                    public void onStart() {
                                        showProgressDialog("删除中...");
                                    }
                                });
                    }
                }).setNegativeButton("取消", null).setCancelable(true).create().show();
    }


    /**
     * Sends the body {"status": "CANCEL"} for the order. On success it shows a toast, and the
     * adapter updates the item using the id and status the server returns.
     */
    private void cancelOrder(final int orderId, final int status) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("status", "CANCEL");
        ((App)getActivity().getApplication()).getClient().getReservationService().cancelOrder(orderId, body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CancelOrderResponse>>() {

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<CancelOrderResponse> response) {
                        response.showErrorMsg(getContext());
                        if (response.getCode() <= 100) {
                            ToastUtil.INSTANCE.showLongToast(getContext(), "已取消");
                            adapter.replaceItem(response.getData().getId(), response.getData().getStatus());
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("取消订单中...");
                    }
                });
    }

    /**
     * Replaces the list with the first page. A page with items and a next URL stores next and keeps
     * load-more on. Any other page ends paging, and loadMoreEnd(false) leaves the end footer visible.
     */
    private void handleResult(OrderList orderList) {
        adapter.setNewData(orderList.getResults());
        // An empty page ends paging even when the server still sends a next URL; for example, 0
        // results with a non-null next goes to the else branch.
        if (orderList.getResults().size() != 0 && orderList.getNext() != null) {
            nextUrl = orderList.getNext();
            adapter.setEnableLoadMore(true);
        } else {
            adapter.loadMoreComplete();
            adapter.loadMoreEnd(false);
        }
    }

    /**
     * Appends a page under the same rule: a page with items and a next URL re-enables load-more,
     * and any other page ends paging.
     */
    private void loadMoreResult(OrderList orderList) {
        adapter.addItems(orderList.getResults());
        if (orderList.getResults().size() != 0 && orderList.getNext() != null) {
            nextUrl = orderList.getNext();
            adapter.setEnableLoadMore(true);
        } else {
            adapter.loadMoreComplete();
            adapter.loadMoreEnd(false);
        }
    }

    /**
     * The call button hides the panel and opens the dialer with the stored number. The cancel
     * button only hides the panel. The row id is bound but has no action here.
     */
    @OnClick({com.brasaza.app.R.id.reservation_main_tv_call_phone, com.brasaza.app.R.id.reservation_main_tv_cancel, com.brasaza.app.R.id.reservation_main_ll_call_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.brasaza.app.R.id.reservation_main_tv_call_phone:
                // INVISIBLE hides the panel but keeps its layout space.
                reservationMainRlCallPhone.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                // Adds the new-task flag to the dial Intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case com.brasaza.app.R.id.reservation_main_tv_cancel:
                reservationMainRlCallPhone.setVisibility(View.INVISIBLE);
                break;
            case com.brasaza.app.R.id.reservation_main_ll_call_phone:

                break;
            default:
                break;
        }
    }

    /**
     * Only shows the call panel and remembers the number; dialing waits until the user taps the
     * call button.
     */
    @Override
    public void callPhone(String phone) {
        reservationMainRlCallPhone.setVisibility(View.VISIBLE);
        this.phone = phone;
    }

    @Override
    public void cancelClick(int orderId, int status) {
        // Checks connectivity before sending. When offline, it shows a short toast and no request
        // is made.
        if(NetUtil.Companion.isNetConnected(parentActivity)){
            cancelOrder(orderId, status);
        }else{
            ToastUtil.INSTANCE.showShortToast(parentActivity,"当前网络连接失败");
        }
    }

    // A newly added order marks the list for reload the next time this fragment is shown
    public void onEventMainThread(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            // Every Intent posted on the bus arrives here, including the map Intent this fragment
            // posts itself. Only the order-add action changes state.
            case "INTENT_RESERVATION_NOTIFY_ORDER_ADD":
                isNeedRefresh = true;
        }
    }
}
