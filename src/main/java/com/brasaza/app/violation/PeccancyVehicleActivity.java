/*
 * Shows one vehicle's traffic violations and lets the user start, pay or redo a fine-processing
 * order for each record. On creation the vehicle is read from the launching intent, and the views,
 * title bar fragment and list adapter are set up. Then refreshData runs a two-step lookup: it
 * fetches the query rule for the plate prefix, and getQueryProcess uses that rule to fetch the
 * records. The records fill the list and the totals header, and the totals are saved to the
 * violation cache. Adapter button callbacks lead either to the certificate or pay screens or, for
 * a redo, to deleting the old order before the order rule is checked again. Every network call
 * runs on the io scheduler and delivers its result on the main thread, so the callbacks may touch
 * views directly.
 */
package com.brasaza.app.violation;

import com.telmenex.klicenservice.rest.model.OrderRuleResponse;
import com.telmenex.klicenservice.rest.Unwrap;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.PlateNumberToProvinceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.OrderRule;
import com.telmenex.klicenservice.rest.model.QueryRule;
import com.telmenex.klicenservice.rest.model.ViolationQueryResult;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;
import com.brasaza.app.certificate.CertificateChooseActivity;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.login.models.LoginState;
import com.brasaza.app.vehicle.VehicleActivity;
import com.brasaza.app.violation.adapter.ViolationAdapter;
import com.brasaza.app.violation.common.OrderHelper;
import com.brasaza.app.violation.common.ViolationInfoCacheHelper;
import com.brasaza.app.violation.fragment.ViolationTitleBarFragment;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:显示车辆详细的违章车辆信息，查询违章，根据查询的结果列表展示违章列表。
 */
public class PeccancyVehicleActivity extends BaseActivity {
    public static final String TAG = PeccancyVehicleActivity.class.getSimpleName();
    /**
     * Intent key under which launch stores the ViolationVehicle parcel that onCreate reads back
     * into inputData.
     */
    public static final String EXTRA_VEHICLE = "EXTRA_VEHICLE";
    /**
     * Request code handed to CertificateChooseActivity when the order rule asks for identity or
     * licence documents.
     */
    public static final int REQUEST_CODE_CHOOSE_CERTIFICATE = 21211;
    /**
     * Request code for the vehicle edit screen opened by tapping the vehicle info block.
     */
    public static final int REQUEST_CODE_EDIT_VEHICLE = 29213;
    public static final int REQUEST_CODEPECCANCY_PAY = 21212;

    /**
     * Vehicle whose violations are shown; every query and order in this screen reads its plate,
     * VIN, engine number and id. refreshVehicleInfo may overwrite its fields in place.
     */
    private ViolationVehicle inputData;
    private ImageView mBrand;
    private TextView mType;
    private TextView mVipMarker;
    private TextView mTypeSecond;
    private RecyclerView mRecyclerView;
    ViolationAdapter mAdapter;
    private TextView mViolation;
    private TextView mFine;
    private TextView mDeduction;
    private View mEmptyView;
    private ViolationTitleBarFragment mTitleBarFragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Starts the screen for a result with the caller's own request code, so the caller can react
     * when this screen finishes.
     */
    public static void launch(Activity activity, ViolationVehicle input,int requestCode) {
        Intent starter = new Intent(activity, PeccancyVehicleActivity.class);
        starter.putExtra(EXTRA_VEHICLE, input);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * The system navigation bar is hidden here; the title shown to the user is the plate number
     * set on the title bar fragment after the rule query ends.
     */
    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        //默认状态处理
        navigationBar.hide();
    }

    /**
     * The order matters: assignViews must bind the views and the swipe layout before initData and
     * refreshData use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_vehicle);
        inputData = getIntent().getParcelableExtra(EXTRA_VEHICLE);
        assignViews();
        initData();
        refreshData();
    }

    /**
     * Runs on every return to the screen, including after the edit screen, so later queries pick
     * up any changed vehicle details.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshVehicleInfo();
    }

    /**
     * 检测是否是是车辆管理中更新过的信息，如果更新过就填充新的数据
     */
    private void refreshVehicleInfo(){
        // Both cached lists are searched by vehicle id, VIP list first; the first match copies its
        // data into inputData and stops the search. If neither list holds the id, inputData is
        // left as it is.
        ArrayList<Vehicle> vVipVehicles = LoginDataManager.getVIPVehicles(this);
        ArrayList<Vehicle> vCommonVehicles = LoginDataManager.getCommonVehicles(this);
        if (vVipVehicles != null){
            for (Vehicle vVipVehicle : vVipVehicles) {
                if (inputData.getId() == vVipVehicle.getId()){
                    inputData.parseData(vVipVehicle);
                    return;
                }
            }
        }
        if (vCommonVehicles!=null){
            for (Vehicle vCommonVehicle : vCommonVehicles) {
                if (inputData.getId() == vCommonVehicle.getId()){
                    inputData.parseData(vCommonVehicle);
                    return;
                }
            }
        }
    }

    /**
     * Binds the header views, the list and pull-to-refresh, and makes the vehicle info block open
     * the edit screen with REQUEST_CODE_EDIT_VEHICLE.
     */
    private void assignViews() {
        initFragments();
        findViewById(R.id.view_info_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"跳转到页面编辑页面");
                VehicleActivity.startActivityForResult(PeccancyVehicleActivity.this,REQUEST_CODE_EDIT_VEHICLE, inputData, 2);
            }
        });
        mBrand = (ImageView) findViewById(R.id.imageView_vehicle_brand);
        mType = (TextView) findViewById(R.id.textView_type_main);
        mVipMarker = (TextView) findViewById(R.id.vip_marker);
        mTypeSecond = (TextView) findViewById(R.id.textView_type_second);
        mViolation = (TextView) findViewById(R.id.violation);
        mFine = (TextView) findViewById(R.id.fine);
        mDeduction = (TextView) findViewById(R.id.deduction);
        mEmptyView = findViewById(R.id.empty_view);

        // A pull gesture reruns the whole rule-then-query chain in refreshData.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * A new fragment is made when the field is empty or when the fragment manager no longer holds
     * one under the tag. The tag given to replace is what lets that lookup find it next time.
     */
    private void initFragments() {

        if (mTitleBarFragment == null || getFragmentManager().findFragmentByTag(ViolationTitleBarFragment.TAG) == null) {
            mTitleBarFragment = ViolationTitleBarFragment.newInstance();
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.title_bar_container, mTitleBarFragment, ViolationTitleBarFragment.TAG);
        fragmentTransaction.commit();
    }

    /**
     * With no vehicle in the intent this only logs and returns, leaving both the header and the
     * adapter unset.
     */
    private void initData() {
        if (inputData == null) {
            Log.e(TAG, "inputData is null");
            return;
        }
        initVehicleData();
        // The adapter reports three button actions on a record: a first order, paying an order
        // that is waiting, and redoing an order that failed.
        mAdapter = new ViolationAdapter(this, mRecyclerView, new ViolationAdapter.OnButtonStatusClickListener() {
            @Override
            public void onOneKeyProcessClick(TextView mProcess, ViolationRecord data) {
                    checkOrderRuleThenGotoPay(mProcess,data);
            }
            @Override
            public void onWaitPayClick(TextView mButtonStatus, ViolationRecord data) {
                // The record's order id arrives as a string and must parse as an int before the
                // pay screen can take it; a value such as "abc" only shows a toast and goes no
                // further.
                final String order_id = data.getOrder_id();
                Log.d(TAG, "下单单号：" + order_id);
                int orderId;
                try {
                    orderId = Integer.parseInt(order_id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.e(TAG, "取得订单单号失败。", e);
                    ToastUtil.showShortToast(PeccancyVehicleActivity.this, "取得订单单号失败");
                    return;
                }

                PeccancyPayActivity.launch(PeccancyVehicleActivity.this,inputData,data,orderId);

            }

            // A confirmation dialog comes first because a redo replaces the failed order in the
            // order history; only the confirm button goes on to doReprocess.
            @Override
            public void onReprocess(final TextView mButtonStatus, final ViolationRecord data) {

                new SweetAlertDialog(PeccancyVehicleActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("重新下单后将会覆盖您原来失败的订单记录，您在历史订单中查看到的将会是新的订单记录。")
                        .setContentText("")
                        .setConfirmText("重新下单")
                        .setCancelText("取消")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();

                                doReprocess(mButtonStatus, data);
                            }
                        })
                        .show();
            }

            // Parses the order id the same way as the wait-pay path, then deletes the old order by
            // that id. A new order is started only after the delete succeeds.
            private void doReprocess(TextView mButtonStatus, ViolationRecord data) {
                final String order_id = data.getOrder_id();
                Log.d(TAG, "下单单号：" + order_id);
                int orderId;
                try {
                    orderId = Integer.parseInt(order_id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.e(TAG, "取得订单单号失败。", e);
                    ToastUtil.showShortToast(PeccancyVehicleActivity.this, "取得订单单号失败");
                    return;
                }
                deleteOldOrderThenGotoPay(mButtonStatus,inputData,data,orderId);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The header's main type line joins brand name and series name, with nulls replaced by a
     * default. The VIP marker becomes INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void initVehicleData() {
        Picasso.with(this).load(inputData.getBrand().getImagepath()).into(mBrand);
        mType.setText(Util.nullToDefault(inputData.getBrand().getName()) + Util.nullToDefault(inputData.getSeries().getName()));
        mVipMarker.setVisibility(isVipVehicle() ? View.VISIBLE : View.INVISIBLE);
        mTypeSecond.setText(inputData.getType().getName());
    }

    /**
     * The tapped button is made unclickable while the order rule for the plate's province is
     * fetched, which blocks repeat taps. The button is enabled again on completion or error. Only
     * the first rule returned is used: if it asks for an ID number length above zero, a driver
     * licence or a driving licence, the user must pick certificates first; otherwise the order is
     * posted at once with no certificate data. An empty or null rule list does nothing.
     */
    private void checkOrderRuleThenGotoPay(TextView mProcess, ViolationRecord data) {
        mProcess.setClickable(false);
        ((App) getApplication()).getClient().getPeccancyService()
                .getOrderRuleNew(PlateNumberToProvinceUtil.findProvince(inputData.getPlateNumber()))
                .compose(Unwrap.<OrderRuleResponse>unwrap()).map(OrderHelper::toOrderRules)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<OrderRule>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"查询下单最低条件成功。");
                        mProcess.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"查询下单最低条件失败。",e);
                        ToastUtil.showShortToast(PeccancyVehicleActivity.this, "查询下单最低条件失败");
                        mProcess.setClickable(true);
                    }

                    @Override
                    public void onNext(List<OrderRule> orderRules) {
                        if (orderRules == null || orderRules.isEmpty()){
                            return;
                        }
                        OrderRule orderRule = orderRules.get(0);
                        if (orderRule.getIDNumberLen() > 0 || orderRule.isDriverLicense() || orderRule.isDrivingLicense()){
                            CertificateChooseActivity.launch(PeccancyVehicleActivity.this, REQUEST_CODE_CHOOSE_CERTIFICATE,inputData,data,orderRule);
                        }else {
                            //直接进行下单操作
                            OrderHelper.postOrderThenGotoPay(PeccancyVehicleActivity.this,inputData,data,null,null,null,orderRule);
                        }
                    }
                });
    }
    /**
     * Deletes the old order by its numeric id, then reuses checkOrderRuleThenGotoPay from
     * onCompleted, so the redo follows the same rule check as a first order. onNext ignores the
     * delete response; success is judged only by the stream completing. On failure the button is
     * enabled again and no new order is made.
     */
    private void deleteOldOrderThenGotoPay(final TextView mButtonStatus, ViolationVehicle inputData,final ViolationRecord violationRecord, int id) {
        mButtonStatus.setClickable(false);
        ((App) getApplication()).getClient().getPeccancyService().deleteOrder(id)
                .compose(Unwrap.<Object>unwrap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        mButtonStatus.setClickable(true);
                        Log.d(TAG, "删除订单成功。");
                        checkOrderRuleThenGotoPay(mButtonStatus,violationRecord);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mButtonStatus.setClickable(true);
                        ToastUtil.showShortToast(PeccancyVehicleActivity.this,"重新下单失败（删除旧订单失败）");
                        Log.e(TAG,"删除订单失败：",e);
                    }

                    @Override
                    public void onNext(Object response) {
                    }
                });
    }

    /**
     * A vehicle counts as VIP only when the app state is Logged and the vehicle has at least one
     * terminal; a null vehicle or an empty terminal list gives false.
     */
    private boolean isVipVehicle() {
        return TheApplication.loginState == LoginState.Logged && inputData != null
                && !Util.isNullOrEmpty(inputData.getTerminals());
    }

    /**
     * The spinner is switched on only if it is not already on, since a pull gesture has already
     * turned it on. It stays on across both requests and is switched off in the rule query's error
     * branches or when the violation query ends.
     */
    private void refreshData() {
        if (!mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        ((App) getApplication()).getClient().getPeccancyService()
                .getQueryRule(PlateNumberToProvinceUtil.findCarNumberPrefix(inputData.getPlateNumber())).compose(Unwrap.<List<QueryRule>>unwrap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<QueryRule>>() {
                    // onCompleted leaves the spinner running because the violation query started
                    // from onNext switches it off later.
                    @Override
                    public void onCompleted() {
                        Log.e(TAG, "查询 查询最低限条件 成功。");
                        mTitleBarFragment.setTitle(inputData.getPlateNumber());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "查询 查询最低限条件 失败。", e);
                        mTitleBarFragment.setTitle(inputData.getPlateNumber());
                        ToastUtil.showShortToast(PeccancyVehicleActivity.this, "查询\"查询最低限条件\"失败");
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // Only the first query rule is used; an empty or null rule list is handled as
                    // a failure and ends the refresh here.
                    @Override
                    public void onNext(List<QueryRule> queryRules) {
                        if (queryRules == null || queryRules.isEmpty()) {
                            Log.e(TAG, "查询 查询最低限条件 失败。");
                            ToastUtil.showShortToast(PeccancyVehicleActivity.this, "查询\"查询最低限条件\"失败");
                            mSwipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        Log.d(TAG, "查询 查询最低限条件 成功。");
                        final QueryRule queryRule = queryRules.get(0);
                        getQueryProcess(queryRule);
                    }
                });
    }

    /**
     * The VIN and engine number are passed through getValueWithRule with the lengths the rule asks
     * for, so each is adjusted to what the query service expects for that region. The last two
     * query arguments are always null here.
     */
    private void getQueryProcess(QueryRule queryRule) {
        Log.d(TAG,"查询违章");
        ViolationVehicle violationVehicle = inputData;

        ((App) getApplication()).getClient().getPeccancyService()
                .getQuery(violationVehicle.getPlateNumber(),
                        OrderHelper.getValueWithRule(violationVehicle.getVin(), queryRule.getCarCodeLen()),
                        OrderHelper.getValueWithRule(violationVehicle.getEngineNumber(), queryRule.getCarEngineLen()), null, null)
                .compose(Unwrap.<ViolationQueryResult>unwrap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ViolationQueryResult>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // Only an HttpException shows a toast; any other error just logs and stops the
                    // spinner. For HTTP errors the error body is read as text for the log, and the
                    // same toast appears even if reading the body fails.
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "车辆（单个）违章信息查询失败。", e);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!(e instanceof HttpException)) {
                            return;
                        }
                        HttpException httpError = (HttpException) e;
                        Response<?> response = httpError.response();

                        String errorMessage;
                        try {
                            errorMessage = response.errorBody().string();
                            Log.e(TAG, "response.errorBody().string()：" + errorMessage);
                        } catch (IOException e1) {
                            Log.e(TAG, "查询违章失败。", e1);
                            ToastUtil.showShortToast(PeccancyVehicleActivity.this, "查询违章失败");
                            return;
                        }
                        Log.e(TAG, "车辆（单个）违章信息查询失败。" + errorMessage);
                        ToastUtil.showShortToast(PeccancyVehicleActivity.this, "查询违章失败");
                    }

                    @Override
                    public void onNext(ViolationQueryResult violationQueryResult) {

                        // The error code must be 0 for the result to change the list; any other
                        // code only shows the server's message and leaves the list and totals as
                        // they were.
                        if (violationQueryResult.getErrorCode() == 0) {
                            if (violationQueryResult.isHasData()) {
                                final List<ViolationRecord> records = violationQueryResult.getRecords();

                                // The list is cleared before the null or empty check. So a result
                                // that claims data but holds no records shows the empty view,
                                // while the totals header and cache keep their old values.
                                mAdapter.clear();
                                if (records == null || records.isEmpty()) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    return;
                                }
                                setPeccancyTotalInfo(records);
                                mAdapter.addItems(records);
                                mEmptyView.setVisibility(View.INVISIBLE);
                            } else {
                                Log.d(TAG, "车辆（单个）违章信息查询成功，没有违章。");
                                mAdapter.clear();
                                setPeccancyTotalInfo(new ArrayList<ViolationRecord>());
                                mEmptyView.setVisibility(View.VISIBLE);
                                ToastUtil.showShortToast(PeccancyVehicleActivity.this, "该车辆没有违章。");
                            }

                        } else {
                            Log.e(TAG, "车辆（单个）违章信息查询失败。");
                            ToastUtil.showShortToast(PeccancyVehicleActivity.this,violationQueryResult.getErrMessage());
                        }
                    }
                });
    }


    /**
     * Checks the VIN and engine number against the lengths in the query rule with
     * OrderHelper.checkLen, showing a toast and returning false on the first field that fails.
     */
    private boolean checkForm(ViolationVehicle user, QueryRule queryRule) {
        if (!OrderHelper.checkLen(queryRule.getCarCodeLen(), user.getVin())) {
            ToastUtil.showShortToast(PeccancyVehicleActivity.this, "车架号不符合查询规则");
            return false;
        }

        if (!OrderHelper.checkLen(queryRule.getCarEngineLen(), user.getEngineNumber())) {
            ToastUtil.showShortToast(PeccancyVehicleActivity.this, "发动机号不符合下单规则");
            return false;
        }

        return true;
    }


    /**
     * Sums the fine amount from each record's count field and the points from its degree field,
     * both parsed as ints. For example, records with count "200", degree "3" and count "100",
     * degree "0" give 2 violations, fine 300 and deduction 3.
     */
    private void setPeccancyTotalInfo(List<ViolationRecord> records) {
        if (records == null) {
            Log.e(TAG, "setPeccancyTotalInfo fail.");
            return;
        }
        int violationCount = records.size();
        int fineCount = 0;
        int deductionCount = 0;
        for (ViolationRecord record : records) {
            fineCount += Integer.parseInt(record.getCount());
            deductionCount += Integer.parseInt(record.getDegree());
        }

        mViolation.setText(String.valueOf(violationCount));
        mFine.setText(String.valueOf(fineCount));
        mDeduction.setText(String.valueOf(deductionCount));

        // The cache entry is a new object that holds only the vehicle id and the three totals, not
        // the full inputData.
        ViolationVehicle input = new ViolationVehicle();
        input.setId(inputData.getId());
        input.setViolation(violationCount);
        input.setFine(fineCount);
        input.setDeduction(deductionCount);

        ViolationInfoCacheHelper.saveViolationInfo(this, input);
    }

    /**
     * Every result, whatever its request or result code, reruns the full refresh, so the list
     * shows orders made or paid on the screens opened from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshData();
    }

}
