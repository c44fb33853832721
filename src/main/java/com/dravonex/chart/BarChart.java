/*
 * Draws an animated vertical bar chart in an Android View, with index labels along the bottom,
 * value labels on the left, evenly spaced horizontal guide lines and one rounded bar per entry.
 * Styling comes from resource defaults, which XML attributes can override in init. Whenever the
 * data, a formatter, the paint provider or the fixed maximum changes, notifyDataChanged recomputes
 * the scale maximum and the label margins, and every later draw pass reads those fields. onDraw
 * takes the content box inside the padding and draws labels, guide lines and bars in that order.
 * Bar heights are multiplied by an animated progress value that runs from 0 to 1 on attach and on
 * each setData.
 */
package com.dravonex.chart;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dravonex.chart.data.BarData;
import com.dravonex.chart.data.DataSet;
import com.dravonex.chart.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom View: callers supply a BarData through setData and can change label text and label
 * paints through the nested callback interfaces.
 */
public class BarChart extends View {
    public static final String TAG = "BarChart";

    /**
     * Floor for the automatic scale maximum; computeYValMax never leaves yValMax below it, so bar
     * scaling divides by at least 1 when yAxisMaximum is unset.
     */
    public static final int DEFAULT_Y_VAL_MAX = 1;

    /**
     * Margins in pixels, reserved inside the padding for labels. Only computeAxisWidth sets them,
     * so they stay 0 until the first notifyDataChanged.
     */
    private int axisLeftWidth;
    private int axisRightWidth;
    private int axisTopWidth;
    private int axisBottomWidth;

    //background line settings
    private Paint contourLinePaint;

    //bar settings
    private Paint barPaint;
    /**
     * Besides sizing each bar, half of this width is trimmed from each end of the span over which
     * bar centers and x labels are spread.
     */
    private float barWidth;

    /**
     * Paint for entries whose value is zero or negative, which are drawn as a stub of
     * barMinHeight.
     */
    private Paint barEmptyPaint;
    private int barEmptyColor;

    private int barColor;
    /**
     * Corner radius, used for both the x and y radius in drawRect.
     */
    private float barRound;

    /**
     * Smallest drawn height for a positive value, and the fixed height of empty stubs, both taken
     * before the animation scaling.
     */
    private float barMinHeight;

    /**
     * Bar bases sit this far above the bottom line of the plot area, and the same amount is
     * subtracted from each scaled bar height.
     */
    private float barStartOffset;

    /**
     * Doubled into the left and right margins; drawYAxisLeft also uses it as the gap between the y
     * labels and the plot area.
     */
    private float xAxisLabelPadding;
    private TextPaint xAxisPaint;

    /**
     * Doubled into the top margin and added on both sides of the x label height for the bottom
     * margin.
     */
    private float yAxisLabelPadding;

    private TextPaint yLeftAxisPaint;
    /**
     * Number of y labels and guide lines, spaced evenly from 0 at the bottom to the maximum at the
     * top; 6 gives steps of one fifth. The spacing divides by this count minus one, so it must be
     * at least 2.
     */
    private int yAxisLabelCount = 6;


    /**
     * When null, only the y labels and guide lines are drawn.
     */
    BarData data;

    /**
     * Automatic scale maximum from computeYValMax, used wherever yAxisMaximum is null.
     */
    private float yValMax = DEFAULT_Y_VAL_MAX;
    private XValueFormatter xValueFormatter = new DefaultXValueFormatter();
    private YValueFormatter yValueFormatter = new DefaultYValueFormatter();
    private XValuePaintProvider xValuePaintProvider = new DefaultXValuePaintProvider();
    /**
     * Optional fixed scale maximum; when non-null it replaces yValMax in the y labels, the margins
     * and the bar heights.
     */
    private Float yAxisMaximum;
    private ValueAnimator progressAnimator;
    /**
     * Fraction of each bar's height drawn, from 0 to 1. It starts at 0, so outside edit mode bars
     * are flat until the animator runs.
     */
    private float progressAnim = 0;


    public BarChart(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BarChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads every style value from resources first, then lets styled attributes override them,
     * builds the paints, and in the layout editor loads sample data so the preview shows bars.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        xAxisLabelPadding = getResources().getDimension(R.dimen.chart_x_axis_label_padding);
        yAxisLabelPadding = getResources().getDimension(R.dimen.chart_y_axis_label_padding);
        int axisLabelTextColor = getResources().getColor(R.color.chart_axis_label_text);
        float axisLabelTextSize = getResources().getDimension(R.dimen.chart_axis_label_text_size);

        barColor = getResources().getColor(R.color.chart_bar_color);
        barEmptyColor = getResources().getColor(R.color.chart_bar_empty_color);
        barWidth = getResources().getDimension(R.dimen.chart_bar_width);
        barRound = getResources().getDimension(R.dimen.chart_bar_round);
        barMinHeight = getResources().getDimension(R.dimen.chart_bar_min_height);
        barStartOffset = getResources().getDimension(R.dimen.chart_bar_start_offset);

        int contourLineColor = getResources().getColor(R.color.chart_contour_line_color);
        float contourLineWidth = getResources().getDimension(R.dimen.chart_contour_line_width);

        // Each attribute read falls back to the same resource value, so an unset attribute keeps
        // the default. If a read throws, the values read so far are kept and the rest keep their
        // resource defaults.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BarChart, defStyleAttr, defStyleRes);
            try {
                xAxisLabelPadding = typedArray.getDimension(R.styleable.BarChart_chart_xAxisLabelPadding, getResources().getDimension(R.dimen.chart_x_axis_label_padding));
                yAxisLabelPadding = typedArray.getDimension(R.styleable.BarChart_chart_yAxisLabelPadding, getResources().getDimension(R.dimen.chart_y_axis_label_padding));
                axisLabelTextColor = typedArray.getColor(R.styleable.BarChart_chart_axisLabelColor, getResources().getColor(R.color.chart_axis_label_text));
                axisLabelTextSize = typedArray.getDimension(R.styleable.BarChart_chart_axisLabelTextSize, getResources().getDimension(R.dimen.chart_axis_label_text_size));

                barColor = typedArray.getColor(R.styleable.BarChart_chart_barColor, getResources().getColor(R.color.chart_bar_color));
                barEmptyColor = typedArray.getColor(R.styleable.BarChart_chart_barEmptyColor, getResources().getColor(R.color.chart_bar_empty_color));
                barWidth = typedArray.getDimension(R.styleable.BarChart_chart_barWidth, getResources().getDimension(R.dimen.chart_bar_width));
                barRound = typedArray.getDimension(R.styleable.BarChart_chart_barRound, getResources().getDimension(R.dimen.chart_bar_round));
                barMinHeight = typedArray.getDimension(R.styleable.BarChart_chart_barMinHeight, getResources().getDimension(R.dimen.chart_bar_min_height));
                barStartOffset = typedArray.getDimension(R.styleable.BarChart_chart_barStartOffset, getResources().getDimension(R.dimen.chart_bar_start_offset));


                contourLineColor = typedArray.getColor(R.styleable.BarChart_chart_contourLineColor, getResources().getColor(R.color.chart_contour_line_color));
                contourLineWidth = typedArray.getDimension(R.styleable.BarChart_chart_contourLineWidth, getResources().getDimension(R.dimen.chart_contour_line_width));
            } catch (Exception e) {
                Log.e(TAG, "get typedArray value fail", e);
            } finally {
                // Recycled in finally so the array is released even when a read throws.
                typedArray.recycle();
            }


        }

        xAxisPaint = new TextPaint();
        // Centered so each x label sits over its bar's center.
        xAxisPaint.setTextAlign(Paint.Align.CENTER);
        xAxisPaint.setColor(axisLabelTextColor);
        xAxisPaint.setTextSize(axisLabelTextSize);


        yLeftAxisPaint = new TextPaint();
        // Right-aligned so each y label ends at its x position, just left of the plot area.
        yLeftAxisPaint.setTextAlign(Paint.Align.RIGHT);
        yLeftAxisPaint.setColor(axisLabelTextColor);
        yLeftAxisPaint.setTextSize(axisLabelTextSize);

        contourLinePaint = new Paint();
        contourLinePaint.setColor(contourLineColor);
        contourLinePaint.setStrokeWidth(contourLineWidth);
        contourLinePaint.setStyle(Paint.Style.FILL);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL);

        barEmptyPaint = new Paint();
        barEmptyPaint.setAntiAlias(true);
        barEmptyPaint.setColor(barEmptyColor);
        barEmptyPaint.setStyle(Paint.Style.FILL);

        // Seven sample entries for the layout editor; drawBar uses full height there instead of
        // progressAnim.
        if (isInEditMode()) {
            List<Entry> lstEntry = new ArrayList<>();
            lstEntry.add(new Entry(0, 44));
            lstEntry.add(new Entry(1, 5));
            lstEntry.add(new Entry(2, 100));
            lstEntry.add(new Entry(3, 20));
            lstEntry.add(new Entry(4, 0));
            lstEntry.add(new Entry(5, 69));
            lstEntry.add(new Entry(6, 50));

            DataSet dataSet1 = new DataSet("日程", lstEntry);
            data = new BarData<>(dataSet1);
            // Computes the margins for the sample data, which otherwise happens only through
            // setData or the setters.
            notifyDataChanged();
        }
    }


    /**
     * Restarts the grow animation each time the view is attached, so bars regrow from zero after
     * re-attachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnimation();
    }


    /**
     * Builds a new animator on each call: a one-second decelerating ramp of progressAnim from 0 to
     * 1 that invalidates on every frame. In edit mode it does nothing, since drawBar ignores
     * progressAnim there.
     */
    private void playAnimation() {
        if (isInEditMode()) return;

        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.setDuration(1000L);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressAnim = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawData(canvas);
    }

    /**
     * draw x axis, y axis, bar chart
     *
     * @param canvas
     */
    private void drawData(Canvas canvas) {
        // Content box inside the padding; each drawing step subtracts the label margins from it to
        // get the plot area.
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getWidth() - getPaddingRight();
        final int bottom = getHeight() - getPaddingBottom();

        //x axis
        drawXAxisBottom(canvas, left, top, right, bottom);
        //y axis
        drawYAxisLeft(canvas, left, top, right, bottom);
        //background line
        drawContourLine(canvas, left, top, right, bottom);
        //bar data
        drawDataSets(canvas, left, top, right, bottom);

    }

    /**
     * draw x axis label below axisBottom line, drawTextCenterVertically
     *
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void drawXAxisBottom(Canvas canvas, int left, int top, int right, int bottom) {
        if (data == null) return;

        // Label centers run from half a bar inside the plot's left edge to half a bar inside its
        // right edge, which matches the bar centers in drawDataSet up to integer rounding.
        final int axisBottomStartX = (int) (left + axisLeftWidth + barWidth / 2);
        final int axisBottomY = bottom - axisBottomWidth;
        final int axisBottomEndX = (int) (right - axisRightWidth - barWidth / 2);
        // This local shadows the field of the same name: from here on it means the horizontal span
        // of label centers, while the line above used the field, the bottom margin.
        final int axisBottomWidth = axisBottomEndX - axisBottomStartX;
        // Height of the bottom margin; labels are centered vertically inside it.
        final int axisBottomHeight = bottom - axisBottomY;

        final List<DataSet> lstDataSet = data.getDataSets();
        if (lstDataSet == null || lstDataSet.isEmpty()) return;
        // Labels come only from the first data set, one per entry.
        final DataSet dataSet = lstDataSet.get(0);
        if (dataSet.getyVals() == null || dataSet.getyVals().isEmpty()) return;

        final List<Entry> lstEntry = dataSet.getyVals();
        if (lstEntry == null || lstEntry.isEmpty()) return;
        final int xLabelCount = lstEntry.size();
        for (int i = 0; i < xLabelCount; i++) {
            final Entry entry = lstEntry.get(i);
            // With a span of 600 and 7 entries, i = 3 gives 600 * 3 / 6 = 300 past the start.
            // Math.max(1, ...) keeps a single entry from dividing by zero and puts it at the
            // start.
            final float xAxisLabelX = (float) axisBottomWidth * i / Math.max(1, xLabelCount - 1) + axisBottomStartX;
            final float xAxisLabelY = axisBottomY + axisBottomHeight / 2f;

            final String strXLabel = xValueFormatter.getFormattedValue(i, entry);

            // A provider may return null, as the default one does, to fall back to xAxisPaint.
            TextPaint paint = xValuePaintProvider.getPaint(lstEntry, i, entry, xAxisPaint);
            if (paint == null) paint = xAxisPaint;
            drawTextCenterVertically(canvas, xAxisLabelX, xAxisLabelY, strXLabel, paint);

        }
    }

    /**
     * draw y axis label to left
     *
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void drawYAxisLeft(Canvas canvas, int left, int top, int right, int bottom) {
        // Unlike the x labels, these are drawn even when there is no data, using yValMax's floor
        // of 1.
        final int axisLeftTopY = top + axisTopWidth;
        final int axisLeftX = left + axisLeftWidth;
        final int axisLeftBottomY = bottom - axisBottomWidth;
        final int axisLeftHeight = axisLeftBottomY - axisLeftTopY;

        final int yLabelCount = yAxisLabelCount;
        for (int i = 0; i < yLabelCount; i++) {
            // The margin is twice the padding plus the widest label, so right-aligned labels fit
            // with one padding left on each side.
            final float axisLabelX = axisLeftX - xAxisLabelPadding;
            // With a plot height of 500 and 6 labels, i = 0 sits on the bottom line and i = 5 on
            // the top, 100 apart; with a maximum of 100 the values are 0, 20, 40, 60, 80 and 100.
            final float axisLabelY = axisLeftBottomY - (float) axisLeftHeight * i / (yLabelCount - 1);
            final float val = (yAxisMaximum == null) ? (yValMax * i / (yLabelCount - 1)) : (yAxisMaximum * i / (yLabelCount - 1));
            final String strYLabel = yValueFormatter.getFormattedValue(i, val);
            drawTextCenterVertically(canvas, axisLabelX, axisLabelY, strYLabel, yLeftAxisPaint);

        }

    }

    /**
     * draw background line
     *
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void drawContourLine(Canvas canvas, int left, int top, int right, int bottom) {
        // Guide lines use the same y positions as the y labels and span the full plot width.
        final int axisLineLeft = left + axisLeftWidth;
        final int axisLineTop = top + axisTopWidth;
        final int axisLineRight = right - axisRightWidth;
        final int axisLineBottom = bottom - axisBottomWidth;
        final int axisLineHeight = axisLineBottom - axisLineTop;

        final int xLineCount = yAxisLabelCount;
        for (int i = 0; i < xLineCount; i++) {
            final float x1 = axisLineLeft;
            final float y1 = axisLineBottom - (float) axisLineHeight * i / (xLineCount - 1);
            final float x2 = axisLineRight;
            final float y2 = y1;

            canvas.drawLine(x1, y1, x2, y2, contourLinePaint);
        }
    }

    /**
     * draw the bars of every data set
     *
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void drawDataSets(Canvas canvas, int left, int top, int right, int bottom) {
        // Every data set is drawn into the same x slots, so later sets paint over earlier ones.
        if (data == null) return;
        final List<DataSet> lstDataSet = data.getDataSets();
        if (lstDataSet == null || lstDataSet.isEmpty()) return;

        for (DataSet dataSet : lstDataSet) {
            drawDataSet(canvas, left, top, right, bottom, dataSet);
        }
    }

    /**
     * draw the bars of one data set, empty bars for values not above zero
     *
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param dataSet
     */
    private void drawDataSet(Canvas canvas, int left, int top, int right, int bottom, DataSet dataSet) {
        // Same plot area as the labels and guide lines.
        final int axisLineLeft = left + axisLeftWidth;
        final int axisLineTop = top + axisTopWidth;
        final int axisLineRight = right - axisRightWidth;
        final int axisLineBottom = bottom - axisBottomWidth;
        final int axisLineWidth = axisLineRight - axisLineLeft;
        final int axisLineHeight = axisLineBottom - axisLineTop;

        final List<Entry> lstEntry = dataSet.getyVals();
        if (lstEntry == null || lstEntry.isEmpty()) return;

        int count = lstEntry.size();
        for (int i = 0; i < count; i++) {
            float entryValue = lstEntry.get(i).getY();
            // With a plot width of 600, barWidth 20 and 7 entries, i = 0 is centered at 10 and i =
            // 6 at 590, so the outer bar edges touch both sides of the plot area.
            float barRectX = (axisLineWidth - barWidth) * i / Math.max(1, count - 1) + barWidth / 2 + axisLineLeft;
            float barRectY = axisLineTop + axisLineHeight - barStartOffset;
            // With a plot height of 500, a value of 44, a maximum of 100 and an offset of 4, the
            // height is 220 - 4 = 216.
            float barRectHeight = (yAxisMaximum == null) ? (axisLineHeight * entryValue / yValMax - barStartOffset) : (axisLineHeight * entryValue / yAxisMaximum - barStartOffset);
            // Positive values get barPaint and at least barMinHeight; zero or negative values get
            // a barMinHeight stub in barEmptyPaint, so every slot shows something.
            if (entryValue > 0) {
                if (barRectHeight < barMinHeight) barRectHeight = barMinHeight;
                drawBar(canvas, barRectX, barRectY, barWidth, barRectHeight, true);
            } else {
                drawBar(canvas, barRectX, barRectY, barWidth, barMinHeight, false);
            }
        }
    }

    /**
     * draw a bar
     *
     * @param canvas
     * @param centerX
     * @param centerY
     * @param barWidth
     * @param barHeight
     * @param hasBar
     */
    private void drawBar(Canvas canvas, float centerX, float centerY, float barWidth, float barHeight, boolean hasBar) {
        // Full height in edit mode; otherwise scaled by the animation. The bottom stays fixed at
        // the base, so bars grow upward.
        final float barAnim = (isInEditMode() ? 1 : progressAnim);
        final float left = centerX - barWidth / 2;
        final float top = centerY - barHeight * barAnim;
        final float right = centerX + barWidth / 2;
        final float bottom = centerY;
        final RectF barRect = new RectF(left, top, right, bottom);

        if (hasBar) {
            drawRect(canvas, barRect, barPaint);
        } else {
            drawRect(canvas, barRect, barEmptyPaint);
        }

    }

    /**
     * draw text center vertically at x y
     *
     * @param canvas
     * @param x
     * @param y
     * @param text
     * @param textPaint
     */
    private void drawTextCenterVertically(Canvas canvas, float x, float y, String text, TextPaint textPaint) {
        Rect rect = new Rect();
        // Bounds are measured relative to the baseline, so exactCenterY is negative for text above
        // it. For bounds from -20 to 0 the center is -10, and the baseline goes to y + 10, which
        // centers the glyphs on y.
        textPaint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, x, y - rect.exactCenterY(), textPaint);
    }

    /**
     * draw a rect with round corner using given paint
     *
     * @param canvas
     * @param rect
     * @param paint
     */
    private void drawRect(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, barRound, barRound, paint);
    }

    /**
     * computeAxisWidth measures y labels built from yValMax, so computeYValMax must run first.
     */
    private void notifyDataChanged() {
        computeYValMax();
        computeAxisWidth();
        invalidate();
    }

    /**
     * Measures the tallest x label and the widest y label and turns them into the four margins
     * used by every drawing step.
     */
    private void computeAxisWidth() {
        final String refStr = "123";
        String maxStr = refStr;
        Rect rect = new Rect();
        xAxisPaint.getTextBounds(maxStr, 0, maxStr.length(), rect);
        // The reference string sets a minimum bottom label height, which also applies when there
        // is no data.
        int axisBottomHeight = rect.height();
        if (data != null && data.getDataSets() != null && !data.getDataSets().isEmpty() && data.getDataSets().get(0) != null) {
            DataSet dataSet = (DataSet) data.getDataSets().get(0);
            if (dataSet.getyVals() != null && !dataSet.getyVals().isEmpty()) {
                List<Entry> lstEntry = dataSet.getyVals();
                for (int i = 0; i < lstEntry.size(); i++) {
                    Entry entry = lstEntry.get(i);
                    maxStr = xValueFormatter.getFormattedValue(i, entry);
                    xAxisPaint.getTextBounds(maxStr, 0, maxStr.length(), rect);
                    axisBottomHeight = Math.max(axisBottomHeight, rect.height());
                }
            }
        }
        // y label width starts from the last measured string
        yLeftAxisPaint.getTextBounds(maxStr, 0, maxStr.length(), rect);
        int axisLeftWidth = rect.width();
        if (data != null && data.getDataSets() != null && !data.getDataSets().isEmpty() && data.getDataSets().get(0) != null) {
            int yLabelCount = yAxisLabelCount;
            for (int i = 0; i < yLabelCount; i++) {
                // Builds the same values drawYAxisLeft will draw, so the widest formatted label
                // sets the left margin.
                float val = (yAxisMaximum == null) ? (yValMax * i / (yLabelCount - 1)) : (yAxisMaximum * i / (yLabelCount - 1));
                maxStr = yValueFormatter.getFormattedValue(i, val);
                yLeftAxisPaint.getTextBounds(maxStr, 0, maxStr.length(), rect);
                axisLeftWidth = Math.max(axisLeftWidth, rect.width());
            }
        }
        // With a widest label of 30 px and a padding of 8, the left margin is 46. Top and right
        // get only the padding on each side, and the bottom adds the tallest label height.
        this.axisLeftWidth = (int) (2 * xAxisLabelPadding + axisLeftWidth);
        this.axisTopWidth = (int) (2 * yAxisLabelPadding);
        this.axisRightWidth = (int) (2 * xAxisLabelPadding);
        this.axisBottomWidth = (int) (2 * yAxisLabelPadding + axisBottomHeight);

    }

    /**
     * Resets to the floor on each call, then takes the largest y of the first data set only; other
     * data sets do not affect the scale.
     */
    private void computeYValMax() {
        yValMax = DEFAULT_Y_VAL_MAX;
        if (data == null) return;
        List<DataSet> lstDataSet = data.getDataSets();
        if (lstDataSet == null || lstDataSet.isEmpty()) return;
        List<Entry> lstEntry = lstDataSet.get(0).getyVals();
        if (lstEntry == null || lstEntry.isEmpty()) return;
        for (Entry entry : lstEntry) {
            yValMax = Math.max(yValMax, entry.getY());
        }
        if (yValMax < DEFAULT_Y_VAL_MAX) yValMax = DEFAULT_Y_VAL_MAX;
        // Rounds up to a multiple of ten: 100 stays 100, 101 becomes 110, 1.5 becomes 10, and
        // exactly 1 stays 1.
        if (yValMax > DEFAULT_Y_VAL_MAX) yValMax = (float) (Math.ceil(yValMax / 10) * 10);
    }


    /**
     * Labels are zero-based index strings; the entry itself is ignored.
     */
    private class DefaultXValueFormatter implements XValueFormatter {
        @Override
        public String getFormattedValue(int index, Entry value) {
            return String.valueOf(index);
        }
    }

    public BarData getData() {
        return data;
    }

    /**
     * Recomputes scale and margins, then cancels any running animation and starts a new one, so
     * bars regrow from zero.
     */
    public void setData(BarData data) {
        this.data = data;
        notifyDataChanged();

        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        playAnimation();
    }

    public int getBarColor() {
        return barColor;
    }

    /**
     * Color does not affect layout, so only the paint is updated and the view redrawn.
     */
    public void setBarColor(int barColor) {
        if (this.barColor == barColor) return;
        this.barColor = barColor;
        this.barPaint.setColor(barColor);
        invalidate();
    }

    public XValueFormatter getxValueFormatter() {
        return xValueFormatter;
    }

    /**
     * Label text sets the bottom margin, so a new formatter triggers a remeasure.
     */
    public void setxValueFormatter(XValueFormatter xValueFormatter) {
        if (this.xValueFormatter == xValueFormatter) return;
        this.xValueFormatter = xValueFormatter;
        notifyDataChanged();
    }

    public YValueFormatter getyValueFormatter() {
        return yValueFormatter;
    }

    /**
     * A new formatter can change label widths, so the left margin is remeasured.
     */
    public void setyValueFormatter(@NonNull YValueFormatter yValueFormatter) {
        if (this.yValueFormatter == yValueFormatter) return;
        this.yValueFormatter = yValueFormatter;
        notifyDataChanged();
    }

    public XValuePaintProvider getxValuePaintProvider() {
        return xValuePaintProvider;
    }

    /**
     * Margins are measured with xAxisPaint only, not with paints from this provider.
     */
    public void setxValuePaintProvider(XValuePaintProvider xValuePaintProvider) {
        if (this.xValuePaintProvider == xValuePaintProvider) return;
        this.xValuePaintProvider = xValuePaintProvider;
        notifyDataChanged();
    }

    public Float getyAxisMaximum() {
        return yAxisMaximum;
    }

    /**
     * Passing null returns to the automatic yValMax.
     */
    public void setyAxisMaximum(Float yAxisMaximum) {
        this.yAxisMaximum = yAxisMaximum;
        notifyDataChanged();
    }

    /**
     * index is the entry's position in the first data set.
     */
    public interface XValueFormatter {
        public String getFormattedValue(int index, Entry entry);
    }

    /**
     * Returns null, so every label uses the base xAxisPaint.
     */
    public class DefaultXValuePaintProvider implements XValuePaintProvider {
        @Override
        public TextPaint getPaint(List<Entry> lstEntry, int position, Entry entry, TextPaint basePaint) {
            return null;
        }
    }

    /**
     * Receives the whole entry list and the position. Returning null means basePaint is used.
     */
    public interface XValuePaintProvider {
        public TextPaint getPaint(List<Entry> lstEntry, int position, Entry entry, TextPaint basePaint);
    }


    /**
     * Values above 1 are truncated to integers, exactly 0 gives "0", and anything else gets one
     * decimal: with a maximum of 1 and 6 labels that is 0, 0.2, 0.4, 0.6, 0.8, 1.0. String.format
     * uses the default locale, so the decimal separator follows the device.
     */
    public class DefaultYValueFormatter implements YValueFormatter {
        @SuppressLint("DefaultLocale")
        @Override
        public String getFormattedValue(int index, float value) {
            if (value > 1) return String.format("%d", (int) value);
            if (value == 0) return "0";
            return String.format("%.1f", value);
        }
    }

    /**
     * Receives the label index, counted from the bottom, and the value at that label.
     */
    public interface YValueFormatter {
        public String getFormattedValue(int index, float value);
    }
}
