// Replaces BarChart of MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves.
// Written from this app's callers: only the members they use.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A bar chart: for each x label a group of bars, one per data set, scaled from 0 to the largest
 * value, with the values above the bars, the labels below, grid lines and labels of the left
 * axis, and a legend of the data sets under the chart. Without data it shows the no-data text.
 */
public class BarChart extends View {

    private BarData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean drawBarShadow = false;
    private boolean drawGridBackground = true;
    private float extraBottomOffset = 0f;
    private float phaseY = 1f;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Passes the event only to View in this stub, so no highlighting, dragging or zooming
        // happens, unlike the library chart, whose touch listener handles those gestures while
        // touch is enabled.
        return touchEnabled && super.onTouchEvent(event);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDescription(String desc) {
        this.description = desc == null ? "" : desc;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    /** Extra space under the chart, in dp. */
    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Grows the bars from the bottom over this many milliseconds. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (BarDataSet set : data.getDataSets()) {
            if (!set.getYVals().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            textPaint.setColor(0xFF3F3F3F);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float max = 0f;
        int groups = data.getXVals().size();
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getYVals()) {
                max = Math.max(max, entry.getVal());
                groups = Math.max(groups, entry.getXIndex() + 1);
            }
        }
        if (max <= 0f) {
            max = 1f;
        }
        max *= 1.15f; // room for the value texts

        // Content area
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float left = getPaddingLeft() + dp(4);
        if (axisLeft.isDrawLabelsEnabled()) {
            left += textPaint.measureText(formatAxis(max)) + dp(4);
        }
        float right = getWidth() - getPaddingRight() - dp(4);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottomOffset);
        if (legend.isEnabled()) {
            bottom -= dp(Math.max(legend.getTextSize(), legend.getFormSize())) + dp(8);
        }
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        bottom -= textPaint.getTextSize() + dp(xAxis.getYOffset());
        float top = getPaddingTop() + dp(8);
        RectF content = viewPortHandler.getContentRect();
        content.set(left, top, right, bottom);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }

        // Left axis: grid lines and labels at fifths of the range
        paint.setStrokeWidth(dp(axisLeft.getGridLineWidth()));
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The left axis runs from 0 to the largest value plus 15% in five equal steps in this
        // stub, unlike the library, which works out rounded label intervals from its label count
        // and top space.
        for (int i = 0; i <= 5; i++) {
            float y = content.bottom - content.height() * i / 5f;
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                canvas.drawText(formatAxis(max * i / 5f), content.left - dp(4), y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        // The right axis gets only its axis line in this stub; its labels and grid lines, which
        // the library draws when they are enabled, are never drawn.
        if (axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }

        // Bars: each group's slot holds one bar per data set and the group space
        int sets = data.getDataSets().size();
        float slot = content.width() / groups;
        float barWidth = slot / (sets + data.getGroupSpace() / 100f);
        float groupStart = (slot - barWidth * sets) / 2f;
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            float inset = barWidth * set.getBarSpacePercent() / 200f;
            for (int e = 0; e < set.getYVals().size(); e++) {
                BarEntry entry = set.getYVals().get(e);
                float x0 = content.left + entry.getXIndex() * slot + groupStart + s * barWidth + inset;
                float x1 = x0 + barWidth - 2 * inset;
                if (drawBarShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFFD7D7D7);
                    canvas.drawRect(x0, content.top, x1, content.bottom, paint);
                }
                // Negative values give bars of zero height in this stub, whereas the library draws
                // them downward from the zero line.
                float height = content.height() * Math.max(0f, entry.getVal()) / max * phaseY;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(e));
                canvas.drawRect(x0, content.bottom - height, x1, content.bottom, paint);
                if (set.isDrawValuesEnabled()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(dp(set.getValueTextSize()));
                    textPaint.setColor(set.getValueTextColor());
                    canvas.drawText(formatValue(set.getValueFormatter(), entry, s), (x0 + x1) / 2f,
                            content.bottom - height - dp(4), textPaint);
                }
            }
        }

        // X labels
        if (xAxis.isDrawLabelsEnabled()) {
            // X labels always go below the content area in this stub, whatever getPosition
            // returns, unlike the library, which places them at the top, the bottom or both as the
            // position says.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            float y = content.bottom + dp(xAxis.getYOffset()) + textPaint.getTextSize();
            for (int i = 0; i < data.getXVals().size(); i += xAxis.getLabelsToSkip() + 1) {
                String label = data.getXVals().get(i);
                canvas.drawText(label == null ? "" : label, content.left + slot * (i + 0.5f), y, textPaint);
            }
        }

        // Legend under the chart, then the description at the bottom right
        float legendY = getHeight() - getPaddingBottom() - dp(extraBottomOffset) - dp(4);
        if (legend.isEnabled()) {
            float x = content.left;
            float form = dp(legend.getFormSize());
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(dp(legend.getTextSize()));
            textPaint.setColor(0xFF000000);
            for (BarDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, legendY - form, x + form, legendY, paint);
                x += form + dp(4);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, legendY, textPaint);
                x += textPaint.measureText(label) + dp(12);
            }
        }
        if (!description.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(dp(9));
            textPaint.setColor(0xFF000000);
            canvas.drawText(description, content.right, legendY, textPaint);
        }
    }

    private String formatValue(ValueFormatter formatter, BarEntry entry, int dataSetIndex) {
        if (formatter != null) {
            return formatter.getFormattedValue(entry.getVal(), entry, dataSetIndex, viewPortHandler);
        }
        return String.format(java.util.Locale.US, "%.1f", entry.getVal());
    }

    private static String formatAxis(float value) {
        return value >= 10 || value == Math.round(value)
                ? String.valueOf(Math.round(value))
                : String.format(java.util.Locale.US, "%.1f", value);
    }
}
