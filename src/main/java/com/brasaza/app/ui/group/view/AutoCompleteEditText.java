/*
 * Draws a fixed row of outlined boxes over the edit text and paints each of the first textNum
 * typed characters inside its own box. The constructor reads four styled values into fields and
 * builds the text and box paints. onMeasure caches the measured size in mWidth and mHeight, which
 * onDraw then uses to split the width into cells. Each text change copies at most textNum
 * characters into currentTxt and invalidates, so onDraw always paints from that truncated copy.
 */
package com.brasaza.app.ui.group.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.brasaza.app.R;

/**
 * 逐格显示输入字符的输入框
 */

public class AutoCompleteEditText extends AppCompatEditText implements TextWatcher {
    private float textMarginBottom;
    private float lineHeight;
    private float textSize;
    /**
     * Number of cells drawn, 4 when the attribute is unset; it also caps how many characters
     * currentTxt keeps.
     */
    private int textNum;

    private Paint mTextPaint;
    private Paint rectPaint;
    /**
     * Starts empty so onDraw paints no characters before the first text change.
     */
    private String currentTxt = "";
    private int mWidth;
    private int mHeight;

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index, and each getter falls back to the given default, in pixels
        // for the dimensions, when the attribute is absent.
        TypedArray vObtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AutoCompleteEditText);
        textMarginBottom = vObtainStyledAttributes.getDimension(1, 5);
        lineHeight = vObtainStyledAttributes.getDimension(0, 5);
        textSize = vObtainStyledAttributes.getDimension(2, 48);
        textNum = vObtainStyledAttributes.getInt(3, 4);
        vObtainStyledAttributes.recycle();
        mTextPaint = new Paint();
        rectPaint = new Paint();
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setStrokeWidth(1);
        mTextPaint.setTextSize(textSize);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.parseColor("#1c7ffd"));
        rectPaint.setStrokeWidth(3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cached because onDraw lays out cells from these values rather than from getWidth().
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        if (currentTxt != null) {
            for (int i = 0; i < currentTxt.length(); i++) {
                // Example with mWidth 400, textNum 4 and textSize 48: the cell is 100 wide, so the
                // character at i = 0 starts at (100 + 20 - 48) / 2 = 36 and the one at i = 1 at
                // 136.
                float startX = (((mWidth / textNum) + 20 - textSize) / 2) + mWidth * i / textNum;
                float startY = (mHeight - 14 + textSize) / 2;
                canvas.drawText(currentTxt.charAt(i) + "", startX, startY, mTextPaint);
            }
        }
        for (int i = 0; i < textNum; i++) {
            // Each box is inset 20 px inside its cell: with left 0 and a 100 px cell, box i = 1
            // spans x 120 to 180.
            float startX = 20 + left + mWidth / textNum * i;
            float startY = getHeight() - mHeight + 10;
            float endX = left + mWidth / textNum * (i + 1) - 20;
            float endY = getHeight() - 10;
            canvas.drawRect(startX, startY, endX, endY, rectPaint);
        }
    }

    private int measureWidth(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int defaultWidth = 100;
        // Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED both give 100 px.
        return (int) Math.ceil(specMode == View.MeasureSpec.EXACTLY ? specSize : defaultWidth);
    }

    private int measureHeight(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // With no padding and every attribute unset this is 5 + 48 + 5 + 10 = 68 px.
        float defaultHeight = lineHeight + getPaddingTop() + getPaddingBottom() + textSize + textMarginBottom + 10;
        return (int) Math.ceil(specMode == View.MeasureSpec.EXACTLY ? specSize : defaultHeight);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextView calls this on every edit; typing 123456 with textNum 4 keeps 1234.
        currentTxt = s.length() > textNum ? s.subSequence(0, textNum).toString() : s.toString();
        invalidate();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
