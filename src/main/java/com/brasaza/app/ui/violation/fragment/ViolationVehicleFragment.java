/*
 * Shows one vehicle's violation summary as a card and runs its violation query. newInstance hands
 * in the vehicle, its adapter position and a Callback. onCreate builds a ViolationVehicle from the
 * vehicle, and onCreateView wires the views. onActivityCreated restores saved state, then initData
 * paints the card and refreshData loads the cached totals and records. queryCurrentVehicle, called
 * from outside, sends a query, folds the reply into counts, fine and deduction, caches them by
 * user id and vehicle id, and binds them; results and status go out through the Callback, while
 * ViolationViewHolder switches the card between its count row and its error row.
 */
package com.brasaza.app.ui.violation.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonex.rxcache.CacheWrap;
import com.dravonex.rxcache.RcObservable;
import com.dravonex.rxcache.RxCache;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.WXService;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.PeccancySubscribeResponse;
import com.telmenex.klicenservice.rest.model.ViolationQueryResult;
import com.telmenex.klicenservice.rest.model.ViolationRecord;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.account.WxServiceActivity;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.vehicleShare.util.VehicleBgCardUtil;
import com.brasaza.app.ui.violation.ViolationHistoryActivity;
import com.brasaza.app.ui.violation.exception.ViolationQueryFailException;
import com.brasaza.app.ui.violation.helper.ViolationInfoCacheHelper;
import com.brasaza.app.util.NaviUtil;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The card's state lives in these fields: vehicle, violationVehicle, violationRecords,
 * lastQueryDate, queryableCity and errMessage. Cache and query callbacks write them on the main
 * thread, and queryCurrentVehicle also writes violationVehicle on an io thread. They survive
 * recreation through onSaveInstanceState and onActivityCreated.
 */
public class ViolationVehicleFragment extends BaseFragment {
    private static final String TAG = "ViolationVehicleFragment";
    /**
     * Source-only marker for the QUERYABLE_* codes below. It annotates the queryable parameter of
     * Callback.setLastQueryDate and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Queryable {

    }
    /**
     * Default code held by queryableCity before refreshData runs, and used when the saved state
     * has no code.
     */
    public static final int QUERYABLE_NONE = 0;
    //能查
    public static final int QUERYABLE_ENABLE = 1;
    //城市无法查
    public static final int QUERYABLE_DISABLE_CITY = 2;
    //车牌号格式错误
    public static final int QUERYABLE_DISABLE_BY_WRONG_PLAT_NUMBER = 3;

    /**
     * Request code for the vehicle edit screen. When that screen returns, onActivityResult
     * refreshes every card whatever the result code, including a cancel.
     */
    public static final int REQUEST_CODE_GOTO_VEHICLE_EDIT = 20202;

    /**
     * Keys for onSaveInstanceState. BUNDLE_VEHICLE and BUNDLE_POSITION also name the newInstance
     * arguments, and BUNDLE_POSITION and BUNDLE_POSITION_IN_ADAPTER both store positionInAdapter.
     */
    public static final String BUNDLE_VIOLATION_VEHICLE = "BUNDLE_VIOLATION_VEHICLE";
    public static final String BUNDLE_VEHICLE = "BUNDLE_VEHICLE";
    public static final String BUNDLE_POSITION = "BUNDLE_POSITION";
    public static final String BUNDLE_PECCANCY_SUBSCRIBE_RESPONSE = "BUNDLE_PECCANCY_SUBSCRIBE_RESPONSE";
    public static final String BUNDLE_VIOLATION_RECORDS = "BUNDLE_violationRecords";
    public static final String BUNDLE_LAST_QUERY_DATE = "BUNDLE_lastQueryDate";
    public static final String BUNDLE_POSITION_IN_ADAPTER = "BUNDLE_positionInAdapter";
    public static final String BUNDLE_ERR_MESSAGE = "BUNDLE_errMessage";
    public static final String BUNDLE_QUERYABLE = "BUNDLE_queryable";

    /**
     * Held only in this field, not in the arguments bundle. refreshCurrentVehicleCard and
     * setQueryableCity check it for null, notifyQueryStatusChanged catches any exception, and
     * every other call uses it directly.
     */
    private Callback callback;
    private Vehicle vehicle;
    private int positionInAdapter;
    /**
     * Working copy built from vehicle through parseData, then filled with cached or queried
     * totals, error text and query platform. Every binding of the card reads from it.
     */
    private ViolationVehicle violationVehicle;
    private PeccancySubscribeResponse peccancySubscribeResponse;
    /**
     * Last record list from the cache or from a query. It is handed to the callback together with
     * violationVehicle.
     */
    private ArrayList<ViolationRecord> violationRecords;
    /**
     * Time of the last recorded query in epoch milliseconds, or 0 when none is known. A query
     * whose reply has no last search time stores 0 here.
     */
    private Long lastQueryDate = 0L;
    /**
     * Holds one of the QUERYABLE_* codes, which is reported to the callback together with
     * lastQueryDate.
     */
    private int queryableCity = 0;
    /**
     * Message of the last failure bound with a code other than 101. notifyPlaceHolderTvChanged
     * replays it to the callback.
     */
    private String errMessage;

    private ConstraintLayout constraintLayout;
    private LinearLayout vehicleLl;
    private ImageView vehicleImg;
    private TextView platNumTv;
    private TextView typeTv;

    private ViolationViewHolder violationViewHolder;


    /**
     * Error text used when the server message or custom code 101 says the vehicle data is wrong.
     * While any error text is set, a click on the card opens the vehicle edit screen.
     */
    public static final String MSG_VEHICLE_INFO_ERROR = "车辆信息不正确，点击完善信息>>";

    /**
     * Cache names. Records and the vehicle summary are keyed by user id then vehicle id; the last
     * query time is keyed by vehicle id then user id. Each load uses the same key order as its
     * save.
     */
    public static final String LIST_VIOLATION_RECORD = "List<ViolationRecord>";
    public static final String VEHICLE_VIOLATION_INFO = "Vehicle_VioLation_Info";
    public static final String NAME_INIT_QUERY_STATUS_DATA = "initQueryStatusData";
    private TextView subscribeTv;

    /**
     * Puts the vehicle and the adapter position into the arguments that onCreate reads; the
     * callback is assigned to the field directly.
     */
    public static ViolationVehicleFragment newInstance(Vehicle vehicle, int positionInAdapter, Callback callback) {
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_VEHICLE, vehicle);
        args.putInt(BUNDLE_POSITION, positionInAdapter);

        ViolationVehicleFragment fragment = new ViolationVehicleFragment();
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, vehicle stays null, violationVehicle is created empty and no cache is
        // read.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.vehicle = arguments.getParcelable(BUNDLE_VEHICLE);
            this.positionInAdapter = arguments.getInt(BUNDLE_POSITION);
            // A missing vehicle is only logged; initData and refreshData check vehicle for null
            // again.
            if (vehicle == null) {
                Log.e(TAG, "onCreate 异常数据", new RuntimeException("未能获取到车辆信息"));
            }
            // Returning here leaves violationVehicle null. initData then skips the view holder,
            // and refreshData and queryCurrentVehicle stop early.
            if (getApp().getAccountUser() == null) {
                Log.e(TAG, "onCreate 异常数据", new RuntimeException("未能获取到用户信息信息"));
                return;
            }
        }

        if (this.violationVehicle == null) {
            violationVehicle = new ViolationVehicle();
            if (vehicle != null) {
                violationVehicle.parseData(vehicle);

                // Reads the cached summary with no scheduler set and copies only the query
                // platform. The cached totals and error text are applied later by refreshData, and
                // errors from this read are ignored.
                Observable.<ViolationVehicle>empty()
                        .compose(RxCache.load(VEHICLE_VIOLATION_INFO, new RxCache.Converter<ViolationVehicle>() {
                            @Override
                            public CacheWrap<ViolationVehicle> fromStr(String savedStr) {
                                return GsonUtil.obj(savedStr, new TypeToken<CacheWrap<ViolationVehicle>>() {
                                }.getType());
                            }
                        }, String.valueOf(getApp().getAccountUser().getUser_id()), String.valueOf(violationVehicle.getId())))
                        .subscribe(new Subscriber<ViolationVehicle>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ViolationVehicle aViolationVehicle) {
                                ViolationVehicleFragment.this.violationVehicle.setQueryPlatform(aViolationVehicle.getQueryPlatform());
                            }
                        });
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_violation_vehicle, container, false);
        // Runs before onActivityCreated restores saved state, so the views exist when initData
        // binds them.
        assignViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state overrides what onCreate built: violationVehicle is replaced with the saved
        // copy, and parseData applies the current vehicle to it again.
        if (savedInstanceState != null) {
            Vehicle savedVehicle = savedInstanceState.getParcelable(BUNDLE_VEHICLE);
            if (savedVehicle != null) {
                vehicle = savedVehicle;
            }

            // A saved position of 0 is skipped here. The BUNDLE_POSITION_IN_ADAPTER read below
            // assigns positionInAdapter again, and both keys carry the same saved value.
            int savedPosition = savedInstanceState.getInt(BUNDLE_POSITION);
            if (savedPosition != 0) {
                positionInAdapter = savedPosition;
            }

            violationVehicle = savedInstanceState.getParcelable(BUNDLE_VIOLATION_VEHICLE);
            if (vehicle != null && violationVehicle != null) {
                violationVehicle.parseData(vehicle);
            }

            peccancySubscribeResponse = savedInstanceState.getParcelable(BUNDLE_PECCANCY_SUBSCRIBE_RESPONSE);
            violationRecords = savedInstanceState.getParcelableArrayList(BUNDLE_VIOLATION_RECORDS);
            // getLong returns 0 when the key is absent, which matches the no-query default.
            lastQueryDate = savedInstanceState.getLong(BUNDLE_LAST_QUERY_DATE);
            positionInAdapter = savedInstanceState.getInt(BUNDLE_POSITION_IN_ADAPTER);
            errMessage = savedInstanceState.getString(BUNDLE_ERR_MESSAGE);
            queryableCity = savedInstanceState.getInt(BUNDLE_QUERYABLE, QUERYABLE_NONE);
            Log.d(TAG, "onActivityCreated vehicle:" + (vehicle == null ? "null" : (vehicle.getId() + " " + vehicle.getPlateNumber())) + " violationVehicle.errMsg:" + (violationVehicle == null ? "null" : violationVehicle.getErrorMsg()));
        }
        // initData paints the card from the current state first. refreshData then loads the cached
        // totals and records, which repaint the card when they arrive.
        initData();
        refreshData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_VEHICLE, vehicle);
        outState.putInt(BUNDLE_POSITION, positionInAdapter);
        outState.putParcelable(BUNDLE_VIOLATION_VEHICLE, violationVehicle);
        outState.putParcelable(BUNDLE_PECCANCY_SUBSCRIBE_RESPONSE, peccancySubscribeResponse);
        outState.putParcelableArrayList(BUNDLE_VIOLATION_RECORDS, violationRecords);
        outState.putLong(BUNDLE_LAST_QUERY_DATE, lastQueryDate);
        outState.putInt(BUNDLE_POSITION_IN_ADAPTER, positionInAdapter);
        outState.putString(BUNDLE_ERR_MESSAGE, errMessage);
        outState.putInt(BUNDLE_QUERYABLE, queryableCity);
        Log.d(TAG, "onSaveInstanceState vehicle:" + (vehicle == null ? "null" : (vehicle.getId() + " " + vehicle.getPlateNumber())) + " violationVehicle.errMsg:" + (violationVehicle == null ? "null" : violationVehicle.getErrorMsg()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOTO_VEHICLE_EDIT) {
            refreshCurrentVehicleCard();
        }
    }

    /**
     * Delegates to the host, which reloads all vehicle cards. Without a callback the edit result
     * has no effect.
     */
    private void refreshCurrentVehicleCard() {
        Log.d(TAG, "refreshCurrentVehicleCard ");
        if (callback != null) {
            callback.refreshAllVehicles();
        }
    }



    private void assignViews(View view) {
        // The whole card is clickable. throttleFirst keeps only the first click in each one-second
        // window, so a double tap opens the edit screen once.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)// 1秒内只接受一次点击
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Log.d(TAG, "onClick ");
                        // The edit screen opens only when the card shows an error message or has
                        // no plate number. A card with a plate and no error ignores the click.
                        if (!Util.INSTANCE.isNullOrEmpty(violationVehicle.getErrorMsg())
                                || Util.INSTANCE.isNullOrEmpty(violationVehicle.getPlateNumber())) {
                            NaviUtil.naviToVehicleForResult(ViolationVehicleFragment.this, REQUEST_CODE_GOTO_VEHICLE_EDIT, violationVehicle);
                        }

                    }
                });


        constraintLayout = (ConstraintLayout) view.findViewById(R.id.constraint_layout);
        vehicleLl = (LinearLayout) view.findViewById(R.id.ll_vehicle);
        vehicleImg = (ImageView) view.findViewById(R.id.img_vehicle);
        platNumTv = (TextView) view.findViewById(R.id.tv_plat_num);
        typeTv = (TextView) view.findViewById(R.id.tv_car_type);
        subscribeTv = (TextView) view.findViewById(R.id.tv_subscribe);

        violationViewHolder = new ViolationViewHolder(view);
        // Picks the card background from positionInAdapter. At this point it still comes from the
        // arguments, because saved state is restored later in onActivityCreated.
        VehicleBgCardUtil.setBgViolationCard(constraintLayout, positionInAdapter);

        subscribeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeApi.INSTANCE.analyze("penalty", "history", true);
                // Builds a fresh ViolationVehicle from the vehicle field instead of passing the
                // fragment's violationVehicle to the history screen.
                ViolationVehicle vehicle = new ViolationVehicle();
                vehicle.parseData(ViolationVehicleFragment.this.vehicle);
                ViolationHistoryActivity.Companion.launch(getActivity(), vehicle);
            }
        });
    }

    /**
     * Fills the card from the current state without any cache or network access; refreshData and
     * queryCurrentVehicle rebind the counts later.
     */
    private void initData() {
        if (vehicle == null) {
            Log.e(TAG, "initData 异常数据", new RuntimeException("未能获取到车辆信息"));
            return;
        }

        // The brand image loads only when the vehicle type and its image path both exist.
        // Otherwise the layout's own image stays.
        if (violationVehicle != null && violationVehicle.getVehicleType() != null) {
            String pickPath = violationVehicle.getVehicleType().getBrand_imagepath();
            if (!Util.INSTANCE.isNullOrEmpty(pickPath)) {
                Picasso.with(vehicleImg.getContext()).load(pickPath).placeholder(R.mipmap.ic_mine_head_default).into(vehicleImg);
            }
        }


        // Plate text has three cases. With no user it shows the no-plate label. A VIP user sees
        // the plate in upper case, or the no-plate label when the plate is empty; for example
        // "ab123" shows as "AB123". Every other user sees the demo label.
        if (getApp().getAccountUser() == null) {
            platNumTv.setText("暂无车牌");
        } else if (getApp().getAccountUser().isVip()) {
            String platNumber = violationVehicle.getPlateNumber();
            if (!StringUtil.INSTANCE.isEmpty(platNumber)){
                platNumTv.setText(platNumber.toUpperCase());
            } else {
                platNumTv.setText("暂无车牌");
            }
        } else {
            platNumTv.setText("演示车");
        }

        //车型
        try {
            typeTv.setText(violationVehicle.getBrandAndSeriesAndTypeName());
        } catch (Exception e) {
            typeTv.setText("");
        }


        // The holder's initData binds with hide-if-empty on, so a card whose counts are all zero
        // starts with the count row hidden.
        if (violationVehicle != null) {
            violationViewHolder.initData(violationVehicle);
            // Loads the last query time and reports it through the callback.
            initQueryStatusData();
        }
    }

    /**
     * Same preconditions as initData, plus a logged-in user, because both caches are keyed by user
     * id.
     */
    private void refreshData() {
        if (vehicle == null) {
            Log.e(TAG, "initData 异常数据", new RuntimeException("未能获取到车辆信息"));
            return;
        }

        if (violationVehicle == null) {
            Log.e(TAG, "violationVehicle is null");
            return;
        }

        if (getApp().getAccountUser() == null) {
            Log.e(TAG, "TheApplication.user is null");
            return;
        }
        // Resets the state to queryable before the caches load. This also pushes the current
        // lastQueryDate to the callback when one is set.
        setQueryableCity(QUERYABLE_ENABLE, null);

        // 读取本地缓存的违章汇总和违章记录并显示
        Observable.<ViolationVehicle>empty()
                .compose(RxCache.load(VEHICLE_VIOLATION_INFO, new RxCache.Converter<ViolationVehicle>() {
                    @Override
                    public CacheWrap<ViolationVehicle> fromStr(String savedStr) {
                        return GsonUtil.obj(savedStr, new TypeToken<CacheWrap<ViolationVehicle>>() {
                        }.getType());
                    }
                }, String.valueOf(getApp().getAccountUser().getUser_id()), String.valueOf(violationVehicle.getId())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ViolationVehicle>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "违章车辆列表取得完成。");
                    }


                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "违章车辆列表取得失败。", e);
                    }

                    @Override
                    public void onNext(ViolationVehicle aViolationVehicle) {
                        // Each cached summary also goes to ViolationInfoCacheHelper. Only the four
                        // result fields are then copied, so the vehicle fields set by parseData
                        // stay as they are.
                        ViolationInfoCacheHelper.saveViolationInfo(getActivity(), aViolationVehicle);
                        if (ViolationVehicleFragment.this.violationVehicle != null) {
                            ViolationVehicleFragment.this.violationVehicle.setViolation(aViolationVehicle.getViolation());
                            ViolationVehicleFragment.this.violationVehicle.setFine(aViolationVehicle.getFine());
                            ViolationVehicleFragment.this.violationVehicle.setDeduction(aViolationVehicle.getDeduction());
                            ViolationVehicleFragment.this.violationVehicle.setErrorMsg(aViolationVehicle.getErrorMsg());
                        }
                        // Binds with hide-if-empty on, so an all-zero cached summary stays hidden;
                        // a fresh query result binds with it off instead.
                        bindViolationData(true);
                    }
                });

        // Cached records reach the callback through bindViolationRecords, the same path that a new
        // query uses.
        Observable.<ArrayList<ViolationRecord>>empty()
                .compose(RxCache.load(LIST_VIOLATION_RECORD, new RxCache.Converter<ArrayList<ViolationRecord>>() {
                    @Override
                    public CacheWrap<ArrayList<ViolationRecord>> fromStr(String savedStr) {
                        return GsonUtil.obj(savedStr, new TypeToken<CacheWrap<ArrayList<ViolationRecord>>>() {
                        }.getType());
                    }
                }, String.valueOf(getApp().getAccountUser().getUser_id()), String.valueOf(violationVehicle.getId())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<ViolationRecord>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                    }

                    @Override
                    public void onNext(ArrayList<ViolationRecord> aViolationRecords) {
                        Log.d(TAG, "onNext violationRecords:" + aViolationRecords);
                        violationRecords = aViolationRecords;
                        bindViolationRecords();
                    }
                });
    }



    /**
     * Stores the code and shows the matching failure. The unsupported-city code goes through the
     * errMessage path with code 0, and the wrong-plate code goes through the error-row path with
     * code 101. ENABLE and NONE show nothing, and every code is then reported to the callback with
     * lastQueryDate.
     */
    private void setQueryableCity(int code, String msg) {
        queryableCity = code;
        if (code == QUERYABLE_DISABLE_CITY) {
            bindViolationDataFail(0, "对不起，由于服务提供商限制，目前暂不支持当前城市车辆违章查询功能，我们将尽快和服务提供商协调开通，敬请期待。");
        } else if (code == QUERYABLE_DISABLE_BY_WRONG_PLAT_NUMBER) {
            bindViolationDataFail(101, msg);
        }
        if (callback != null) {
            callback.setLastQueryDate(code, lastQueryDate);
        }
    }

    private void saveVehicleIsPeccancySubscribe() {
        LoginDataManager.saveVehicleIsPeccancySubscribe(getActivity(), violationVehicle);
    }

    /**
     * Asks WXService for the bind status and records it in the app: 0 when bound, and 1 otherwise,
     * in which case the bind prompt opens. A null response counts as not bound.
     */
    private void checkWXBind() {

        WXService.getWXBindStatus(getActivity(), new OnRequestCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean response, String msg) {
                if (response != null && response == true) {
                    getApp().setwXBind(0);
                } else {
                    getApp().setwXBind(1);
                    showWXBindDialog();
                }
            }
        });
    }
    /**
     * The positive button closes the dialog and opens WxServiceActivity on a fixed page. The
     * negative button has no action of its own; the AlertDialog closes itself on either button.
     */
    private void showWXBindDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("开通示例微信服务")
                .setMessage("微信接收违章提醒需要绑定微信服务")
                .setPositiveButton("去开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WxServiceActivity.start(getActivity(), "http://service.example/wechat/attentionWechat.html", true);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Loads the saved last query time for this vehicle and user. onNext stores the time and
     * onCompleted reports it, so the callback hears only after loading finishes, and hears nothing
     * if the load fails.
     */
    private void initQueryStatusData() {
        if (getApp().getAccountUser() == null) {
            return;
        }
        // Key order here is vehicle id then user id, the same order queryCurrentVehicle saves
        // with.
        RcObservable.<Long>load(NAME_INIT_QUERY_STATUS_DATA, new RxCache.Converter<Long>() {
                    @Override
                    public CacheWrap<Long> fromStr(String savedStr) {
                        return GsonUtil.obj(savedStr, new TypeToken<CacheWrap<Long>>() {
                        }.getType());
                    }
                }, String.valueOf(violationVehicle.getId()), String.valueOf(getApp().getAccountUser().getUser_id()))
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                        notifyQueryStatusChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.d(TAG, "onNext aLong:" + aLong);
                        lastQueryDate = aLong;
                    }
                });
    }

    /**
     * pHideIfEmpty decides whether an error-free result whose counts are all zero hides the count
     * row.
     */
    private void bindViolationData(boolean pHideIfEmpty) {
        violationViewHolder.bindData(violationVehicle, pHideIfEmpty);
    }

    /**
     * 绑定数据失败
     */
    private void bindViolationDataFail(int pCode, String pMsg) {
        if (pCode == 101) {
            violationVehicle.setErrorMsg(pMsg);
            bindViolationData(false);
        } else {
            errMessage = pMsg;
            violationViewHolder.bindDataFail();
            callback.bindErrMessage(pMsg);
        }

    }

    /**
     * Holds the count views and error views of one card and switches between them. It keeps no
     * state besides these view references.
     */
    public static class ViolationViewHolder {
        private final View violationLl;
        private final TextView violationTv;
        private final TextView fineTv;
        private final TextView deductionTv;
        private final LinearLayout linerInfoError;
        private final TextView tvInfoErrorUnderline;
        private final TextView infoErrorHintTv;

        /**
         * The count views are looked up inside the count row, and the error views in the whole
         * item view.
         */
        public ViolationViewHolder(View itemView) {
            violationLl = itemView.findViewById(R.id.llc_violation);
            violationTv = (TextView) violationLl.findViewById(R.id.tv_violation);
            fineTv = (TextView) violationLl.findViewById(R.id.tv_fine);
            deductionTv = (TextView) violationLl.findViewById(R.id.tv_deduction);

            linerInfoError = (LinearLayout) itemView.findViewById(R.id.liner_info_error);
            tvInfoErrorUnderline = (TextView) itemView.findViewById(R.id.tv_info_error_underline);
            infoErrorHintTv = (TextView) itemView.findViewById(R.id.tv_info_error_hint);

        }

        public void initData(ViolationVehicle vehicle) {
            bindData(vehicle, true);
        }

        /**
         * An error message always wins: the count row is hidden and the error row shows the text.
         * Otherwise the error row is hidden and the counts show, unless pHideIfEmpty is set and
         * all three are zero. For example, 0, 0, 0 with pHideIfEmpty true hides the row, while the
         * same values with false show three zeros.
         */
        public void bindData(ViolationVehicle vehicle, boolean pHideIfEmpty) {
            if (!Util.INSTANCE.isNullOrEmpty(vehicle.getErrorMsg())) {
                violationLl.setVisibility(View.GONE);
                linerInfoError.setVisibility(View.VISIBLE);
                infoErrorHintTv.setText(vehicle.getErrorMsg());
            } else {
                if (!(pHideIfEmpty
                        && vehicle.getViolation() == 0
                        && vehicle.getFine() == 0
                        && vehicle.getDeduction() == 0)) {
                    violationLl.setVisibility(View.VISIBLE);
                    violationTv.setText(String.valueOf(vehicle.getViolation()));
                    fineTv.setText(String.valueOf(vehicle.getFine()));
                    deductionTv.setText(String.valueOf(vehicle.getDeduction()));
                } else {
                    violationLl.setVisibility(View.GONE);
                }
                linerInfoError.setVisibility(View.GONE);
            }
        }

        /**
         * Hides only the count row; the error row keeps its current visibility.
         */
        public void bindDataFail() {
            violationLl.setVisibility(View.GONE);
        }

    }

    /**
     * Sends one violation query for violationVehicle and binds the result. view is the trigger: it
     * is disabled while the request runs and enabled again on success, error or a dropped null
     * result. startQuery is matched by endQuery in onCompleted or onError.
     */
    public void queryCurrentVehicle(final View view) {
        if (violationVehicle == null) {
            Log.e(TAG, "未能取得当前车辆", new RuntimeException("未能取得当前车辆"));
            return;
        }

        if (getApp().getAccountUser() == null) {
            Log.e(TAG, "TheApplication.user is null", new RuntimeException("App.user is null"));
            return;
        }

        callback.startQuery();
        // A null motor flag counts as a car; only an explicit true selects the motorcycle type.
        String carType = violationVehicle.getMotor() != null && violationVehicle.getMotor()
                ? "MOTORCYCLE"
                : "AUTO";
        // The fourth query argument is always null here.
        getApp().getClient().getPeccancyService().getQuery(
                violationVehicle.getPlateNumber(),
                violationVehicle.getVin(),
                violationVehicle.getEngineNumber(),
                null,
                carType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .filter(new Func1<BaseResponse<ViolationQueryResult>, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse<ViolationQueryResult> result) {
                        // The last search time is kept even when the reply reports failure.
                        if (result.getData() != null) {
                            violationVehicle.setLastSearchTime(result.getData().getLastSearchTime());
                        }

                        // A failed reply becomes a ViolationQueryFailException, which RxJava
                        // delivers to onError. The message falls back to a generic text, and any
                        // server message containing the wrong-vehicle-data phrase is replaced by
                        // MSG_VEHICLE_INFO_ERROR.
                        if (!result.isSuccess()) {
                            String msg = "违章查询失败";
                            if (result.getMsg() != null) {
                                if (result.getMsg().contains("车辆信息不正确")) {
                                    msg = MSG_VEHICLE_INFO_ERROR;
                                } else {
                                    msg = result.getMsg();
                                }
                            }

                            // endQuery is called here on the io thread, and onError calls it
                            // again.
                            callback.endQuery();
                            throw new ViolationQueryFailException(result.getCode(), msg);
                        }
                        return true;
                    }
                })
                .map(new Func1<BaseResponse<ViolationQueryResult>, ViolationQueryResult>() {
                    @Override
                    public ViolationQueryResult call(BaseResponse<ViolationQueryResult> baseResponse) {
                        return baseResponse.getData();
                    }
                })
                .map(new Func1<ViolationQueryResult, ViolationVehicle>() {
                    @Override
                    public ViolationVehicle call(ViolationQueryResult result) {

                        // Custom error code 100 means the query succeeded. Any other code sets an
                        // error message and still totals whatever records came back.
                        violationVehicle.setQueryPlatform(result.getQueryPlatformCn());

                        if (result.getCustomErrorCode() != 100) {
                            Log.e(TAG, "车辆（单个）违章信息查询失败：" + result.getErrMessage());
                            ArrayList<ViolationRecord> records = result.getRecords();
                            violationVehicle.setQueryPlatform(result.getQueryPlatformCn());
                            // 101 maps to the wrong-data text, and 102 maps to a marker that
                            // onNext turns into the unsupported-city failure. Any other code takes
                            // the server's own message.
                            if (result.getCustomErrorCode() == 101) {
                                violationVehicle.setErrorMsg(MSG_VEHICLE_INFO_ERROR);
                            } else if (result.getCustomErrorCode() == 102) {
                                violationVehicle.setErrorMsg("不支持查询");
                            } else {
                                violationVehicle.setErrorMsg(result.getErrMessage());
                            }


                            // Without records, the counts keep their earlier values and only the
                            // error message changes.
                            if (records == null) {
                                Log.e(TAG, "setPeccancyTotalInfo fail.");
                                return violationVehicle;
                            }
                            // Violation is the number of records, while fine and deduction sum
                            // each record's count and degree strings. Two records with counts
                            // "200" and "100" and degrees "3" and "0" give 2, 300 and 3. A
                            // non-numeric or null string makes parseInt throw, which ends in
                            // onError.
                            int violation = records.size();
                            int fine = 0;
                            int deduction = 0;
                            for (ViolationRecord record : records) {
                                fine += Integer.parseInt(record.getCount());
                                deduction += Integer.parseInt(record.getDegree());
                            }

                            violationVehicle.setViolation(violation);
                            violationVehicle.setFine(fine);
                            violationVehicle.setDeduction(deduction);

                            // On this error path the records are not sent to the records cache or
                            // to the callback.
                            return violationVehicle;
                        }
                        // Success clears any earlier error, so the count row replaces the error
                        // row when the card is bound.
                        violationVehicle.setErrorMsg(null);

                        // With no records every total is reset to zero, so an earlier non-zero
                        // summary does not linger on the card.
                        if (Util.INSTANCE.isNull(result.getRecords())) {
                            Log.d(TAG, "车辆（单个）违章信息查询成功，没有违章。");
                            violationVehicle.setViolation(0);
                            violationVehicle.setFine(0);
                            violationVehicle.setDeduction(0);
                            processViolationRecordsFromIo(result.getRecords());
                            return violationVehicle;
                        }

                        ArrayList<ViolationRecord> records = result.getRecords();

                        // A null returned here is dropped by the main-thread filter below, which
                        // also enables the view again.
                        if (records == null) {
                            Log.e(TAG, "setPeccancyTotalInfo fail.");
                            callback.endQuery();
                            return null;
                        }
                        int violation = records.size();
                        int fine = 0;
                        int deduction = 0;
                        for (ViolationRecord record : records) {
                            fine += Integer.parseInt(record.getCount());
                            deduction += Integer.parseInt(record.getDegree());
                        }

                        violationVehicle.setViolation(violation);
                        violationVehicle.setFine(fine);
                        violationVehicle.setDeduction(deduction);

                        // Started from the io thread; processViolationRecordsFromIo hands the
                        // records to the callback on the main thread.
                        processViolationRecordsFromIo(records);

                        return violationVehicle;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ViolationVehicle, Boolean>() {
                    @Override
                    public Boolean call(ViolationVehicle object) {
                        boolean ret = object != null;
                        if (!ret) {
                            view.setEnabled(true);
                        }
                        return ret;
                    }
                })
                .compose(RxCache.<ViolationVehicle>save(VEHICLE_VIOLATION_INFO, new RxCache.Converter<ViolationVehicle>() {
                    @Override
                    public CacheWrap<ViolationVehicle> fromStr(String savedStr) {
                        return GsonUtil.obj(savedStr, new TypeToken<CacheWrap<ViolationVehicle>>() {
                        }.getType());
                    }
                }, String.valueOf(getApp().getAccountUser().getUser_id()), String.valueOf(violationVehicle.getId())))
                .subscribe(new Subscriber<ViolationVehicle>() {
                    // onStart runs on subscription, before the request goes out, so the trigger
                    // stays disabled for the whole query.
                    @Override
                    public void onStart() {
                        view.setEnabled(false);
                    }

                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "违章车辆列表取得完成。");
                        callback.endQuery();
                    }


                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "违章车辆列表取得失败。", e);
                        // Only ViolationQueryFailException is bound to the card. Other errors,
                        // such as a parse failure while totaling, only enable the view again and
                        // end the query.
                        if(e instanceof ViolationQueryFailException){
                            bindViolationDataFail(((ViolationQueryFailException)e).getCode(), e.getMessage());
                        }
                        view.setEnabled(true);
                        callback.endQuery();
                    }

                    @Override
                    public void onNext(ViolationVehicle aViolationVehicle) {
                        view.setEnabled(true);
                        String errMsg = aViolationVehicle.getErrorMsg() == null ? "" : aViolationVehicle.getErrorMsg();
                        // The 102 marker is not shown as error text. It becomes the
                        // unsupported-city message through the errMessage path, and no query time
                        // is saved.
                        if (errMsg.equals("不支持查询")) {
                            bindViolationDataFail(0, "对不起，由于服务提供商限制，目前暂不支持当前城市车辆违章查询功能，我们将尽快和服务提供商协调开通，敬请期待。");
                        } else {
                            // The stored query time is the current time when the reply carried a
                            // last search time, and 0 otherwise. For example, a reply without one
                            // resets lastQueryDate to 0 and reports that to the callback.
                            Observable.just(aViolationVehicle.getLastSearchTime() == null
                                    ? 0L
                                    : System.currentTimeMillis())
                                    .compose(RxCache.save(NAME_INIT_QUERY_STATUS_DATA, new RxCache.Converter<Long>() {
                                        @Override
                                        public CacheWrap<Long> fromStr(String savedStr) {
                                            return GsonUtil.obj(savedStr, new TypeToken<CacheWrap<Long>>() {
                                            }.getType());
                                        }
                                    }, String.valueOf(aViolationVehicle.getId()), String.valueOf(getApp().getAccountUser().getUser_id())))
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            lastQueryDate = aLong;
                                            notifyQueryStatusChanged();
                                        }
                                    });


                            // The summary also goes to ViolationInfoCacheHelper and is then bound
                            // with hide-if-empty off, so a clean result shows explicit zeros.
                            ViolationInfoCacheHelper.saveViolationInfo(getActivity(), aViolationVehicle);
                            bindViolationData(false);
                        }
                    }
                });
    }

    /**
     * Saves the records to the records cache, then on the main thread stores them in
     * violationRecords and passes them to the callback.
     */
    private void processViolationRecordsFromIo(ArrayList<ViolationRecord> records) {
        Observable.just(records)
                .compose(RxCache.save(LIST_VIOLATION_RECORD, new RxCache.Converter<ArrayList<ViolationRecord>>() {
                    @Override
                    public CacheWrap<ArrayList<ViolationRecord>> fromStr(String savedStr) {
                        return GsonUtil.obj(savedStr, new TypeToken<CacheWrap<ArrayList<ViolationRecord>>>() {
                        }.getType());
                    }
                }, String.valueOf(getApp().getAccountUser().getUser_id()), String.valueOf(violationVehicle.getId())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<ViolationRecord>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                    }

                    @Override
                    public void onNext(ArrayList<ViolationRecord> aViolationRecords) {
                        Log.d(TAG, "onNext violationRecords:" + aViolationRecords);
                        violationRecords = aViolationRecords;
                        bindViolationRecords();
                    }
                });
    }

    private void bindViolationRecords() {
        notifyViolationRecordsChanged();
    }

    /**
     * Public, so the host can ask for the current records again; the callback must be set.
     */
    public void notifyViolationRecordsChanged() {
        callback.setViolationRecords(violationVehicle, violationRecords);
    }

    /**
     * Replays the last stored failure message to the callback; nothing is sent when there is none.
     */
    public void notifyPlaceHolderTvChanged() {
        if (!Util.INSTANCE.isNullOrEmpty(errMessage)) {
            callback.bindErrMessage(errMessage);
        }
    }

    /**
     * Any exception from the callback, including one from a missing callback, is logged and
     * swallowed.
     */
    public void notifyQueryStatusChanged() {
        try {

            callback.setLastQueryDate(queryableCity, lastQueryDate);
        } catch (Exception e) {
            Log.e(TAG, "空指针异常", e);
        }
    }

    public ViolationVehicle getViolationVehicle() {
        return violationVehicle;
    }


    /**
     * Host side of the card. It receives records and query status, is asked to reload all
     * vehicles, brackets each query with startQuery and endQuery, and shows failure messages
     * outside the card.
     */
    public interface Callback {
        void setViolationRecords(ViolationVehicle vehicle, ArrayList<ViolationRecord> records);

        /**
         * queryable is one of the QUERYABLE_* codes, and lastQueryDate is in epoch milliseconds or
         * 0.
         */
        void setLastQueryDate(@Queryable int queryable, Long lastQueryDate);

        void refreshAllVehicles();

        void startQuery();

        void endQuery();

        void bindErrMessage(String errMessage);
    }
}
