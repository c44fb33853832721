/*
 * Shows one month of driving statistics as four cards, each with a total, a daily-average line and
 * a per-day bar chart. The caller passes the month and an optional preloaded report through
 * launch; onCreate wires the cards, fills them with placeholders and then binds that report. When
 * the report holds no per-day records, bindData works out the month's first and last day and
 * requests the report over RxJava, binding it on the main thread when it arrives. handleData
 * spreads the sparse per-day records over every day of the month, and the stored subscription lets
 * onDestroy cancel a pending request.
 */
package com.brasaza.app.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dravonex.chart.BarChart;
import com.dravonex.chart.data.BarData;
import com.dravonex.chart.data.DataSet;
import com.dravonex.chart.data.Entry;
import com.telmenex.constant.CollectionUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.ReportResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.main.data.MonthReport;
import com.brasaza.app.util.NumberUtil;
import com.brasaza.app.util.ToolbarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportActivity extends BaseActivity {
    public static final String TAG = ReportActivity.class.getSimpleName();
    public static final String EXTRA_DATE = "EXTRA_DATE";
    public static final String EXTRA_REPORT = "EXTRA_REPORT";
    /**
     * Month being shown; every day count, date range and chart layout below is derived from it.
     */
    private Date inputData;
    private MonthReport inputReport;
    @Deprecated
    private ReportResponse data;

    private ItemViewHolder mileageViewHolder;
    private ItemViewHolder timeCostViewHolder;
    private ItemViewHolder averageSpeedViewHolder;
    private ItemViewHolder highestSpeedViewHolder;
    /**
     * Held so onDestroy can cancel a request that is still running.
     */
    private Subscription reportSubscription;

    /**
     * The date travels as a Serializable and the report as a Parcelable, and onCreate reads them
     * back under the same keys.
     */
    public static void launch(Context ctx, Date date, MonthReport resp) {
        Intent starter = new Intent(ctx, ReportActivity.class);
        starter.putExtra(EXTRA_DATE, date);
        starter.putExtra(EXTRA_REPORT, resp);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(com.telmenex.base.R.id.toolbar));

        inputData = (Date) getIntent().getSerializableExtra(EXTRA_DATE);
        inputReport = (MonthReport) getIntent().getParcelableExtra(EXTRA_REPORT);

        // assignViews must run first because initData writes into the card holders it creates, and
        // initData in turn may start the network request through bindData.
        assignViews();
        initData();
        refreshData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Once unsubscribed, the subscriber receives no onCompleted or onError, so the progress
        // dialog shown in onStart is closed here instead.
        if (reportSubscription != null && !reportSubscription.isUnsubscribed()) {
            reportSubscription.unsubscribe();
            dismissProgressDialog();
        }
        super.onDestroy();
    }

    private void assignViews() {
        mileageViewHolder = new ItemViewHolder(findViewById(R.id.mileage));
        timeCostViewHolder = new ItemViewHolder(findViewById(R.id.timeCost));
        averageSpeedViewHolder = new ItemViewHolder(findViewById(R.id.averageSpeed));
        highestSpeedViewHolder = new ItemViewHolder(findViewById(R.id.highestSpeed));
    }

    private void initData() {
        // The title is set only when both an action bar and a month are present.
        if (getSupportActionBar() != null && inputData != null) {
            getSupportActionBar().setTitle(DateUtil.INSTANCE.date2str(inputData, DateUtil.INSTANCE.getFORMAT_CN_YM2()) + "数据图表");
        }
        // Each card starts with placeholder values and its own bar colour until real data is
        // bound.
        mileageViewHolder.initData("里程", "--公里", "日均里程：--公里", 0xFF1997FF);
        timeCostViewHolder.initData("用时", "--小时", "日均用时：--小时", 0xFF58CC7D);
        averageSpeedViewHolder.initData("月均速", "--公里/小时", "", 0xFFF5A623);
        highestSpeedViewHolder.initData("月极速", "--公里/小时", "", 0xFFF86875);

        // The converted report may be null; bindData then falls back to fetching the month from
        // the network.
        bindData(MonthReport.Helper.getReportResponse(inputReport));
    }

    private void refreshData() {
        // Runs on every onCreate, so a recreated activity reports the view again.
        GrowthApi.postReportOperator((App) getApplication());
        GrowthApi.addExp((App) getApplication(), "view_report");
    }

    @Deprecated
    private void refreshDemoData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }.execute();
    }

    private void bindData(ReportResponse resp) {
        data = resp;
        // Local data is used only when it carries the per-day list; a response without that list
        // counts as missing.
        if (resp != null && resp.getVehicle_report() != null) {
            handleData(resp);
        } else {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(inputData);
                // For a 30-day month maxDay is 30, so the request covers day 1 through day 30,
                // both formatted with FORMAT_SHORT.
                int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                cal.set(Calendar.DAY_OF_MONTH, 1);
                String startDate = DateUtil.INSTANCE.date2str(cal.getTime(), DateUtil.INSTANCE.getFORMAT_SHORT());
                cal.set(Calendar.DAY_OF_MONTH, maxDay);
                String endDate = DateUtil.INSTANCE.date2str(cal.getTime(), DateUtil.INSTANCE.getFORMAT_SHORT());
                getNetData(startDate, endDate);
            } catch (Exception e) {
                Log.e(TAG, "未能取得数据");
                ToastUtil.INSTANCE.showShortToast(this, "取得数据失败");
            }

        }
    }

    private void getNetData(String startDate, String endDate) {
        // Work runs on the io scheduler and callbacks on the main thread, so they can update
        // dialogs and views; the vehicle id comes from the application's current vehicle.
        reportSubscription = ((App) getApplication()).getClient().getVehicleService().getReport(ReportActivity.this.getApp().getVehicle().getId(), startDate, endDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<ReportResponse>>() {
            @Override
            public void onStart() {
                // onStart runs before the request begins, so the dialog stays up for the whole
                // request.
                showProgressDialog("正在获取数据中...");
            }

            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                ToastUtil.INSTANCE.showShortToast(ReportActivity.this, "取得数据失败");
            }

            @Override
            public void onNext(BaseResponse<ReportResponse> response) {
                // Codes at or below 100 are treated as success; a code of 200, for example, only
                // shows the failure toast.
                if (response.getCode() <= 100) {
                    ReportResponse data = response.getData();
                    if (data != null && data.getVehicle_report() != null) {
                        handleData(data);
                    } else {
                        Log.e(TAG, "未能取得数据");
                        ToastUtil.INSTANCE.showShortToast(ReportActivity.this, "取得数据失败");
                    }
                } else {
                    ToastUtil.INSTANCE.showShortToast(ReportActivity.this, "取得数据失败");
                }
            }
        });
    }

    private void handleData(ReportResponse data) {
        // Turns the sparse per-day records into four lists with exactly one value per day of the
        // month, in day order, starting at the first day.
        int maxDay = DateUtil.INSTANCE.getDaysInMonth(inputData);
        List<Float> mileageList = new ArrayList<>();
        List<Float> timeList = new ArrayList<>();
        List<Float> averageSpeedList = new ArrayList<>();
        List<Float> highestSpeedList = new ArrayList<>();
        Date date = DateUtil.INSTANCE.getFirstDayInMonth(inputData);
        for (int i = 0; i < maxDay; i++) {
            ReportResponse.Report dayData = CollectionUtil.INSTANCE.binarySearch(data.getVehicle_report(), date, new CollectionUtil.BinarySearchComparator<ReportResponse.Report, Date>() {
                @Override
                public int compare(ReportResponse.Report o1, Date o2) {
                    // The sign of the target day minus the record's parsed intraday_date drives
                    // the search, so a record is found only when its date equals the day exactly.
                    // As with any binary search, the per-day list has to be ordered by that date.
                    long time = o2.getTime() - DateUtil.INSTANCE.short2date(o1.getIntraday_date()).getTime();
                    if (time < 0) {
                        return -1;
                    } else if (time > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // Days with no record get zeros so all four lists stay maxDay long, which parseData
            // relies on when it reads index i.
            if (dayData != null) {
                mileageList.add((float) dayData.getIntraday_mileage());
                // Casting before dividing keeps the fraction: 5400 seconds becomes 1.5 hours.
                timeList.add((float) dayData.getDrive_seconds() / 60 / 60);
                averageSpeedList.add((float) dayData.getAverage_speed());
                highestSpeedList.add((float) dayData.getMax_speed());
            } else {
                mileageList.add(0f);
                timeList.add(0f);
                averageSpeedList.add(0f);
                highestSpeedList.add(0f);
            }
            date = DateUtil.INSTANCE.addDay(date, 1);
        }

        double totalMileage = data.getTotal_mileage();
        double averageMileage = data.getAverage_mileage();
        int totalUseSeconds = data.getTotal_seconds();
        int averageUseSeconds = data.getAverage_seconds();
        double averageSpeed = data.getAverage_speed();
        int highestSpeed = data.getMax_speed();

        // Distances and speeds are multiplied by 1000 before NumberUtil.m2km, so a total_mileage
        // of 12.5 is passed in as 12500.
        mileageViewHolder.bindData(NumberUtil.m2km(totalMileage * 1000) + "公里", "日均里程：" + NumberUtil.m2km(averageMileage * 1000) + "公里", mileageList);
        timeCostViewHolder.bindData(NumberUtil.s2h(totalUseSeconds) + "小时", "日均用时：" + NumberUtil.s2h(averageUseSeconds) + "小时", timeList);
        averageSpeedViewHolder.bindData(NumberUtil.m2km(averageSpeed * 1000) + "公里/小时", "", averageSpeedList);
        highestSpeedViewHolder.bindData(NumberUtil.m2km(highestSpeed * 1000) + "公里/小时", "", highestSpeedList);
    }

    /**
     * Wraps one card's views: initData shows placeholders over an all-zero chart, and bindData
     * later swaps in the real text and daily values.
     */
    private class ItemViewHolder {
        private final View view;
        private final TextView titleTv;
        private final TextView valueTv;
        private final TextView subValueTv;
        private final BarChart chart;

        public ItemViewHolder(View view) {
            this.view = view;
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            valueTv = (TextView) view.findViewById(R.id.valueTv);
            subValueTv = (TextView) view.findViewById(R.id.subValueTv);
            chart = (BarChart) view.findViewById(R.id.chart);

            assignChartView();
        }

        private void assignChartView() {
            chart.setxValueFormatter(new BarChart.XValueFormatter() {
                @Override
                public String getFormattedValue(int index, Entry entry) {
                    // Only every seventh bar is labelled, counting days from 1: indices 0, 7, 14,
                    // 21 and 28 show 1, 8, 15, 22 and 29.
                    if (index % 7 == 0) {
                        return String.valueOf(index + 1);
                    }
                    return "";
                }
            });
        }

        public void initData(String title, String value, String subValue, int color) {
            titleTv.setText(title);
            valueTv.setText(value);
            subValueTv.setText(subValue);
            chart.setBarColor(color);
            BarData<Entry> barData = parseEmptyData();
            chart.setData(barData);
            // A fixed top of 20 gives the all-zero placeholder chart a visible scale; bindData
            // clears it again by passing null.
            chart.setyAxisMaximum(20f);
        }

        public void bindData(String value, String subValue, List<Float> dataList) {
            valueTv.setText(value);
            subValueTv.setText(subValue);
            chart.setData(parseData(dataList));
            chart.setyAxisMaximum(null);
        }

        /**
         * 解析已有数据
         */
        private BarData<Entry> parseData(List<Float> dateList) {
            List<Entry> entries = new ArrayList<>();
            int maxDay = DateUtil.INSTANCE.getDaysInMonth(inputData);
            Date date = DateUtil.INSTANCE.getFirstDayInMonth(inputData);
            for (int i = 0; i < maxDay; i++) {
                // dateList must hold at least one value per day of the month, or get throws;
                // handleData always supplies exactly that many.
                float value = dateList.get(i);
                // Each bar's x is its zero-based day index, and the day's Date rides along as the
                // entry's payload.
                Entry<Date> entry = new Entry<>(i, value, date);
                entries.add(entry);
                date = DateUtil.INSTANCE.addDay(date, 1);
            }

            DataSet<Entry> dataSet = new DataSet<Entry>("当月数据", entries);
            return new BarData<Entry>(dataSet);
        }

        /**
         * 解析演示数据
         */
        private BarData<Entry> parseDemoData() {
            Random random = new Random();
            List<Entry> entries = new ArrayList<>();
            int maxDay = DateUtil.INSTANCE.getDaysInMonth(inputData);
            Date date = DateUtil.INSTANCE.getFirstDayInMonth(inputData);
            for (int i = 0; i < maxDay; i++) {
                float value = random.nextFloat();
                if (value < 0.2f) {
                    value = 0f;
                }
                Entry<Date> entry = new Entry<>(i, 120 * value, date);
                entries.add(entry);
                date = DateUtil.INSTANCE.addDay(date, 1);
            }

            DataSet<Entry> dataSet = new DataSet<Entry>("当月数据", entries);
            return new BarData<Entry>(dataSet);
        }

        private BarData<Entry> parseEmptyData() {
            List<Entry> entries = new ArrayList<>();
            int maxDay = DateUtil.INSTANCE.getDaysInMonth(inputData);
            Date date = DateUtil.INSTANCE.getFirstDayInMonth(inputData);
            for (int i = 0; i < maxDay; i++) {
                // Uses the same index and date layout as parseData, but every value is zero, so
                // the placeholder chart has as many bars as the filled one.
                Entry<Date> entry = new Entry<>(i, 0, date);
                entries.add(entry);
                date = DateUtil.INSTANCE.addDay(date, 1);
            }

            DataSet<Entry> dataSet = new DataSet<Entry>("当月数据", entries);
            return new BarData<Entry>(dataSet);
        }
    }
}
