/*
 * Lets the user pick a custom time window in a date-time picker and shows the vehicle's history
 * track for it. It checks that the end is after the start and that the window is at most 14 days.
 * onCustomerTimeClick seeds a default range, wires the picker callbacks and shows the dialog.
 * Confirming stores the range in millsStart/millsEnd and calls queryTrack, which uses a cached
 * DayTrack when searching by day and otherwise calls queryTrackFromService; both routes end in
 * toTrackActivity. One ProgressDialog field is shared by these steps and is shown before a query
 * and dismissed when its result arrives.
 */
package com.brasaza.app.ui.applet;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telmenex.base.v2.BaseActivity;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.datetimepicker.DateTimePickerDialog2;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.HistoryTrackResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.helpers.DayTrackHelper;
import com.brasaza.app.models.DayTrack;
import com.brasaza.app.ui.track.TrackActivity;
import com.brasaza.app.ui.track.helper.HistoryTrackNewHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 自定义时间段查询轨迹的对话框工具
 */
public class DateTimeDialogUtil {
    public static final String TAG = "DateTimeDialogUtil";

    /**
     * Host activity used for toasts, the fragment manager, isFinishing checks and the progress
     * dialog; both constructors only store it here.
     */
    private FragmentActivity baseActivity;
    /**
     * Seeded by initCustomerTime each time the picker opens, then overwritten with the confirmed
     * picker values; queryTrack reads both fields rather than taking them as arguments.
     */
    private long millsStart = 0; //自定义开始时间
    private long millsEnd = 0; //自定义结束时间

    private ProgressDialog progressDialog;

    public DateTimeDialogUtil(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public DateTimeDialogUtil(FragmentActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * 自定义时间
     */
    public void onCustomerTimeClick() {
        // Re-seed the range on every open so the picker starts from the default window, not the
        // last confirmed one.
        initCustomerTime();
        // Kept final so the anonymous listener below can read and replace the picker's own start
        // and end calendars.
        final DateTimePickerDialog2 timePickerDialog = DateTimePickerDialog2.newInstance(millsStart, millsEnd, true);
        timePickerDialog.setOnDatetimeSetListener(new DateTimePickerDialog2.OnDatetimeSetListener() {
            @Override
            public void onDatetimeSet(DateTimePickerDialog2 dialog, View view, Calendar start, Calendar end) {
                switch (view.getId()) {
                    case R.id.picker_btn_done:
                        AnalyzeApi.INSTANCE.analyze("track", "trackconfirm", true);
                        // A zero or positive comparison is rejected (per the toast, end not after
                        // start); the return keeps the picker open so the user can correct it.
                        if (DateUtil.INSTANCE.compareMillsByDate(start.getTime(), end.getTime()) >= 0) {
                            ToastUtil.INSTANCE.showShortToast(baseActivity, "结束时间不能小于或等于开始时间");
                            return;
                        }
                        // The 14-day cap is checked again on confirm, because the click callbacks
                        // only adjust one column and only show a notice on selection.
                        if (!DateUtil.INSTANCE.isInMaxDays(start, end, 14)) {
                            ToastUtil.INSTANCE.showShortToast(baseActivity, "最多显示14天的轨迹");
                            return;
                        }
                        // The fields change only once both checks pass.
                        millsStart = start.getTimeInMillis();
                        millsEnd = end.getTimeInMillis();
                        // false skips the DayTrack cache in queryTrack, so a custom range always
                        // goes to the service.
                        queryTrack(baseActivity, dialog, false);
                        break;
                    case R.id.picker_btn_cancel:
                        AnalyzeApi.INSTANCE.analyze("track", "trackcancel", true);
                        // Cancel dismisses here; on confirm the picker is dismissed only by
                        // toTrackActivity on success, so it stays open after an empty or failed
                        // query.
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public void onYearClick(int position, Calendar start, Calendar end) {
                fixStartEndCalendar(position, start, end);
            }

            @Override
            public void onYearSelected(int position, Calendar start, Calendar end) {
                refreshNotice(start, end);
            }

            @Override
            public void onDateClick(int position, Calendar start, Calendar end) {
                fixStartEndCalendar(position, start, end);
            }

            @Override
            public void onDateSelected(int position, Calendar start, Calendar end) {
                // Position 1 is the start column and 2 the end column; a positive one-argument
                // comparison replaces that column's calendar with the current time.
                switch (position) {
                    case 1:
                        if (DateUtil.INSTANCE.compareMillsByDate(start.getTime()) > 0) {
                            Calendar now = Calendar.getInstance();
                            now.setTimeInMillis(System.currentTimeMillis());
                            timePickerDialog.setmCalendarStart(now);
                        }
                        break;
                    case 2:
                        if (DateUtil.INSTANCE.compareMillsByDate(end.getTime()) > 0) {
                            Calendar now = Calendar.getInstance();
                            now.setTimeInMillis(System.currentTimeMillis());
                            timePickerDialog.setmCalendarEnd(now);
                        }
                        break;
                }
                // Reads the dialog's calendars instead of the parameters so the notice reflects
                // any replacement made just above.
                refreshNotice(timePickerDialog.getmCalendarStart(), timePickerDialog.getmCalendarEnd());
            }

            /**
             * 刷新提示信息
             *
             * @param start
             * @param end
             */
            private void refreshNotice(Calendar start, Calendar end) {
                // A null notice clears any warning left by an earlier out-of-range selection.
                if (DateUtil.INSTANCE.isInMaxDays(start, end, 14)) {
                    timePickerDialog.setNotice(null);
                } else {
                    timePickerDialog.setNotice("最多显示14天的轨迹");
                }
            }

            /**
             * 点击不同按钮时，始终将开始时间和结束时间的差保持在14天以内
             *
             * @param focusColumn 获得编辑焦点的列
             * @param start
             * @param end
             */
            private void fixStartEndCalendar(int focusColumn, Calendar start, Calendar end) {
                // For the focused column, an out-of-range pair is corrected by replacing that
                // column's value with the calendar fixFromToCalendar returns (true for start,
                // false for end).
                switch (focusColumn) {
                    case 1:
                        if (!DateUtil.INSTANCE.isInMaxDays(start, end, 14)) {
                            Calendar nEnd = DateUtil.INSTANCE.fixFromToCalendar(start, end, 14, true);
                            timePickerDialog.setmCalendarStart(nEnd);
                        }
                        break;
                    case 2:
                        if (!DateUtil.INSTANCE.isInMaxDays(start, end, 14)) {
                            Calendar nStart = DateUtil.INSTANCE.fixFromToCalendar(start, end, 14, false);
                            timePickerDialog.setmCalendarEnd(nStart);
                        }
                        break;
                }
                refreshNotice(timePickerDialog.getmCalendarStart(), timePickerDialog.getmCalendarEnd());
            }

        });
        // Failures while showing the fragment dialog are only printed, so the picker simply does
        // not appear.
        try {
            timePickerDialog.show(baseActivity.getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询轨迹
     *
     * @param context
     * @param timePickerDialog
     */
    private void queryTrack(Context context, DateTimePickerDialog2 timePickerDialog, boolean isSearchByDay) {
        // A query needs both a signed-in user and a vehicle on the App; otherwise only an error
        // toast is shown.
        App app = (App) context.getApplicationContext();
        if (app.getAccountUser() != null && app.getVehicle() != null) {
            Date startDate = new Date(millsStart);
            Date endDate = new Date(millsEnd);

            // date2long gives strings; the first ten characters of endTime serve as the day key
            // for the DayTrack lookup and for saving.
            String startTime = DateUtil.INSTANCE.date2long(startDate);
            String endTime = DateUtil.INSTANCE.date2long(endDate);

            DayTrack dayTrack = new DayTrack();
            dayTrack.setUserId(app.getAccountUser().getUser_id());
            dayTrack.setVehicleId(app.getVehicle().getId());
            dayTrack.setDateShort(endTime.substring(0, 10));
            // Stays null when not searching by day, so isNullOrEmpty routes every such query to
            // the service.
            List<DayTrack> dayTracks = null;
            if (isSearchByDay) {
                dayTracks = DayTrackHelper.getByDayTrack(baseActivity, dayTrack);
            }
            if (Util.INSTANCE.isNullOrEmpty(dayTracks)) {
                queryTrackFromService(app, timePickerDialog, isSearchByDay, startTime, endTime);
            } else {
                // Cached path: only the first matching DayTrack is converted, and toTrackActivity
                // dismisses this progress dialog at once.
                showProgressDialog("查询车辆历史轨迹...", false);
                HistoryTrackResponse response = DayTrackHelper.dayTrack2TrackResponse(dayTracks.get(0));
                toTrackActivity(startDate, endDate, response, timePickerDialog);
            }
        } else {
            ToastUtil.INSTANCE.showShortToast(baseActivity, "用户信息不正确");
        }
    }

    /**
     * The progress dialog is shown before subscribing; the request runs on the io scheduler and
     * its callbacks on the main thread.
     */
    private void queryTrackFromService(final Context context, final DateTimePickerDialog2 timePickerDialog, final boolean isSearchByDay, final String startTime, final String endTime) {
        final App app = (App) context.getApplicationContext();
        showProgressDialog("查询车辆历史轨迹...", false);
        ((App) baseActivity.getApplication()).getClient().getVehicleService().getHistoryTrackV2(app.getVehicle().getId(), startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<HistoryTrackResponse>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "查询车辆历史轨迹成功。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "查询车辆历史轨迹失败。", e);
                        // Once the host activity is finishing, the toast and dismiss below are
                        // skipped.
                        if (baseActivity.isFinishing()) {
                            return;
                        }
                        ToastUtil.INSTANCE.showShortToast(baseActivity, "查询车辆历史轨迹失败");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<HistoryTrackResponse> baseResponse) {
                        if (baseActivity.isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        // A response marked unsuccessful shows the server's message and keeps the
                        // picker open.
                        if (!baseResponse.isSuccess()) {
                            Log.e(TAG, "查询车辆历史轨迹 返回数据 状态异常");
                            ToastUtil.INSTANCE.showShortToast(baseActivity, baseResponse.getMsg());
                            return;
                        }
                        HistoryTrackResponse response = baseResponse.getData();
                        // Same thresholds as toTrackActivity: no points gives "no track", one or
                        // two points give "too few", three or more launch the track screen.
                        if (response.getNormal_report() == null || Util.INSTANCE.isNullOrEmpty(response.getNormal_report())) {
                            ToastUtil.INSTANCE.showShortToast(baseActivity, "所选时间段内无轨迹");
                        } else if (response.getNormal_report().size() <= 2) {
                            ToastUtil.INSTANCE.showShortToast(baseActivity, "车辆历史轨迹点过少");
                        } else {
                            // The request's string times are parsed back into Dates for the track
                            // screen.
                            toTrackActivity(DateUtil.INSTANCE.long2date(startTime), DateUtil.INSTANCE.long2date(endTime), response, timePickerDialog);
                            if (isSearchByDay) {
                                Date queryDate = DateUtil.INSTANCE.long2date(endTime);
                                // Only when compare2TodayBydate is negative, a past day per the
                                // inline note, is the response converted and stored as a DayTrack
                                // for later by-day lookups.
                                boolean isBeforeToday = DateUtil.INSTANCE.compare2TodayBydate(queryDate) < 0; //true  历史轨迹
                                if (isBeforeToday) {
                                    int userId = app.getAccountUser().getUser_id();
                                    int vehicleId = app.getVehicle().getId();
                                    String dateShort = endTime.substring(0, 10);
                                    DayTrack saveTrack = DayTrackHelper.trackResponse2DayTrack(userId, vehicleId, dateShort, response);
                                    DayTrackHelper.add(baseActivity, saveTrack);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Toast提示成功，并跳转到轨迹界面
     *
     * @param startDate
     * @param endDate
     * @param response
     */
    private void toTrackActivity(Date startDate, Date endDate, HistoryTrackResponse response, DateTimePickerDialog2 timePickerDialog) {
        // Dismissed first so every outcome below, including the early returns, clears the progress
        // dialog.
        dismissProgressDialog();
        if (response.getNormal_report() == null || Util.INSTANCE.isNullOrEmpty(response.getNormal_report())) {
            //没有轨迹
            ToastUtil.INSTANCE.showShortToast(baseActivity, "所选时间段内无轨迹");
        } else if (response.getNormal_report().size() <= 2) {
            ToastUtil.INSTANCE.showShortToast(baseActivity, "车辆历史轨迹点过少");
        } else {
            // The picker closes only here, once the track has more than two normal points.
            if (timePickerDialog != null) {
                timePickerDialog.dismiss();
            }
            ToastUtil.INSTANCE.showShortToast(baseActivity, "查询车辆历史轨迹成功，跳转中...");

            // The helper splits the response into normal, parking and rapid-event lists; if check
            // fails the user sees "no data" after the picker has closed and the success toast has
            // shown.
            final HistoryTrackNewHelper trackNewHelper = HistoryTrackNewHelper.from(response);
            if (!trackNewHelper.check()) {
                //没有轨迹
                ToastUtil.INSTANCE.showShortToast(baseActivity, "没有数据");
                return;
            }
            List<LocationReport> normalReports = trackNewHelper.getNormalReports();
            List<LocationReport> parkingReports = trackNewHelper.getParkingReports();
            List<LocationReport> rapidAccelerationReports = trackNewHelper.getRapidAccelerationReports();
            List<LocationReport> rapidDecelerationReports = trackNewHelper.getRapidDecelerationReports();
            List<LocationReport> rapidTurnReports = trackNewHelper.getRapidTurnReports();
            // Normal and parking reports are passed whole, but only the sizes of the three
            // rapid-event lists are sent, together with mileage, drive time and top speed from the
            // response.
            TrackActivity.launch(baseActivity, startDate, endDate, normalReports, parkingReports,
                    Util.INSTANCE.getListSize(rapidAccelerationReports),
                    Util.INSTANCE.getListSize(rapidDecelerationReports),
                    Util.INSTANCE.getListSize(rapidTurnReports),
                    response.getMileage(),
                    response.getDrive_time(),
                    response.getMax_speed());
        }
    }

    /**
     * Reuses one dialog and updates its message on every call; if showing throws, the field is
     * cleared so the next call builds a new dialog.
     */
    public void showProgressDialog(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseActivity);
            }
            progressDialog.setMessage(msg);
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    /**
     * Cancelable flags are applied only when the dialog is created, so the first call fixes them
     * for this object. A dialog already showing keeps its old message.
     */
    public void showProgressDialog(String msg, boolean isCancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(baseActivity);
            progressDialog.setCancelable(isCancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setMessage(msg);
        }

    }

    /**
     * Does nothing when no dialog exists or it is not showing, so callers may call it on every
     * path.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The default window ends at the current time; the start comes from getMillsBeforeDays applied
     * to that same instant with -1.
     */
    private void initCustomerTime() {
        this.millsEnd = System.currentTimeMillis(); //当前时间
        this.millsStart = DateUtil.INSTANCE.getMillsBeforeDays(this.millsEnd, -1);
    }

}
