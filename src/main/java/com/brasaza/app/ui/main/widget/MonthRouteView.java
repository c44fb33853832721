/*
 * Draws one calendar month as a grid of day cells, each showing the zero-padded day number and a
 * mileage label taken from the report whose date string matches that day, and turns a tap on a
 * cell into a day selection. setDate stores the month and schedules a relayout. onMeasure then
 * takes its height from the month's week-row count through measureHeight and getTotalLine. Each
 * onDraw with a date rebuilds the parallel lists rects, days and mileageList, and onTouchEvent
 * hit-tests taps against those lists, so a tap is always matched to the layout drawn last. The
 * touch handler sets currentSelectedDay and the circle centre, and the next onDraw reads them to
 * draw the highlight circle behind the selected day.
 */
package com.brasaza.app.ui.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telmenex.constant.DateUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.rest.model.ReportResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.main.interfaces.MonthRouteViewClickListener;
import com.brasaza.app.util.NumberUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthRouteView extends View {

    private static final String TAG = "MonthRouteView";

    private Paint mPaintDay;
    private Paint mPaintMileage;

    private Context context;

    private int bottomPadding;
    /**
     * Height of one grid row in pixels, recomputed in onDraw as (measureHeight() - bottomPadding)
     * divided by the row count.
     */
    private int perDayHeight;
    private int heightSpec;
    private int widthSpec;
    private int mWidth;
    private int mHeight;
    /**
     * -1 means no day is selected; any other value is a 1-based day of the displayed month and
     * makes onDraw draw the highlight circle.
     */
    private int currentSelectedDay = -1;
    /**
     * While true, tapping the day already in lastSelectedDay selects it again instead of clearing
     * it; the flag is reset after that one tap.
     */
    private boolean isClickBack = false;
    private float density;

    private float dayTvSize = 16; // 日的字体大小
    private float mileageTvSize = 11; // 里程的字体大小
    private float dayTomileage = 6; //日与里程的间距

    /**
     * rects, mileageList and days are filled together in onDraw, so index i in all three describes
     * the same day cell.
     */
    private ArrayList<Rect> rects = new ArrayList<>(); //保存某一天占了的屏幕的位置
    private ArrayList<String> mileageList = new ArrayList<>(); //保存这个月 多少天的记录
    private ArrayList<Integer> days = new ArrayList<>();//保存这个月 多少天

    private float startX = 0;
    private float startY = 0;

    /**
     * year and month stay -1 until setDate runs; month is 1-based because setDate adds 1 to
     * Calendar.MONTH.
     */
    private int year = -1; //当前月份的年份
    private int month = -1; //当前月份

    private Date date;

    /**
     * Zero-based index of the month's last row, so a five-row month stores 4; measureHeight falls
     * back to it while date is null.
     */
    private int currentMonthTotalLine = 6;
    private boolean isNeedDrawCicle = false;
    /**
     * Centre of the selection circle, set in onTouchEvent from the tapped cell rectangle and
     * reused by onDraw.
     */
    private float centerX;
    private float centerY;
    private float radius; //半径
    private MonthRouteViewClickListener monthRouteViewClickListener;
    private MonthRouteViewInterface monthRouteViewInterface;
    private int currentMonth;

    DisplayMetrics dm = new DisplayMetrics();
    private List<ReportResponse.Report> reportArrayList = new ArrayList<>();
    /**
     * Day chosen by the previous tap, or -1; a second tap on the same day clears the selection.
     */
    private int lastSelectedDay = -1;

    public MonthRouteView(Context context) {
        super(context);
        init(context);
    }

    public void setMonthRouteViewInterface(MonthRouteViewInterface monthRouteViewInterface) {
        this.monthRouteViewInterface = monthRouteViewInterface;
    }

    /**
     * When non-zero, replaces today's report-based mileage label in onDraw.
     */
    private float lastMileage; //当前天的里程

    public void setLastMileage(float mileage) {
        lastMileage = mileage;
        invalidate();
    }

    public boolean isNeedDrawCicle() {
        return isNeedDrawCicle;
    }

    public void setCurrentSelectedDay(int currentSelectedDay) {
        this.currentSelectedDay = currentSelectedDay;
    }

    public void setNeedDrawCicle(boolean needDrawCicle) {
        isNeedDrawCicle = needDrawCicle;
        invalidate();
    }

    public void setMonthRouteViewClickListener(MonthRouteViewClickListener monthRouteViewClickListener) {
        this.monthRouteViewClickListener = monthRouteViewClickListener;
    }

    /**
     * A new date changes the month, and with it the number of days and week rows, so the view is
     * redrawn now and relaid out after 200 ms to pick up the new height.
     */
    public void setDate(Date date) {
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;

        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 200);
    }

    public Date getDate() {
        return date;
    }

    public List<ReportResponse.Report> getReportArrayList() {
        return reportArrayList;
    }

    public void setReportArrayList(List<ReportResponse.Report> reportArrayList) {
        this.reportArrayList = reportArrayList;
        invalidate();
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public MonthRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthRouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Text sizes and the day-to-mileage gap are stored in dp and turned into pixels here by
     * multiplying by the display density; if density is 0 they stay unscaled.
     */
    public void init(Context context) {
        this.context = context;

        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        density = dm.density;
        if (0 != density) {
            dayTvSize = dayTvSize * density;
            mileageTvSize = mileageTvSize * density;
            dayTomileage = dayTomileage * density;
        }


        mPaintDay = new Paint();
        mPaintMileage = new Paint();

        //设置画“日”的画笔
        mPaintDay.setColor(getResources().getColor(R.color.black));
        mPaintDay.setTextSize(dayTvSize);
        mPaintDay.setTextAlign(Paint.Align.CENTER);

        //设置画 “里程” 的画笔
        int color1 = context.getResources().getColor(R.color.home_statistics_week_mileage);

        mPaintMileage.setColor(color1);
        mPaintMileage.setTextSize(mileageTvSize);
        mPaintMileage.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureHeight does not read heightMeasureSpec, so the height depends only on the
        // displayed month and the text sizes.
        this.widthSpec = widthMeasureSpec;
        this.heightSpec = heightMeasureSpec;
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight();
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a date no cells are drawn and rects is not rebuilt, so taps have nothing new to
        // hit.
        if (Util.INSTANCE.isNull(date)) return;

        //当前日期的全部信息

        Calendar currentCalendar = Calendar.getInstance();
        int currentCalendarYear = currentCalendar.get(Calendar.YEAR);
        int currentCalendarMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentCalendarDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        //当前月份的信息
        currentCalendar.setTime(date);
        int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentYear = currentCalendar.get(Calendar.YEAR);

        // The circle is drawn before any text, so the white day number painted later sits on top
        // of it.
        isNeedDrawCicle = -1 != currentSelectedDay;

        if (isNeedDrawCicle) {
            mPaintMileage.setColor(getResources().getColor(R.color.home_statistics_week_mileage));
            canvas.drawCircle(centerX, centerY, radius, mPaintMileage);
            isNeedDrawCicle = false;
        }

        // Example: a 31-day month whose 1st falls on Friday (index 5) gives total 36 in
        // getTotalLine, 36 / 7 = 5 with remainder 1, so the last row is 5 and the grid has six
        // rows.
        int maxMonthIndex = getMaxDayofMonth(date); //这个月总共有多少天
        int weekMonthFirstIndex = getDayOfWeek(date, 1); //1号是星期几（星期日为0）
        int cellWidth = mWidth / 7;
        currentMonthTotalLine = getTotalLine(); // 本月的行数，行号从0开始
        perDayHeight = (measureHeight() - bottomPadding) / (currentMonthTotalLine + 1); //行号从0开始，所以需要+1
        // The radius grows with the day text size; with dayTvSize 48 px it is 24 * 1.42 + 1 =
        // 35.08 px.
        radius = (float) ((dayTvSize / 2) * 1.42) + 1;
        // Clearing the lists keeps them in step with exactly the cells drawn in this pass.
        mileageList.clear();
        rects.clear();
        days.clear();
        for (int j = 1; j < maxMonthIndex + 1; j++) {
            // The selected day is white, and today is shown in the mileage colour unless it is
            // also the selected day, in which case the circle is drawn again under it.
            if (j == currentSelectedDay) {
                mPaintDay.setColor(getResources().getColor(R.color.white));
            } else {
                mPaintDay.setColor(getResources().getColor(R.color.black));
            }
            if (currentCalendarYear == currentYear && currentCalendarMonth == currentMonth && currentCalendarDay == j) {
                mPaintDay.setColor(getResources().getColor(R.color.home_statistics_week_mileage));
                if (j == currentSelectedDay) {
                    mPaintDay.setColor(getResources().getColor(R.color.white));
                    mPaintMileage.setColor(getResources().getColor(R.color.home_statistics_week_mileage));
                    canvas.drawCircle(centerX, centerY, radius, mPaintMileage);
                }
            }

            // Example: if the 1st is Wednesday (index 3), day 4 gives z = 7 and row 7 / 7 - 1 = 0
            // (Saturday), while day 5 gives z = 8 and row 1 (the next Sunday).
            int z = j + weekMonthFirstIndex; //1号所在星期的偏移加上日期
            int l = z / 7; //这一天所在的行，从0开始
            if (z % 7 == 0) {
                l -= 1; //恰好整除时属于上一行
            }

            int k = getDayOfWeek(date, j); //这一天是星期几（0-6）
            float x = k * cellWidth; //这一天所在列的左边界
            // d is half the vertical space left in a row after the day text, the gap and the
            // mileage text, which centres the two lines in the cell.
            float d = (perDayHeight - (dayTvSize + mileageTvSize + dayTomileage)) / 2; //格子内上下留白的一半

            String mileage = "0km";
            // Days below 10 get a leading zero, so 7 is drawn as "07".
            String dayText = (j < 10 ? ("0" + j) : j) + "";
            //绘制“日”
            canvas.drawText(dayText, x + cellWidth / 2, perDayHeight * (l + 1) - (mileageTvSize + dayTomileage + d), mPaintDay);

            //绘制里程

            mPaintMileage.setColor(getResources().getColor(R.color.gray2));

            // When Util reports the list as null, it is replaced by an empty list so the loop and
            // the emptiness check below have a list to work on.
            if (Util.INSTANCE.isNull(reportArrayList)) {
                reportArrayList = new ArrayList<>();
            }

            // Compares each report's getIntraday_date with this day formatted as yyyy-MM-dd, for
            // example 2-digit month and day such as "-03-07"; the first match sets the label and
            // colour and ends the loop, and with no match the label stays "0km" in gray.
            for (ReportResponse.Report report : reportArrayList) {
                String dayString = currentYear + "-" + (currentMonth < 10 ? ("0" + currentMonth) : currentMonth) + "-" + (j < 10 ? "0" + j : j);
                if (!report.getIntraday_date().equalsIgnoreCase(dayString)) {
                    mileage = "0km";
                    continue;
                }

                // A mileage of exactly 0 gives "0km", anything above 0 and below 0.1 is shown as
                // "0.1km", other values below 1 (negatives included) keep one decimal, and 1 or
                // more goes through s0pointCeil.
                if (0 == report.getIntraday_mileage()) {
                    mileage = "0km";
                } else if (report.getIntraday_mileage() > 0 && report.getIntraday_mileage() < 0.1) {
                    mileage = "0.1km";
                } else if (report.getIntraday_mileage() < 1) {
                    mileage = NumberUtil.keep_one_decimal_point(report.getIntraday_mileage()) + "km";
                } else {
                    mileage = NumberUtil.s0pointCeil(report.getIntraday_mileage()) + "km";
                }


                if ("0km".equalsIgnoreCase(mileage)) {
                    mPaintMileage.setColor(ContextCompat.getColor(getContext(), R.color.gray2));
                } else {
                    mPaintMileage.setColor(ContextCompat.getColor(getContext(), R.color.home_statistics_week_mileage));
                }
                break;
            }
            // With no reports at all, today's cell is found by comparing the day string with the
            // current date formatted in DateUtil's short format, and only its label colour
            // changes.
            if (Util.INSTANCE.isNullOrEmpty(reportArrayList)) {
                String dayString = currentYear + "-" + (currentMonth < 10 ? ("0" + currentMonth) : currentMonth) + "-" + (j < 10 ? "0" + j : j);
                String currentDateString = DateUtil.INSTANCE.date2str(Calendar.getInstance().getTime(), DateUtil.INSTANCE.getFORMAT_SHORT());

                if (dayString.equalsIgnoreCase(currentDateString)) {
                    mPaintMileage.setColor(getResources().getColor(R.color.home_statistics_week_mileage));
                }

            }

            // In the current month, days after today get an empty label.
            if (currentCalendarYear == currentYear && currentCalendarMonth == currentMonth && currentCalendarDay < j) {
                mileage = "";
            }


            // For today the label comes from lastMileage when it is non-zero: values between 0 and
            // 1 use s1point, other values use s0pointCeil; with lastMileage 0 the report-based
            // label stays.
            if (currentCalendarYear == currentYear && currentCalendarMonth == currentMonth && currentCalendarDay == j) {

                if (0 != lastMileage) {
                    if (lastMileage > 0 && lastMileage < 1) {
                        mileage = NumberUtil.s1point(lastMileage) + "km";
                    } else {
                        mileage = NumberUtil.s0pointCeil(lastMileage) + "km";
                    }
                }

                mPaintMileage.setColor(getResources().getColor(R.color.home_statistics_week_mileage));
            }

            canvas.drawText(mileage, x + cellWidth / 2, perDayHeight * (l + 1) - d, mPaintMileage);

            Rect rect = new Rect();
            // The hit area spans the whole cell of column k and row l, not only the drawn text.
            rect.set(((int) x), (l * perDayHeight), (k + 1) * cellWidth, ((l + 1) * perDayHeight));
            rects.add(rect);
            days.add(j);
            mileageList.add(mileage);
        }
    }

    //获取当前月份的总行数
    private int getTotalLine() {
        //1号是周几（周日为0）
        int weekMonthFirstIndex = getDayOfWeek(date, 1);
        //第一天是周几 + 本月总共天数
        int total = weekMonthFirstIndex + getMaxDayofMonth(date);

        // Example: February with 28 days starting on Sunday gives total 28, 28 / 7 = 4 with
        // remainder 0, so the last row index is 3 and the grid has four rows.
        int i = total / 7; //行号从0开始
        if (total % 7 == 0) { //恰好整除时不需要多占一行
            i -= 1;
        }
        //如果月份的行数小于3行，则默认6行
        return i < 3 ? 6 : i;
    }

    //获取当前日在当前月中的第几行
    private int currentDayInWhichLine() {
        //1号是周几（周日为0）
        int weekMonthFirstIndex = getDayOfWeek(date, 1);

        // Mixes the first weekday of the displayed month with today's day of month and returns a
        // 1-based row number.
        Calendar calendar = Calendar.getInstance();

        //第一天是周几 + 今天是几号
        int total = weekMonthFirstIndex + calendar.get(Calendar.DAY_OF_MONTH);

        int i = total / 7; //行号从0开始
        if (total % 7 == 0) { //恰好整除时属于上一行
            i -= 1;
        }

        return i + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture,
            // including ACTION_UP.
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();

                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Only a tap counts: if the finger moved more than the system touch slop on either
                // axis, the event goes to the default handling and no day is selected.
                if (!(Math.abs(event.getX() - startX) <= ViewConfiguration.get(context).getScaledTouchSlop() && Math.abs(event.getY() - startY) <= ViewConfiguration.get(context).getScaledTouchSlop()))
                    return super.onTouchEvent(event);

                for (int i = 0; i < rects.size(); i++) {
                    Rect r = rects.get(i);
                    if (r.contains((int) event.getX(), (int) event.getY())) {
                        // The tapped day keeps the current time of day, so today passes the check
                        // below and only later days are rejected.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, (month - 1));
                        cal.set(Calendar.DAY_OF_MONTH, days.get(i));

                        long timeInMillis = cal.getTimeInMillis();
                        long timeInMillis1 = Calendar.getInstance().getTimeInMillis();
                        if (timeInMillis > timeInMillis1) {
                            return true;
                        }

                        // A past day labelled "0km" cannot be selected; today can be selected
                        // whatever its label.
                        if (!Util.INSTANCE.isNullOrEmpty(mileageList)) {
                            if (mileageList.get(i).equalsIgnoreCase("0km") && !judgeIsCurrentDay(cal)) {
                                return true;
                            }
                        }

                        isNeedDrawCicle = true;
                        centerX = rects.get(i).centerX();

                        //圆心向上偏移 6dp
                        float offset = 0 != density ? 6 * density : 6;
                        centerY = rects.get(i).centerY() - offset;

                        currentSelectedDay = days.get(i);

                        // A second tap on the selected day clears the selection and calls
                        // cancelSelected(true), unless setClickBack(true) was called first.
                        if (currentSelectedDay == lastSelectedDay && !isClickBack) {
                            currentSelectedDay = -1;
                            monthRouteViewClickListener.cancelSelected(true);
                            isNeedDrawCicle = false;
                        } else {
                            if (isClickBack) {
                                isClickBack = false;
                            }

                            Calendar calendar = Calendar.getInstance();

                            // year and month are -1 only when setDate has never run, and then no
                            // day is reported.
                            if (-1 != year && -1 != month) {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, (month - 1));
                                calendar.set(Calendar.DAY_OF_MONTH, days.get(i));

                                Date time = calendar.getTime();

                                monthRouteViewClickListener.onDayClick(time);
                            } else {
                                Log.d(TAG, "日期回调出错");
                            }
                        }

                        lastSelectedDay = currentSelectedDay;

                        // Redraws only the tapped cell's rectangle.
                        postInvalidate(r.left, r.top, r.right, r.bottom);
                        return true;
                    }
                }

                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true only when year, month and day of c all match the current date.
     */
    private boolean judgeIsCurrentDay(Calendar c) {
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        int currentYear = cal.get(Calendar.YEAR);

        int selectDay = c.get(Calendar.DAY_OF_MONTH);
        int selectMonth = c.get(Calendar.MONTH) + 1;
        int selectYear = c.get(Calendar.YEAR);

        if (currentYear == selectYear && currentMonth == selectMonth && currentDay == selectDay) {
            return true;
        }

        return false;
    }

    public void setClickBack(boolean clickBack) {
        isClickBack = clickBack;
    }

    // 获取当月的 天数
    private int getMaxDayofMonth(Date date) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(date);
        int day = aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);  //这个月的天数
        return day;
    }

    // 获取这个月某一天是周几  0：星期日  1-6：星期一到星期六
    public int getDayOfWeek(Date date, int day) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(date);
        aCalendar.set(Calendar.DAY_OF_MONTH, day); //设置为这个月的第 day 天
        int weekDay = aCalendar.get(Calendar.DAY_OF_WEEK);    //一周的第几天 1 -> 7 代表 星期日 - 星期六
        return weekDay - 1;
    }

    /**
     * Uses the given size only for an EXACTLY spec; every other mode yields 100 px.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 100;
        }
        return (int) Math.ceil(result);
    }

    /**
     * Also sets bottomPadding, which onDraw reads after calling this; example with density 2 and
     * six rows: (16 + 6 + 11) * 2 = 66 px per text block, 6 * 66 = 396, plus 5 gaps of 32 px = 160
     * and a 12 px bottom pad gives 568 px plus the view's own padding.
     */
    public int measureHeight() {
        if (0 == density) {
            dm = context.getApplicationContext().getResources().getDisplayMetrics();
            density = dm.density;
        }
        bottomPadding = (int) (6 * density); // 6dp
        // 一行是 dayTvSize + dayTomileage + mileageTvSize，行与行之间再加 16dp 的间隙
        int rows = (Util.INSTANCE.isNull(date) ? currentMonthTotalLine : getTotalLine()) + 1;
        //rows - 1代表空白的高度
        int measureHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + (dayTvSize + dayTomileage + mileageTvSize) * rows + (rows - 1) * 16 * (0 == density ? 1 : density) + bottomPadding);

        return measureHeight;
    }

    /**
     * Implemented by the owner of MonthRouteViewPager, which calls it with the old and new page
     * height when the month changes.
     */
    public interface MonthRouteViewInterface {
        void notifyViewHeightChanged(int lastHeight, int newHeight);
    }
}
