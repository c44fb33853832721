/*
 * Supplies a vehicle's reports for the calendar month containing a given date, fetching them
 * through the app client's security service and caching the list per month. A cache hit emits the
 * stored list. A miss requests everything from the month's first day to its last, stores the list
 * once it arrives and then emits it. Both paths subscribe on the io scheduler and deliver on the
 * main thread.
 */
package com.brasaza.app.security.common;

import android.app.Activity;

import com.telmenex.constant.DateUtil;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleReport;
import com.telmenex.klicenservice.rest.model.VehicleReportResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.telmenex.klicenservice.rest.model.BaseResponse;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VehicleReportHelper {
    private static final String TAG = VehicleReportHelper.class.getSimpleName();

    /**
     * 保存report的临时map
     */
    Map<String, List<VehicleReport>> tmpDataMap = Collections.synchronizedMap(new HashMap<String, List<VehicleReport>>());


    /**
     * 根据日期获取VehicleReport列表
     */
    public Observable<List<VehicleReport>> getVehicleReportsObservable(Activity activity, Vehicle vehicle, Date currentDate) {
        final String tmpDataMapKey = DateUtil.date2str(currentDate, "yyyy-MM");

        Observable<List<VehicleReport>> observable;
        List<VehicleReport> vehicleReports = tmpDataMap.get(tmpDataMapKey);
        // Once a month's list is stored, later calls for that month reuse it without a request.
        if (vehicleReports != null) {
            observable = Observable.just(vehicleReports)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            int vehicleId = vehicle.getId();
            String beginDate = getBeginDate(currentDate);
            String endDate = getEndDate(currentDate);

            Log.d(TAG, "vehicle_id:" + vehicleId + ",beginData:" + beginDate + ",endDate:" + endDate);
            observable = ((App) activity.getApplication()).getClient().getSecurityService().getReport(vehicleId, beginDate, endDate)
                    .subscribeOn(Schedulers.io())
                    .map(BaseResponse::getData)
                    .filter(new Func1<VehicleReportResponse, Boolean>() {
                        @Override
                        public Boolean call(VehicleReportResponse vehicleReportResponse) {
                            return vehicleReportResponse != null && vehicleReportResponse.getVehicle_report() != null;
                        }
                    })
                    .map(new Func1<VehicleReportResponse, List<VehicleReport>>() {
                        @Override
                        public List<VehicleReport> call(VehicleReportResponse vehicleReportResponse) {
                            List<VehicleReport> data = vehicleReportResponse.getVehicle_report();
                            // Only non-null lists reach this step, so the cache never holds null
                            // for a month.
                            tmpDataMap.put(tmpDataMapKey, data);
                            return vehicleReportResponse.getVehicle_report();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observable;
    }

    /**
     * 获取该月的第一天
     */
    private String getBeginDate(Date curentDate) {
        // A null date falls back to the current month.
        Date date = DateUtil.getFirstDayInMonth(curentDate == null ? new Date() : curentDate);
        String dateStr = DateUtil.date2short(date);
        Log.d(TAG, "begin_date:" + dateStr);
        return dateStr;
    }

    /**
     * 获取月的最后一天
     */
    private String getEndDate(Date curentDate) {
        Date date = DateUtil.getLastDayInMonth(curentDate == null ? new Date() : curentDate);
        String dateStr = DateUtil.date2short(date);
        Log.d(TAG, "end_date:" + dateStr);
        return dateStr;
    }


}
