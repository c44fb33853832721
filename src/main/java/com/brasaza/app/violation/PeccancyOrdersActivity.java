/*
 * Lists the user's violation orders grouped into pinned year sections, and lets the user open an
 * order or delete one not marked Payed. onCreate binds the views and click handlers and attaches
 * an empty adapter. refreshData then fetches the orders on an IO thread and, back on the main
 * thread, either shows the empty view or replaces the adapter contents with wrapViolationOrder's
 * sectioned list. A long press opens a confirmation dialog, which deleteOrder reuses for progress
 * and outcome before refreshing the list once the server answers.
 */
package com.brasaza.app.violation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.listview.PinnedSectionListView;
import com.telmenex.klicenservice.model.ViolationOrder;
import com.telmenex.klicenservice.model.ViolationOrderWrap;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.violation.adapter.ViolationOrderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 历史订单列表页面
 */
public class PeccancyOrdersActivity extends BaseActivity {
    public static final String TAG = PeccancyOrdersActivity.class.getSimpleName();
    private RelativeLayout mEmptyView; // 无数据时候展示的
    private PinnedSectionListView mOrdersListView;
    /**
     * Holds the sectioned rows; refreshData clears and refills it on each successful non-empty
     * load.
     */
    private ViolationOrderAdapter mAdapter;

    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PeccancyOrdersActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_orders);

        assignViews();
        initData();
        refreshData();
    }

    private void assignViews() {
        initTitleBar();
        mEmptyView = (RelativeLayout) findViewById(R.id.empty_view);
        mOrdersListView = (PinnedSectionListView) findViewById(R.id.orders_list_view);
        // Rows whose view tag is not an ItemViewHolder do nothing on click.
        mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object obj = view.getTag();
                if (obj != null
                        && obj instanceof ViolationOrderAdapter.ItemViewHolder) {
                    ViolationOrderWrap wrapItem =
                            ((ViolationOrderAdapter.ItemViewHolder) obj).data;
                    if (wrapItem == null) {
                        Log.e(TAG,"历史订单 ViolationOrderAdapter.ItemViewHolder 中 未能取得数据");
                        return;
                    }
                    Log.d(TAG,"跳转到订单详情页面。");
                    // Passes the wrap's order to the detail screen as a Parcelable extra.
                    PeccancyOrderActivity.launch(PeccancyOrdersActivity.this,wrapItem.getData());
                }
            }
        });
        // Returning true consumes the long press, even for missing or paid orders. False is
        // returned only when the row has no ItemViewHolder tag or no wrap.
        mOrdersListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object obj = view.getTag();
                if (obj != null
                        && obj instanceof ViolationOrderAdapter.ItemViewHolder) {
                    ViolationOrderWrap wrapItem =
                            ((ViolationOrderAdapter.ItemViewHolder) obj).data;
                    if (wrapItem == null) {
                        Log.e(TAG,"历史订单 ViolationOrderAdapter.ItemViewHolder 中 未能取得数据");
                        return false;
                    }

                    ViolationOrder item = wrapItem.getData();
                    if (item==null){
                        Log.d(TAG,"未取到数据。");
                        return true;
                    }

                    // Only a status exactly equal to Payed blocks deletion; any other status,
                    // including null, goes on to the dialog.
                    if ("Payed".equals(item.getStatus())){
                        Log.d(TAG,"已付款的数据不能删除。");
                        return true;
                    }
                    Log.d(TAG,"跳转到订单详情页面。");
                    // Reached only for a present order that is not Payed.
                    deleteOrderUI(item);
                    return true;
                }
                return false;
            }
        });
    }

    private void initTitleBar() {
        findViewById(R.id.frameLayout_image_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.textView_title)).setText("历史订单");
    }

    private void initData() {
        // The adapter starts empty; rows arrive only through refreshData.
        mAdapter = new ViolationOrderAdapter(this);
        mOrdersListView.setAdapter(mAdapter);
    }

    /**
     * Called on create and after each delete. Unwrap turns the service response into the order
     * list before it reaches the subscriber.
     */
    private void refreshData() {
        Log.d(TAG, "刷新数据（从网络）");
        ((App) getApplication()).getClient().getPeccancyService().getOrder()
                .compose(Unwrap.<List<ViolationOrder>>unwrap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ViolationOrder>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "刷新数据（从网络）完成。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure hides the list even if it already showed data, so a failed
                        // reload leaves only the empty view.
                        mOrdersListView.setVisibility(View.INVISIBLE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        ToastUtil.showShortToast(PeccancyOrdersActivity.this, "刷新数据失败");
                        Log.e(TAG, "刷新数据（从网络）失败。", e);
                    }

                    @Override
                    public void onNext(List<ViolationOrder> violationOrders) {
                        // A null or empty list shows the empty view and leaves the adapter's old
                        // rows in place behind the hidden list.
                        if (violationOrders == null
                                || violationOrders.isEmpty()) {
                            mOrdersListView.setVisibility(View.INVISIBLE);
                            mEmptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        List<ViolationOrderWrap> orders = wrapViolationOrder(violationOrders);
                        mOrdersListView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.INVISIBLE);
                        // Clearing first keeps rows from piling up across repeated refreshes.
                        mAdapter.clear();
                        mAdapter.addItems(orders);
                    }
                });
    }

    // mock data
    private void addMockViolationOrder(List<ViolationOrder> list,String year,String platNum){
        ViolationOrder one = new ViolationOrder();
        list.add(one);
    }

    /**
     * Only the confirm button starts the deletion; the dialog instance is passed on so progress
     * and result appear in the same window.
     */
    private void deleteOrderUI(final ViolationOrder data) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确认删除该订单吗?")
                .setContentText("")
                .setConfirmText("确认删除")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        deleteOrder(sDialog, data);
                    }
                }).show();
    }

    private void deleteOrder(final SweetAlertDialog dialog, ViolationOrder data) {
        // Turns the open confirmation dialog into a progress spinner while the request runs.
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("正在删除订单...");
        ((App) getApplication()).getClient()
                .getPeccancyService()
                .deleteOrder(data.getId())
                .compose(Unwrap.<Object>unwrap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        // Clearing the confirm listener stops a further tap from re-sending the
                        // delete; the error branch does the same.
                        dialog.setTitleText("订单删除成功")
                                .setContentText("")
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "删除订单失败：", e);
                        // On failure the dialog shows an error and the list is not reloaded.
                        dialog.setTitleText("订单删除失败")
                                .setContentText("请重试")
                                .setConfirmText("确认")
                                .showCancelButton(false)
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }

                    @Override
                    public void onNext(Object responseBody) {
                        Log.d(TAG, "删除订单完成：" + responseBody);
                        // Reloads the list after the server answers so the deleted order
                        // disappears.
                        refreshData();
                    }
                });
    }

    // 包装时按照年份分离
    @NonNull
    private List<ViolationOrderWrap> wrapViolationOrder(List<ViolationOrder> violationOrders) {
        /*
        * 把原数组分离出来按年份作为 map 的 key
        * */
        Map<String,List<ViolationOrder>> violationOrdersMap = new TreeMap<>();
        // Groups orders by getYear in a TreeMap, so sections come out in ascending string order of
        // year and each group keeps the server's order. Years must be non-null, since TreeMap's
        // natural ordering rejects null keys.
        for (ViolationOrder item : violationOrders) {
            if ( ! violationOrdersMap.containsKey(item.getYear())){
                violationOrdersMap.put(item.getYear(),new ArrayList<ViolationOrder>());
            }
            violationOrdersMap.get(item.getYear()).add(item);
        }

        /*
        * 把已经 map 化的数组重新组装。
        * */
        List<ViolationOrderWrap> orders = new ArrayList<>();
        // sectionPosition counts groups, and listPosition counts every row, headers included. For
        // years 2017, 2016, 2017 the list is: header 2016 (section 0, row 0), its order (0, 1),
        // header 2017 (1, 2), then two orders (1, 3) and (1, 4).
        int sectionPosition = 0;
        int listPosition = 0;
        for (String section : violationOrdersMap.keySet()){
            ViolationOrderWrap wrapSectionBanner = new ViolationOrderWrap();
            wrapSectionBanner.setSectionName(section);
            wrapSectionBanner.setType(1); // 分组标题
            wrapSectionBanner.setSectionPosition(sectionPosition);
            wrapSectionBanner.setListPosition(listPosition++);
            orders.add(wrapSectionBanner);
            for (ViolationOrder item : violationOrdersMap.get(section)){
                ViolationOrderWrap wrapItem = new ViolationOrderWrap();
                wrapItem.setType(0); // 订单条目
                wrapItem.setData(item);
                wrapItem.setSectionPosition(sectionPosition);
                wrapItem.setListPosition(listPosition++);

                orders.add(wrapItem);
            }
            // Advanced only after a group's orders, so each row in a group shares its header's
            // section position.
            ++sectionPosition;
        }
        // The result is never null, matching @NonNull; an input with no orders would yield an
        // empty list.
        return orders;
    }
}
