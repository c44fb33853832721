package com.brasaza.app.map;

import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.QueryHistory;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.model.HistoryTrack;
import com.telmenex.klicenservice.rest.model.LocationHistoryResponse;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.back.BackPressHandlerInterface;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;

import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Hosts TrackExTimeFragment and runs the track query it requests through Callback. Reads the
 * extras "vehicle", "date" (optional) and "autoQuery" (default false).
 */
public class TrackActivity extends BaseActivity implements TrackExTimeFragment.Callback, BackPressHandlerInterface{

    public static final String TAG = TrackActivity.class.getName();

    private Vehicle vehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        vehicle = getIntent().getParcelableExtra("vehicle");
        Date date = (Date) getIntent().getSerializableExtra("date");
        boolean autoQuery = getIntent().getBooleanExtra("autoQuery", false);

        // Without a date, both bounds stay 0. With one, end is one calendar day later, e.g. 10:00
        // to 10:00 the next day. Over a DST change that span is 23 or 25 hours.
        long start = 0, end = 0;
        if (date != null) {
            start = date.getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DAY_OF_MONTH, 1);
            end = c.getTimeInMillis();
        }

        // Callbacks later find this fragment by container id, not by the tag.
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container,
                    TrackExTimeFragment.getInstance(start, end, autoQuery), TrackExTimeFragment.TAG).commit();
    }

    //==========================================================================================
    //=========================================== 方法 ==========================================
    //==========================================================================================

    @Override
    public void onStartQueryHistory(long start, long end) {
        // A missing vehicle or terminal throws here and is swallowed, so no query starts and no
        // dialog is dismissed.
        try {
            queryHistory(vehicle.getTerminal().getTerminalName(),
                    QueryHistory.QueryType.LOCATION, start, end);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //==========================================================================================
    //=========================================== 网络 ==========================================
    //==========================================================================================
    private void queryHistory(String obdId, QueryHistory.QueryType queryType, long start, long end) {
        Log.i(TAG, "start.load.historyreport");
        Log.d(TAG, "查询轨迹条件：vehicle_id:" + vehicle.getId() + ",start:" + start + ",end:" + end);

        TheApplication theApplication = (TheApplication) getApplication();
        // The request runs on the io thread. Results come back on the main thread because they
        // touch the fragment and show toasts.
        theApplication.getClient().getVehicleService()
                .getHistoryTrack(vehicle.getId(), start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LocationHistoryResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "查询车辆历史轨迹成功。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "查询车辆历史轨迹失败。", e);
                        try {
                            // The cast and a missing fragment both fail inside this try, so the
                            // error path never throws.
                            TrackExTimeFragment fragment = (TrackExTimeFragment)
                                    getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_body_container);
                            fragment.dismissProgressDialog();
                            ToastUtil.showShortToast(TrackActivity.this, "查询车辆历史轨迹失败");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(LocationHistoryResponse reportResponse) {
                        TrackExTimeFragment fragment = (TrackExTimeFragment)
                                getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_body_container);
                        // The fragment may be gone by the time the response arrives.
                        if (fragment == null) {
                            Log.e(TAG, "异常状态");
                            return;
                        }

                        // Success needs code 0 and non-null data. Anything else is handled like a
                        // network failure: the dialog is dismissed and a toast is shown.
                        if (reportResponse.getCode() == 0 && reportResponse.getData() != null) {
                            HistoryTrack track = reportResponse.getData();

                            try {
                                fragment.refresh(track);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Log.e(TAG, "查询车辆历史轨迹 返回数据 状态异常");
                            fragment.dismissProgressDialog();
                            ToastUtil.showShortToast(TrackActivity.this, "查询车辆历史轨迹失败");
                        }
                    }
                });
    }

}
