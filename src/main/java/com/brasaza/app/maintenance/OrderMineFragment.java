/*
 * Shows the user's maintenance orders as a list that a radio group narrows to all orders, orders
 * waiting for service, or finished orders not yet rated. Every load goes through requestAllOrders,
 * which refills allOrders and then reruns the filter in onCheckedChanged, so the list matches
 * whichever button is checked. Deleting or cancelling an order from the adapter callbacks ends, on
 * success, in another full reload. Paying hands the order to OrderPayFragment through its static
 * field before that fragment is swapped in.
 */
package com.brasaza.app.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.maintenance.Managers.OrderManager;
import com.brasaza.app.maintenance.adapter.OrderMineAdapter;
import com.brasaza.app.maintenance.model.Order;

import java.util.ArrayList;

public class OrderMineFragment extends BackFragment implements RadioGroup.OnCheckedChangeListener, OrderMineAdapter.OnPay {
    public static final String TAG = OrderMineFragment.class.getName();

    private ListView listViewOrderItems;
    private RadioGroup radioGroupOrderType;
    private TextView tvNotify;

    /**
     * Full result of the last successful load; it is only ever replaced as a whole, never filtered
     * in place.
     */
    private ArrayList<Order> allOrders;
    /**
     * Same list object the adapter was built with, so the filter refills it in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private ArrayList<Order> adapterOrders;
    private OrderMineAdapter adapter;

    public static OrderMineFragment newInstance() {
        return new OrderMineFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintenance_fragment_order_mine,container,false);
        listViewOrderItems = (ListView) view.findViewById(R.id.listViewOrderItems);
        radioGroupOrderType = (RadioGroup) view.findViewById(R.id.radioGroupOrderType);
        radioGroupOrderType.setOnCheckedChangeListener(this);

        allOrders = new ArrayList<>();
        adapterOrders = new ArrayList<>();
        // The refresh, delete and cancel callbacks all end in requestAllOrders, so a change made
        // from a row is followed by a fresh copy of the server's list rather than a local edit.
        adapter = new OrderMineAdapter(getActivity(), adapterOrders, new OrderMineAdapter.OnRefreshOrder() {
            @Override
            public void refresh() {
                requestAllOrders();
            }
        }, new OrderMineAdapter.OnDeleteOrder() {
            @Override
            public void delete(Order order) {
                showProgressDialog("正在删除订单...");
                OrderManager.deleteOrder(getActivity(), order, new OrderManager.OrderOperateCompleted() {
                    @Override
                    public void completed(int code, String msg) {
                        dismissProgressDialog();
                        // A code of 0 is success; any other code shows the server's message and
                        // leaves the list as it was.
                        if (code != 0) {
                            ToastUtil.showShortToast(getActivity(),msg);
                        } else {
                            requestAllOrders();
                        }
                    }
                });
            }
        }, new OrderMineAdapter.OnCancelOrder() {
            @Override
            public void cancel(Order order) {
                showProgressDialog("正在取消订单...");
                OrderManager.cancelOrder(getActivity(), order, new OrderManager.OrderOperateCompleted() {
                    @Override
                    public void completed(int code, String msg) {
                        dismissProgressDialog();
                        if (code != 0) {
                            ToastUtil.showShortToast(getActivity(),msg);
                        } else {
                            requestAllOrders();
                        }
                    }
                });
            }
        });
        adapter.setOnPayListener(this);
        listViewOrderItems.setAdapter(adapter);
        tvNotify = (TextView) view.findViewById(R.id.maintenance_fragment_order_mine_tv_notify);
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list when the user comes back from the
        // payment screen through the back stack.
        requestAllOrders();
    }

    @Override
    protected String getTitle() {
        return "我的订单";
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Cleared up front so each branch starts from empty; an id that matches no case, such as
        // -1 when no button is checked, leaves the list empty and the notice untouched.
        adapterOrders.clear();

        switch (checkedId) {
            case R.id.radioButtonAllOrder:
                adapterOrders.addAll(allOrders);
                // INVISIBLE rather than GONE, so the notice keeps its space in the layout while
                // hidden.
                if (adapterOrders.size() == 0) {
                    tvNotify.setText("你暂时还没有订单哦～");
                    tvNotify.setVisibility(View.VISIBLE);
                } else {
                    tvNotify.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.radioButtonNotStartOrder:
                // stage 4: waiting for service
                for (Order order : allOrders) {
                    if (order.getOrderStage().getStage_id() == 4) {
                        adapterOrders.add(order);
                    }
                }

                if (adapterOrders.size() == 0) {
                    tvNotify.setText("你暂时还没有待服务的订单哦～");
                    tvNotify.setVisibility(View.VISIBLE);
                } else {
                    tvNotify.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.radioButtonNotCommentOrder:
                // stage 5: finished, not yet rated
                for (Order order : allOrders) {
                    // Both conditions must hold: a stage 5 order with has_rated 1 is left out, and
                    // so is an unrated order in any other stage.
                    if (order.getOrderStage().getStage_id() == 5 && order.getHas_rated() == 0) {
                        adapterOrders.add(order);
                    }
                }

                if (adapterOrders.size() == 0) {
                    tvNotify.setText("你暂时还没有待评价的订单哦～");
                    tvNotify.setVisibility(View.VISIBLE);
                } else {
                    tvNotify.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // A single notify after the switch is enough, since the adapter reads adapterOrders
        // directly.
        adapter.notifyDataSetChanged();
    }

    private void requestAllOrders() {
        // The catch only sees exceptions thrown while the request is being issued; failures
        // reported later arrive through the callback with a nonzero code.
        try {
            showProgressDialog("正在加载订单列表...");
            OrderManager.requestAllOrders(getActivity(), new OrderManager.OnRequestAllOrdersCompleted() {
                @Override
                public void completed(int code, String msg, ArrayList<Order> orders) {
                    dismissProgressDialog();
                    if (code != 0) {
                        ToastUtil.showShortToast(getActivity(), msg);
                    } else {
                        allOrders.clear();
                        allOrders.addAll(orders);

                        // Reruns the filter for the checked button so the visible subset is
                        // rebuilt from the new data without changing the user's tab.
                        onCheckedChanged(radioGroupOrderType, radioGroupOrderType.getCheckedRadioButtonId());
                    }
                }
            });
        } catch (Exception ex) {
            dismissProgressDialog();
            ToastUtil.showShortToast(getActivity(), "请求订单列表数据失败");
            Log.e(TAG, "请求订单列表数据失败", ex);
        }
    }


    @Override
    public void toPay(Order order) {
        // The order travels through a static field rather than fragment arguments, so it must be
        // set before the transaction for the payment screen's onCreateView to read it;
        // addToBackStack lets back return here.
        OrderPayFragment.order = order;
        getFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container,OrderPayFragment.getInstance(),OrderPayFragment.TAG)
                .addToBackStack(null)
                .commit();
    }
}
