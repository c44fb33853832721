/*
 * Shows a monthly driving report for the app-wide current vehicle: a month calendar, month totals
 * with a safety level and stars, and a per-day detail panel. Creating the view binds the widgets,
 * then requests the month's reports through VehicleReportHelper; each accepted response is stored
 * and summed into the month panel. Picking a day in the calendar or the embedded WeekViewFragment
 * collapses the calendar and fills the day panel from the stored list, while tapping the date
 * label restores the month view. The calendar also reports per-day mileage, which a background
 * thread sums and posts back to the UI thread. Every asynchronous result is dropped unless its
 * year and month still match currentDate, so a late reply cannot overwrite a month the user has
 * already left.
 */
package com.brasaza.app.security;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.customwidget.dialog.GuideLayerDialog;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.model.VehicleReport;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.TheApplication;
import com.brasaza.app.map.TrackActivity;
import com.brasaza.app.security.common.VehicleReportHelper;
import com.brasaza.app.security.decorators.TodayDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayMileage;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

import talronor.scorebar.ScoreBar;

/**
 * 用车报告
 */
public class VehicleReportFragment extends BackFragment implements View.OnClickListener {
    public static final String TAG = VehicleReportFragment.class.getName();

    /**
     * Week strip placed in view_week_container; it is handed the calendar and calls back when a
     * day is picked there, and is refreshed with the day picked in the calendar.
     */
    private WeekViewFragment weekViewFragment;

    private TextView textViewDate;
    private TextView textViewMonthMileage;
    private MaterialCalendarView calendarView;

    private Vehicle vehicle;
    /**
     * Only its year and month matter: they name the month on screen and are checked against every
     * asynchronous result to discard answers for another month.
     */
    private Date currentDate;//当前的年月

    /**
     * Month summary panel; it is shown with the month calendar and hidden while the day detail is
     * open.
     */
    private View viewMouthDetail;//月份详情（需要隐藏和显示）

    /**
     * Set by the month request; refreshDetail shows the day panel only when it is true, so before
     * the first success or after a failure the day panel stays hidden.
     */
    private boolean isRefreshDataSuccess;//刷新数据是否成功

    /**
     * Height of one calendar row, taken as the width of one of seven day columns, which are
     * square.
     */
    private int rowHeightInCalendar;

    private TextView sharp_acceleration, sharp_deceleration, sharp_turn;

    private TextView security_level;//安全等级

    private LinearLayout security_level_container;
    private TextView empty_text;

    private ScoreBar security_stars;//安全星星

    //日用车详情相关控件
    private View viewDetail;
    /**
     * Day panel that slides up from below when a day is picked and slides back down when returning
     * to the month view.
     */
    private View viewVehicleDetail;
    /**
     * Track button; refreshDetail stores the selected day's report in its tag and onClick reads it
     * back to pick the date to open.
     */
    private View viewTrack;
    private TextView textViewAverageSpeed, textViewDriveMileage, textViewDriveDuration;
    private TextView today_sharp_acceleration, today_sharp_deceleration, today_sharp_turn;
    private TextView today_empty_view;
    private TextView today_security_info;
    private LinearLayout today_security_level_container;
    private ScoreBar today_security_stars;

    //获取用车报告
    private VehicleReportHelper vehicleReportHelper;

    /**
     * Reports of the last month response that was accepted; day lookups search this list.
     */
    private List<VehicleReport> vehicleReports;

    //当前月的安全等级
    private int currentMouthSecurityLevel = 0;

    public static VehicleReportFragment newInstance() {
        return new VehicleReportFragment();
    }


    /**
     * The calendar's static vehicle id is set here, ahead of onCreateView inflating the calendar;
     * the start date is now.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TheApplication.vehicle != null)
            MaterialCalendarView.vehicleID = TheApplication.vehicle.getId();
        currentDate = Calendar.getInstance().getTime();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen width less 30dp of margins, split into seven columns; for example 1080px less
        // 90px gives 990 / 7, or 141px per row.
        rowHeightInCalendar = (int) ((float) (SystemUtil.getScrreenWidthPixels(getActivity()) - SystemUtil.dip2px(getActivity(), 30)) / 7.0);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vehicle_report, container, false);
        // Must be read before refreshData, which returns early on a null vehicle. initView must
        // precede initData, whose clearMouthDetail writes to the month panel views, and initData
        // must precede refreshData, which uses the helper it creates.
        vehicle = TheApplication.vehicle;
        initView(view);
        initData();
        refreshData();
        return view;
    }

    /**
     * Binds all views and wires calendar, label and week strip listeners; it ends by attaching
     * WeekViewFragment, so the listeners that use weekViewFragment only run after this method has
     * set it.
     */
    private void initView(View view) {
        initViewMouthDetail(view);
        textViewDate = (TextView) view.findViewById(R.id.textView_date);
        textViewMonthMileage = (TextView) view.findViewById(R.id.textView_km);
        //日详情相关
        today_empty_view = (TextView) view.findViewById(R.id.today_empty_view);
        today_security_level_container = (LinearLayout) view
                .findViewById(R.id.today_security_level_container);
        today_security_stars = (ScoreBar) view.findViewById(R.id.today_security_stars);
        today_security_info = (TextView) view.findViewById(R.id.today_security_info);
        textViewAverageSpeed = (TextView) view.findViewById(R.id.textView_average_speed);
        textViewDriveMileage = (TextView) view.findViewById(R.id.textView_mileage);
        textViewDriveDuration = (TextView) view.findViewById(R.id.textView_drive_duration);
        today_sharp_acceleration = (TextView) view.findViewById(R.id.today_sharp_acceleration);
        today_sharp_deceleration = (TextView) view.findViewById(R.id.today_sharp_deceleration);
        today_sharp_turn = (TextView) view.findViewById(R.id.today_sharp_turn);
        viewDetail = view.findViewById(R.id.view_day_detail);
        viewVehicleDetail = view.findViewById(R.id.view_vehicle_detail);
        viewTrack = view.findViewById(R.id.view_track);

        //月日历
        //设置日历
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        //设置每一周从周一开始
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        //隐藏顶部栏
        calendarView.setTopbarVisible(false);
        //设置非当前月日期的显示方式
        calendarView.setShowOtherDates(4);
        //设置每周的天的样式
        calendarView.setWeekDayTextAppearance(R.style.weekday_style, R.style.weekend_style);
        //设置每天的格式刷
        calendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays)));

        //设置获取月总里程结束监听器
        calendarView.setGetMonthMileageCompletedListener(new GetMonthMileageCompletedListener());

        //添加月日历的装饰对象
        calendarView.removeDecorators();
        // Old decorators are removed first, so a recreated view does not stack a second today
        // marker.
        calendarView.addDecorators(new TodayDecorator(getActivity()));
        view.findViewById(R.id.view_track).setOnClickListener(this);

        // The maximum date is the last day of the current month, which keeps the calendar from
        // moving past this month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        calendarView.setMaximumDate(calendar.getTime());

        //calendar中日期被改变的监听器
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(final MaterialCalendarView widget, CalendarDay date,
                    boolean selected) {
                // Ignored while the calendar is collapsed, so selections made through the week
                // strip do not start the collapse again.
                if (widget.getVisibility() == View.VISIBLE) {
                    AnalyticsEventUtil
                            .onAnalyticsEvent(getActivity(), "mainpage_safereport_day");
                    textViewDate.setTextColor(Color.BLACK);
                    weekViewFragment.refreshWith(date.getDate());
                    // Shrinks the calendar by animating its bottom edge down to two row heights;
                    // only when the animation ends is the calendar hidden and the day panel shown,
                    // so the swap does not jump mid-animation.
                    ObjectAnimator animatorHeight = ObjectAnimator.ofInt(widget, "bottom",
                            widget.getBottom(), rowHeightInCalendar * 2);
                    animatorHeight.setDuration(300);
                    animatorHeight.setInterpolator(new AccelerateInterpolator(2f));
                    animatorHeight.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            widget.setVisibility(View.GONE);
                            viewDetail.setVisibility(View.VISIBLE);
                            setMouthDetailVisibility(false);
                            GuideLayerDialog
                                    .getInstance(getActivity(),
                                            TAG + "dim_layer_click_to_see_vehicle_report_month",
                                            R.layout.dim_layer_click_to_see_vehicle_report_month)
                                    .showAuto();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animatorHeight.start();
                    // At the same time the day panel starts 200dp lower and slides up to its place
                    // over 350ms.
                    viewVehicleDetail.setTranslationY(SystemUtil.dip2px(getActivity(), 200));
                    viewVehicleDetail.animate().translationY(0).setDuration(350).start();
                }
            }
        });

        //calendar中当月被改变的监听器
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // currentDate is updated before the request, so the request asks for the new month
                // and late replies for the old month fail their month check.
                currentDate = date.getDate();
                clearMouthDetail();
                refreshData();
                textViewDate.setText(String.format("%d • %02d", date.getYear(),
                        date.getMonth() + 1));
                // The month mileage resets to 0 until the calendar's mileage callback for the new
                // month posts a total.
                textViewMonthMileage.setText("0");
            }
        });

        //日期标签被点击
        textViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEventUtil
                        .onAnalyticsEvent(getActivity(), "mainpage_safereport_month");
                textViewDate.setTextColor(Color.BLACK);
                // On API 16 and up the day panel first slides down by its own height and the month
                // view is restored in the end action; older versions lack withEndAction, so the
                // views switch at once.
                if (Build.VERSION.SDK_INT >= 16)
                    viewVehicleDetail.animate().translationY(viewVehicleDetail.getHeight())
                            .setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            calendarView.setVisibility(View.VISIBLE);
                            viewDetail.setVisibility(View.GONE);
                            setMouthDetailVisibility(true);
                        }
                    }).start();
                else {
                    calendarView.setVisibility(View.VISIBLE);
                    viewDetail.setVisibility(View.GONE);
                    setMouthDetailVisibility(true);
                }
            }
        });

        // Sets the label to the current month; later months come from onMonthChanged.
        initDate();

        weekViewFragment = WeekViewFragment
                .newInstance(calendarView, new WeekViewFragment.OnDateChangedListener() {
                    @Override
                    public void onChanged(Date date, VehicleReport vehicleReport) {
                        // Clears the previous selection before selecting the new day, so one day
                        // at most is marked in the calendar.
                        CalendarDay calendarDay = calendarView.getSelectedDate();
                        if (calendarDay != null)
                            calendarView.setDateSelected(calendarDay.getDate(), false);

                        calendarView.setDateSelected(date, true);

                        // A report from the stored month list takes precedence over the one the
                        // week strip passed; the passed one is kept only when the list has no
                        // match.
                        VehicleReport vehicleReportAt = getVehicleReportAt(date);
                        if (vehicleReportAt != null)
                            vehicleReport = vehicleReportAt;

                        refreshDetail(date, vehicleReport);
                    }
                });

        // Attached through the child fragment manager, so the week strip lives inside this
        // fragment.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.view_week_container, weekViewFragment, WeekViewFragment.TAG).commit();

    }

    /**
     * Creates the report helper and starts the month panel in its cleared, empty state.
     */
    private void initData() {
        vehicleReportHelper = new VehicleReportHelper();

        clearMouthDetail();
    }

    /**
     * Finds a day's report by comparing the string DateUtil.date2short gives for the date with
     * each report's intraday date; null when either input is null, the list is not loaded, or no
     * report matches.
     */
    private VehicleReport getVehicleReportAt(Date date) {
        if (date == null || vehicleReports == null)
            return null;

        for (VehicleReport vehicleReport : vehicleReports) {
            if (vehicleReport.getIntraday_date() != null && DateUtil.date2short(date)
                    .equals(vehicleReport.getIntraday_date()))
                return vehicleReport;
        }
        return null;
    }

    /**
     * Binds the month panel views; tapping the panel opens the level page with the level last set
     * by bindMouthDetail or clearMouthDetail.
     */
    private void initViewMouthDetail(View view) {
        viewMouthDetail = view.findViewById(R.id.view_mouth_detail);
        viewMouthDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "跳转到车辆等级页面。");
                SecurityLevelActivity.launch(getActivity(), currentMouthSecurityLevel);
            }
        });

        sharp_acceleration = (TextView) view.findViewById(R.id.sharp_acceleration);
        sharp_deceleration = (TextView) view.findViewById(R.id.sharp_deceleration);
        sharp_turn = (TextView) view.findViewById(R.id.sharp_turn);

        security_level_container = (LinearLayout) view.findViewById(R.id.security_level_container);
        empty_text = (TextView) view.findViewById(R.id.empty_text);
        security_stars = (ScoreBar) view.findViewById(R.id.security_stars);
        security_level = (TextView) view.findViewById(R.id.security_level);
    }

    /**
     * Requests the reports for the month in currentDate and, on success, stores them and fills the
     * month panel; with no vehicle it only logs, so nothing is shown.
     */
    private void refreshData() {
        if (vehicle == null) {
            Log.e(TAG, "取得当前车辆失败。");
            return;
        }

        // The requested month is captured so onNext can tell whether the user has since switched
        // months.
        final Date requestDate = currentDate;
        vehicleReportHelper.getVehicleReportsObservable(getActivity(), vehicle, currentDate)
                .subscribe(new Subscriber<List<VehicleReport>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "取得当月用车报告成功。");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "取得当月用车报告失败。", e);
                        // A failure resets the level and blocks the day panel; the month panel
                        // keeps whatever it showed before.
                        currentMouthSecurityLevel = 0;
                        isRefreshDataSuccess = false;
                    }

                    @Override
                    public void onNext(List<VehicleReport> _vehicleReports) {
                        // A reply for a month other than the one now shown is dropped without
                        // touching the list, the panel or the success flag.
                        if (requestDate.getYear() != currentDate.getYear()
                                || requestDate.getMonth() != currentDate.getMonth())
                            return;
                        vehicleReports = _vehicleReports;
                        bindMouthDetail(vehicleReports);
                        isRefreshDataSuccess = true;
                    }
                });
    }

    //清空月详情
    private void clearMouthDetail() {
        sharp_acceleration.setText(" ");
        sharp_deceleration.setText(" ");
        sharp_turn.setText(" ");

        currentMouthSecurityLevel = 0;
        security_stars.setScore(5);
        security_level.setText("车神级");
        security_level_container.setVisibility(View.GONE);
        empty_text.setVisibility(View.VISIBLE);
    }

    //绑定月详情
    private void bindMouthDetail(List<VehicleReport> vehicleReports) {
        int scoreCount = 0;
        int dayCount = 0;
        int rapid_accelerationCount = 0;
        int rapid_decelerationCount = 0;
        int rapid_turnCount = 0;
        int intraday_mileageCount = 0;

        if (vehicleReports != null) {
            for (VehicleReport vehicleReport : vehicleReports) {
                scoreCount += vehicleReport.getDanger_driver_score();
                rapid_accelerationCount += vehicleReport.getRapid_acceleration();
                rapid_decelerationCount += vehicleReport.getRapid_deceleration();
                rapid_turnCount += vehicleReport.getRapid_turn();
                intraday_mileageCount += vehicleReport.getIntraday_mileage() / 1000;
                if (vehicleReport.getIntraday_mileage() > 0)
                    dayCount++;
            }
        }
        Log.d(TAG, "当月驾驶详情：");
        Log.d(TAG, "scoreCount:" + scoreCount);
        Log.d(TAG, "dayCount:" + dayCount);
        Log.d(TAG, "rapid_accelerationCount:" + rapid_accelerationCount);
        Log.d(TAG, "rapid_decelerationCount:" + rapid_decelerationCount);
        Log.d(TAG, "rapid_turnCount:" + rapid_turnCount);
        Log.d(TAG, "intraday_mileageCount:" + intraday_mileageCount);

        sharp_acceleration.setText(String.valueOf(rapid_accelerationCount) + "次");
        sharp_deceleration.setText(String.valueOf(rapid_decelerationCount) + "次");
        sharp_turn.setText(String.valueOf(rapid_turnCount) + "次");

        // Example: 3 hard accelerations, 2 hard decelerations and 1 sharp turn over 50km give (15
        // + 20 + 20) * 100 / 100 = 55, level 2 and one star; 1 acceleration over 100km gives 500 /
        // 200 = 2, level 6 and five stars.
        if (intraday_mileageCount > 0) {   // 用车时，有数据显示
            security_level_container.setVisibility(View.VISIBLE);
            empty_text.setVisibility(View.GONE);

            int score = 0;
            if (dayCount > 0 && intraday_mileageCount > 0) {
                score = (rapid_accelerationCount * 5 + rapid_decelerationCount * 10
                        + rapid_turnCount * 20) * 100 / (2 * intraday_mileageCount);
            } else {
                score = scoreCount;
            }
            Log.d(TAG, "score:" + score);
            setStars(security_stars, score);
            // Levels follow the same 10-point steps as setStars, so the label and star count
            // always agree.
            if (score <= 10) {
                currentMouthSecurityLevel = 6;
                security_level.setText("车神级");
            } else if (score <= 20) {
                currentMouthSecurityLevel = 5;
                security_level.setText("高手级");
            } else if (score <= 30) {
                currentMouthSecurityLevel = 4;
                security_level.setText("精英级");
            } else if (score <= 40) {
                currentMouthSecurityLevel = 3;
                security_level.setText("新手级");
            } else {
                currentMouthSecurityLevel = 2;
                security_level.setText("马杀级");
            }
        } else {    // 没用车时显示空白
            // A month with no counted kilometres gets level 1 with the level block hidden and the
            // empty text shown.
            security_level.setText("修行级");
            security_level_container.setVisibility(View.GONE);
            empty_text.setVisibility(View.VISIBLE);
            currentMouthSecurityLevel = 1;
        }
    }

    /**
     * Lower scores earn more stars: up to 10 gives five, and each further 10 points drops one,
     * down to one star above 40.
     */
    private void setStars(ScoreBar scoreBar, int score) {
        if (score <= 10) {
            scoreBar.setScore(5);
        } else if (score <= 20) {
            scoreBar.setScore(4);
        } else if (score <= 30) {
            scoreBar.setScore(3);
        } else if (score <= 40) {
            scoreBar.setScore(2);
        } else {
            scoreBar.setScore(1);
        }
    }

    @Override
    public void onClick(View v) {

        // Opens the route map for the selected day with the vehicle and date and asks it to query
        // at once; with no report in the tag, or one without a date, a short toast appears
        // instead.
        switch (v.getId()) {
            case R.id.view_track:
                AnalyticsEventUtil
                        .onAnalyticsEvent(getActivity(), "mainpage_safereport_historyline");
                Date date = null;
                if (v.getTag() != null && v.getTag() instanceof VehicleReport) {
                    VehicleReport vehicleReport = (VehicleReport) v.getTag();
                    date = vehicleReport.getDate();
                }

                if (date == null)
                    ToastUtil.showShortToast(getActivity(), "没有当天数据");
                else {
                    Intent intent = new Intent(getActivity(), TrackActivity.class);
                    intent.putExtra("vehicle", TheApplication.vehicle);
                    intent.putExtra("date", date);
                    intent.putExtra("autoQuery", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setTitleText("用车报告");
    }

    //获取月总里程结束监听器
    class GetMonthMileageCompletedListener implements
            MaterialCalendarView.OnGetMonthMileageCompletedListener {
        @Override
        public void onCompleted(Date current, final ArrayList<DayMileage> dayMileages) {
            // The check runs on arrival and again after summing, since the month may change while
            // the thread runs.
            if (current.getYear() != currentDate.getYear()
                    || current.getMonth() != currentDate.getMonth())
                return;

            if (dayMileages != null) {
                new Thread(new GetTotalMileageRunnable(current, dayMileages)).start();
            }
        }


        /**
         * Adds the intraday mileage in metres of each entry that falls in the requested month and
         * has a report; the list is locked while it is read.
         */
        class GetTotalMileageRunnable implements Runnable {

            private Date current;
            private ArrayList<DayMileage> dayMileages;

            public GetTotalMileageRunnable(Date current, ArrayList<DayMileage> dayMileages) {
                this.current = current;
                this.dayMileages = dayMileages;
            }

            @Override
            public void run() {
                synchronized (dayMileages) {
                    int totalMileage = 0;
                    for (DayMileage dayMileage : dayMileages) {
                        if (dayMileage.getDate().getYear() == current.getYear()
                                && dayMileage.getDate().getMonth() == current.getMonth()
                                && dayMileage.getVehicleReport() != null)
                            totalMileage += dayMileage.getVehicleReport().getIntraday_mileage();
                    }
                    if (current.getYear() == currentDate.getYear()
                            && current.getMonth() == currentDate.getMonth()) {
                        // getActivity is null once the fragment is detached, and then the total is
                        // discarded.
                        Activity activity = getActivity();
                        if (activity != null)
                            activity.runOnUiThread(new UpdateMileageRunnable(totalMileage));
                    }
                }
            }
        }


        /**
         * Shows the total in kilometres with one decimal, so 12345m shows as 12.3; a zero total
         * shows as 0, not 0.0.
         */
        class UpdateMileageRunnable implements Runnable {

            private int totalMileage;

            public UpdateMileageRunnable(int totalMileage) {
                this.totalMileage = totalMileage;
            }

            @Override
            public void run() {
                if (totalMileage == 0)
                    textViewMonthMileage.setText(Integer.toString(0));
                else
                    textViewMonthMileage.setText(String.format("%.1f", totalMileage / 1000f));
            }
        }
    }

    /**
     * Shows the guide layer for the detail screen on each resume; the key joins TAG and the layer
     * name, so it is distinct from the month guide shown after collapsing.
     */
    @Override
    public void onResume() {
        super.onResume();
        GuideLayerDialog
                .getInstance(getActivity(),
                        TAG + "dim_layer_click_to_see_vehicle_report_detail",
                        R.layout.dim_layer_click_to_see_vehicle_report_detail).showAuto();
    }

    /**
     * Label format is year, a dot, then the month padded to two digits; Calendar months count from
     * 0, so index 2 shows as 03.
     */
    private void initDate() {
        Calendar calendarNow = Calendar.getInstance();
        textViewDate.setText(String.format("%d • %02d", calendarNow.get(Calendar.YEAR),
                calendarNow.get(Calendar.MONTH) + 1));
    }

    /**
     * Fills the day panel from the report, or zeros when there is none or its mileage is 0; the
     * parameter shadows the field and is unused. The report is stored on the track button even
     * when null, so the button then shows the no-data toast.
     */
    private void refreshDetail(Date currentDate, final VehicleReport vehicleReport) {
        if (isRefreshDataSuccess) {
            viewVehicleDetail.setVisibility(View.VISIBLE);

            viewTrack.setTag(vehicleReport);
            if (vehicleReport != null && vehicleReport.getIntraday_mileage() != 0) {
                today_empty_view.setVisibility(View.INVISIBLE);
                today_security_level_container.setVisibility(View.VISIBLE);

                textViewAverageSpeed
                        .setText(String.format("%dkm/h", vehicleReport.getAverage_speed()));
                // Mileage is given in metres and drive time in seconds, so 8500m shows as 8.5km
                // and 5400s as 1.5h.
                textViewDriveMileage.setText(
                        String.format("%.1fkm", vehicleReport.getIntraday_mileage() / 1000f));
                textViewDriveDuration.setText(
                        String.format("%.1fh", vehicleReport.getDrive_seconds() / 3600f));

                today_sharp_acceleration
                        .setText(String.valueOf(vehicleReport.getRapid_acceleration()) + "次");
                today_sharp_deceleration
                        .setText(String.valueOf(vehicleReport.getRapid_deceleration()) + "次");
                today_sharp_turn.setText(String.valueOf(vehicleReport.getRapid_turn()) + "次");

                int score = vehicleReport.getDanger_driver_score();
                setStars(today_security_stars, score);
                // 行车安全系数描述
                if (vehicleReport.getDrive_seconds() / 60 / 60 > 8 && score > 40) {
                    today_security_info.setText("行驶时间过长，行车安全系数低，请注意行车安全。");
                } else if (vehicleReport.getDrive_seconds() / 60 / 60 > 8) {
                    today_security_info.setText("行驶时间过长。");
                } else if (score > 40) {
                    today_security_info.setText("行车安全系数低，请注意行车安全。");
                } else {
                    today_security_info.setText("行车安全系数高。");
                }

            } else {
                today_empty_view.setVisibility(View.VISIBLE);
                today_security_level_container.setVisibility(View.INVISIBLE);

                textViewAverageSpeed.setText("0km/h");
                textViewDriveMileage.setText("0km");
                textViewDriveDuration.setText("0h");

                today_sharp_acceleration.setText("0次");
                today_sharp_deceleration.setText("0次");
                today_sharp_turn.setText("0次");
            }
        } else {
            viewVehicleDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the month panel's visibility only when it differs from the requested state.
     */
    void setMouthDetailVisibility(boolean visibile) {
        if (visibile != (viewMouthDetail.getVisibility() == View.VISIBLE)) {
            if (visibile) {
                viewMouthDetail.setVisibility(View.VISIBLE);
            } else {
                viewMouthDetail.setVisibility(View.GONE);
            }
        }
    }
}
