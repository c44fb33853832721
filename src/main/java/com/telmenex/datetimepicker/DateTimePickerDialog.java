/*
 * Lets the user pick a date and a time in one dialog fragment and hands the result to an
 * OnDatetimeSetListener when Done is pressed. A header shows month, day, year, hour and minute,
 * plus AM/PM in 12-hour mode. Tapping a part of the header switches an animator that holds three
 * pickers: days, years and a radial clock face. The single Calendar mCalendar is the shared state:
 * the pickers read it through the DatePickerController methods and write to it through
 * onDayOfMonthSelected, onYearSelected and onValueSelected, after which the header is refreshed.
 * Picking a day moves on to the hour ring, picking an hour can move on to the minute ring, and
 * picking a year returns to the day grid.
 */
package com.telmenex.datetimepicker;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.datetimepicker.newView.CalendarDay;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerDialog extends DialogFragment implements DatePickerController, View.OnClickListener, RadialPickerLayout.OnValueSelectedListener  {

    public static final String TAG = "com.telmenex.datetimepicker.DateTimePickerDialog";
    /**
     * Ring indices used with RadialPickerLayout, both in its value callbacks and in
     * setCurrentItemShowing.
     */
    public static final int HOUR_INDEX = 0;
    public static final int MINUTE_INDEX = 1;
    public static final int AMPM_INDEX = 2;
    /**
     * Milliseconds by which the first header pulse is delayed.
     */
    public static final int ANIMATION_DELAY = 500;

    /**
     * Static formatters shared by all instances and built once with the default locale in effect
     * when the class loads.
     */
    private static SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());
    private static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.getDefault());
    private static final int UNINITIALIZED = -1;
    /**
     * The first three values double as child indices of mAnimator and must match the order in
     * which onCreateView adds the day, year and time pickers. MINUTE_VIEW has no child of its own
     * and displays the time picker.
     */
    private static final int MONTH_AND_DAY_VIEW = 0;
    private static final int YEAR_VIEW = 1;
    private static final int HOUR_VIEW = 2;
    private static final int MINUTE_VIEW = 3;
    private AccessibleDateAnimator mAnimator;

    private DateFormatSymbols mDateFormatSymbols = new DateFormatSymbols();
    private TextView mSelectedMonthTextView;
    private TextView mSelectedDayTextView;
    private LinearLayout mMonthAndDayTextView;
    private TextView mYearTextView;
    private AccessibleTextView mHourTextView;
    private AccessibleTextView mMinuteTextView;
    private AccessibleTextView mAmpmTextView;

    private RadialPickerLayout mTimePickerView;
    private DayPickerView mDayPickerView;
    private YearPickerView mYearPickerView;

    private OnDatetimeSetListener mListener;

    private Button mDoneButton;

    /**
     * Holds the selected date and time; every picker callback edits this instance, and Done passes
     * this same instance to the listener.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private boolean mIs24HourMode = true;
    private int mWeekStart = mCalendar.getFirstDayOfWeek();
    /**
     * These inclusive bounds are checked by the deprecated initialize overload and given to the
     * pickers as the year range.
     */
    private static final int MAX_YEAR = 2037;
    private static final int MIN_YEAR = 1902;
    private int mMaxYear = MAX_YEAR;
    private int mMinYear = MIN_YEAR;
    private String mHourPickerDescription;
    private String mMinutePickerDescription;
    private String mSelectHours;
    private String mSelectMinutes;
    private String mDayPickerDescription;
    private String mSelectDay;
    private String mYearPickerDescription;
    private String mSelectYear;

    /**
     * Starts outside every view index, so the first setCurrentView call always counts as a change.
     */
    private int mCurrentView = UNINITIALIZED;

    /**
     * The first setCurrentView call clears this, so only the pulse shown when the dialog opens is
     * delayed.
     */
    private boolean mDelayAnimation = true;
    //is auto go to next page
    private boolean mAllowAutoAdvance = true;

    public interface OnDatetimeSetListener {
        public void onDatetimeSet(DateTimePickerDialog dialog, Calendar calendar);
    }

    public void setOnDatetimeSetListener(OnDatetimeSetListener listener) {
        mListener = listener;
    }

    public static DateTimePickerDialog newInstance() {
        return new DateTimePickerDialog();
    }

    /**
     * Starts at the given instant in 24-hour mode; the no-argument form keeps the current time and
     * the default 24-hour mode.
     */
    public static DateTimePickerDialog newInstance(long timeInMillis) {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog();
        dateTimePickerDialog.initialize(timeInMillis, true);
        return dateTimePickerDialog;
    }

    public static DateTimePickerDialog newInstance(long timeInMillis, boolean is24Hour) {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog();
        dateTimePickerDialog.initialize(timeInMillis, is24Hour);
        return dateTimePickerDialog;
    }

    @Deprecated
    public static DateTimePickerDialog newInstance(int year, int month, int day, int hour, int minute) {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog();
        dateTimePickerDialog.initialize(year, month, day, hour, minute);
        return dateTimePickerDialog;
    }

    /**
     * The month is zero-based as in Calendar. Only years from 1902 to 2037 inclusive are accepted;
     * any other year throws before a calendar field is set.
     */
    private void initialize(int year, int month, int day, int hour, int minute) {
        if (year > MAX_YEAR) {
            throw new IllegalArgumentException("year end must < " + MAX_YEAR);
        }
        if (year < MIN_YEAR) {
            throw new IllegalArgumentException("year end must > " + MIN_YEAR);
        }
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
    }

    private void initialize(long timeInMillis, boolean is24Hour) {
        mCalendar.setTimeInMillis(timeInMillis);
        mIs24HourMode = is24Hour;
    }

    private void setCurrentView(final int viewIndex) {
        setCurrentView(viewIndex, false);
    }

    /**
     * Each case pulses its header item, with the one-time opening delay. Only when the view really
     * changes, or force is set, does it move the selection highlight and record mCurrentView. The
     * day and year views also refresh their picker from the calendar and update the spoken
     * description. The hour and minute views share the time picker child and differ only in which
     * ring it shows.
     */
    private void setCurrentView(final int viewIndex, boolean force) {
        long millis = mCalendar.getTimeInMillis();
        ObjectAnimator objectAnimator;
        switch (viewIndex) {
            case MONTH_AND_DAY_VIEW:
                objectAnimator = Utils.getPulseAnimator(mMonthAndDayTextView, 0.9f, 1.05f);
                if(mDelayAnimation) {
                    objectAnimator.setStartDelay(ANIMATION_DELAY);
                    mDelayAnimation = false;
                }
                mDayPickerView.onDateChanged();
                if (mCurrentView != viewIndex || force) {
                    mMonthAndDayTextView.setSelected(true);
                    mYearTextView.setSelected(false);
                    mHourTextView.setSelected(false);
                    mMinuteTextView.setSelected(false);
                    mAnimator.setDisplayedChild(MONTH_AND_DAY_VIEW);
                    mCurrentView = viewIndex;
                }
                objectAnimator.start();
                String monthAndDayDay = DateUtils.formatDateTime(getActivity(), millis, DateUtils.FORMAT_SHOW_DATE);
                mAnimator.setContentDescription(mDayPickerDescription + ": " + monthAndDayDay);
                Utils.tryAccessibilityAnnounce(mAnimator, mSelectDay);
                break;
            case YEAR_VIEW:
                objectAnimator = Utils.getPulseAnimator(mYearTextView, 0.85f, 1.1f);
                if(mDelayAnimation) {
                    objectAnimator.setStartDelay(ANIMATION_DELAY);
                    mDelayAnimation = false;
                }
                mYearPickerView.onDateChanged();
                if (mCurrentView != viewIndex || force) {
                    mMonthAndDayTextView.setSelected(false);
                    mYearTextView.setSelected(true);
                    mHourTextView.setSelected(false);
                    mMinuteTextView.setSelected(false);
                    mAnimator.setDisplayedChild(YEAR_VIEW);
                    mCurrentView = viewIndex;
                }
                objectAnimator.start();
                String yearDay = YEAR_FORMAT.format(millis);
                mAnimator.setContentDescription(mYearPickerDescription + ": " + yearDay);
                Utils.tryAccessibilityAnnounce(mAnimator, mSelectYear);
                break;
            case HOUR_VIEW:
                objectAnimator = Utils.getPulseAnimator(mHourTextView, 0.9f, 1.05f);
                if(mDelayAnimation) {
                    objectAnimator.setStartDelay(ANIMATION_DELAY);
                    mDelayAnimation = false;
                }

                if (mCurrentView != viewIndex || force) {
                    mMonthAndDayTextView.setSelected(false);
                    mYearTextView.setSelected(false);
                    mHourTextView.setSelected(true);
                    mMinuteTextView.setSelected(false);
                    mCurrentView = viewIndex;

                    if (mAnimator.getDisplayedChild() != HOUR_VIEW) {
                        mAnimator.setDisplayedChild(HOUR_VIEW);
                    }

                    // Switching rings is animated only when the picker was showing the other ring.
                    setCurrentItemShowing(HOUR_INDEX, mTimePickerView.getCurrentItemShowing() == MINUTE_INDEX);
                }
                objectAnimator.start();
                break;
            case MINUTE_VIEW:
                objectAnimator = Utils.getPulseAnimator(mMinuteTextView, 0.9f, 1.05f);
                if(mDelayAnimation) {
                    objectAnimator.setStartDelay(ANIMATION_DELAY);
                    mDelayAnimation = false;
                }
                if (mCurrentView != viewIndex || force) {
                    mMonthAndDayTextView.setSelected(false);
                    mYearTextView.setSelected(false);
                    mHourTextView.setSelected(false);
                    mMinuteTextView.setSelected(true);
                    mCurrentView = viewIndex;

                    if (mAnimator.getDisplayedChild() != HOUR_VIEW){
                        mAnimator.setDisplayedChild(HOUR_VIEW);
                    }

                    setCurrentItemShowing(MINUTE_INDEX, mTimePickerView.getCurrentItemShowing() == HOUR_INDEX);
                }
                objectAnimator.start();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden while the dialog is up.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the fragment's view becomes the dialog content, since a window feature
        // cannot be requested after content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.date_time_picker_dialog, container, false);
        mMonthAndDayTextView = (LinearLayout) view.findViewById(R.id.date_time_picker_month_and_day);
        mYearTextView = (TextView) view.findViewById(R.id.date_time_picker_year);
        mHourTextView = (AccessibleTextView) view.findViewById(R.id.date_time_picker_hours);
        mMinuteTextView = (AccessibleTextView) view.findViewById(R.id.date_time_picker_minutes);
        mAmpmTextView = (AccessibleTextView) view.findViewById(R.id.date_time_picker_ampm);
        mSelectedMonthTextView = (TextView) view.findViewById(R.id.date_time_picker_month);
        mSelectedDayTextView = (TextView) view.findViewById(R.id.date_time_picker_day);

        // The AM/PM label is shown only in 12-hour mode.
        mAmpmTextView.setVisibility(mIs24HourMode ? View.GONE : View.VISIBLE);

        mDoneButton = (Button) view.findViewById(R.id.done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener receives the dialog's own Calendar field rather than a new
                    // object.
                    mListener.onDatetimeSet(DateTimePickerDialog.this, mCalendar);
                }
                DateTimePickerDialog.this.dismiss();
            }
        });

        mMonthAndDayTextView.setOnClickListener(this);
        mYearTextView.setOnClickListener(this);
        mHourTextView.setOnClickListener(this);
        mMinuteTextView.setOnClickListener(this);

        Resources res = getResources();
        mDayPickerDescription = res.getString(R.string.day_picker_description);
        mYearPickerDescription = res.getString(R.string.year_picker_description);
        mHourPickerDescription = res.getString(R.string.hour_picker_description);
        mMinutePickerDescription = res.getString(R.string.minute_picker_description);
        mSelectDay = res.getString(R.string.select_day);
        mSelectYear = res.getString(R.string.select_year);
        mSelectHours = res.getString(R.string.select_hours);
        mSelectMinutes = res.getString(R.string.select_minutes);


        mAnimator = (AccessibleDateAnimator) view.findViewById(R.id.animator);
        mAnimator.setDateMillis(mCalendar.getTimeInMillis());
        // Switching between pickers fades the old one out and the new one in over 300 ms.
        Animation alphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimationIn.setDuration(300);
        mAnimator.setInAnimation(alphaAnimationIn);
        Animation alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationOut.setDuration(300);
        mAnimator.setOutAnimation(alphaAnimationOut);

        // The day and year pickers get this fragment as their DatePickerController, so they read
        // the selected day and the year bounds from here and report choices back here.
        mDayPickerView = new DayPickerView(getActivity(), this);
        mYearPickerView = new YearPickerView(getActivity(), this);

        mTimePickerView = new RadialPickerLayout(getActivity());
        mTimePickerView.setOnValueSelectedListener(this);
        // The clock starts from the calendar's hour of day and minute.
        mTimePickerView.initialize(getActivity(), mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),mIs24HourMode);

        // The order of these three calls fixes the child indices that the view constants rely on.
        mAnimator.addView(mDayPickerView);
        mAnimator.addView(mYearPickerView);
        mAnimator.addView(mTimePickerView);

        // Fills the header without announcing, then forces the day view so its highlight and
        // description are set when the dialog opens.
        updateDisplay(false);
        setCurrentView(MONTH_AND_DAY_VIEW, true);
        return view;
    }

    @Override
    public CalendarDay getSelectedDay() {
        return new CalendarDay(mCalendar);
    }

    @Override
    public int getFirstDayOfWeek() {
        return mWeekStart;
    }

    @Override
    public int getMaxYear() {
        return mMaxYear;
    }

    @Override
    public int getMinYear() {
        return mMinYear;
    }

    @Override
    public void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener onDateChangedListener) {

    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // Sets the date, moves on to the hour ring, then refreshes the header and announces the
        // full date.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        setCurrentView(HOUR_VIEW);
        updateDisplay(true);
    }

    @Override
    public void onYearSelected(int year) {
        // The day is clamped before the year is set, because a lenient Calendar rolls an
        // out-of-range day into the next month. For example, February 29 moved to a year where
        // Utils.getDaysInMonth gives 28 becomes February 28, not March 1.
        int oldDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDOM = Utils.getDaysInMonth(mCalendar.get(Calendar.MONTH), year);
        if (oldDay > maxDOM) {
            mCalendar.set(Calendar.DAY_OF_MONTH, maxDOM);
        }
        mCalendar.set(Calendar.YEAR, year);
        setCurrentView(MONTH_AND_DAY_VIEW);
        updateDisplay(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.date_time_picker_year) {
            setCurrentView(YEAR_VIEW);
        } else if (id == R.id.date_time_picker_month_and_day) {
            setCurrentView(MONTH_AND_DAY_VIEW);
        } else if (id == R.id.date_time_picker_hours) {
            setCurrentView(HOUR_VIEW);
        } else if (id == R.id.date_time_picker_minutes) {
            setCurrentView(MINUTE_VIEW);
        }
    }

    /**
     * Set the day text, month and year, hours, and minutes.
     *
     * @param announce
     */
    private void updateDisplay(boolean announce) {
        // The month label is the locale's short month name in upper case, indexed by the
        // zero-based Calendar month.
        mSelectedMonthTextView.setText(mDateFormatSymbols.getShortMonths()[mCalendar.get(Calendar.MONTH)].toUpperCase(Locale.getDefault()));
        mSelectedDayTextView.setText(DAY_FORMAT.format(mCalendar.getTime()));
        mYearTextView.setText(YEAR_FORMAT.format(mCalendar.getTime()));

        setMinute(mCalendar.get(Calendar.MINUTE));
        // In 12-hour mode the hour passed on is Calendar.HOUR, from 0 to 11, which setHour shows
        // as 12 when it is zero; the AM/PM label comes from the calendar.
        if (mIs24HourMode) {
            setHour(mCalendar.get(Calendar.HOUR_OF_DAY), true);
        } else {
            setHour(mCalendar.get(Calendar.HOUR), true);
            mAmpmTextView.setText(mCalendar.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()));
        }

        long millis = mCalendar.getTimeInMillis();
        mAnimator.setDateMillis(millis);
        // The header description leaves out the year; the full date with the year is spoken only
        // when announce is true.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        String monthAndDayText = DateUtils.formatDateTime(getActivity(), millis, flags);
        mMonthAndDayTextView.setContentDescription(monthAndDayText);

        if (announce) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
            String fullDateText = DateUtils.formatDateTime(getActivity(), millis, flags);
            Utils.tryAccessibilityAnnounce(mAnimator, fullDateText);
        }
    }

    private void updateAmPmDisplay(int amOrPm) {
        String[] dateFormatSymbols = new DateFormatSymbols().getAmPmStrings();
        String amString = dateFormatSymbols[Calendar.AM];
        String pmString = dateFormatSymbols[Calendar.PM];
        // 0 is AM, 1 is PM
        if (amOrPm == 0) {
            mAmpmTextView.setText(amString);
        } else if (amOrPm == 1) {
            mAmpmTextView.setText(pmString);
        } else {
            // Any value other than 0 or 1 shows the placeholder string.
            mAmpmTextView.setText(R.string.time_placeholder);
        }
    }

    private void setCurrentItemShowing(int index, boolean animateCircle) {
        mTimePickerView.setCurrentItemShowing(index, animateCircle);
    }

    @Override
    public void onValueSelected(int index, int value, boolean autoAdvance){
        // Choosing an hour marks minutes as the current view and switches the picker to the
        // minute ring only when both auto-advance flags are true, and the spoken text then adds
        // the minute prompt.
        if (index == HOUR_INDEX) {
            if (mAllowAutoAdvance && autoAdvance) {
                mHourTextView.setSelected(false);
                mMinuteTextView.setSelected(true);
                mCurrentView = MINUTE_VIEW;
            }
            setHour(value, false);
            String hourelement = String.format("%d", value);
            if(mAllowAutoAdvance && autoAdvance){
                setCurrentItemShowing(MINUTE_INDEX, true);
                hourelement = hourelement + ". " + mSelectMinutes;
            }
            Utils.tryAccessibilityAnnounce(mTimePickerView, hourelement);
        } else if (index == MINUTE_INDEX) {
            setMinute(value);
        } else if (index == AMPM_INDEX) {
            // Only the Calendar AM or PM constants change the calendar; any other value just
            // updates the label.
            if (value == Calendar.AM || value == Calendar.PM) {
                mCalendar.set(Calendar.AM_PM, value);
            }
            updateAmPmDisplay(value);
            Log.i("info", "" + value);
        }
    }

    /**
     * In 24-hour mode this sets HOUR_OF_DAY and pads to two digits, so 7 shows as "07". In 12-hour
     * mode the value is reduced modulo 12 and stored as HOUR, which keeps the calendar's current
     * AM/PM. So 15 becomes 3, 12 becomes 0, and a stored 0 is displayed as "12".
     */
    private void setHour(int value, boolean announce) {
        String format;
        if (mIs24HourMode) {
            format = "%02d";
            mCalendar.set(Calendar.HOUR_OF_DAY, value);
        } else {
            format = "%d";
            value = value % 12;
            mCalendar.set(Calendar.HOUR, value);
            if(value == 0){
                value = 12;
            }
        }

        String text = String.format(format, value);
        mHourTextView.setText(text);
        if (announce) {
            Utils.tryAccessibilityAnnounce(mTimePickerView, text);
        }
    }

    private void setMinute(int newValue) {
        // A value of 60 wraps to 0 so the lenient Calendar does not carry into the next hour. The
        // minute is announced on every call, including the initial header fill.
        if(newValue == 60){
            newValue = 0;
        }
        mCalendar.set(Calendar.MINUTE, newValue);
        String text = String.format(Locale.getDefault(), "%02d", newValue);
        Utils.tryAccessibilityAnnounce(mTimePickerView, text);
        mMinuteTextView.setText(text);
    }
}
