/*
 * Drives a picker header of four tappable sections (year, month and day, hour, minute) from one
 * Calendar. The constructors look up the section views, then refreshViews writes formatted values
 * into them. setHour and setMinute also write into the Calendar, so anyone holding the same
 * Calendar object sees the change. setCurrentView marks one section as selected and pulses it. A
 * single click listener forwards a tap on any section to an OnDateTimeViewClickListener, together
 * with the type given at construction.
 */
package com.telmenex.datetimepicker.viewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.datetimepicker.R;
import com.telmenex.datetimepicker.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeViewHolder {
    public static final String TAG = "DateTimeViewHolder";
    private static final int UNINITIALIZED = -1;
    private static final int ANIMATION_DELAY = 500;
    /**
     * Indexes accepted by setCurrentView and setCalendar; any other value leaves the selection and
     * animation as they are.
     */
    private static final int MONTH_AND_DAY_VIEW = 0;
    private static final int YEAR_VIEW = 1;
    private static final int HOUR_VIEW = 2;
    private static final int MINUTE_VIEW = 3;
    private LinearLayout picker_linear_year;
    private TextView picker_text_year;
    private LinearLayout picker_linear_date;
    private TextView picker_text_month;
    private TextView picker_text_day;
    private LinearLayout picker_linear_hour;
    private TextView picker_text_hour;
    private LinearLayout picker_linear_minute;
    private TextView picker_text_minute;
    private SimpleDateFormat YEAR_FORMAT;
    private SimpleDateFormat MONTH_FORMAT;
    private SimpleDateFormat DAY_FORMAT;
    /**
     * Never interpreted here; it is only handed back through each listener callback.
     */
    private int type;
    private Calendar calendar;
    /**
     * Cleared once the first animator is built, and kept per holder instance.
     */
    private boolean mDelayAnimation = true;
    private Activity activity;
    private View view;
    private OnDateTimeViewClickListener onDateTimeViewClickListener;

    /**
     * Without a Calendar, refreshViews does nothing until setCalendar supplies one, and setHour or
     * setMinute need one to be set first.
     */
    public DateTimeViewHolder(Activity activity, View view, int type) {
        this.activity = activity;
        this.view = view;
        this.type = type;
        // The formats must exist and the views be found before refreshViews runs, hence this order
        // in both constructors.
        initData();
        assignViews();
        refreshViews();
    }

    public DateTimeViewHolder(Activity activity, View view, int type, Calendar calendar) {
        this.activity = activity;
        this.view = view;
        this.type = type;
        this.calendar = calendar;
        initData();
        assignViews();
        refreshViews();
    }

    private void initData() {
        // These patterns give "2016", "03" and "07" for 7 March 2016.
        YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.getDefault());
        MONTH_FORMAT = new SimpleDateFormat("MM", Locale.getDefault());
        DAY_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());
    }
    public void refreshViews() {
        if(calendar != null) {
            picker_text_year.setText(YEAR_FORMAT.format(calendar.getTime()));
            picker_text_month.setText(MONTH_FORMAT.format(calendar.getTime()));
            picker_text_day.setText(DAY_FORMAT.format(calendar.getTime()));
            // Passing the calendar's own minute and hour back through the setters leaves the
            // Calendar unchanged and reuses their zero-padded text formatting.
            int minute = calendar.get(Calendar.MINUTE);
            setMinute(minute);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            setHour(hour);
        }
    }

    public void setHour(int hour) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // "%02d" pads single digits, so 9 becomes "09".
        String hourStr = String.format(Locale.getDefault(), "%02d", hour);
        picker_text_hour.setText(hourStr);
    }

    public void setMinute(int minute) {
        // 60 is stored and shown as 0 and the hour is left as it is, so 60 gives "00"; every other
        // value passes through unchanged.
        if(minute == 60) {
            minute = 0;
        }
        calendar.set(Calendar.MINUTE, minute);
        String minuteStr = String.format(Locale.getDefault(), "%02d", minute);
        picker_text_minute.setText(minuteStr);
    }

    private void assignViews() {
        picker_linear_year = (LinearLayout) view.findViewById(R.id.picker_linear_year);
        picker_text_year = (TextView) view.findViewById(R.id.picker_text_year);

        picker_linear_date = (LinearLayout) view.findViewById(R.id.picker_linear_date);
        picker_text_month = (TextView) view.findViewById(R.id.picker_text_month);
        picker_text_day = (TextView) view.findViewById(R.id.picker_text_day);

        picker_linear_hour = (LinearLayout) view.findViewById(R.id.picker_linear_hour);
        picker_text_hour = (TextView) view.findViewById(R.id.picker_text_hour);

        picker_linear_minute = (LinearLayout) view.findViewById(R.id.picker_linear_minute);
        picker_text_minute = (TextView) view.findViewById(R.id.picker_text_minute);

        // All four sections share one listener that tells them apart by view id. The field is set
        // by its initializer, which runs before the constructor body, so it is not null here.
        picker_linear_year.setOnClickListener(onClickListener);
        picker_linear_date.setOnClickListener(onClickListener);
        picker_linear_hour.setOnClickListener(onClickListener);
        picker_linear_minute.setOnClickListener(onClickListener);

    }

    public void resetAllSelected() {
        picker_linear_year.setSelected(false);
        picker_linear_date.setSelected(false);
        picker_linear_hour.setSelected(false);
        picker_linear_minute.setSelected(false);
    }

    public void setCurrentView(int viewIndex) {
        switch (viewIndex) {
            case MONTH_AND_DAY_VIEW:
                setViewAnimator(picker_linear_date);
                break;
            case YEAR_VIEW:
                setViewAnimator(picker_linear_year);
                break;
            case HOUR_VIEW:
                setViewAnimator(picker_linear_hour);
                break;
            case MINUTE_VIEW:
                setViewAnimator(picker_linear_minute);
                break;
        }
    }

    private void setViewAnimator(View view) {
        // Resetting first keeps at most one section selected at a time.
        resetAllSelected();
        view.setSelected(true);
        ObjectAnimator objectAnimator = getViewAnimator(view);
        if(objectAnimator!=null) {
            objectAnimator.start();
        }
    }

    private ObjectAnimator getViewAnimator(View view) {
        // Each call builds a new animator for the view from Utils.getPulseAnimator with the
        // arguments 0.9f and 1.10f.
        ObjectAnimator animator = Utils.getPulseAnimator(view, 0.9f, 1.10f);
        // Only the first pulse is delayed
        if (mDelayAnimation) {
            animator.setStartDelay(ANIMATION_DELAY);
            mDelayAnimation = false;
        }
        return animator;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are matched to sections by view id. The holder's type, not a view index, goes
            // to the listener, and with no listener set a tap does nothing.
            int id = v.getId();
            if(id == R.id.picker_linear_year) {
                if(DateTimeViewHolder.this.onDateTimeViewClickListener!=null) {
                    DateTimeViewHolder.this.onDateTimeViewClickListener.onYearClick(DateTimeViewHolder.this.type);
                }
            } else if(id == R.id.picker_linear_date) {
                if(DateTimeViewHolder.this.onDateTimeViewClickListener!=null) {
                    DateTimeViewHolder.this.onDateTimeViewClickListener.onDateClick(DateTimeViewHolder.this.type);
                }
            } else if(id == R.id.picker_linear_hour) {
                if(DateTimeViewHolder.this.onDateTimeViewClickListener!=null) {
                    DateTimeViewHolder.this.onDateTimeViewClickListener.onHourClick(DateTimeViewHolder.this.type);
                }
            } else if(id == R.id.picker_linear_minute) {
                if(DateTimeViewHolder.this.onDateTimeViewClickListener!=null) {
                    DateTimeViewHolder.this.onDateTimeViewClickListener.onMinuteClick(DateTimeViewHolder.this.type);
                }
            }
        }

    };
    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar, int viewIndex) {
        // The Calendar reference is kept as given; texts are refreshed from it before the chosen
        // section is highlighted.
        this.calendar = calendar;
        refreshViews();
        setCurrentView(viewIndex);
    }

    public void setOnDateTimeViewClickListener(OnDateTimeViewClickListener onDateTimeViewClickListener) {
        this.onDateTimeViewClickListener = onDateTimeViewClickListener;
    }

    /**
     * Each method receives the type the holder was constructed with.
     */
    public interface OnDateTimeViewClickListener {
        public void onYearClick(int viewIndex);
        public void onDateClick(int viewIndex);
        public void onHourClick(int viewIndex);
        public void onMinuteClick(int viewIndex);
    }

}
