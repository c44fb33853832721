/*
 * Lists vehicles with their violation totals and refreshes those totals. onCreate sets up the
 * title bar and the RecyclerView, attaches the adapter, then refreshes. In a refresh the adapter
 * reloads its vehicle lists, and refreshViolationInfo runs an RxJava chain: it loads the query
 * rules, then takes each vip and common vehicle and uses its cached violation info or asks the
 * peccancy service, summing the records into violation, fine and deduction counts. Results are
 * cached and pushed into the adapter on the main thread. Coming back from the detail or
 * add-vehicle screen refreshes again, and onDestroy unsubscribes the chain.
 */
package com.brasaza.app.violation;

import com.telmenex.klicenservice.rest.Unwrap;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.PlateNumberToProvinceUtil;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.QueryRule;
import com.telmenex.klicenservice.rest.model.ViolationQueryResult;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;
import com.brasaza.app.ui.common.ClickableRecyclerViewAdapter;
import com.brasaza.app.vehicle.VehicleActivity;
import com.brasaza.app.violation.adapter.ViolationVehiclesAdapter;
import com.brasaza.app.violation.common.OrderHelper;
import com.brasaza.app.violation.common.QueryRuleCacheHelper;
import com.brasaza.app.violation.common.ViolationInfoCacheHelper;
import com.brasaza.app.violation.fragment.ViolationTitleBarFragment;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PeccancyVehiclesActivity extends BaseActivity {
    /**
     * The request codes below tag the add-vehicle and detail launches; onActivityResult refreshes
     * for either one.
     */
    public static final int REQUEST_CODE_ADD_VEHICLE = 1234;
    public static final int REQUEST_CODE_DETAIL = 233;
    public static String TAG = PeccancyVehiclesActivity.class.getSimpleName();

    public static void launch(Context context) {
        Intent intent = new Intent(context, PeccancyVehiclesActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView mRecyclerView;
    ViolationVehiclesAdapter mAdapter;

    private ViolationTitleBarFragment mTitleBarFragment;

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Hides the navigation bar after the base class has run its own setup; the title bar here
        // is the fragment from initFragments.
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_vehicles);

        // The order matters: assignViews creates mRecyclerView, initData needs it to build
        // mAdapter, and refreshData needs mAdapter.
        assignViews();
        initData();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void assignViews() {
        initFragments();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initFragments() {
        // A new fragment is built when none is held or none is registered under its tag; otherwise
        // replace puts the held instance back into the container.
        if (mTitleBarFragment == null || (getFragmentManager().findFragmentByTag(ViolationTitleBarFragment.TAG) == null)) {
            mTitleBarFragment = ViolationTitleBarFragment.newInstance();
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.title_bar_container, mTitleBarFragment, ViolationTitleBarFragment.TAG);
        ft.commit();
    }

    private void initData() {
        mAdapter = new ViolationVehiclesAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ClickableRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ClickableRecyclerViewAdapter.ClickableViewHolder holder) {
                // Vehicle rows open the detail screen with that row's data, and the add row opens
                // the vehicle screen; both come back through onActivityResult.
                if (holder instanceof ViolationVehiclesAdapter.VehicleViewHolder) {
                    PeccancyVehicleActivity.launch(PeccancyVehiclesActivity.this, ((ViolationVehiclesAdapter.VehicleViewHolder) holder).data, REQUEST_CODE_DETAIL);
                } else if (holder instanceof ViolationVehiclesAdapter.VehicleAddViewHolder) {
                    VehicleActivity.startActivityForResult(PeccancyVehiclesActivity.this, REQUEST_CODE_ADD_VEHICLE, 1);
                }
            }
        });
    }

    private void refreshData() {
        Log.d(TAG, "刷新数据（从网络）");
        // The adapter refresh runs first because refreshViolationInfo reads the adapter's vip and
        // common lists.
        mAdapter.refreshData();
        refreshViolationInfo();
    }

    // Uses cached violation info per vehicle when present, otherwise queries the service.
    private void refreshViolationInfo(){
        // When both lists are empty no chain starts, and mSubscription keeps whatever value it had
        // before.
        if(mAdapter.getVipVehicles().isEmpty() && mAdapter.getCommonVehicles().isEmpty()){
            Log.d(TAG, "没有车辆。");
            return;
        }
        // The rule map is fetched on the io scheduler, and the vehicle stream is built inside
        // flatMap, so the rules are already known when each vehicle is handled.
        mSubscription = QueryRuleCacheHelper.getQueryruleMapObservable(this)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Map<String, QueryRule>, Observable<ViolationVehicle>>() {
                    @Override
                    public Observable<ViolationVehicle> call(Map<String, QueryRule> stringQueryRuleMap) {
                        // Stored in a field so that the next flatMap stage can look up a rule per
                        // vehicle; it is written and read on background threads.
                        PeccancyVehiclesActivity.this.stringQueryRuleMap = stringQueryRuleMap;
                        // Vip and common vehicles merge into one stream, and each vehicle passes
                        // through the next stage on its own.
                        return Observable.merge(Observable.from(mAdapter.getVipVehicles()), Observable.from(mAdapter.getCommonVehicles()));
                    }
                })
                .flatMap(new Func1<ViolationVehicle, Observable<ViolationVehicle>>() {
                    @Override
                    public Observable<ViolationVehicle> call(final ViolationVehicle violationVehicle) {
                        Observable<ViolationVehicle> result = null;

                        // A missing map gives an empty result for this vehicle instead of an
                        // error, so the other vehicles still go ahead.
                        if (stringQueryRuleMap == null) {
                            Log.e(TAG, "stringQueryRuleMap未取得");
                            result = Observable.empty();
                        } else {

                            ViolationVehicle cachedData = ViolationInfoCacheHelper.getViolationVehicle(PeccancyVehiclesActivity.this, violationVehicle.getId());
                            // Cached info skips the network query; cached vehicles still reach
                            // onNext and are saved again.
                            if (cachedData != null) {
                                result = Observable.just(cachedData);
                            } else {
                                // Rules are keyed by the plate's prefix, so a plate whose prefix
                                // has no rule gets an empty result and is skipped.
                                String prefix = PlateNumberToProvinceUtil.findCarNumberPrefix(violationVehicle.getPlateNumber());
                                QueryRule queryRule = stringQueryRuleMap.get(prefix);
                                if (queryRule == null) {
                                    Log.e(TAG, "取不到 对应的查询最低限条件(queryRule)");
                                    result = Observable.empty();
                                } else {

                                    // The VIN and engine number go through OrderHelper with the
                                    // rule's car code length and engine length; the last two query
                                    // arguments are passed as null.
                                    result = ((App) getApplication()).getClient().getPeccancyService()
                                            .getQuery(violationVehicle.getPlateNumber(),
                                                    OrderHelper.getValueWithRule(violationVehicle.getVin(), queryRule.getCarCodeLen()),
                                                    OrderHelper.getValueWithRule(violationVehicle.getEngineNumber(), queryRule.getCarEngineLen()), null, null)
                                            .compose(Unwrap.<ViolationQueryResult>unwrap())
                                            .subscribeOn(Schedulers.io())
                                            .map(new Func1<ViolationQueryResult, ViolationVehicle>() {
                                                @Override
                                                public ViolationVehicle call(ViolationQueryResult violationQueryResult) {
                                                    // resultData stays null on a nonzero error code, on
                                                    // a result without data, or on null records; the
                                                    // filter below drops these, so the row and the cache
                                                    // keep their old values.
                                                    ViolationVehicle resultData = null;
                                                    if (violationQueryResult.getErrorCode() != 0) {
                                                        Log.e(TAG, "车辆（单个）违章信息查询失败：" + violationQueryResult.getErrMessage());
                                                    } else if (!violationQueryResult.isHasData()) {
                                                        Log.d(TAG, "车辆（单个）违章信息查询成功，没有违章。");
                                                    } else {
                                                        List<ViolationRecord> violationRecords = violationQueryResult.getRecords();
                                                        if (violationRecords == null) {
                                                            Log.e(TAG, "setPeccancyTotalInfo fail.");
                                                        } else {
                                                            // Example: records with counts "200" and "50" and
                                                            // degrees "3" and "0" give violation 2, fine 250 and
                                                            // deduction 3. A count or degree that parseInt
                                                            // cannot read throws, and that ends the whole chain
                                                            // through onError.
                                                            int totalViolation = violationRecords.size();
                                                            int totalFine = 0;
                                                            int totalDeduction = 0;
                                                            for (ViolationRecord record : violationRecords) {
                                                                totalFine += Integer.parseInt(record.getCount());
                                                                totalDeduction += Integer.parseInt(record.getDegree());
                                                            }

                                                            // Totals are written onto the vehicle object taken
                                                            // from the adapter's list, and that same object is
                                                            // emitted.
                                                            violationVehicle.setViolation(totalViolation);
                                                            violationVehicle.setFine(totalFine);
                                                            violationVehicle.setDeduction(totalDeduction);
                                                            resultData = violationVehicle;
                                                        }
                                                    }
                                                    return resultData;
                                                }
                                            });
                                }
                            }
                        }
                        return result;
                    }
                }).filter(new Func1<ViolationVehicle, Boolean>() {
                    @Override
                    public Boolean call(ViolationVehicle vehicle) {
                        // Drops the null results that the map stage returns for vehicles with
                        // nothing to update.
                        return vehicle != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ViolationVehicle>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "违章车辆列表取得完成。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, whether from the rule fetch, the service call or parsing,
                        // ends the chain, and vehicles not yet handled keep their old info.
                        Log.e(TAG, "违章车辆列表取得失败。", e);
                    }

                    @Override
                    public void onNext(ViolationVehicle vehicle) {
                        // Runs on the main thread: the result is cached first, then the adapter
                        // updates the matching row.
                        ViolationInfoCacheHelper.saveViolationInfo(PeccancyVehiclesActivity.this, vehicle);
                        mAdapter.notifyItemChanged(vehicle);
                    }
                })
        ;
    }

    /**
     * Rule map keyed by plate prefix, set by the chain in refreshViolationInfo; it stays null
     * until the first rule load.
     */
    private Map<String, QueryRule> stringQueryRuleMap;

    /**
     * Holds the most recent chain started by refreshViolationInfo.
     */
    private Subscription mSubscription;

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops onNext from touching the adapter after the
        // activity is gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes trigger a full refresh whatever the result code, unlike the add
        // screen, which needs RESULT_OK.
        if (requestCode == REQUEST_CODE_DETAIL) {
            refreshData();
        } else if (requestCode == REQUEST_CODE_ADD_VEHICLE) {
            refreshData();
        }
    }
}
