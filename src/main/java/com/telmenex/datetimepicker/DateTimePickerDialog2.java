/*
 * A dialog fragment in which the user edits a start and an end date-time, each shown in its own
 * DateTimeViewHolder row over mCalendarStart or mCalendarEnd. Tapping part of a row goes through
 * setViewClicked, which sets chooseTimeType, and then switches mAnimator to the month-day pager,
 * the year list or the radial time dial. Values picked there come back through the
 * DatePickerController and OnValueSelectedListener callbacks. They are written into the calendar
 * or row that chooseTimeType selects, and the row is then refreshed. Use newInstance, then let
 * onCreate run initData before onCreateView builds the views; setNotice needs those views.
 */
package com.telmenex.datetimepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.telmenex.datetimepicker.newView.CalendarDay;
import com.telmenex.datetimepicker.newView.MonthViewPager;
import com.telmenex.datetimepicker.viewHolder.DateTimeViewHolder;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DateTimePickerDialog2 extends DialogFragment implements DatePickerController, View.OnClickListener, RadialPickerLayout.OnValueSelectedListener {

    public static final String TAG = DateTimePickerDialog2.class.getName();
    /**
     * Never read in the shown code; updateAmPmDisplay builds its own DateFormatSymbols.
     */
    private DateFormatSymbols mDateFormatSymbols = new DateFormatSymbols();

    //视图
    private View startDateTimeView;//开始日期时间
    private View endDateTimeView;//结束日期时间

    private AccessibleDateAnimator mAnimator;
    private MonthViewPager mDayPickerView;
    private YearPickerView mYearPickerView;
    private RadialPickerLayout mTimePickerView;

    private Button picker_btn_cancel;
    private Button picker_btn_done;
    private TextView picker_text_notice;

    private int mWeekStart;

    /**
     * Both calendars start at the construction time; newInstance overloads may overwrite them.
     */
    private Calendar mCalendarStart = Calendar.getInstance();//开始时间
    private Calendar mCalendarEnd = Calendar.getInstance();//结束时间
    private boolean mIs24HourMode = true;                 // 是否是24小时模式

    /**
     * Copies MAX_YEAR when the instance is built; initData's later refresh of MAX_YEAR doesn't
     * reach this field.
     */
    private int mMaxYear = MAX_YEAR;
    private int mMinYear = MIN_YEAR;

    private int mCurrentView = UNINITIALIZED;//非初始化
    private boolean mDelayAnimation = true;
    private boolean mAllowAutoAdvance = true;
    private DateTimeViewHolder endTimeViewHolder;
    private DateTimeViewHolder startTimeViewHolder;
    private OnDatetimeSetListener mListener;

    public void setOnDatetimeSetListener(OnDatetimeSetListener listener) {
        mListener = listener;
    }

    //常量
    public static final int HOUR_INDEX = 0;
    /**
     * HOUR_INDEX, MINUTE_INDEX and AMPM_INDEX are the picker indices that RadialPickerLayout uses
     * in setCurrentItemShowing and onValueSelected.
     */
    public static final int MINUTE_INDEX = 1;
    public static final int AMPM_INDEX = 2;

    /**
     * YEAR_VIEW and MONTH_AND_DAY_VIEW match the order of mAnimator's addView calls, and HOUR_VIEW
     * (2) is the time dial's index. MINUTE_VIEW (3) is no animator child and only marks which row
     * part is highlighted.
     */
    private static final int HOUR_VIEW = 2;
    private static final int MINUTE_VIEW = 3;
    private static final int YEAR_VIEW = 1;
    private static final int MONTH_AND_DAY_VIEW = 0;
    private static final int UNINITIALIZED = -1;

    //时间选择类型
    public static final int TYPE_TIME_START = 1;//开始时间
    public static final int TYPE_TIME_END = 2;//结束时间
    /**
     * Set to TYPE_TIME_START by initData, so the pickers edit the start row until the end row is
     * tapped.
     */
    private int chooseTimeType = UNINITIALIZED;

    public static final int ANIMATION_DELAY = 500;
    private static final int MIN_YEAR = 2014;
    /**
     * Not final: holds the current year from class load, and initData updates it each time a
     * dialog is created.
     */
    private static int MAX_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    public static DateTimePickerDialog2 newInstance() {
        DateTimePickerDialog2 dialog = new DateTimePickerDialog2();
        // Without initialize, both calendars keep the construction time and the dialog is in
        // 24-hour mode.
        return dialog;
    }

    public static DateTimePickerDialog2 newInstance(long dateMillis) {
        DateTimePickerDialog2 dialog = new DateTimePickerDialog2();
        // Only the start calendar is set; the end calendar keeps the construction time.
        dialog.initialize(dateMillis, true);
        return dialog;
    }

    public static DateTimePickerDialog2 newInstance(long startTime, long endTime, boolean mIs24HourMode) {
        DateTimePickerDialog2 dialog = new DateTimePickerDialog2();
        // The three-argument initialize overwrites the passed flag with true, so this dialog is
        // always in 24-hour mode.
        dialog.initialize(startTime, endTime, mIs24HourMode);
        return dialog;
    }

    public static DateTimePickerDialog2 newInstance(long dateMillis, boolean mIs24HourMode) {

        DateTimePickerDialog2 dialog = new DateTimePickerDialog2();
        dialog.initialize(dateMillis, mIs24HourMode);
        return dialog;
    }

    //不推荐使用
    @Deprecated
    public static DateTimePickerDialog2 newInstance(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
        DateTimePickerDialog2 dpd = new DateTimePickerDialog2();
        // monthOfYear is 0-based, as Calendar.MONTH expects; seconds and milliseconds keep their
        // values from construction.
        dpd.initialize(year, monthOfYear, dayOfMonth, hour, minute);
        return dpd;
    }

    /**
     * The range check reads the static MAX_YEAR. That is the current year, taken when the class
     * is loaded and again whenever a dialog's onCreate runs.
     */
    private void initialize(int year, int month, int day, int hour, int minute) {
        // Both bounds are inclusive: with MIN_YEAR 2014, year 2014 is accepted and 2013 throws.
        if (year > MAX_YEAR) {
            throw new IllegalArgumentException("year end must < " + MAX_YEAR);//最大年份
        }
        if (year < MIN_YEAR) {
            throw new IllegalArgumentException("year end must > " + MIN_YEAR);//最小年份 2014
        }
        mCalendarStart.set(Calendar.YEAR, year);
        mCalendarStart.set(Calendar.MONTH, month);
        mCalendarStart.set(Calendar.DAY_OF_MONTH, day);
        mCalendarStart.set(Calendar.HOUR_OF_DAY, hour);
        mCalendarStart.set(Calendar.MINUTE, minute);
    }

    private void initialize(long dateMillis, boolean mIs24HourMode) {
        mCalendarStart.setTimeInMillis(dateMillis);
        this.mIs24HourMode = mIs24HourMode;
    }

    private void initialize(long startTime, long endTime, boolean mIs24HourMode) {
        mCalendarStart.setTimeInMillis(startTime);
        mCalendarEnd.setTimeInMillis(endTime);
        this.mIs24HourMode = mIs24HourMode;
        this.mIs24HourMode = true;//强制24小时
    }

    /**
     * Each callback gets both live calendars, not copies, so a listener sees later edits as well.
     */
    public interface OnDatetimeSetListener {

        void onYearClick(int chooseTimeType, Calendar mCalendarStart, Calendar mCalendarEnd);

        void onDateClick(int chooseTimeType, Calendar mCalendarStart, Calendar mCalendarEnd);

        void onDateSelected(int chooseTimeType, Calendar mCalendarStart, Calendar mCalendarEnd);

        void onYearSelected(int chooseTimeType, Calendar mCalendarStart, Calendar mCalendarEnd);

        void onDatetimeSet(DateTimePickerDialog2 datetimePickerDialog, View v, Calendar start, Calendar end);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Acts on the host activity's window, so the soft keyboard stays hidden there too.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initData();
        // The times and the caller's listener live only in fields, which a dialog the system
        // recreates lacks, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // MAX_YEAR is static, so this also changes the bound for every other dialog instance.
        MAX_YEAR = calendar.get(Calendar.YEAR);
        // 当前星期的第一天
        mWeekStart = mCalendarStart.getFirstDayOfWeek();
        chooseTimeType = TYPE_TIME_START;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before the
        // layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.date_time_picker_dialog2, container, false);

        // 定义视图
        assignViews(view);

        // 设置指定日期的日期.
        mAnimator = (AccessibleDateAnimator) view.findViewById(R.id.animator);
        mAnimator.setDateMillis(mCalendarStart.getTimeInMillis());
        // The 300 ms in and out fades cross-fade mAnimator's children when it switches between the
        // pickers.
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
        inAlphaAnimation.setDuration(300);
        mAnimator.setInAnimation(inAlphaAnimation);
        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1, 0);
        outAlphaAnimation.setDuration(300);
        mAnimator.setOutAnimation(outAlphaAnimation);

        //创建月-天选择器
        mDayPickerView = new MonthViewPager(getActivity(), getChildFragmentManager(), mCalendarStart.getTimeInMillis(), this);
        //创建年选择器
        mYearPickerView = new YearPickerView(getActivity(), this);
        //选择时间
        mTimePickerView = new RadialPickerLayout(getActivity());
        mTimePickerView.setOnValueSelectedListener(this);
        mTimePickerView.initialize(getActivity(), mCalendarStart.get(Calendar.HOUR_OF_DAY), mCalendarStart.get(Calendar.MINUTE), mIs24HourMode);
        //添加视图
        mAnimator.addView(mDayPickerView);
        mAnimator.addView(mYearPickerView);
        mAnimator.addView(mTimePickerView);
        return view;
    }

    //定义视图
    private void assignViews(View view) {
        picker_text_notice = (TextView) view.findViewById(R.id.picker_text_notice);
        // Passing null hides the notice with INVISIBLE, so its space stays in the layout.
        setNotice(null);
        startDateTimeView = view.findViewById(R.id.picker_layout_date_time_start);
        startTimeViewHolder = new DateTimeViewHolder(getActivity(), startDateTimeView, TYPE_TIME_START, mCalendarStart);
        startTimeViewHolder.setOnDateTimeViewClickListener(onDateTimeViewClickListener);//添加点击事件
        // 0 is MONTH_AND_DAY_VIEW, so the start row opens with its date part highlighted; the end
        // row gets no initial highlight.
        startTimeViewHolder.setCurrentView(0);
        endDateTimeView = view.findViewById(R.id.picker_layout_date_time_end);
        endTimeViewHolder = new DateTimeViewHolder(getActivity(), endDateTimeView, TYPE_TIME_END, mCalendarEnd);
        // Both rows share one listener, and typeTime tells which row was tapped; the field is
        // built when the instance is, before this runs.
        endTimeViewHolder.setOnDateTimeViewClickListener(onDateTimeViewClickListener);
        picker_btn_cancel = (Button) view.findViewById(R.id.picker_btn_cancel);
        picker_btn_done = (Button) view.findViewById(R.id.picker_btn_done);
        // Cancel and done both go to onClick, where the listener tells them apart by the view it
        // receives.
        picker_btn_cancel.setOnClickListener(this);
        picker_btn_done.setOnClickListener(this);
    }

    //时间视图点击事件
    private DateTimeViewHolder.OnDateTimeViewClickListener onDateTimeViewClickListener = new DateTimeViewHolder.OnDateTimeViewClickListener() {
        @Override
        public void onYearClick(int typeTime) {
            if (mListener != null) mListener.onYearClick(typeTime, mCalendarStart, mCalendarEnd);
            // setViewClicked runs first, so chooseTimeType already names the tapped row when the
            // year list is refreshed.
            setViewClicked(typeTime, YEAR_VIEW);//设置选中
            mAnimator.setDisplayedChild(YEAR_VIEW);//显示年选择视图
            mYearPickerView.onDateChanged();
        }

        @Override
        public void onDateClick(int typeTime) {
            if (mListener != null) mListener.onDateClick(typeTime, mCalendarStart, mCalendarEnd);
            setViewClicked(typeTime, MONTH_AND_DAY_VIEW);
            showMonthView(typeTime);//显示月视图
        }

        @Override
        public void onHourClick(int typeTime) {
            // Hour and minute taps don't notify mListener, unlike year and date taps.
            setViewClicked(typeTime, HOUR_VIEW);
            if (mAnimator.getDisplayedChild() != HOUR_VIEW) {
                mAnimator.setDisplayedChild(HOUR_VIEW);//实现视图滑动
            }
            // Loads the tapped row's hour and minute into the dial before switching it to hours.
            refreshTimeView();
            // The hand animates only when switching from minutes to hours; if hours are already
            // showing, nothing moves.
            setCurrentItemShowing(HOUR_INDEX, (mTimePickerView.getCurrentItemShowing() == MINUTE_INDEX));//true 点击动画
        }

        @Override
        public void onMinuteClick(int typeTime) {
            setViewClicked(typeTime, MINUTE_VIEW);
            if (mAnimator.getDisplayedChild() != HOUR_VIEW) {
                mAnimator.setDisplayedChild(HOUR_VIEW);
            }
            refreshTimeView();
            setCurrentItemShowing(MINUTE_INDEX, (mTimePickerView.getCurrentItemShowing() == HOUR_INDEX));
        }
    };

    //覆写函数

    @Override
    public void onResume() {
        super.onResume();
        setWindowSize();
    }

    // 获取一周的第一天

    @Override
    public int getFirstDayOfWeek() {
        // Fixed by initData from the start calendar's first day of week.
        return mWeekStart;
    }

    // 获取最后一个可选年份
    @Override
    public int getMaxYear() {
        return mMaxYear;
    }
    // 获取第一个可选年份
    @Override
    public int getMinYear() {
        return mMinYear;
    }

    // 获取指定日期
    @Override
    public CalendarDay getSelectedDay() {
        // Any value other than the two row types, such as UNINITIALIZED, falls back to the start
        // calendar; a new CalendarDay is built on each call.
        switch (chooseTimeType) {
            case TYPE_TIME_START:
                return new CalendarDay(mCalendarStart);
            case TYPE_TIME_END:
                return new CalendarDay(mCalendarEnd);
        }
        return new CalendarDay(mCalendarStart);
    }

    // 根据选择的日期调整日期选择器。
    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        Calendar selectedDate = Calendar.getInstance();
        switch (chooseTimeType) {
            case TYPE_TIME_START:
                selectedDate = mCalendarStart;
                break;
            case TYPE_TIME_END:
                selectedDate = mCalendarEnd;
                break;
        }
        if (null == selectedDate) {
            return;
        }
        // The fields are set one by one on the live calendar, so mCalendarStart or mCalendarEnd
        // changes in place before the listener is told.
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);
        if (mListener != null) mListener.onDateSelected(chooseTimeType, mCalendarStart, mCalendarEnd);
        switch (chooseTimeType) {
            case TYPE_TIME_START:
                startTimeViewHolder.setCalendar(mCalendarStart, HOUR_VIEW);//刷新视图
                break;
            case TYPE_TIME_END:
                endTimeViewHolder.setCalendar(mCalendarEnd, HOUR_VIEW);
                break;
        }
        // After a date is chosen, the row highlight moves to the hour and the dial opens on hours
        // without animating, which leads the user from date to hour.
        mAnimator.setDisplayedChild(HOUR_VIEW);//实现视图滑动
        setCurrentItemShowing(HOUR_INDEX, false);
    }

    // 根据选择的年份调整年份选择器。
    @Override
    public void onYearSelected(int year) {
        Calendar selectedDate = null;
        switch (chooseTimeType) {
            case TYPE_TIME_START:
                selectedDate = mCalendarStart;
                break;
            case TYPE_TIME_END:
                selectedDate = mCalendarEnd;
                break;
        }
        if (null == selectedDate) {
            return;
        }
        // The day is clamped before the year changes. For example, Feb 29 2016 moved to 2017:
        // Utils.getDaysInMonth(1, 2017) gives 28, so the day becomes 28 and the result is Feb 28
        // 2017. Without the clamp, the lenient Calendar would roll over into March.
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        int maxDayInNewYear = Utils.getDaysInMonth(selectedDate.get(Calendar.MONTH), year);
        if (day > maxDayInNewYear) {
            selectedDate.set(Calendar.DAY_OF_MONTH, maxDayInNewYear);//把多余的天 置为可用的最后一天
        }
        selectedDate.set(Calendar.YEAR, year);
        if (mListener != null) mListener.onYearSelected(chooseTimeType, mCalendarStart, mCalendarEnd);
        switch (chooseTimeType) {
            case TYPE_TIME_START:
                startTimeViewHolder.setCalendar(mCalendarStart, MONTH_AND_DAY_VIEW);
                break;
            case TYPE_TIME_END:
                endTimeViewHolder.setCalendar(mCalendarEnd, MONTH_AND_DAY_VIEW);
                break;
        }
        // After a year is picked, the row highlight moves to month-day and the pager shows the
        // adjusted date.
        showMonthView(chooseTimeType);
    }

    //选择时分
    @Override
    public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance) {
        if (pickerIndex == HOUR_INDEX) {
            // Not read anywhere in the shown code.
            mCurrentView = MINUTE_VIEW;
            switch (chooseTimeType) {
                case TYPE_TIME_START:
                    startTimeViewHolder.setHour(newValue);
                    break;
                case TYPE_TIME_END:
                    endTimeViewHolder.setHour(newValue);
                    break;
            }
            // Switches to minutes only when the dial asks for it and mAllowAutoAdvance, which
            // stays true here, allows it. The row highlight then moves to the minute part.
            if (mAllowAutoAdvance && autoAdvance) {
                setCurrentItemShowing(MINUTE_INDEX, true);
                switch (chooseTimeType) {
                    case TYPE_TIME_START:
                        startTimeViewHolder.setCurrentView(MINUTE_VIEW);
                        break;
                    case TYPE_TIME_END:
                        endTimeViewHolder.setCurrentView(MINUTE_VIEW);
                        break;
                }
            }
            // Redraws the dial from the active calendar's hour and minute after the holder has
            // been given the new value.
            refreshTimeView();
        } else if (pickerIndex == MINUTE_INDEX) {
            switch (chooseTimeType) {
                case TYPE_TIME_START: {
                    startTimeViewHolder.setMinute(newValue);
                    break;
                }
                case TYPE_TIME_END: {
                    endTimeViewHolder.setMinute(newValue);
                    break;
                }
            }
            refreshTimeView();
        } else if (pickerIndex == AMPM_INDEX) {
            // The AM/PM value is written into the calendar of the row being edited.
            updateAmPmDisplay(newValue);
            Log.i("info", "" + newValue);
            switch (chooseTimeType) {
                case TYPE_TIME_START:
                    // Calendar.AM is 0 and PM is 1. With HOUR_OF_DAY 9, setting 1 gives 21, which
                    // is read back and passed to the row.
                    mCalendarStart.set(Calendar.AM_PM, newValue);
                    startTimeViewHolder.setHour(mCalendarStart.get(Calendar.HOUR_OF_DAY));
                    break;
                case TYPE_TIME_END:
                    mCalendarEnd.set(Calendar.AM_PM, newValue);
                    endTimeViewHolder.setHour(mCalendarEnd.get(Calendar.HOUR_OF_DAY));
                    break;
            }
        }
    }

    //刷新触摸滑动后的二级视图

    private void refreshTimeView() {
        // Does nothing when chooseTimeType is neither row type.
        switch (chooseTimeType) {
            case TYPE_TIME_START: {
                mTimePickerView.updateTime(mCalendarStart.get(Calendar.HOUR_OF_DAY), mCalendarStart.get(Calendar.MINUTE), true);
                break;
            }
            case TYPE_TIME_END: {
                mTimePickerView.updateTime(mCalendarEnd.get(Calendar.HOUR_OF_DAY), mCalendarEnd.get(Calendar.MINUTE), true);
                break;
            }
        }
    }

    //显示月视图
    private void showMonthView(int chooseTimeType) {
        // Shows the pager before refreshing it. An unknown row type leaves dateMillis at 0, the
        // epoch.
        mAnimator.setDisplayedChild(MONTH_AND_DAY_VIEW);
        long dateMillis = 0;
        switch (chooseTimeType) {
            case TYPE_TIME_START: {
                dateMillis = mCalendarStart.getTimeInMillis();
                break;
            }
            case TYPE_TIME_END: {
                dateMillis = mCalendarEnd.getTimeInMillis();
                break;
            }
        }
        //实现日期的刷新
        mDayPickerView.onDateChanged(dateMillis);
    }

    //设置为当前item 显示
    private void setCurrentItemShowing(int index, boolean animateCircle) {
        // With animateCircle true, the dial animates the change between its hour and minute faces.
        mTimePickerView.setCurrentItemShowing(index, animateCircle);
    }

    //设置点击状态
    private void setViewClicked(int typeTime, int needViewClicked) {
        // Clears both rows first, so at most one part across both rows stays highlighted.
        startTimeViewHolder.resetAllSelected();
        endTimeViewHolder.resetAllSelected();
        // Must be set before the switch, and before the callers' later steps, because everything
        // after reads chooseTimeType to pick the row.
        chooseTimeType = typeTime;
        switch (chooseTimeType) {
            case TYPE_TIME_START:
                startTimeViewHolder.setCalendar(mCalendarStart, needViewClicked);//请求刷新 显示的日历视图
                // The animator is given the active row's time, so switching between start and end
                // updates the date it holds.
                mAnimator.setDateMillis(mCalendarStart.getTimeInMillis());
                break;
            case TYPE_TIME_END:
                endTimeViewHolder.setCalendar(mCalendarEnd, needViewClicked);
                mAnimator.setDateMillis(mCalendarEnd.getTimeInMillis());
                break;
        }
    }

    // 设置提示文字
    public void setNotice(String notice) {
        // Only valid after assignViews has found picker_text_notice; an empty string hides the
        // notice just as null does.
        if (Utils.isNullOrEmpty(notice)) {
            picker_text_notice.setVisibility(View.INVISIBLE);
        } else {
            picker_text_notice.setVisibility(View.VISIBLE);
            picker_text_notice.setText(notice);
        }
    }

    @Deprecated
    private void setNoticeVisible() {

    }

    // 点击事件，监听器
    @Override
    public void onClick(View v) {
        // The dialog doesn't dismiss itself; closing it on cancel or done is up to the listener.
        if (mListener != null) {
            mListener.onDatetimeSet(DateTimePickerDialog2.this, v, mCalendarStart, mCalendarEnd);
        }
    }

    // 更新显示时间
    @Deprecated
    private void updateAmPmDisplay(int amOrPm) {
        String[] amPmTexts = new DateFormatSymbols().getAmPmStrings();
        String amText = amPmTexts[0];
        String pmText = amPmTexts[1];
        //这里已经放弃显示AM PM 的文字
    }

    // 设置弹窗的宽高
    private void setWindowSize() {
        // getDialog() returns null when the fragment is shown as an embedded view rather than as a
        // dialog, so that case is logged and skipped.
        if (getDialog() == null) {
            Log.e(TAG, "setWindowSize ", new Exception("getDailog() 为空"));
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width is 95% of the screen, e.g. 1080 px gives 1026; height follows the content.
        params.width = (int) (metrics.widthPixels * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    //一些小方法
    public void setmCalendarStart(Calendar mCalendarStart) {
        // Replaces only the field. The row holders received the old object in assignViews, and
        // they get the new one only through later setCalendar calls.
        this.mCalendarStart = mCalendarStart;
    }

    public void setmCalendarEnd(Calendar mCalendarEnd) {
        this.mCalendarEnd = mCalendarEnd;
    }

    public Calendar getmCalendarStart() {
        // Returns the live object, which the dialog keeps changing while the user edits.
        return mCalendarStart;
    }

    public Calendar getmCalendarEnd() {
        return mCalendarEnd;
    }

    //不需要实现
    @Override
    public void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener) {

    }
}
