/*
 * Shows monthly driving statistics for the logged-in user's current vehicle: a pager of month
 * charts, totals for drive time, mileage, speed and rapid-driving events, a ranking description
 * and up to three medal progress slots. Month changes come from swipes (switchMonth), the
 * year-month picker (popYearMonthPicker) and refreshData; each builds a "first day"/"last day"
 * string pair and calls getData. getData chooses between the local month cache (getLocalData) and
 * the server (getNetData), and both paths end in refreshView. refreshView fills the chart and the
 * summary, then getCurrentDayMonthRoute fetches today's report to patch the current month's totals
 * and starts the medal load. Shared fields such as currentGlobalYear/currentGlobalMonth,
 * currentReportResponse, isDaySelected and the three reused views tie these steps together.
 * Tapping a day switches the summary to that day (onDayClick, changeView); the toolbar action and
 * the day view can open TrackActivity for a time range.
 */
package com.brasaza.app.ui.main;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.NetUtil;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.datetimepicker.DateTimePickerDialog2;
import com.telmenex.klicenservice.analzye.AnalyzeApi;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.MedalList;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.HistoryTrackResponse;
import com.telmenex.klicenservice.rest.model.Medal;
import com.telmenex.klicenservice.rest.model.ReportResponse;
import com.telmenex.klicenservice.rest.model.VehicleReportDescri;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.helpers.DayTrackHelper;
import com.brasaza.app.models.DayTrack;
import com.brasaza.app.models.MonthReportEnity;
import com.brasaza.app.ui.account.MedalActivity;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.common.BaseFragment;
import com.brasaza.app.ui.guide.guidek7.GuideDataK7Manager;
import com.brasaza.app.ui.main.data.MonthReport;
import com.brasaza.app.ui.main.fragment.MedalDetailFragment;
import com.brasaza.app.ui.main.helper.CommonUtils;
import com.brasaza.app.ui.main.interfaces.FragmentTouchListener;
import com.brasaza.app.ui.main.interfaces.MonthRouteViewClickListener;
import com.brasaza.app.ui.main.interfaces.YearMonthListener;
import com.brasaza.app.ui.main.widget.MonthRouteView;
import com.brasaza.app.ui.main.widget.MonthRouteViewPager;
import com.brasaza.app.ui.main.widget.RecoverZoomOutPageTransformer;
import com.brasaza.app.ui.main.widget.YearMonthSelector;
import com.brasaza.app.ui.main.widget.ZoomOutPageTransformer;
import com.brasaza.app.ui.report.ReportActivity;
import com.brasaza.app.ui.track.TrackActivity;
import com.brasaza.app.ui.track.helper.HistoryTrackNewHelper;
import com.brasaza.app.util.AnimateUtil;
import com.brasaza.app.util.DatabaseHelper;
import com.brasaza.app.util.NumberUtil;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the touch, month-view click and month-view interface callbacks so the MonthRouteView
 * pages and the MonthRouteViewPager can report day taps, cancelled selections and page height
 * changes back to this fragment.
 */
public class DataFragment extends BaseFragment implements FragmentTouchListener, MonthRouteViewClickListener
        , MonthRouteView.MonthRouteViewInterface {
    private static final String TAG = "DataFragment";
    /**
     * 最多查询的天数
     */
    public static final int SEARCH_DAY_MAX_DEFAULT = 14;
    /**
     * Maximum age, in milliseconds, of the current month's cached report. getData compares it with
     * System.currentTimeMillis() minus the timestamp stored under monthrouteDataTimeKey, and asks
     * the server again once the cache is older.
     */
    private static final long MONTH_ROUTE_CACHE_TIME = 889032704L;
    /**
     * Number of pager pages, one per month. It matches the adapter's getCount of 60, and the last
     * index, 59, is the page the current month is shown on.
     */
    private static final int MONTHROUTHVIEWPAGERSIZE = 60;
    /**
     * Key under which isDaySelected is stored in the fragment's arguments Bundle;
     * onSaveInstanceState writes it and onResume reads it back to restore the day highlight after
     * recreation.
     */
    private static final String FLAG_RECORD_IS_DAY_SELECTED = "FLAG_RECORD_IS_DAY_SELECTED";

    private TextView dataContentTvDrivingTime;
    private TextView dataContentTvDrivingMileage;
    private TextView dataContentTvDrivingVelocity;
    private TextView dataContentTvQuickenTimes;
    private TextView dataContentTvModerateTimes;
    private TextView dataContentTvTurnTimes;
    private TextView dataContentTvMedalFirst;
    private TextView dataContentTvMedalSecond;
    private TextView dataContentTvMedalThird;
    private MonthRouteViewPager dataContentViewpager;
    private TextView dataContentTvMedalError;
    private CardView medalCardview;
    private TextView dataContentTvDate;
    private TextView floatingActionButton;
    private TextView dataContentTvGoNext;
    private LinearLayout ll_data_content_img_cancel;
    private TextView dataContentTvMileageTip;
    /**
     * Year of the month now shown. Together with currentGlobalMonth it decides whether the cache
     * or the network is used and whether today's data is patched in.
     */
    private int currentGlobalYear;
    /**
     * Calendar month of the page now shown, 1-based (1 to 12), unlike Calendar.MONTH, so every
     * read of Calendar.MONTH in this class adds 1 before comparing.
     */
    private int currentGlobalMonth;
    /**
     * True while the summary shows a single day's numbers instead of the month's; set and cleared
     * only by changeView.
     */
    private boolean isDaySelected = false;
    private LinearLayout dataContentLlMedal;
    private LinearLayout dataContentMedalProgress;
    private ImageView dataContentCircleMedalFirst;
    private ProgressBar dataContentProgressbarMedalFirst;
    private ImageView dataContentCircleMedalSecond;
    private ProgressBar dataContentProgressbarMedalSecond;
    private ImageView dataContentCircleMedalThird;
    private ProgressBar dataContentProgressbarMedalThird;
    /**
     * Day the user last tapped in the month chart; queryTrack uses it for the day's start and end,
     * and it is passed to refreshDetailDayView when today's data refreshes.
     */
    private Date currentDate;
    /**
     * When false, onPageSelected skips switchMonth, so a programmatic jump with setCurrentItem
     * does not shift the month by one relative to lastPosition; callers set it false around the
     * jump and true again afterwards.
     */
    private boolean isSwipe = true;

    /**
     * Medal area states handled by showMedalStatus: medals shown, network failure text, "no medal"
     * text, and progress spinner.
     */
    public static final int MEDAL_STATUS_SUCCESS = 1;
    public static final int MEDAL_STATUS_FAIL = 2;
    public static final int MEDAL_STATUS_SUCCESS_NO_MEDAL = 3;
    public static final int MEDAL_STATUS_LOADING = 4;
    private boolean isUSerVisibleHint = true;
    /**
     * True until the first month fetch after creation or after a login, logout or vehicle change.
     * It makes refreshData fetch and makes getData skip the cache for the current month.
     */
    private boolean isFirstEntry = true;
    /**
     * Page transformer swapped in temporarily while the pager jumps or is reset; created lazily
     * and reused.
     */
    private RecoverZoomOutPageTransformer recoverZoomOutPageTransformer;
    /**
     * Pager position handled by the last month switch. -1 means no position yet, which switchMonth
     * treats as "nothing to switch from".
     */
    private int lastPosition = -1;
    private TextView dataContentTvDecri;
    /**
     * Three MonthRouteView instances reused for all 60 pages: pager position p is drawn by
     * views.get(p % 3), so positions 57, 58 and 59 map to views 0, 1 and 2.
     */
    private ArrayList<MonthRouteView> views = new ArrayList<MonthRouteView>();
    /**
     * Report of the month now shown. It is set by a successful network fetch, by any cache read in
     * getLocalDataSecond and by today's patch, and the day view, the month summary and the ranking
     * update all read it.
     */
    private ReportResponse currentReportResponse;
    private Toolbar toolbar;
    /**
     * Host activity, set in initGuide and onResume and cleared in onDestroy; the network and
     * launch code read it, and some of it checks it for null first.
     */
    private FragmentActivity activity;
    /**
     * Start and end, in epoch milliseconds, of the custom track range. initCustomerTime resets
     * them each time the picker opens, and the picker's done button overwrites them.
     */
    private long millsStart = 0;
    private long millsEnd = 0;
    /**
     * Medals now filling the three slots. onClick indexes this list to open a medal's details.
     */
    private ArrayList<Medal> currentMedals;
    private boolean medalIsNeedAnimate = false;
    /**
     * Set by getLocalData when a finished past month has not yet been fully fetched; getData then
     * clears it and goes to the network.
     */
    private boolean isLastMonth = false;
    private ZoomOutPageTransformer zoomOutPageTransformer;
    /**
     * SharedPreferences key, per user and vehicle, holding the time of the last successful month
     * refresh. It is built lazily in refreshData and stays empty until a user and a vehicle exist.
     */
    private String monthrouteDataTimeKey;
    /**
     * Space placeholders used as anchors by the guide overlay; they are looked up only when a
     * guide manager exists, so otherwise they stay null.
     */
    private Space spDay;
    private Space spTrack;
    private View currentView;
    /**
     * Lets the medal spinner appear only on the first current-month medal load; later background
     * refreshes of the current month keep the old medals on screen.
     */
    private boolean isFirstGetCurrentMonthMedal = true;
    /**
     * Medal card's top margin, read once from its LinearLayout params; 0 means it has not been
     * read yet.
     */
    private int medalViewTopMargin;

    /**
     * 保存当前实例状态。
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle args = getArguments();
        if (Util.INSTANCE.isNull(args)) return;

        // Stores the flag in the arguments Bundle rather than outState, because onResume reads it
        // from getArguments(). A fragment created without arguments saves nothing.
        args.putBoolean(FLAG_RECORD_IS_DAY_SELECTED, isDaySelected);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the host calls onCreateOptionsMenu and routes the custom-track action to this
        // fragment.
        setHasOptionsMenu(true);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_data, container, false);
        ButterKnife.bind(this, currentView);
        // Guarded because register throws when the same subscriber is registered twice, and
        // onCreateView can run again for one fragment instance while onDestroy unregisters only
        // once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The order matters: initGuide sets activity, which assignViews needs for
        // setSupportActionBar and the guide check; initData needs the views assigned;
        // initGuideView needs the guide spaces found by assignViews.
        initGuide();
        assignViews(currentView);
        initData();
        initGuideView();
        Log.e("zh", TAG + "onCreateView");

        return currentView;
    }

    private int medalViewHeight;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Before the first layout pass this height may be 0; changeView then falls back to the
        // measured height.
        medalViewHeight = medalCardview.getHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isRecordSelected = false;
        try {
            // getArguments() can be null, and the resulting exception is swallowed so the flag
            // stays false.
            isRecordSelected = getArguments().getBoolean(FLAG_RECORD_IS_DAY_SELECTED, false);
        } catch (Exception e) {
        }

        //warning: 当横竖屏切换，当前月显示后显示到当前月份的当前选择的天
        if (!Util.INSTANCE.isNull(dataContentViewpager) && !Util.INSTANCE.isNullOrEmpty(views)) {
            int currentItem = dataContentViewpager.getCurrentItem();
            // Same position-to-view mapping as the adapter; the highlight is changed only when it
            // differs from the saved flag.
            MonthRouteView monthRouteView = views.get(currentItem % views.size());
            if (isRecordSelected != monthRouteView.isNeedDrawCicle())
                monthRouteView.setNeedDrawCicle(isRecordSelected);
        }
        // Passing true moves the pager back to the current month, but refreshData does this only
        // while isFirstEntry is set.
        refreshData(true);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        activity = null;
    }

    /**
     * Always attaches an empty arguments Bundle, because onSaveInstanceState stores the
     * day-selected flag there and skips saving when there are no arguments.
     */
    public static DataFragment newInstance() {
        Bundle args = new Bundle();

        DataFragment fragment = new DataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_data, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Uses the cached activity field, which onResume set.
                activity.onBackPressed();
                return true;

            case R.id.action_custom_track:
                AnalyzeApi.INSTANCE.analyze("data", "onetrack", true);
                // Returns true from the picker path so the menu event counts as handled.
                return onCustomerTimeClick();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a start/end date-time picker with a fresh default range. The listener checks and
     * clamps the range as the user edits, and on "done" stores the range and queries the track.
     * The dialog is passed on so it is dismissed only after a track is actually shown.
     */
    private boolean onCustomerTimeClick() {
        initCustomerTime();
        final DateTimePickerDialog2 timePickerDialog = DateTimePickerDialog2.newInstance(millsStart, millsEnd, true);
        timePickerDialog.setOnDatetimeSetListener(new DateTimePickerDialog2.OnDatetimeSetListener() {
            @Override
            public void onDatetimeSet(DateTimePickerDialog2 dialog, View origin, Calendar calendarStart, Calendar calendarEnd) {

                // Only the done button goes on to the query; cancel dismisses the dialog, and any
                // other origin view is ignored with the dialog left open.
                switch (origin.getId()) {
                    case R.id.picker_btn_cancel:
                        AnalyzeApi.INSTANCE.analyze("data", "trackcancel", true);
                        dialog.dismissAllowingStateLoss();
                        return;

                    case R.id.picker_btn_done:
                        break;

                    default:
                        return;
                }

                AnalyzeApi.INSTANCE.analyze("data", "trackconfirm", true);

                // A result of 0 or more means the end is not after the start, so equal times are
                // rejected too.
                long compareMillsByDate = DateUtil.INSTANCE.compareMillsByDate(calendarStart.getTime(), calendarEnd.getTime());
                if (compareMillsByDate >= 0) {
                    ToastUtil.INSTANCE.showShortToast(getContext(), "结束时间不能小于或等于开始时间");
                    return;
                }

                //最多显示14天
                if (!DateUtil.INSTANCE.isInMaxDays(calendarStart, calendarEnd, SEARCH_DAY_MAX_DEFAULT)) {
                    ToastUtil.INSTANCE.showShortToast(getContext(), "最多显示14天的轨迹");
                    return;
                }

                // The accepted range replaces the fields only after both checks pass, so a
                // rejected attempt leaves the earlier values in place.
                millsStart = calendarStart.getTimeInMillis();
                millsEnd = calendarEnd.getTimeInMillis();
                queryTrack(dialog, false);
            }

            @Override
            public void onYearClick(int editMode, Calendar calendarStart, Calendar calendarEnd) {
                // Year and date taps both clamp the other end of the range to at most
                // SEARCH_DAY_MAX_DEFAULT days, and then refresh the notice.
                fixStartEndCalendar(editMode, calendarStart, calendarEnd);
            }

            @Override
            public void onYearSelected(int editMode, Calendar calendarStart, Calendar calendarEnd) {
                refreshNotice(calendarStart, calendarEnd);
            }

            @Override
            public void onDateClick(int editMode, Calendar calendarStart, Calendar calendarEnd) {
                fixStartEndCalendar(editMode, calendarStart, calendarEnd);
            }

            @Override
            public void onDateSelected(int editMode, Calendar calendarStart, Calendar calendarEnd) {
                // 所选日期晚于今天时，重置为当前时间
                switch (editMode) {
                    // editMode 1 edits the start calendar and 2 the end one; a choice later than
                    // today is replaced with the current time.
                    case 1:
                        if (DateUtil.INSTANCE.compareMillsByDate(calendarStart.getTime()) > 0) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTimeInMillis(System.currentTimeMillis());
                            timePickerDialog.setmCalendarStart(instance);
                        }
                        break;

                    case 2:
                        if (DateUtil.INSTANCE.compareMillsByDate(calendarEnd.getTime()) > 0) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTimeInMillis(System.currentTimeMillis());
                            timePickerDialog.setmCalendarEnd(instance);
                        }

                        break;
                }

                // Reads the calendars back from the dialog rather than the arguments, because the
                // switch above may have replaced them.
                refreshNotice(timePickerDialog.getmCalendarStart(), timePickerDialog.getmCalendarEnd());
            }

            // Clears the notice when the range fits within the day limit and shows the limit
            // message otherwise.
            private void refreshNotice(Calendar calendarStart, Calendar calendarEnd) {
                if (DateUtil.INSTANCE.isInMaxDays(calendarStart, calendarEnd, SEARCH_DAY_MAX_DEFAULT))
                    timePickerDialog.setNotice(null);
                else
                    timePickerDialog.setNotice("最多显示14天的轨迹");
            }

            // When the range is too long, the calendar produced by fixFromToCalendar replaces the
            // start (mode 1, flag true) or the end (mode 2, flag false).
            private void fixStartEndCalendar(int editMode, Calendar calendarStart, Calendar calendarEnd) {
                switch (editMode) {
                    case 1:
                        if (!DateUtil.INSTANCE.isInMaxDays(calendarStart, calendarEnd, SEARCH_DAY_MAX_DEFAULT)) {
                            Calendar after = DateUtil.INSTANCE.fixFromToCalendar(calendarStart, calendarEnd, SEARCH_DAY_MAX_DEFAULT, true);
                            timePickerDialog.setmCalendarStart(after);
                        }
                        break;

                    case 2:
                        if (!DateUtil.INSTANCE.isInMaxDays(calendarStart, calendarEnd, SEARCH_DAY_MAX_DEFAULT)) {
                            Calendar after = DateUtil.INSTANCE.fixFromToCalendar(calendarStart, calendarEnd, SEARCH_DAY_MAX_DEFAULT, false);
                            timePickerDialog.setmCalendarEnd(after);
                        }

                        break;
                }

                refreshNotice(timePickerDialog.getmCalendarStart(), timePickerDialog.getmCalendarEnd());
            }
        });
        // The dialog is added through the child fragment manager with commitAllowingStateLoss, so
        // it does not throw if the activity's state was already saved.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(timePickerDialog, null);
        ft.commitAllowingStateLoss();

        return true;
    }

    /**
     * Creates the data-page guide once: the preference defaults to true, and the first call stores
     * a new manager on the App and writes false, so later calls leave the App's manager as it is.
     */
    private void initGuide() {
        // onCreateView can run before onResume sets the field, so the activity is fetched here on
        // demand.
        if (activity == null) {
            activity = getActivity();
        }

        //  数据 说明
        boolean isShow = SharePreferenceUtil.getBoolean(activity, "guide_data_k7", true);
        if (isShow) {
            GuideDataK7Manager guideDataK7Manager = new GuideDataK7Manager();
            ((App) activity.getApplication()).setGuideDataK7Manager(guideDataK7Manager);
            SharePreferenceUtil.put(activity, "guide_data_k7", false);
        }
    }


    /**
     * End is now; start comes from getMillsBeforeDays(now, -1). Any earlier custom selection is
     * discarded each time the picker opens.
     */
    private void initCustomerTime() {
        millsEnd = System.currentTimeMillis();
        millsStart = DateUtil.INSTANCE.getMillsBeforeDays(millsEnd, -1);
    }

    /**
     * Needs a logged-in user and a vehicle. Day mode takes the start and end strings of
     * currentDate; custom mode converts millsStart and millsEnd with date2long.
     */
    private void queryTrack(DateTimePickerDialog2 dialog, boolean isSearchByDay) {
        if (getApp().getAccountUser() != null && getApp().getVehicle() != null) {
            String form;
            String to;

            if (isSearchByDay) {
                form = DateUtil.INSTANCE.getDateStart(currentDate);
                to = DateUtil.INSTANCE.getDateEnd(currentDate);

            } else {
                Date startDate = new Date(millsStart);
                Date endDate = new Date(millsEnd);
                form = DateUtil.INSTANCE.date2long(startDate);
                to = DateUtil.INSTANCE.date2long(endDate);

            }

            DayTrack dayTrack = new DayTrack();
            dayTrack.setUserId(getApp().getAccountUser().getUser_id());
            dayTrack.setVehicleId(getApp().getVehicle().getId());
            // The first ten characters of the end string serve as the day key of the local track
            // cache, both for this lookup and when a day's track is saved after a server fetch.
            dayTrack.setDateShort(to.substring(0, 10));
            List<DayTrack> byDayTrack = null;
            // Only day searches use the local track cache; custom ranges always go to the server.
            if (isSearchByDay)
                byDayTrack = DayTrackHelper.getByDayTrack(getContext(), dayTrack);


            if (Util.INSTANCE.isNullOrEmpty(byDayTrack)) {
                queryTrackFromService(dialog, isSearchByDay, form, to);
            } else {
                Date startDate = DateUtil.INSTANCE.long2date(form);
                Date endDate = DateUtil.INSTANCE.long2date(to);

                // toTrackActivity dismisses this dialog as its first step, so it shows only
                // briefly on the cached path.
                showProgressDialog("查询车辆历史轨迹...", false);
                toTrackActivity(startDate, endDate, DayTrackHelper.dayTrack2TrackResponse(byDayTrack.get(0)), dialog);
            }

        } else {
            ToastUtil.INSTANCE.showShortToast(getContext(), "用户信息不正确");
        }
    }

    /**
     * Fetches the track for the form..to range on an io thread and handles the result on the main
     * thread. It rejects failed, empty or too-short results with toasts, then opens the track
     * screen and, for a day search, stores the track locally.
     */
    private void queryTrackFromService(final DateTimePickerDialog2 dialog, final boolean isSearchByDay, final String form, final String to) {
        showProgressDialog("查询车辆历史轨迹...", false);

        int vid = 0;
        if (getApp().getVehicle() != null) {
            vid = getApp().getVehicle().getId();
        }

        // With no vehicle id no request is made.
        if (vid == 0) return;

        ((App) activity.getApplication()).getClient().getVehicleService()
                .getHistoryTrackV2(vid, form, to)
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

                        ToastUtil.INSTANCE.showShortToast(activity, "查询车辆历史轨迹失败");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<HistoryTrackResponse> historyTrackResponseBaseResponse) {
                        dismissProgressDialog();

                        if (!historyTrackResponseBaseResponse.isSuccess()) {
                            Log.e(TAG, "查询车辆历史轨迹 返回数据 状态异常");
                            ToastUtil.INSTANCE.showShortToast(activity, historyTrackResponseBaseResponse.getMsg());
                            return;
                        }

                        HistoryTrackResponse historyTrackResponse = historyTrackResponseBaseResponse.getData();


                        // An empty track gets its own message before the point-count check.
                        if (historyTrackResponse.getNormal_report() == null || Util.INSTANCE.isNullOrEmpty(historyTrackResponse.getNormal_report())) {
                            ToastUtil.INSTANCE.showShortToast(activity, "所选时间段内无轨迹");
                            return;
                        }

                        // Two points or fewer are not enough for a track: a response with 2 points
                        // is rejected and one with 3 goes on.
                        if (historyTrackResponse.getNormal_report().size() <= 2) {
                            ToastUtil.INSTANCE.showShortToast(activity, "车辆历史轨迹点过少");
                            return;
                        }

                        Date startDate = DateUtil.INSTANCE.long2date(form);
                        Date endDate = DateUtil.INSTANCE.long2date(to);

                        toTrackActivity(startDate, endDate, historyTrackResponse, dialog);
                        // Caches the track only for day searches whose day is before today, so
                        // only completed past days are stored and today's track is always fetched
                        // again.
                        if (isSearchByDay && DateUtil.INSTANCE.compare2TodayBydate(DateUtil.INSTANCE.long2date(to)) < 0) {
                            int userId = getApp().getAccountUser().getUser_id();
                            int vid = getApp().getVehicle().getId();
                            String date = to.substring(0, 10);
                            DayTrackHelper.add(getContext(), DayTrackHelper.trackResponse2DayTrack(userId, vid, date, historyTrackResponse));
                        }

                    }
                });
    }

    /**
     * Repeats the emptiness and point-count checks because the local cache path reaches here
     * without them. It closes the picker only once the checks pass, and then hands the split
     * report lists to TrackActivity.
     */
    private void toTrackActivity(Date startCalendarDate, Date endCalendarDate, HistoryTrackResponse historyTrackResponse, DateTimePickerDialog2 dialog) {
        dismissProgressDialog();

        if (historyTrackResponse.getNormal_report() == null || Util.INSTANCE.isNullOrEmpty(historyTrackResponse.getNormal_report())) {
            ToastUtil.INSTANCE.showShortToast(activity, "所选时间段内无轨迹");
            return;
        }

        if (historyTrackResponse.getNormal_report().size() <= 2) {
            ToastUtil.INSTANCE.showShortToast(activity, "车辆历史轨迹点过少");
            return;
        }

        // In day mode the dialog is null; in custom mode it stays open after a rejected query so
        // the user can change the range.
        if (dialog != null) dialog.dismiss();

        ToastUtil.INSTANCE.showShortToast(activity, "查询车辆历史轨迹成功，跳转中...");

        // HistoryTrackNewHelper splits the response into normal, parking and rapid-event lists;
        // check() failing stops the launch.
        HistoryTrackNewHelper historyTrackNewHelper = HistoryTrackNewHelper.from(historyTrackResponse);

        if (!historyTrackNewHelper.check()) {
            ToastUtil.INSTANCE.showShortToast(activity, "没有数据");
            return;
        }

        List<LocationReport> normalReportList = historyTrackNewHelper.getNormalReports();
        List<LocationReport> parkingReportList = historyTrackNewHelper.getParkingReports();
        List<LocationReport> rapidTurnReportList = historyTrackNewHelper.getRapidTurnReports();
        List<LocationReport> rapidAccelerationReportList = historyTrackNewHelper.getRapidAccelerationReports();
        List<LocationReport> historyTrackReportList = historyTrackNewHelper.getRapidDecelerationReports();

        // Normal and parking points are passed as full lists, while rapid acceleration,
        // deceleration and turn events are passed only as counts.
        TrackActivity.launch(getContext(), startCalendarDate, endCalendarDate,
                normalReportList, parkingReportList,
                Util.INSTANCE.getListSize(rapidAccelerationReportList),
                Util.INSTANCE.getListSize(historyTrackReportList),
                Util.INSTANCE.getListSize(rapidTurnReportList),
                historyTrackResponse.getMileage(),
                historyTrackResponse.getDrive_time(),
                historyTrackResponse.getMax_speed());
    }


    /**
     * 初始化View
     */
    private void assignViews(View rootView) {
        // Looks up every summary and medal view, sets the month label to today's month, configures
        // the pager speed and transformer, and installs the toolbar as the activity's action bar.
        dataContentViewpager = (MonthRouteViewPager) rootView.findViewById(R.id.data_content_viewpager);
        dataContentTvDrivingTime = (TextView) rootView.findViewById(R.id.data_content_tv_driving_time);
        dataContentTvDrivingMileage = (TextView) rootView.findViewById(R.id.data_content_tv_driving_mileage);
        dataContentTvDrivingVelocity = (TextView) rootView.findViewById(R.id.data_content_tv_driving_velocity);
        dataContentTvQuickenTimes = (TextView) rootView.findViewById(R.id.data_content_tv_quicken_times);
        dataContentTvModerateTimes = (TextView) rootView.findViewById(R.id.data_content_tv_moderate_times);
        dataContentTvTurnTimes = (TextView) rootView.findViewById(R.id.data_content_tv_turn_times);
        dataContentTvMaxSpeedTimes = (TextView) rootView.findViewById(R.id.data_content_tv_max_speed_times);
        dataContentTvDecri = (TextView) rootView.findViewById(R.id.data_content_tv_decri);
        dataContentTvMedalFirst = (TextView) rootView.findViewById(R.id.data_content_tv_medal_first);
        dataContentTvMedalSecond = (TextView) rootView.findViewById(R.id.data_content_tv_medal_second);
        dataContentTvMedalThird = (TextView) rootView.findViewById(R.id.data_content_tv_medal_third);
        dataContentTvGoNext = (TextView) rootView.findViewById(R.id.data_content_tv_go_next);
        dataContentTvMedalError = (TextView) rootView.findViewById(R.id.data_content_medal_tv_error);
        ll_data_content_img_cancel = (LinearLayout) rootView.findViewById(R.id.ll_data_content_img_cancel);
        floatingActionButton = (TextView) rootView.findViewById(R.id.data_content_img_cancel);
        dataContentTvDate = (TextView) rootView.findViewById(R.id.data_content_tv_date);
        dataContentTvMileageTip = (TextView) rootView.findViewById(R.id.data_content_tv_mileage_tip);
        dataContentLlMedal = (LinearLayout) rootView.findViewById(R.id.data_content_ll_medal);
        dataContentMedalProgress = (LinearLayout) rootView.findViewById(R.id.data_content_medal_ll);
        dataContentCircleMedalFirst = (ImageView) rootView.findViewById(R.id.data_content_circle_medal_first);
        dataContentProgressbarMedalFirst = (ProgressBar) rootView.findViewById(R.id.data_content_progressbar_medal_first);
        dataContentCircleMedalSecond = (ImageView) rootView.findViewById(R.id.data_content_circle_medal_second);
        dataContentProgressbarMedalSecond = (ProgressBar) rootView.findViewById(R.id.data_content_progressbar_medal_second);
        dataContentCircleMedalThird = (ImageView) rootView.findViewById(R.id.data_content_circle_medal_third);
        dataContentProgressbarMedalThird = (ProgressBar) rootView.findViewById(R.id.data_content_progressbar_medal_third);
        medalCardview = (CardView) rootView.findViewById(R.id.medal_cardview);

        // The pager starts on the current month; initData parses the label written here to date
        // the three month views.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        dataContentTvDate.setText(year + "年" + month + "月");
        currentGlobalYear = year;
        currentGlobalMonth = month;

        // 设置viewPager的滑动速度
        CommonUtils.controlViewPagerSpeed(getContext(), dataContentViewpager, 500);
        // Kept in a field so that popYearMonthPicker and recoverViewPager can switch back to this same
        // instance after a temporary transformer.
        if (Util.INSTANCE.isNull(zoomOutPageTransformer))
            zoomOutPageTransformer = new ZoomOutPageTransformer();
        // true draws pages in reverse order, which page transformers that overlap pages rely on.
        dataContentViewpager.setPageTransformer(true, zoomOutPageTransformer);

        toolbar = (Toolbar) rootView.findViewById(com.telmenex.base.R.id.toolbar);
        toolbar.setTitle("行车数据");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        final ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        // Only the guide needs these spaces; without a guide manager they stay null and
        // initGuideView does nothing.
        if (((App) activity.getApplication()).getGuideDataK7Manager() != null) {
            spDay = (Space) rootView.findViewById(R.id.sp_day);
            spTrack = (Space) rootView.findViewById(R.id.sp_track);
        }
    }


    /**
     * 初始化默认数据与月度ViewPager
     */
    private void initData() {

        // Starts with the description hidden and the three main figures at "0" (DecimalFormat "#"
        // renders 0 as "0") until data arrives.
        dataContentTvDecri.setVisibility(View.GONE);
        dataContentTvDrivingTime.setText(new DecimalFormat("#").format(0L));
        dataContentTvDrivingMileage.setText(new DecimalFormat("#").format(0L));
        dataContentTvDrivingVelocity.setText(new DecimalFormat("#").format(0L));
        //获取当月的年月
        String currentdate = dataContentTvDate.getText().toString();
        // Parses the label written by assignViews; SimpleDateFormat accepts a one-digit month for
        // MM when parsing, so a label like "…年3月" still parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");

        try {
            Date date = format.parse(currentdate);
            // All three views start on the same month; switchMonth gives the target view its own
            // month on each page change.
            for (int i = 0; i < 3; i++) {
                MonthRouteView view = new MonthRouteView(getContext());
                view.setDate(date);
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                view.setMonthRouteViewClickListener(this);
                view.setMonthRouteViewInterface(this);
                views.add(view);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Adapter over 60 positions that reuses the three views; destroyItem does nothing, so
        // views stay attached and are moved rather than recreated.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Maps the position onto one of the three views; with ViewPager's default
                // offscreen limit of one page per side, at most three pages exist at once.
                int gridViewSize = position % views.size();
                MonthRouteView view = views.get(gridViewSize);
                // The position tag lets a view be matched to its page.
                view.setTag(position);
                // A view may still be attached from an earlier position; removing it first avoids
                // adding a child that already has this parent.
                if (view.getParent() == container) {
                    container.removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public int getCount() {
                return 60;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        dataContentViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "");
            }

            // Any page change leaves day mode first; then, unless a programmatic jump cleared
            // isSwipe, the new page takes the month next to the previous one.
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "");
                clickCancel(false);

                if (isSwipe) {
                    switchMonth(lastPosition, position);
                    lastPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dataContentViewpager.setMonthRouteViewInterface(this);
        dataContentViewpager.setAdapter(adapter);
        // Opens on the last page, the current month, and sets lastPosition directly so the first
        // swipe has a base.
        dataContentViewpager.setCurrentItem(59, false);
        lastPosition = 59;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 从数据库或网络获取特定月份的行车数据，并更新界面
     *
     * @param firstDay
     * @param lastDay
     */
    private void getData(final String firstDay, final String lastDay) {

        // Chooses where the report for firstDay..lastDay comes from. For the current month: no
        // time key, no stored time (-1), first entry, or a cache older than MONTH_ROUTE_CACHE_TIME
        // means network; otherwise cache, falling back to network. Other months try the cache
        // first and fall back to network.
        if (Util.INSTANCE.isNull(getApp().getAccountUser()) || Util.INSTANCE.isNull(getApp().getVehicle())) {
            refreshErrorView();
            return;
        }
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        //如果此时查的时间是本月
        if (currentGlobalYear == currentYear && currentGlobalMonth == currentMonth) {

            long currentTimeMillis = System.currentTimeMillis();
            if (Util.INSTANCE.isNullOrEmpty(monthrouteDataTimeKey)) {
                getNetData(firstDay, lastDay);
                return;
            }

            long oldTimeMillis = SharePreferenceUtil.getLong(getContext(), monthrouteDataTimeKey, -1);
            if (-1 == oldTimeMillis || isFirstEntry) {
                getNetData(firstDay, lastDay);
                return;
            }

            if (currentTimeMillis - oldTimeMillis > MONTH_ROUTE_CACHE_TIME) {
                getNetData(firstDay, lastDay);
                return;

            } else {
                MonthReport monthReport = getLocalData(firstDay, lastDay);
                // A cache hit is used only if getLocalData did not flag the month as not yet fully
                // fetched.
                if (!Util.INSTANCE.isNull(monthReport) && !isLastMonth) {
                    ReportResponse response = GsonUtil.obj(monthReport.getJson(), ReportResponse.class);
                    refreshView(response);

                } else {
                    isLastMonth = false;
                    getNetData(firstDay, lastDay);
                }
            }
        } else {
            MonthReport monthReport = getLocalData(firstDay, lastDay);
            if (!Util.INSTANCE.isNull(monthReport) && !isLastMonth) {
                ReportResponse response = GsonUtil.obj(monthReport.getJson(), ReportResponse.class);
                refreshView(response);

            } else {
                isLastMonth = false;
                getNetData(firstDay, lastDay);
            }
        }
    }

    /**
     * 获取特定月份的本地数据
     *
     * @param firstDay
     * @param lastDay
     * @return
     */

    private MonthReport getLocalData(String firstDay, String lastDay) {
        // Normalizes both date strings with strFormat before querying. A finished past month
        // (lastDate is a month's last day but not in the current month) whose first full fetch is
        // still pending is read but returned as null with isLastMonth set, so the caller goes to
        // the network.
        String firstDate = DateUtil.INSTANCE.strFormat(firstDay);
        String lastDate = DateUtil.INSTANCE.strFormat(lastDay);

        boolean currentMonthLastDay = DateUtil.INSTANCE.isCurrentMonthLastDay(lastDate);
        boolean currentMonth = DateUtil.INSTANCE.isCurrentMonth(lastDate);
        //如果当前日期是本月末，并且不是本月
        if (currentMonthLastDay && !currentMonth) {

            // The per-month flag is cleared by getNetData's final onNext after a successful fetch,
            // so this branch applies only until one fetch succeeds.
            boolean isFirst = LoginDataManager.getIsFirstGetAllMonthData(getActivity(), lastDate);
            if (isFirst) {
                isLastMonth = true;
                // The result is discarded here, but the read still sets currentReportResponse as a
                // side effect.
                getLocalDataSecond(firstDate, lastDate);
                return null;
            } else {
                return getLocalDataSecond(firstDate, lastDate);
            }

        } else {
            return getLocalDataSecond(firstDate, lastDate);
        }

    }

    /**
     * @param firstDate
     * @param lastDate
     * @return
     */
    @Nullable
    private MonthReport getLocalDataSecond(String firstDate, String lastDate) {
        //查看数据库是否附带此条数据
        DatabaseHelper instance = DatabaseHelper.getInstance(getContext());

        try {
            if (Util.INSTANCE.isNull(getApp().getAccountUser()) || Util.INSTANCE.isNull(getApp().getVehicle())) {
                return null;
            }

            MonthReportEnity monthReportEnity = new MonthReportEnity();
            monthReportEnity.setUserId(getApp().getAccountUser().getUser_id());
            monthReportEnity.setVehicleId(getApp().getVehicle().getId());
            monthReportEnity.setFirstDate(firstDate);
            monthReportEnity.setLastDate(lastDate);
            monthReportEnity.setIsOverdue(false);


            MonthReport monthReport = instance.queryMonthRouteData(monthReportEnity);
            if (monthReport == null) {
                return null;
            }

            // Side effect: any successful cache read replaces currentReportResponse, even when the
            // caller discards the returned row.
            currentReportResponse = GsonUtil.obj(monthReport.getJson(), ReportResponse.class);

            return monthReport;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * In-memory medal lists keyed "user_vehicle_year_month". A stored empty list means "loaded, no
     * medals", while a missing key means "not loaded yet".
     */
    private HashMap<String, ArrayList<Medal>> medalsCache;

    /**
     * 获取奖章列表
     * 本地化 ->联网更新
     *
     * @param type
     */
    private void getMedalList(final int type) {

        if (Util.INSTANCE.isNull(medalsCache)) medalsCache = new HashMap<>();

        String currentYear = "";
        String currentMonth = "";
        boolean isCurrentMonth = false;
        // If the view or its date is missing, year and month stay empty and the cache key and
        // request use those empty values.
        if (!Util.INSTANCE.isNull(getCurrentMonthRouteView()) && !Util.INSTANCE.isNull(getCurrentMonthRouteView().getDate())) {
            Date date = getCurrentMonthRouteView().getDate();
            isCurrentMonth = DateUtil.INSTANCE.isSameMonth(date, new Date());
            try {
                currentYear = DateUtil.INSTANCE.date2str(date, "yyyy");
                currentMonth = DateUtil.INSTANCE.date2str(date, "MM");
            } catch (Exception ee) {

            }
        }

        boolean isRefreshFromCacheSuccess = refreshMedalListFromCache(currentYear, currentMonth);

        if (isRefreshFromCacheSuccess) {
            if (!isCurrentMonth) return;

            final String finalCurrentYear = currentYear;
            final String finalCurrentMonth = currentMonth;
            refreshMedalListFromNet(type, currentYear, currentMonth, new Action0() {
                @Override
                public void call() {
                    //操作失败的话，再次从cache中获取
                    refreshMedalListFromCache(finalCurrentYear, finalCurrentMonth);
                }
            });
        } else {
            refreshMedalListFromNet(type, currentYear, currentMonth, null);

        }
    }

    /**
     * 从内部缓存获取medal列表并刷新
     *
     * @return
     */
    private boolean refreshMedalListFromCache(String currentYear, String currentMonth) {
        //当用户 || 车主信息为空时，不操作
        if (Util.INSTANCE.isNull(getApp().getAccountUser()) || Util.INSTANCE.isNull(getApp().getVehicle()))
            return false;

        //拼接key
        String key = getApp().getAccountUser().getUser_id() + "_" + getApp().getVehicle().getId() + "_" + currentYear + "_" + currentMonth;

        //当从缓存中获取到数据时
        if (!Util.INSTANCE.isNull(medalsCache.get(key))) {
            if (!Util.INSTANCE.isNullOrEmpty(medalsCache.get(key))) {
                showMedalStatus(MEDAL_STATUS_SUCCESS);
                currentMedals = medalsCache.get(key);
                refreshMedal(currentMedals);
            } else {
                showMedalStatus(MEDAL_STATUS_SUCCESS_NO_MEDAL);
            }

            return true;
        }

        return false;
    }

    /**
     * Requests one month's medals of the given type. bindUntilEvent(DESTROY_VIEW) stops delivery
     * once the view is destroyed, so the callbacks do not touch views after that.
     */
    private void refreshMedalListFromNet(int type, final String currentYear, final String currentMonth, final Action0 loadFailAction) {
        ((App) activity.getApplication())
                .getClient().getMedalService().getDataMedalList(type, "MONTH", currentMonth, currentYear)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<Medal>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onStart() {
                        // For the current month the spinner shows only before the first successful
                        // load, so later refreshes keep the old medals visible; other months
                        // always show it.
                        if (DateUtil.INSTANCE.isCurrentMonth(currentYear, currentMonth)) {
                            if (isFirstGetCurrentMonthMedal)
                                showMedalStatus(MEDAL_STATUS_LOADING);

                        } else {
                            showMedalStatus(MEDAL_STATUS_LOADING);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "奖章" + e.toString());
                        // With a fallback action the cache is re-applied instead of showing the
                        // failure text.
                        if (!Util.INSTANCE.isNull(loadFailAction)) loadFailAction.call();
                        else showMedalStatus(MEDAL_STATUS_FAIL);
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<Medal>> arrayListBaseResponse) {
                        arrayListBaseResponse.showErrorMsg(getContext());
                        // Codes of 100 or less count as success here, as in the other responses
                        // this class checks.
                        if (arrayListBaseResponse.getCode() <= 100) {
                            if (DateUtil.INSTANCE.isCurrentMonth(currentYear, currentMonth))
                                isFirstGetCurrentMonthMedal = false;


                            ArrayList<Medal> data = arrayListBaseResponse.getData();
                            currentMedals = data;
                            if (Util.INSTANCE.isNullOrEmpty(data))
                                showMedalStatus(MEDAL_STATUS_SUCCESS_NO_MEDAL);
                            else
                                showMedalStatus(MEDAL_STATUS_SUCCESS);
                            //将奖章信息存储，便于查询时，提取奖章
                            saveMedalData(data, currentYear, currentMonth);
                            refreshMedal(data);

                        } else {
                            showMedalStatus(MEDAL_STATUS_SUCCESS_NO_MEDAL);
                            if (!Util.INSTANCE.isNull(loadFailAction))
                                loadFailAction.call();
                        }
                    }


                });
    }


    /**
     * Shows exactly one of medal row, message text or spinner; INVISIBLE rather than GONE keeps
     * the card's height stable between states.
     */
    private void showMedalStatus(int status) {
        switch (status) {
            case MEDAL_STATUS_SUCCESS:
                dataContentLlMedal.setVisibility(View.VISIBLE);
                dataContentTvMedalError.setVisibility(View.INVISIBLE);
                dataContentMedalProgress.setVisibility(View.INVISIBLE);
                break;

            case MEDAL_STATUS_FAIL:
                dataContentLlMedal.setVisibility(View.INVISIBLE);
                dataContentTvMedalError.setText("当前网络不畅,请稍后重试");
                dataContentTvMedalError.setVisibility(View.VISIBLE);
                dataContentMedalProgress.setVisibility(View.INVISIBLE);

                break;

            case MEDAL_STATUS_SUCCESS_NO_MEDAL:
                dataContentLlMedal.setVisibility(View.INVISIBLE);
                dataContentTvMedalError.setText("本月无奖章");
                dataContentTvMedalError.setVisibility(View.VISIBLE);
                dataContentMedalProgress.setVisibility(View.INVISIBLE);

                break;

            case MEDAL_STATUS_LOADING:
                dataContentLlMedal.setVisibility(View.INVISIBLE);
                dataContentTvMedalError.setVisibility(View.INVISIBLE);
                dataContentMedalProgress.setVisibility(View.VISIBLE);


                break;

        }
    }

    /**
     * 将奖章数据缓存到内存
     *
     * @param data
     */
    private void saveMedalData(ArrayList<Medal> data, String currentYear, String currentMonth) {
        // Stores the list under the same user_vehicle_year_month key that
        // refreshMedalListFromCache reads; without a user or vehicle nothing is stored.
        try {

            if (Util.INSTANCE.isNull(getApp().getAccountUser()) || Util.INSTANCE.isNull(getApp().getVehicle()))
                return;

            String key = getApp().getAccountUser().getUser_id() + "_" + getApp().getVehicle().getId() + "_" + currentYear + "_" + currentMonth;

            if (medalsCache == null) medalsCache = new HashMap<>();
            medalsCache.put(key, data);
        } catch (Exception e) {
            Log.e(TAG, "saveMedalData e", e);
        }
    }

    /**
     * 将奖章显示恢复为默认状态
     */
    private void recoverView() {
        // Resets all three slots to 0%, a null tag and the default image. A null tag makes onClick
        // ignore the slot, so slots without a medal cannot open details.
        try {
            dataContentTvMedalFirst.setText("0%");
            dataContentTvMedalFirst.setTag(null);
            dataContentProgressbarMedalFirst.setProgress(0);
            Picasso.with(getContext()).load(R.mipmap.bg_default_medal).into(dataContentCircleMedalFirst);

            dataContentTvMedalSecond.setText("0%");
            dataContentTvMedalSecond.setTag(null);
            dataContentProgressbarMedalSecond.setProgress(0);
            Picasso.with(getContext()).load(R.mipmap.bg_default_medal).into(dataContentCircleMedalSecond);

            dataContentTvMedalThird.setText("0%");
            dataContentTvMedalThird.setTag(null);
            dataContentProgressbarMedalThird.setProgress(0);
            Picasso.with(getContext()).load(R.mipmap.bg_default_medal).into(dataContentCircleMedalThird);
        } catch (Exception ee) {

        }

    }

    /**
     * 刷新奖章
     *
     * @param data
     */
    private void refreshMedal(ArrayList<Medal> data) {
        // Works on a copy, resets every slot, then fills up to three slots from the list in order;
        // slots beyond the list size keep the reset values.
        ArrayList<Medal> medals = new ArrayList<>(data);
        recoverView();


        if (!Util.INSTANCE.isNullOrEmpty(medals)) {
            if (!Util.INSTANCE.isNull(medals.get(0))) {
                if (!Util.INSTANCE.isNullOrEmpty(medals.get(0).getIcon()))
                    if (!Util.INSTANCE.isNull(dataContentCircleMedalFirst))
                        Picasso.with(getContext()).load(medals.get(0).getIcon())
                                .error(R.mipmap.bg_default_medal)
                                .into(dataContentCircleMedalFirst);

                float obtainRate = medals.get(0).getObtain_rate();
                //进度
                float finalRate;
                // The rate is scaled to percent, formatted by s3point and parsed back. Values up
                // to 99 round up and larger ones round down: 0.123 gives 12.3 and then 13, 0.001
                // gives 0.1 and then 1, and 0.995 gives 99.5 and then 99, so 100% appears only for
                // a scaled value of at least 100.
                float process = Float.parseFloat(NumberUtil.s3point(obtainRate * 100));
                //百分比
                if (process <= 99) {
                    finalRate = (float) Math.ceil(process);

                } else {
                    finalRate = (float) Math.floor(process);
                }

                dataContentTvMedalFirst.setText(NumberUtil.s0point2(finalRate) + "%");

                // The medal id kept as the tag is what onClick passes to the detail dialog.
                dataContentTvMedalFirst.setTag(medals.get(0).getId());

                dataContentProgressbarMedalFirst.setProgress((int) finalRate);

            }

            // Second and third slots are filled only when the list is long enough, with the same
            // rounding as the first.
            if (medals.size() > 1 && !Util.INSTANCE.isNull(medals.get(1))) {
                if (!Util.INSTANCE.isNullOrEmpty(medals.get(1).getIcon()))
                    if (!Util.INSTANCE.isNull(dataContentCircleMedalSecond))
                        Picasso.with(getContext()).load(medals.get(1).getIcon())
                                .error(R.mipmap.bg_default_medal)
                                .into(dataContentCircleMedalSecond);

                float obtain_rate = medals.get(1).getObtain_rate();
                //进度
                float finalRate;
                float process = Float.parseFloat(NumberUtil.s3point(obtain_rate * 100));
                //百分比
                if (process <= 99) {
                    finalRate = (float) Math.ceil(process);

                } else {
                    finalRate = (float) Math.floor(process);
                }

                dataContentTvMedalSecond.setText(NumberUtil.s0point2(finalRate) + "%");

                dataContentTvMedalSecond.setTag(medals.get(1).getId());

                dataContentProgressbarMedalSecond.setProgress((int) finalRate);

            }

            if (medals.size() > 2 && !Util.INSTANCE.isNull(medals.get(2))) {
                if (!Util.INSTANCE.isNullOrEmpty(medals.get(2).getIcon()))
                    if (!Util.INSTANCE.isNull(dataContentCircleMedalThird))
                        Picasso.with(getContext()).load(medals.get(2).getIcon())
                                .error(R.mipmap.bg_default_medal)
                                .into(dataContentCircleMedalThird);

                float obtain_rate = medals.get(2).getObtain_rate();
                //进度
                float finalRate;
                float process = Float.parseFloat(NumberUtil.s3point(obtain_rate * 100));
                //百分比
                if (process <= 99) {
                    finalRate = (float) Math.ceil(process);

                } else {
                    finalRate = (float) Math.floor(process);
                }

                dataContentTvMedalThird.setText(NumberUtil.s0point2(finalRate) + "%");

                dataContentTvMedalThird.setTag(medals.get(2).getId());

                dataContentProgressbarMedalThird.setProgress((int) finalRate);
            }
        }
    }


    /**
     * 获取用户当月行车数据信息
     *
     * @param firstDay
     * @param lastDay
     */
    private void getNetData(final String firstDay, final String lastDay) {

        // Fetches the month report, then chains a request for the ranking description built from
        // its totals. On failure, the cached month is shown instead when one exists.
        if (Util.INSTANCE.isNull(activity) || Util.INSTANCE.isNull(getApp().getVehicle())) {
            Log.e(TAG, "get TelmenexClient error.");
            return;
        }

        try {
            if (firstDay == null || firstDay.isEmpty()) {
                return;
            }
            // Drops stale requests: firstDay such as "Y-3-01" splits into three parts, and if its
            // month (3) no longer equals currentGlobalMonth the user has moved on and nothing is
            // fetched. Only the month is compared, not the year.
            String[] split = firstDay.split("-");
            if (split.length >= 3) {
                String month = split[1];
                if (currentGlobalMonth != Integer.parseInt(month)) {
                    return;
                }

            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());

        }
        // Zeros the figures and clears the chart while the request is in flight.
        refreshDefaultView();

        // Being offline only shows a toast; the request is still sent and its error path falls
        // back to the cache.
        if (!NetUtil.Companion.isNetConnected(getActivity())) {
            ToastUtil.INSTANCE.showShortToast(getActivity(), "网络异常");
        }

        int vid = 0;
        if (getApp().getVehicle() != null) {
            vid = getApp().getVehicle().getId();
        }

        if (vid == 0) return;


        ((App) activity.getApplication()).getClient().getVehicleService()
                .getReport(vid, firstDay, lastDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                        //从数据库读取
                        MonthReport monthReport = getLocalData(firstDay, lastDay);
                        if (Util.INSTANCE.isNull(monthReport)) {
                            refreshErrorView();
                            return;
                        } else {
                            ReportResponse response = GsonUtil.obj(monthReport.getJson(), ReportResponse.class);
                            refreshView(response);
                        }
                    }
                })
                .flatMap(new Func1<BaseResponse<ReportResponse>, Observable<BaseResponse<VehicleReportDescri>>>() {

                    @Override
                    public Observable<BaseResponse<VehicleReportDescri>> call(BaseResponse<ReportResponse> response) {

                        if (response.getCode() <= 100 && activity != null) {

                            ReportResponse responseData = response.getData();
                            float totalMileage = (float) responseData.getTotal_mileage();
                            long totalSeconds = responseData.getTotal_seconds();

                            Observable<BaseResponse<VehicleReportDescri>> descri = ((App) activity.getApplication()).getClient().getVehicleService()
                                    .getDescri(totalMileage, totalSeconds, firstDay, lastDay)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());


                            currentReportResponse = responseData;
                            refreshView(currentReportResponse);

                            return descri;

                        } else {
                            refreshErrorView();

                            //从数据库读取
                            MonthReport monthReport = getLocalData(firstDay, lastDay);
                            if (!Util.INSTANCE.isNull(monthReport)) {
                                try {
                                    ReportResponse responseCache = GsonUtil.obj(monthReport.getJson(), ReportResponse.class);
                                    refreshView(responseCache);
                                } catch (Exception e) {
                                    Log.e(TAG, "缓存转Model失败" + e.toString());
                                }
                            }
                        }
                        return null;
                    }
                })
                .subscribe(new Subscriber<BaseResponse<VehicleReportDescri>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        //从数据库读取
                        MonthReport monthReport = getLocalData(firstDay, lastDay);
                        if (!Util.INSTANCE.isNull(monthReport)) {

                            ReportResponse response = GsonUtil.obj(monthReport.getJson(), ReportResponse.class);
                            refreshView(response);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<VehicleReportDescri> vehicleReportDescriBaseResponse) {

                        // After the description arrives, a finished past month is marked as fully
                        // fetched, the description and percentage are merged into the report, the
                        // report is saved to the database and shown, and the cache timestamp is
                        // renewed.
                        if (vehicleReportDescriBaseResponse.getCode() <= 100) {
                            if (DateUtil.INSTANCE.isCurrentMonthLastDay(lastDay) && !DateUtil.INSTANCE.isCurrentMonth(lastDay)) {
                                LoginDataManager.saveIsFirstGetAllMonthData(getContext(), lastDay, false);
                            }

                            if (!Util.INSTANCE.isNull(vehicleReportDescriBaseResponse.getData())) {
                                VehicleReportDescri data = vehicleReportDescriBaseResponse.getData();
                                String visualizationDes = data.getVisualization_des();
                                float percent = data.getPercent();

                                currentReportResponse.setVisualization_des(visualizationDes);
                                currentReportResponse.setPercent(percent);

                                //缓存刷新数据至数据库
                                compareAndSave(firstDay, lastDay, currentReportResponse);
                                refreshView(currentReportResponse);

                                //每次更新缓存时间
                                SharePreferenceUtil.put(getContext(), monthrouteDataTimeKey, System.currentTimeMillis());
                            }
                        }


                    }
                });
    }

    /**
     * 更新当天数据到数据库
     * 1.更新当天数据时，判断是否为当月
     * 2.不为当月，则越过刷新数据库步骤
     */
    private void updateCurrentReport(ReportResponse.Report report) {

        // Merges one day's report into the shown month. It is ignored when its month differs from
        // the month of the list's first entry. Otherwise it replaces the entry with the same date
        // or is appended, the totals are recomputed, and the result is saved under the range from
        // the 1st to today of the current month.
        if (Util.INSTANCE.isNull(report) || Util.INSTANCE.isNull(currentReportResponse.getVehicle_report())) return;

        try {

            if (currentReportResponse.getVehicle_report().size() == 0) {
                currentReportResponse.getVehicle_report().add(report);
            } else {
                String originIntradayDate = currentReportResponse.getVehicle_report().get(0).getIntraday_date();
                String newIntradayDate = report.getIntraday_date();

                Date originDate = DateUtil.INSTANCE.str2date(originIntradayDate, "yyyy-MM-dd");
                Date newDate = DateUtil.INSTANCE.str2date(newIntradayDate, "yyyy-MM-dd");


                String originDateStr = DateUtil.INSTANCE.date2str(originDate, "yyyy-MM");
                String newDateStr = DateUtil.INSTANCE.date2str(newDate, "yyyy-MM");

                // Compares "yyyy-MM" strings, so a report for another month never enters this
                // month's list.
                if (!originDateStr.equals(newDateStr)) return;

                int updateIndex = -1;
                for (int i = 0; i < currentReportResponse.getVehicle_report().size(); i++) {
                    if (currentReportResponse.getVehicle_report().get(i).getIntraday_date().equalsIgnoreCase(report.getIntraday_date())) {
                        updateIndex = i;
                        break;
                    }
                }
                if (-1 == updateIndex) {
                    currentReportResponse.getVehicle_report().add(report);
                } else {
                    currentReportResponse.getVehicle_report().set(updateIndex, report);
                }
            }

            currentReportResponse = computeReport(currentReportResponse, report);

            //每次更新，当月
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            compareAndSave(currentYear + "-" + currentMonth + "-01", currentYear + "-" + currentMonth + "-" + currentDay, currentReportResponse);

        } catch (Exception e) {
            Log.e(TAG, "更新当天数据到数据库失败");

        }

    }

    /**
     * 用今天之前的日数据加上最新的当天数据，重新计算当月总时长、总里程和平均速度
     *
     * @param currentReportResult
     * @param report
     * @return
     */
    private ReportResponse computeReport(ReportResponse currentReportResult, ReportResponse.Report report) {
        // Recomputes total seconds, mileage and average speed from every day before today plus the
        // fresh today report. A null report or an empty list is returned unchanged.
        if (Util.INSTANCE.isNull(currentReportResult))
            return currentReportResult;
        if (!Util.INSTANCE.isNull(currentReportResult) && Util.INSTANCE.isNullOrEmpty(currentReportResult.getVehicle_report()))
            return currentReportResult;

        final double currentMaxSpeed = currentReportResult.getMax_speed() > report.getMax_speed() ?
                currentReportResult.getMax_speed() : report.getMax_speed();

        Calendar calendar = Calendar.getInstance();
        // Today as a FORMAT_SHORT string; the loop compares dates as strings, which orders days
        // correctly only when both sides use the same zero-padded format.
        String todayDate = DateUtil.INSTANCE.date2str(calendar.getTime(), DateUtil.INSTANCE.getFORMAT_SHORT());


        //总行驶时间，单位：s
        long totalSeconds = 0;
        float totalDriveMileage = 0;

        int rapid_deceleration = 0;
        int rapid_acceleration = 0;
        int rapid_turn = 0;


        for (int i = 0; i < currentReportResult.getVehicle_report().size(); i++) {
            //只累加今天之前的数据，今天的数据用最新请求的结果
            ReportResponse.Report eachReport = currentReportResult.getVehicle_report().get(i);
            // Days before today are summed; today's stored entry is skipped because the fresh
            // report replaces it.
            if (eachReport.getIntraday_date().compareToIgnoreCase(todayDate) < 0) {
                totalSeconds += eachReport.getDrive_seconds();
                totalDriveMileage += eachReport.getIntraday_mileage();

                rapid_deceleration = rapid_deceleration + eachReport.getRapid_deceleration();
                rapid_acceleration = rapid_acceleration + eachReport.getRapid_acceleration();
                rapid_turn = rapid_turn + eachReport.getRapid_turn();

            }
        }
        //总共的秒，请求返回总秒+刷新返回秒
        totalSeconds = totalSeconds + report.getDrive_seconds();
        //总共的里程
        totalDriveMileage = (float) (totalDriveMileage + report.getIntraday_mileage());

        rapid_deceleration = rapid_deceleration + report.getRapid_deceleration();
        rapid_acceleration = rapid_acceleration + report.getRapid_acceleration();
        rapid_turn = rapid_turn + report.getRapid_turn();
        //平均速度
        float average_speed = 0;
        // Speed in distance per hour: for example 120 over 7200 s gives 120 / 2 = 60. With zero
        // seconds the average stays 0 instead of dividing by zero.
        if (totalSeconds > 0)
            average_speed = totalDriveMileage / ((float) totalSeconds / 3600f);

        currentReportResult.setTotal_seconds((int) totalSeconds);
        currentReportResult.setTotal_mileage(totalDriveMileage);
        currentReportResult.setAverage_speed(average_speed);

        return currentReportResult;
    }

    /**
     * 刷新当天的行驶数据，并据此更新当月的里程与描述
     *
     * @param reportList
     */
    private void getCurrentDayMonthRoute(List<ReportResponse.Report> reportList) {
        // Refreshes today's figures for the current month. It stops when the given list belongs to
        // another month or the shown month is not the current one. Then it fetches today's report,
        // merges it, updates the chart and totals, and requests a new description for the 1st
        // through today.
        try {
            if (!Util.INSTANCE.isNullOrEmpty(reportList)) {
                String intraday_date = reportList.get(0).getIntraday_date();
                if (!Util.INSTANCE.isNullOrEmpty(intraday_date)) {
                    Date reportDate = DateUtil.INSTANCE.str2date(intraday_date, "yyyy-MM-dd");
                    Calendar rightNow = Calendar.getInstance();

                    int yearCurrent = rightNow.get(Calendar.YEAR);
                    int monthCurrent = rightNow.get(Calendar.MONTH) + 1;

                    rightNow.setTime(reportDate);

                    int yearNextMonth = rightNow.get(Calendar.YEAR);
                    int monthNextMonth = rightNow.get(Calendar.MONTH) + 1;

                    if (yearCurrent != yearNextMonth || monthCurrent != monthNextMonth)
                        return;
                }
            }

            // A fresh Calendar is taken because the one above was moved to the report's date.
            Calendar rightNow = Calendar.getInstance();
            int yearCurrent = rightNow.get(Calendar.YEAR);
            int monthCurrent = rightNow.get(Calendar.MONTH) + 1;

            //只处理当前显示的是本月的情况
            if (currentGlobalYear != yearCurrent || currentGlobalMonth != monthCurrent)
                return;


            //今天的日期
            Date date = Calendar.getInstance().getTime();
            // Named firstDay but holds today's date; the request uses it as both start and end, so
            // only today's report comes back.
            String firstDay = DateUtil.INSTANCE.date2str(date, "yyyy-MM-dd");

            //当月年份
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            //当月月份
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;


            if (Util.INSTANCE.isNull(activity) || Util.INSTANCE.isNull(getApp().getVehicle())) {
                Log.e(TAG, "get TelmenexClient error.");
                return;
            }


            ((App) activity.getApplication()).getClient().getVehicleService()
                    .getReport(getApp().getVehicle().getId(), firstDay, firstDay)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            // Medals are still loaded when the report request fails.
                            getMedalList(3);
                        }
                    }).flatMap(new Func1<BaseResponse<ReportResponse>, Observable<BaseResponse<VehicleReportDescri>>>() {

                        @Override
                        public Observable<BaseResponse<VehicleReportDescri>> call(BaseResponse<ReportResponse> response) {
                            if (response.getCode() <= 100) {

                                ReportResponse responseData = response.getData();

                                //当天数据为空或不是今天的数据
                                if (Util.INSTANCE.isNullOrEmpty(responseData.getVehicle_report())
                                        || !isCurrentDay(firstDay, responseData.getVehicle_report().get(0)))
                                    return null;


                                //每次更新数据
                                updateCurrentReport(responseData.getVehicle_report().get(0));

                                //如果当前选中的是某一天
                                if (isDaySelected) {
                                    refreshDetailDayView(currentReportResponse, currentDate);

                                }

                                //当天行驶里程
                                float currentDayMileage = (float) responseData.getVehicle_report().get(0).getIntraday_mileage();
                                //当天行驶时间，单位：s
                                long currentDaySeconds = responseData.getVehicle_report().get(0).getDrive_seconds();

                                // Re-arms the day highlight so the selected day is still circled
                                // after the chart data changes.
                                if (isDaySelected) {
                                    //让点中的月份的数据刷新
                                    getCurrentMonthRouteView().setNeedDrawCicle(isDaySelected);
                                }
                                //将今天的行驶里程加入月的图表
                                getCurrentMonthRouteView().setLastMileage(currentDayMileage);
                                //当月的总行驶里程
                                float lastTotalMileage = getLastTotalMileage(currentDayMileage);
                                //当月的总行驶时间
                                long lastTotalSeconds = getLastSeconds(currentDaySeconds);

                                String date = currentYear + "-" + currentMonth + "-01";

                                return ((App) activity.getApplication()).getClient().getVehicleService()
                                        .getDescri(lastTotalMileage, lastTotalSeconds, date, firstDay)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());


                            } else
                                getMedalList(3);


                            return null;
                        }
                    }).compose(bindToLifecycle()).subscribe(new Subscriber<BaseResponse<VehicleReportDescri>>() {
                        @Override
                        public void onStart() {
                            // The medal load starts as soon as this chain is subscribed, so medals
                            // for the current month load alongside today's report.
                            getMedalList(3);
                        }

                        @Override
                        public void onCompleted() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onNext(BaseResponse<VehicleReportDescri> vehicleBaseResponse) {

                            if (vehicleBaseResponse.getCode() <= 100) {

                                if (!Util.INSTANCE.isNull(vehicleBaseResponse.getData())) {
                                    VehicleReportDescri data = vehicleBaseResponse.getData();
                                    String visualizationDes = data.getVisualization_des();
                                    float percent = data.getPercent();

                                    currentReportResponse.setVisualization_des(visualizationDes);
                                    currentReportResponse.setPercent(percent);

                                    // In day mode only the report is updated; the month
                                    // description is not shown over the day figures.
                                    if (!isDaySelected)
                                        refreshDescriView(visualizationDes, percent);
                                }

                            }


                        }
                    });
        } catch (Throwable p) {

        }

    }

    /**
     * 获取数据库的当月行驶总里程，加上现在的当天的里程
     *
     * @param currentDayMileage
     * @return
     */
    private float getLastTotalMileage(float currentDayMileage) {

        // Month total minus the stored entry for today plus the fresh value: a total of 300 with
        // 20 stored for today and 25 fresh gives 305. With no report the fresh value alone is
        // returned.
        if (!Util.INSTANCE.isNull(currentReportResponse)) {
            float totalMileage = (float) currentReportResponse.getTotal_mileage();
            List<ReportResponse.Report> reportList = currentReportResponse.getVehicle_report();
            if (!Util.INSTANCE.isNullOrEmpty(reportList)) {
                Date currentDate = Calendar.getInstance().getTime();
                String currentDateStr = DateUtil.INSTANCE.date2str(currentDate, "yyyy-MM-dd");

                for (ReportResponse.Report eachReport : reportList) {
                    String eachIntradayDate = eachReport.getIntraday_date();

                    if (!Util.INSTANCE.isNull(eachIntradayDate) && currentDateStr.equalsIgnoreCase(eachIntradayDate)) {
                        totalMileage = (float) (totalMileage - eachReport.getIntraday_mileage());
                        break;
                    }
                }
            }

            totalMileage = totalMileage + currentDayMileage;
            return totalMileage;
        } else {
            return currentDayMileage;
        }
    }

    /**
     * @param firstDay
     * @param report
     * @return
     */
    private boolean isCurrentDay(String firstDay, ReportResponse.Report report) {
        // A mismatched date also shows a toast, so the caller just stops the chain.
        if (report.getIntraday_date().equalsIgnoreCase(firstDay)) {
            return true;
        } else {
            ToastUtil.INSTANCE.showShortToast(getContext(), "当天数据异常");
            return false;
        }
    }

    /**
     * 获取数据库的当月行驶总时间，加上现在的当天的时间
     *
     * @param currentDaySeconds
     * @return
     */
    private long getLastSeconds(long currentDaySeconds) {
        // Same replacement for drive time: 36000 s with 1800 stored for today and 2400 fresh gives
        // 36600. Every entry dated today is subtracted, not only the first.
        if (!Util.INSTANCE.isNull(currentReportResponse)) {
            long totalSeconds = currentReportResponse.getTotal_seconds();
            List<ReportResponse.Report> reportList = currentReportResponse.getVehicle_report();
            if (!Util.INSTANCE.isNull(reportList) && !Util.INSTANCE.isNullOrEmpty(reportList)) {

                Date currentDate = Calendar.getInstance().getTime();
                String currentDateStr = DateUtil.INSTANCE.date2str(currentDate, "yyyy-MM-dd");

                for (ReportResponse.Report eachReport : reportList) {
                    String eachIntradayDate = eachReport.getIntraday_date();
                    if (!Util.INSTANCE.isNull(eachIntradayDate) && currentDateStr.equalsIgnoreCase(eachIntradayDate)) {
                        totalSeconds = totalSeconds - eachReport.getDrive_seconds();

                    }
                }
            }

            return totalSeconds + currentDaySeconds;
        } else {

            return currentDaySeconds;
        }
    }

    /**
     * Builds the description, and for a positive percentage appends the "超过全国N%的车主" phrase with N
     * highlighted. N is rounded up when the percentage is at most 1 and down otherwise: 0.4 gives
     * 1 and 63.8 gives 63. The view becomes visible 400 ms after the text is set.
     */
    private void refreshDescriView(String descriStr, float percent) {


        StringBuilder showStr = new StringBuilder();
        if (!Util.INSTANCE.isNullOrEmpty(descriStr)) {
            showStr.append(descriStr);

            int highLightMyselfStart = 0;
            int highLightMyselfEnd = 0;
            if (percent > 0) {
                showStr.append("，超过全国");
                // The span starts after the fixed prefix and ends after the "%" sign, so exactly
                // the number and percent sign are coloured.
                highLightMyselfStart = showStr.length();
                if (percent <= 1)
                    showStr.append((int) Math.ceil(percent));
                else
                    showStr.append((int) Math.floor(percent));
                showStr.append("%");

                highLightMyselfEnd = showStr.length();

                showStr.append("的车主");
            }

            if (Util.INSTANCE.isNullOrEmpty(showStr.toString())) {
                dataContentTvDecri.setText("");
                dataContentTvDecri.setVisibility(View.GONE);
            } else {
                dataContentTvDecri.setVisibility(View.INVISIBLE);
                dataContentTvDecri.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataContentTvDecri.setVisibility(View.VISIBLE);
                    }
                }, 400);
                if (percent > 0) {
                    Spannable contentSpan = new SpannableString(showStr);
                    //设置字体颜色
                    contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1c7ffd")), highLightMyselfStart, highLightMyselfEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dataContentTvDecri.setText(contentSpan, TextView.BufferType.SPANNABLE);
                } else
                    dataContentTvDecri.setText(showStr.toString());
            }

        } else {
            dataContentTvDecri.setVisibility(View.GONE);
        }
    }

    /**
     * 更新数据
     *
     * @param response
     */
    private void refreshView(ReportResponse response) {

        // Order: description, chart data, top summary, then today's refresh. Medals are requested
        // here only for past months, because the current month's medals start from
        // getCurrentDayMonthRoute.
        refreshDescriView(response.getVisualization_des(), response.getPercent());


        List<ReportResponse.Report> reportList = response.getVehicle_report();
        getCurrentMonthRouteView().setReportArrayList(reportList);

        refreshDetailMonthView(response);

        //获取当月最新数据
        getCurrentDayMonthRoute(reportList);

        if (!DateUtil.INSTANCE.isCurrentMonth(currentGlobalYear, currentGlobalMonth)) {
            getMedalList(3);

        }
    }

    /**
     * 更新Top的月度汇总
     *
     * @param response
     */
    private void refreshDetailMonthView(ReportResponse response) {

        // Month summary. A null report shows zeros. Mileage strictly between 0 and 1 keeps one
        // decimal, for example 0.4; any other value goes through s0pointCeil. An average speed
        // formatted as "NaN" is shown as "0".
        dataContentTvMileageTip.setText("本月里程");

        if (Util.INSTANCE.isNull(response)) {
            refreshDefaultView();
        } else {
            dataContentTvDrivingTime.setText(NumberUtil.s2h(response.getTotal_seconds()));
            float v = (float) response.getTotal_mileage();
            String s = v > 0f && v < 1f ? NumberUtil.s1point(v) : NumberUtil.s0pointCeil(v);
            dataContentTvDrivingMileage.setText(s);

            String average_speed = NumberUtil.s0point2(response.getAverage_speed());
            if ("NaN".equalsIgnoreCase(average_speed)) {
                dataContentTvDrivingVelocity.setText("0");
            } else {
                dataContentTvDrivingVelocity.setText(average_speed);
            }

            dataContentTvMaxSpeedTimes.setText(NumberUtil.s0point2(response.getMax_speed()));
            dataContentTvQuickenTimes.setText(response.getQuickSum() + "");
            dataContentTvModerateTimes.setText(response.getReduceSum() + "");
            dataContentTvTurnTimes.setText(response.getTurnSum() + "");
        }
    }

    /**
     * 更新日期详细数据
     *
     * @param response
     * @param date
     */
    private void refreshDetailDayView(ReportResponse response, Date date) {
        // Finds the first report whose date string equals the chosen day in yyyy-MM-dd form and
        // shows its figures with the same mileage and NaN rules as the month view. An empty list
        // shows the error view; no match shows zeros and a toast.
        dataContentTvMileageTip.setText("本日里程");

        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        List<ReportResponse.Report> reportList = response.getVehicle_report();

        if (Util.INSTANCE.isNullOrEmpty(reportList)) {
            refreshErrorView();
            return;
        }

        for (ReportResponse.Report report : reportList) {
            if (strDate.equalsIgnoreCase(report.getIntraday_date())) {
                dataContentTvDrivingTime.setText(NumberUtil.s2h(report.getDrive_seconds()));

                float v = (float) report.getIntraday_mileage();
                String s = v > 0f && v < 1f ? NumberUtil.s1point(v) : NumberUtil.s0pointCeil(v);
                dataContentTvDrivingMileage.setText(s);

                if (Double.isNaN(report.getAverage_speed())) {
                    dataContentTvDrivingVelocity.setText("0");

                } else {
                    dataContentTvDrivingVelocity.setText(NumberUtil.s0point2(report.getAverage_speed()));
                }

                dataContentTvMaxSpeedTimes.setText(NumberUtil.s0point2(report.getMax_speed()));
                dataContentTvQuickenTimes.setText(report.getRapid_acceleration() + "");
                dataContentTvModerateTimes.setText(report.getRapid_deceleration() + "");
                dataContentTvTurnTimes.setText(report.getRapid_turn() + "");
                return;
            }
        }

        //如果没有本日数据
        refreshDefaultDayView();
        ToastUtil.INSTANCE.showShortToast(getContext(), "无本日数据");
    }

    /**
     * 网络或解析数据异常，更新界面为异常状态
     */
    private void refreshErrorView() {
        // Shows "--" for every figure, clears the chart and hides the description, but still
        // starts a medal load.
        dataContentTvDrivingTime.setText("--");
        dataContentTvDrivingMileage.setText("--");
        dataContentTvDrivingVelocity.setText("--");
        dataContentTvMaxSpeedTimes.setText("--");
        dataContentTvQuickenTimes.setText("--");
        dataContentTvModerateTimes.setText("--");
        dataContentTvTurnTimes.setText("--");

        getCurrentMonthRouteView().setReportArrayList(null);

        dataContentTvDecri.setText("");
        dataContentTvDecri.setVisibility(View.INVISIBLE);

        getMedalList(3);
    }

    /**
     * 变量为空时，更新界面为默认值
     */
    private void refreshDefaultView() {
        // Zeros the figures and clears the chart, leaving description and medals untouched.
        refreshDefaultDayView();
        getCurrentMonthRouteView().setReportArrayList(null);
    }

    private void refreshDefaultDayView() {

        dataContentTvDrivingTime.setText("0");
        dataContentTvDrivingMileage.setText("0");
        dataContentTvDrivingVelocity.setText("0");
        dataContentTvMaxSpeedTimes.setText("0");
        dataContentTvQuickenTimes.setText("0");
        dataContentTvModerateTimes.setText("0");
        dataContentTvTurnTimes.setText("0");
    }

    /**
     * 比较跨度，如果不超过100个月，则更新缓存数据
     *
     * @param firstDay
     * @param lastDay
     * @param reportResponse
     */
    private void compareAndSave(String firstDay, String lastDay, ReportResponse reportResponse) {

        // Caches only months up to 100 months away from today, measured by monthTomonth from the
        // start date. Otherwise it updates the existing row when one matches user, vehicle and
        // dates by reusing its id, or writes a new row.
        Date currentDate = Calendar.getInstance().getTime();
        //月份
        Date startDate = DateUtil.INSTANCE.str2date(firstDay, "yyyy-MM-dd");
        long diffMonth = DateUtil.INSTANCE.monthTomonth(currentDate, startDate);
        if (diffMonth > 100) {
            Log.d(TAG, "超过100个月，不缓存");
            return;
        }
        String firstDate = DateUtil.INSTANCE.strFormat(firstDay);
        String lastDate = DateUtil.INSTANCE.strFormat(lastDay);

        //查询是否存在数据
        DatabaseHelper instance = DatabaseHelper.getInstance(getContext());

        if (Util.INSTANCE.isNull(getApp().getAccountUser()) || Util.INSTANCE.isNull(getApp().getVehicle()))
            return;

        MonthReportEnity monthReportEnity = new MonthReportEnity();
        monthReportEnity.setUserId(getApp().getAccountUser().getUser_id());
        monthReportEnity.setVehicleId(getApp().getVehicle().getId());
        monthReportEnity.setFirstDate(firstDate);
        monthReportEnity.setLastDate(lastDate);
        monthReportEnity.setJsonData(GsonUtil.json(reportResponse));

        // Reusing the found row's id makes the update overwrite that row instead of adding a
        // duplicate.
        MonthReport queryData = instance.queryMonthRouteData(monthReportEnity);
        if (!Util.INSTANCE.isNull(queryData))
            monthReportEnity.setId(queryData.getId());
        monthReportEnity.setIsOverdue(false);
        instance.updateMonthRouteData(monthReportEnity);

    }

    //===================================================================================


    @OnClick({2131821527, 2131821530, 2131821534, 2131821523, 2131820999, 2131821522, 2131821525, 2131821519,
            2131821506, 2131821516, 2131821517, 2131821508, 2131821529, 2131821533, 2131821537})
    public void onClick(View view) {
        // Every click needs a logged-in state; otherwise only a login prompt is shown.
        if (getApp().getLoginState() != LoginState.Logged) {
            ToastUtil.INSTANCE.showLongToast(getContext(), "请先登录");
            return;
        }
        switch (view.getId()) {
            case R.id.data_content_tv_date:
                popYearMonthPicker();
                break;
            case R.id.ll_data_content_img_cancel:
                medalIsNeedAnimate = true;
                AnalyzeApi.INSTANCE.analyze("data", "monthly");
                clickCancel(true);
                break;

            case R.id.data_content_tv_turn_times:
                Log.d(TAG, "");
                break;

            case R.id.data_content_tv_max_speed_times:
                Log.d(TAG, "");
                break;

            case R.id.data_content_tv_go_next:

                // In day mode this opens the day's track if the privacy setting allows showing
                // tracks; in month mode it opens the report screen with the cached row for the
                // shown month, looked up by its first day only.
                if (isDaySelected) {
                    AnalyzeApi.INSTANCE.analyze("data", "examinetrack", true);
                    if (getApp().getConcealSetting(getActivity()).isOcusIsShow()) {
                        queryTrack(null, true);
                    } else {
                        ToastUtil.INSTANCE.showLongToast(getContext(), "轨迹已隐藏，隐私保护中");
                    }
                } else {
                    AnalyzeApi.INSTANCE.analyze("data", "chart", true);
                    if (Util.INSTANCE.isNull(getApp().getAccountUser()) || Util.INSTANCE.isNull(getApp().getVehicle())) {
                        ToastUtil.INSTANCE.showLongToast(getContext(), "用户或vip车辆为空.");
                        return;
                    }


                    Date date = getSelectedMonth();

                    MonthReportEnity monthReportEnity = new MonthReportEnity();
                    monthReportEnity.setUserId(getApp().getAccountUser().getUser_id());
                    monthReportEnity.setVehicleId(getApp().getVehicle().getId());
                    monthReportEnity.setFirstDate(DateUtil.INSTANCE.date2short(date));
                    monthReportEnity.setIsOverdue(false);

                    // queryData may be null when the month was never cached; ReportActivity
                    // receives it as is.
                    DatabaseHelper instance = DatabaseHelper.getInstance(activity);
                    MonthReport queryData = instance.queryMonthRouteData(monthReportEnity);

                    ReportActivity.launch(activity, date, queryData);

                }
                break;

            case R.id.data_content_medal_tv_more:
                AnalyzeApi.INSTANCE.analyze("data", "badgemore", true);
                MedalActivity.Companion.launch(getContext(), 1);
                break;
            case R.id.data_content_circle_medal_first:
                AnalyzeApi.INSTANCE.analyze("data", "onebadge", true);
                // A non-null tag is set only by refreshMedal for a filled slot, so empty slots do
                // not open the dialog.
                if (!Util.INSTANCE.isNull(dataContentTvMedalFirst) && !Util.INSTANCE.isNull(dataContentTvMedalFirst.getTag()))
                    MedalDetailFragment
                            .newInstance(medal2medallist(currentMedals.get(0)), dataContentTvMedalFirst.getTag().toString()).show(getChildFragmentManager(),"");

                break;

            case R.id.data_content_ll_medal_second:
                AnalyzeApi.INSTANCE.analyze("data", "onebadge", true);
                //当second存在且不为default
                if (null != dataContentTvMedalSecond && !Util.INSTANCE.isNull(dataContentTvMedalSecond.getTag()))
                    if (!Util.INSTANCE.isNullOrEmpty(currentMedals) && currentMedals.size() > 1)
                        MedalDetailFragment
                                .newInstance(medal2medallist(currentMedals.get(1)), dataContentTvMedalSecond.getTag().toString()).show(getChildFragmentManager(),"");
                break;

            case R.id.data_content_ll_medal_third:
                AnalyzeApi.INSTANCE.analyze("data", "onebadge", true);
                //当third存在且不为default
                if (null != dataContentTvMedalThird && !Util.INSTANCE.isNull(dataContentTvMedalThird.getTag()))
                    if (!Util.INSTANCE.isNullOrEmpty(currentMedals) && currentMedals.size() > 2)
                        MedalDetailFragment
                                .newInstance(medal2medallist(currentMedals.get(2)), dataContentTvMedalThird.getTag().toString()).show(getChildFragmentManager(),"");
                break;
        }
    }

    /**
     * 将gson解析的medal载体转化为先前网络请求的medallist对象
     *
     * @param medal
     * @return
     */
    private MedalList medal2medallist(Medal medal) {

        // Copies id, icon, title, obtain and obtain_rate into the MedalList type that
        // MedalDetailFragment takes.
        MedalList medalList = new MedalList();
        medalList.setId(medal.getId());
        medalList.setIcon(medal.getIcon());
        medalList.setTitle(medal.getTitle());
        medalList.setObtain(medal.getObtain());
        medalList.setObtain_rate(medal.getObtain_rate());
        return medalList;
    }

    /**
     * 获取当前选择月份第一天
     *
     * @return
     */
    private Date getSelectedMonth() {

        // First day of the shown month; the time of day stays the current time because only year,
        // month and day are set.
        Calendar instance = Calendar.getInstance();

        instance.set(Calendar.YEAR, currentGlobalYear);
        instance.set(Calendar.MONTH, currentGlobalMonth - 1);
        instance.set(Calendar.DAY_OF_MONTH, 1);

        return instance.getTime();
    }

    /**
     * Moves the shown month one step from the previous page's view: a higher position adds a month
     * and a lower one subtracts, so moving from 59 to 58 goes back one month. It dates the target
     * view, updates the label and globals, then fetches from the 1st to the month's last day, or
     * to today for the current month.
     */
    private void switchMonth(int fromPostion, int toPosition) {
        if (-1 == fromPostion) return;
        dataContentViewpager.setSwitchMonth(true);
        Date date = views.get(fromPostion % views.size()).getDate();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        if (fromPostion < toPosition)
            instance.add(Calendar.MONTH, 1);
        else
            instance.add(Calendar.MONTH, -1);


        Date date1 = instance.getTime();
        views.get(toPosition % views.size()).setDate(date1);

        int dateYear = instance.get(Calendar.YEAR);
        int dateMonth = instance.get(Calendar.MONTH) + 1;
        currentGlobalYear = dateYear;
        currentGlobalMonth = dateMonth;

        dataContentTvDate.setText(dateYear + "年" + dateMonth + "月");
        int dayMax = instance.getActualMaximum(Calendar.DAY_OF_MONTH);

        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // For the current month the range ends today, so a 30-day month on its 12th day asks for
        // days 1 to 12.
        if (currentYear == dateYear && currentMonth == dateMonth)
            dayMax = currentDay;

        //将数据添加到界面
        StringBuilder firstDayMonth = new StringBuilder();
        // Month and day are not zero-padded here, for example "Y-3-01"; getNetData's month check
        // parses the number, so padding does not matter there.
        firstDayMonth.append(currentGlobalYear).append("-");
        firstDayMonth.append(currentGlobalMonth).append("-01");

        StringBuilder lastDayMonth = new StringBuilder();
        lastDayMonth.append(currentGlobalYear).append("-").append(currentGlobalMonth).append("-").append(dayMax);

        getData(firstDayMonth.toString(), lastDayMonth.toString());

    }

    /**
     * Leaves day mode: clears the selected day (-1) on the current view, records whether a
     * click-back is needed, redraws, and restores the month figures from currentReportResponse, or
     * zeros if it is null.
     */
    private void clickCancel(boolean needClickBack) {
        changeView(false);
        int currentItem = dataContentViewpager.getCurrentItem();
        views.get(currentItem % views.size()).setCurrentSelectedDay(-1);
        views.get(currentItem % views.size()).setClickBack(needClickBack);
        views.get(currentItem % views.size()).invalidate();
        refreshDetailMonthView(currentReportResponse);
    }


    /**
     * 勿用。
     *
     * @param event
     * @return
     */
    @Deprecated
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Does nothing and consumes nothing.
        Log.d(TAG, "");
        return false;
    }


    /**
     * 点击日期查看本日数据
     *
     * @param date
     */
    @Override
    public void onDayClick(Date date) {
        // Switches to day mode before checking the report, so with no report loaded the day layout
        // shows the error state.
        AnalyzeApi.INSTANCE.analyze("data", "oneday", true);

        medalIsNeedAnimate = true;

        currentDate = date;
        changeView(true);

        if (Util.INSTANCE.isNull(currentReportResponse)) {
            refreshErrorView();
            return;
        }

        refreshDetailDayView(currentReportResponse, date);
    }

    /**
     * 切换显示为日数据，或是月数据
     *
     * @param flag
     */
    private void changeView(boolean flag) {

        // true enters day mode: the figures fade, the medal card collapses using its cached height
        // and margin, and the buttons change to track view and return. false reverses this and
        // shows the description only when it has text.
        if (flag) {
            commomTvAlphaAnimate();
            isDaySelected = true;

            //隐藏以外的数据
            if (medalViewHeight == 0)
                medalViewHeight = medalCardview.getMeasuredHeight();

            if (medalViewTopMargin == 0) {
                ViewGroup.LayoutParams layoutParams = medalCardview.getLayoutParams();
                LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) layoutParams;
                medalViewTopMargin = mlp.topMargin;
            }

            AnimateUtil.hideWithAlphaAndScale(medalCardview, View.GONE, medalViewHeight, medalViewTopMargin);

            float scale = getContext().getResources().getDisplayMetrics().density;

            //更新TextView
            dataContentTvGoNext.setText("查看轨迹");
            Drawable drawable = ResourcesCompat.getDrawable(floatingActionButton.getContext().getResources(), R.drawable.ic_data_back_month, null);
            floatingActionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            floatingActionButton.setText("返回月度数据");
            ll_data_content_img_cancel.setEnabled(true);
            floatingActionButton.setTextColor(Color.parseColor("#FF1C7FFD"));
            AnimateUtil.hideWithAlpha(dataContentTvDecri, View.INVISIBLE);

        } else {
            commomTvAlphaAnimate();

            isDaySelected = false;

            //显示以外的数据
            if (medalViewHeight == 0)
                medalViewHeight = medalCardview.getMeasuredHeight();

            if (medalViewTopMargin == 0) {
                ViewGroup.LayoutParams layoutParams = medalCardview.getLayoutParams();
                LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) layoutParams;
                medalViewTopMargin = mlp.topMargin;
            }

            AnimateUtil.showWithAlphaAndScale(medalCardview, View.VISIBLE, medalViewHeight, medalViewTopMargin);
            //更新TextView
            dataContentTvGoNext.setText("查看图表");
            ll_data_content_img_cancel.setEnabled(false);
            floatingActionButton.setCompoundDrawables(null, null, null, null);
            floatingActionButton.setText("月度数据");
            floatingActionButton.setTextColor(Color.parseColor("#FF353535"));

            if (Util.INSTANCE.isNullOrEmpty(dataContentTvDecri.getText().toString()))
                AnimateUtil.hideWithAlpha(dataContentTvDecri, View.INVISIBLE);
            else
                AnimateUtil.showWithScale(dataContentTvDecri, View.VISIBLE);


        }

        medalIsNeedAnimate = false;
    }

    /**
     * Fades all seven summary figures in, used by both directions of changeView.
     */
    private void commomTvAlphaAnimate() {
        AnimateUtil.showWithAlpha(dataContentTvDrivingTime, View.VISIBLE);
        AnimateUtil.showWithAlpha(dataContentTvDrivingMileage, View.VISIBLE);
        AnimateUtil.showWithAlpha(dataContentTvDrivingVelocity, View.VISIBLE);
        AnimateUtil.showWithAlpha(dataContentTvQuickenTimes, View.VISIBLE);
        AnimateUtil.showWithAlpha(dataContentTvModerateTimes, View.VISIBLE);
        AnimateUtil.showWithAlpha(dataContentTvTurnTimes, View.VISIBLE);
        AnimateUtil.showWithAlpha(dataContentTvMaxSpeedTimes, View.VISIBLE);
    }

    /**
     * Assigned in assignViews together with the other summary views.
     */
    private TextView dataContentTvMaxSpeedTimes;

    @Override
    public void cancelSelected(boolean needClickBack) {
        medalIsNeedAnimate = true;
        if (needClickBack)
            clickCancel(false);
    }

    /**
     * Data pick.
     */
    public void popYearMonthPicker() {

        // Opens the year-month selector. On a choice it jumps the pager so the current month stays
        // on page 59: a month three months back lands on 59 − 3 = 56. The jump runs with isSwipe
        // off and a recover transformer, then the view is dated directly and the month is fetched
        // like switchMonth does.
        YearMonthSelector yearMonthSelector = new YearMonthSelector();
        yearMonthSelector.setCurrentDate(dataContentTvDate.getText().toString());
        yearMonthSelector.setListener(new YearMonthListener() {
            @Override
            public void onDateSelected(String selectedYearAndMonth) {
                dataContentTvDate.setText(selectedYearAndMonth);
                clickCancel(false);
                //再进行显示
                try {
                    dataContentViewpager.setSwitchMonth(true);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                    Date date = format.parse(selectedYearAndMonth);
                    Calendar instance = Calendar.getInstance();
                    Date currentDate = instance.getTime();
                    int currentYear = instance.get(Calendar.YEAR);
                    int currentMonth = instance.get(Calendar.MONTH) + 1;
                    int currentDay = instance.get(Calendar.DAY_OF_MONTH);

                    instance.setTime(date);
                    int dateYear = instance.get(Calendar.YEAR);
                    int dateMonth = instance.get(Calendar.MONTH) + 1;

                    currentGlobalYear = dateYear;
                    currentGlobalMonth = dateMonth;

                    if (Util.INSTANCE.isNull(recoverZoomOutPageTransformer))
                        recoverZoomOutPageTransformer = new RecoverZoomOutPageTransformer();
                    dataContentViewpager.setPageTransformer(true, recoverZoomOutPageTransformer);
                    // Turned off so the page-selected callback from setCurrentItem does not also
                    // shift the month by one.
                    isSwipe=false;
                    if (currentYear == dateYear && currentMonth == dateMonth) {
                        dataContentViewpager.setCurrentItem(59, false);
                        lastPosition = 59;
                    } else {
                        int monthFor = DateUtil.INSTANCE.monthTomonth(date, currentDate);
                        int currentPosition = 60 - 1 - monthFor;
                        dataContentViewpager.setCurrentItem(currentPosition, false);
                        lastPosition = currentPosition;
                    }

                    isSwipe = true;

                    // Since switchMonth was skipped, the landing view is given the chosen month
                    // here.
                    getCurrentMonthRouteView().setDate(date);

                    dataContentViewpager.setPageTransformer(true, zoomOutPageTransformer);

                    int dayMax = instance.getActualMaximum(Calendar.DAY_OF_MONTH);

                    if (currentYear == dateYear && currentMonth == dateMonth)
                        dayMax = currentDay;

                    //将数据添加到界面
                    StringBuilder firstDayMonth = new StringBuilder();
                    firstDayMonth.append(dateYear).append("-");
                    firstDayMonth.append(dateMonth).append("-01");

                    StringBuilder lastDayMonth = new StringBuilder();
                    lastDayMonth.append(dateYear).append("-").append(dateMonth).append("-").append(dayMax);

                    getData(firstDayMonth.toString(), lastDayMonth.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(yearMonthSelector, "");
        ft.commitAllowingStateLoss();
    }

    /**
     * 获取当前点击的viewpager
     *
     * @return
     */
    private MonthRouteView getCurrentMonthRouteView() {

        // Returns the view drawing the current page by the same position-mod-3 mapping as the
        // adapter.
        int currentItem = dataContentViewpager.getCurrentItem();

        return views.get(currentItem % views.size());

    }

    private void popMedal() {
    }

    /**
     * When the fragment becomes visible: refresh the guide, fetch the current month if still on
     * first entry, re-arm the day highlight, and patch today's figures from the list the chart
     * already holds.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser)
            return;

        initGuideView();

        refreshData(false);

        //更新当天数据
        MonthRouteView currentMonthRouteView = getCurrentMonthRouteView();

        //防止日的数据刷新后，圈不显示
        if (isDaySelected) {
            //让点中的月份的数据刷新
            currentMonthRouteView.setNeedDrawCicle(true);
        }

        if (Util.INSTANCE.isNull(currentMonthRouteView))
            return;
        List<ReportResponse.Report> reportArrayList = currentMonthRouteView.getReportArrayList();
        if (Util.INSTANCE.isNull(reportArrayList))
            return;

        getCurrentDayMonthRoute(reportArrayList);


    }

    /**
     * The pager reports a page height change; its height is animated to the new value.
     */
    @Override
    public void notifyViewHeightChanged(int currentHeight, int nextHeight) {
        marginValueAnimator(currentHeight, nextHeight);
    }


    /**
     * ===========================收到EventBus消息执行的函数================================
     */

    /**
     * {@link EventBus}
     *
     * @param intent
     */
    public void onEventMainThread(Intent intent) {
        // A data-deleted notice refetches the shown month from its 1st to its real last day, even
        // for the current month. Login notices reset the pager animation and both first-entry
        // flags so the next refreshData fetches again, and leave day mode.
        switch (intent.getAction()) {
            case "INTENT_NOTIFY_VEHICLE_DATA_DELETED":
                Date currentDate = getCurrentMonthRouteView().getDate();
                Calendar rightNow = Calendar.getInstance();
                rightNow.setTime(currentDate);
                rightNow.set(Calendar.DATE, 1);
                String shortStrBegin = DateUtil.INSTANCE.date2str(rightNow.getTime(), DateUtil.INSTANCE.getFORMAT_SHORT());
                // getActualMaximum gives the real length, so a 28-day month ends on the 28th.
                int realMax = rightNow.getActualMaximum(Calendar.DATE);
                rightNow.set(Calendar.DATE, realMax);
                String shortStrEnd = DateUtil.INSTANCE.date2str(rightNow.getTime(), DateUtil.INSTANCE.getFORMAT_SHORT());

                getData(shortStrBegin, shortStrEnd);
                break;

            case "INTENT_ACTION_AUTO_LOGIN_COMPLETED":
            case "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED":
                recoverViewPager();
                isFirstEntry = true;
                isFirstGetCurrentMonthMedal = true;
                if (isDaySelected)
                    clickCancel(false);
                break;
        }
    }

    /**
     * {@link EventBus}
     *
     * @param event
     */
    public void onEventMainThread(String event) {
        // Logout also zeros the figures; vehicle change and vehicle list arrival only reset the
        // flags and pager animation. All three leave day mode.
        switch (event) {
            case "NOTIFY_LOGOUT":
                recoverViewPager();
                refreshDefaultView();
                isFirstEntry = true;
                isFirstGetCurrentMonthMedal = true;

                if (isDaySelected)
                    clickCancel(false);
                break;

            case "NOTIFY_VEHICLE_SELECT_CHANGED":
                isFirstEntry = true;
                isFirstGetCurrentMonthMedal = true;
                recoverViewPager();
                if (isDaySelected)
                    clickCancel(false);
                break;

            case "ACTION_VEHICLES_GOT":
                isFirstEntry = true;
                isFirstGetCurrentMonthMedal = true;

                recoverViewPager();
                if (isDaySelected)
                    clickCancel(false);
                break;
        }
    }

    /**
     * Uses the recover transformer for 1.5 s and then puts the zoom transformer back.
     */
    private void recoverViewPager() {
        if (Util.INSTANCE.isNull(recoverZoomOutPageTransformer))
            recoverZoomOutPageTransformer = new RecoverZoomOutPageTransformer();
        dataContentViewpager.setPageTransformer(true, recoverZoomOutPageTransformer);
        dataContentViewpager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Util.INSTANCE.isNull(zoomOutPageTransformer))
                    zoomOutPageTransformer = new ZoomOutPageTransformer();
                dataContentViewpager.setPageTransformer(true, zoomOutPageTransformer);
            }
        }, 1500);
    }


    /**
     * isFirstEntry 为判断数据版本是否是从网络第一次获取
     *
     * @param needRefreshTime 是否将显示的日期恢复到当月
     */
    private void refreshData(boolean needRefreshTime) {

        if (Util.INSTANCE.isNullOrEmpty(monthrouteDataTimeKey)) {
            try {
                if (!Util.INSTANCE.isNull(getApp().getAccountUser()) && !Util.INSTANCE.isNull(getApp().getVehicle())) {
                    monthrouteDataTimeKey = "KEY_MONTH_ROUTE_TIMEOUT_"
                            + getApp().getAccountUser().getUser_id()
                            + "_"
                            + getApp().getVehicle().getId();
                }

            } catch (Exception e) {
                Log.e(TAG, "save timeout error");

            }
        }

        if (isFirstEntry
                && getApp().getLoginState() == LoginState.Logged
                && !Util.INSTANCE.isNull(getApp().getAccountUser())
                && !Util.INSTANCE.isNull(getApp().getVehicle())
                ) {

            //当月年份
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            //当月月份
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            //当月日期
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            String firstDayMonth = currentYear + "-" + currentMonth + "-01";

            String lastDayMonth = currentYear + "-" + currentMonth + "-" + currentDay;

            //恢复日期到当月
            if (needRefreshTime) {
                dataContentTvDate.setText(currentYear + "年" + currentMonth + "月");
                // Same isSwipe guard as the picker, so the jump to page 59 does not run
                // switchMonth.
                isSwipe = false;
                dataContentViewpager.setCurrentItem(59, false);
                lastPosition = 59;
                isSwipe = true;
                currentGlobalYear = currentYear;
                currentGlobalMonth = currentMonth;
                getCurrentMonthRouteView().setDate(Calendar.getInstance().getTime());
            }
            getData(firstDayMonth, lastDayMonth);

            isFirstEntry = false;
        }
    }

    /**
     * Passes the guide anchors to the guide manager only while its guide has not been shown; with
     * no manager nothing happens.
     */
    private void initGuideView() {
        if (((App) (activity.getApplication())).getGuideDataK7Manager() != null) {

            if (!((App) (activity.getApplication())).getGuideDataK7Manager().getIsShown()) {
                ((App) activity.getApplication()).getGuideDataK7Manager().setView1(spTrack, activity);
                ((App) activity.getApplication()).getGuideDataK7Manager().setView2(spDay);
            }

        }
    }


    private ValueAnimator mAnimator;

    /**
     * Animates the pager's layout height from start to end over 300 ms, setting the height on
     * every frame; a start above the end shrinks the pager. Each call replaces mAnimator with a
     * new animator.
     */
    public void marginValueAnimator(int start, int end) {
        // 高度由start变为end；start大于end时为收起效果
        mAnimator = ValueAnimator.ofInt(start, end);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前的height值并设置给ViewPager
                int currentHeight = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = dataContentViewpager.getLayoutParams();
                layoutParams.height = currentHeight;
                dataContentViewpager.setLayoutParams(layoutParams);
            }
        });
        mAnimator.setDuration(300);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.start();
    }

}
