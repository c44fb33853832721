/*
 * Hosts TrackExTimeFragment and answers its requests for a vehicle's location history. onCreate
 * reads the vehicle, an optional day and an autoQuery flag from the intent and hands the day's
 * time window to the fragment, which then calls onStartQueryHistory. queryHistory asks the app's
 * vehicle service for the track on an io thread and converts the reply into
 * LocationHistoryResponse. On the main thread it then either passes the track to the fragment's
 * refresh or dismisses its progress dialog with a failure toast. The subscription is kept so
 * onDestroy can cancel a pending query.
 */
package com.brasaza.app.map;

import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.QueryHistory;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.constant.DateUtil;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.HistoryTrack;
import com.telmenex.klicenservice.rest.model.HistoryTrackResponse;
import com.telmenex.klicenservice.rest.model.LocationHistoryResponse;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.back.BackPressHandlerInterface;
import com.brasaza.app.App;
import com.brasaza.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TrackActivity extends BaseActivity implements TrackExTimeFragment.Callback, BackPressHandlerInterface{

    public static final String TAG = TrackActivity.class.getName();

    private Vehicle vehicle;

    /**
     * Set by queryHistory and cancelled in onDestroy.
     */
    private Subscription historySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        vehicle = getIntent().getParcelableExtra("vehicle");
        Date date = (Date) getIntent().getSerializableExtra("date");
        boolean autoQuery = getIntent().getBooleanExtra("autoQuery", false);

        // Without a date both bounds stay 0. With one, the window runs from that instant to the
        // same time on the next calendar day; Calendar rolls months over, so a date on 31 January
        // gives an end on 1 February.
        long start = 0, end = 0;
        if (date != null) {
            start = date.getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DAY_OF_MONTH, 1);
            end = c.getTimeInMillis();
        }

        // On recreation the fragment manager restores the fragment it already holds, so it is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container,
                    TrackExTimeFragment.getInstance(start, end, autoQuery), TrackExTimeFragment.TAG).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running query so its callbacks do not reach a destroyed activity.
        if (historySubscription != null) {
            historySubscription.unsubscribe();
        }
        super.onDestroy();
    }

    //==========================================================================================
    //=========================================== 方法 ==========================================
    //==========================================================================================

    @Override
    public void onStartQueryHistory(long start, long end) {
        // A missing vehicle or terminal throws here and is swallowed, so no query starts and the
        // fragment's dialog is dismissed.
        try {
            queryHistory(String.valueOf(vehicle.getTerminals().get(0)),
                    QueryHistory.QueryType.LOCATION, start, end);
        } catch (Exception ex) {
            ex.printStackTrace();
            TrackExTimeFragment fragment = (TrackExTimeFragment)
                    getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_body_container);
            if (fragment != null) {
                fragment.dismissProgressDialog();
            }
        }
    }

    //==========================================================================================
    //=========================================== 网络 ==========================================
    //==========================================================================================
    private void queryHistory(String obdId, QueryHistory.QueryType queryType, long start, long end) {
        Log.i(TAG, "start.load.historyreport");
        Log.d(TAG, "查询轨迹条件：vehicle_id:" + vehicle.getId() + ",start:" + start + ",end:" + end);

        App theApplication = (App) getApplication();
        // start and end are taken as seconds, scaled by 1000 into Dates, and turned by
        // DateUtil.date2long into the arguments the service expects.
        historySubscription = theApplication.getClient().getVehicleService()
                .getHistoryTrackV2(vehicle.getId(), DateUtil.INSTANCE.date2long(new Date(start * 1000L)),
                        DateUtil.INSTANCE.date2long(new Date(end * 1000L)))
                .map(new Func1<BaseResponse<HistoryTrackResponse>, LocationHistoryResponse>() {
                    @Override
                    public LocationHistoryResponse call(BaseResponse<HistoryTrackResponse> response) {
                        return toLocationHistoryResponse(response);
                    }
                })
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
                        // Fragment lookup, dialog dismissal and toast share one try, so a fragment
                        // that is no longer there only prints a trace.
                        try {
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
                        // With no fragment in the container there is nothing to show, so the
                        // result is logged and dropped.
                        if (fragment == null) {
                            Log.e(TAG, "异常状态");
                            return;
                        }

                        // Success needs code 0 and a track. toLocationHistoryResponse leaves data
                        // null when the service sent no track, so a successful reply with no body
                        // still takes the failure branch.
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


    /**
     * The track as the current history service answers it, in the old response's shape: code 0
     * on success, reports with their times in seconds.
     */
    private static LocationHistoryResponse toLocationHistoryResponse(BaseResponse<HistoryTrackResponse> response) {
        LocationHistoryResponse old = new LocationHistoryResponse();
        old.setCode(response.isSuccess() ? 0 : -1);
        HistoryTrackResponse track = response.getData();
        // Without a track, data stays null; with one, every list is set non-null even when the
        // service omitted it, so readers can iterate without checks.
        if (track != null) {
            HistoryTrack data = new HistoryTrack();
            data.setNormal_reports(new ArrayList<HistoryTrack.ReportBean>());
            for (HistoryTrackResponse.Report r : nullToEmpty(track.getNormal_report())) {
                data.getNormal_reports().add(toReportBean(r));
            }
            data.setParking_reports(new ArrayList<HistoryTrack.ParkingReportsBean>());
            for (HistoryTrackResponse.ParkingReport r : nullToEmpty(track.getParking_report())) {
                HistoryTrack.ParkingReportsBean bean = new HistoryTrack.ParkingReportsBean();
                // toReportBean returns null for a missing report, so a parking bean can hold a
                // null report while its parking times are still set.
                bean.setReport(toReportBean(r.getReport()));
                bean.setStart_parking_time(toSeconds(r.getStart_parking_time()));
                bean.setEnd_parking_time(toSeconds(r.getEnd_parking_time()));
                data.getParking_reports().add(bean);
            }
            data.setRapid_acceleration_report(toRapidReports(track.getRapid_acceleration_report()));
            data.setRapid_deceleration_report(toRapidReports(track.getRapid_deceleration_report()));
            data.setRapid_turn_report(toRapidReports(track.getRapid_turn_report()));
            old.setData(data);
        }
        return old;
    }

    /**
     * Returns the given list itself when non-null, not a copy; the empty fallback is a new list on
     * each call.
     */
    private static <T> List<T> nullToEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Wraps each report as the location_report of its own RapidReportBean; a null input yields an
     * empty list.
     */
    private static List<HistoryTrack.RapidReportBean> toRapidReports(List<HistoryTrackResponse.Report> reports) {
        List<HistoryTrack.RapidReportBean> beans = new ArrayList<>();
        for (HistoryTrackResponse.Report r : nullToEmpty(reports)) {
            HistoryTrack.RapidReportBean bean = new HistoryTrack.RapidReportBean();
            bean.setLocation_report(toReportBean(r));
            beans.add(bean);
        }
        return beans;
    }

    private static HistoryTrack.ReportBean toReportBean(HistoryTrackResponse.Report r) {
        if (r == null) {
            return null;
        }
        HistoryTrack.ReportBean bean = new HistoryTrack.ReportBean();
        bean.setVehicle_id(r.getVehicle_id());
        bean.setLatitude(r.getLatitude());
        bean.setLongitude(r.getLongitude());
        // Speed is narrowed to float, and report_time becomes seconds through toSeconds.
        bean.setSpeed((float) r.getSpeed());
        bean.setDirection(r.getDirection());
        bean.setDatetime(toSeconds(r.getReport_time()));
        return bean;
    }

    private static int toSeconds(String time) {
        // DateUtil.long2date parses the service's time string, and a null result becomes 0.
        // Otherwise the milliseconds are divided by 1000, so a Date of 1,500,000,000,500 ms gives
        // 1,500,000,000.
        Date date = DateUtil.INSTANCE.long2date(time);
        return date == null ? 0 : (int) (date.getTime() / 1000L);
    }
}
