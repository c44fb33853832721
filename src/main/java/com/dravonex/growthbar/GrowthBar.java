/*
 * Draws a progress indicator: a rounded track filled with a gradient up to the current value,
 * optional level texts at its two ends, numeric labels for minimum, maximum and current value, and
 * a marker above the track made of a gradient ring, an avatar or placeholder disc and a downward
 * triangle. init reads styled attributes and builds the paints once; onMeasure derives the size
 * and caches every coordinate the draw methods read, so drawing relies on a prior measure pass.
 * progressCurrentAnim, the value actually drawn, is animated toward the clamped progressCurrent
 * when the view is attached or the current value is set.
 */
package com.dravonex.growthbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Seekbar indicate user progress
 */

public class GrowthBar extends View {

    public final static String TAG = "GrowthBar";

    /**
     * Each constructor hands init the style arguments it has and zeros for the rest, so attributes
     * are read and paints built once per instance.
     */
    public GrowthBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public GrowthBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public GrowthBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GrowthBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Minimum track length in pixels, added to the width needed by texts, margins and caps when
     * onMeasure computes the desired width.
     */
    private int seekBarMinWidth;
    private int levelTextMinSpaceing;
    private int areaWidth;
    private int areaHeight;

    private int seekBarHeight;
    private int seekBarStrokeWidth;
    private int seekBarNodeSize; //indicate right and left node
    private int seekBarNodeCurrentSize; //indicate current progress position
    private int seekBarMarginTop, seekBarMarginBottom, seekBarMarginStart, seekBarMarginEnd;
    /**
     * Track geometry in padded-canvas coordinates, all set by onMeasure; seekBarLeft and
     * seekBarRight are the line end points, so the round caps extend half the track height beyond
     * them.
     */
    private int seekBarLeft, seekBarRight, seekBarTop, seekBarBottom;

    private int labelTextSize;
    private int labelTextColor;
    private int labelTop, labelBottom;
    private TextPaint labelPaint;

    private int thumbSize;
    private int thumbStrokeWidth;
    private int thumbTriangleSize;
    private int thumbTriangleWidth;
    /**
     * thumbAreaTop to thumbAreaBottom spans ring stroke, inner circle and triangle tip; thumbTop
     * and thumbBottom bound only the inner circle, inset by one stroke width.
     */
    private int thumbTop, thumbBottom, thumbAreaTop, thumbAreaBottom;
    private int thumbTriangleTop;
    private Drawable thumbAvatarDrawable;
    private int thumbMarginTop;

    /**
     * Vertical band above the marker for the current-value label, whose baseline is
     * currentLabelBottom.
     */
    private int currentLabelTop, currentLabelBottom;

    /**
     * Horizontal extents of the two level texts, set in onMeasure; the left edges are the drawText
     * x positions, and levelTextCurrentRight anchors the track's left end.
     */
    private int levelTextCurrentLeft, levelTextNextLeft, levelTextCurrentRight, levelTextNextRight;
    private String levelTextCurrent;
    private String levelTextNext;
    private int levelTextColorCurrent;
    private int levelTextColorNext;
    private int levelTextSize;

    /**
     * progressCurrent is the clamped target; progressCurrentAnim is the value drawn, moved toward
     * the target by progressAnimator and clamped to the same range.
     */
    private int progressMin;
    private int progressMax;
    private int progressCurrent;
    private float progressCurrentAnim;
    private ValueAnimator progressAnimator;

    private int thumbCircleGradientStart;
    private int thumbCircleGradientEnd;
    private int thumbAvatarPlaceHolderColor;
    private int seekBarBgFill, seekBarBgStroke;
    private int seekBarGradientStart, seekBarGradientEnd;
    private int seekBarNodeDark, seekBarNodeLight;

    /**
     * Source rectangle for drawing avatarCircleBitmap; clipAvatarCircle assigns it together with
     * the bitmap, so the two stay in step.
     */
    private Rect bitmapRect;
    private Rect tmpRect;
    private RectF tmpRectF;
    private TextPaint levelPaint;
    private Paint seekBarGgPaint, seekBarGradientPaint, seekBarPointPaint;
    private Paint thumbCirclePaint, thumbPaint;
    private Path thumbTrianglePath;

    private Bitmap avatarCircleBitmap;

    /**
     * Order matters: thumbSize is read before clipAvatarCircle sizes the avatar bitmap, and the
     * text sizes and track height are read before the paints copy them.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        final Resources resources = context.getResources();

        seekBarMinWidth = resources.getDimensionPixelOffset(R.dimen.seekBar_minWidth_default);
        levelTextMinSpaceing = resources.getDimensionPixelOffset(R.dimen.label_text_min_spacing);

        // Without attrs the styled read still runs, so sizes, colors and progress bounds take
        // their resource defaults and level texts stay null.
        {
            //read xml attribute
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GrowthBar, defStyleAttr, defStyleRes);
            // If one read throws, the fields after it keep Java defaults of zero or null, and
            // finally still recycles the TypedArray.
            try {
                thumbSize = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_thumb_size, resources.getDimensionPixelOffset(R.dimen.thumb_size_default));
                thumbStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_thumb_stroke_width, resources.getDimensionPixelOffset(R.dimen.thumb_stroke_width_default));
                thumbTriangleSize = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_thumb_triangle_size, resources.getDimensionPixelOffset(R.dimen.thumb_triangle_size_default));
                // The drawable is fetched only when the attribute is present; setCallback makes
                // this view the target of the drawable's redraw requests.
                if (typedArray.hasValue(R.styleable.GrowthBar_gb_thumb_avatar)) {
                    thumbAvatarDrawable = typedArray.getDrawable(R.styleable.GrowthBar_gb_thumb_avatar);
                    if (thumbAvatarDrawable != null) {
                        thumbAvatarDrawable.setCallback(this);
                    }
                }
                thumbMarginTop = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_thumb_marginTop, resources.getDimensionPixelOffset(R.dimen.thumb_marginTop_default));

                levelTextCurrent = typedArray.getString(R.styleable.GrowthBar_gb_level_textCurrent);
                levelTextNext = typedArray.getString(R.styleable.GrowthBar_gb_level_textNext);
                levelTextSize = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_level_textSize, resources.getDimensionPixelOffset(R.dimen.level_textSize_default));
                levelTextColorCurrent = typedArray.getColor(R.styleable.GrowthBar_gb_level_textColorLeft, ContextCompat.getColor(context, R.color.level_textColorCurrent_default));
                levelTextColorNext = typedArray.getColor(R.styleable.GrowthBar_gb_level_textColorRight, ContextCompat.getColor(context, R.color.level_textColorNext_default));

                seekBarHeight = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_seekBar_height, resources.getDimensionPixelOffset(R.dimen.seekBar_height_default));
                seekBarStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_seekBar_stroke_width, resources.getDimensionPixelOffset(R.dimen.seekBar_stroke_width_default));
                seekBarNodeSize = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_seekBar_node_size, resources.getDimensionPixelOffset(R.dimen.seekBar_node_size_default));
                seekBarNodeCurrentSize = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_seekBar_node_current_size, resources.getDimensionPixelOffset(R.dimen.seekBar_node_current_size_default));
                seekBarMarginBottom = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_seekBar_marginBottom, resources.getDimensionPixelOffset(R.dimen.seekBar_marginBottom_default));
                seekBarMarginEnd = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_seekBar_marginEnd, resources.getDimensionPixelOffset(R.dimen.seekBar_marginEnd_default));
                seekBarMarginStart = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_seekBar_marginStart, resources.getDimensionPixelOffset(R.dimen.seekBar_marginStart_default));
                seekBarMarginTop = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_seekBar_marginTop, resources.getDimensionPixelOffset(R.dimen.seekBar_marginTop_default));

                labelTextSize = typedArray.getDimensionPixelOffset(R.styleable.GrowthBar_gb_label_textSize, resources.getDimensionPixelOffset(R.dimen.label_textSize_default));
                labelTextColor = typedArray.getColor(R.styleable.GrowthBar_gb_label_textColor, ContextCompat.getColor(context, R.color.label_textColor_default));

                // progressCurrent falls back to progressMin, so an unset value starts at the left
                // end; out-of-range values are clamped at the end of init.
                progressMin = typedArray.getInteger(R.styleable.GrowthBar_gb_progress_min, 0);
                progressMax = typedArray.getInteger(R.styleable.GrowthBar_gb_progress_max, 100);
                progressCurrent = typedArray.getInteger(R.styleable.GrowthBar_gb_progress_current, progressMin);

            } catch (Exception e) {
                Log.e(TAG, "get typedArray value fail", e);
            } finally {
                typedArray.recycle();
            }
        }

        // Colors for the ring, placeholder, track and nodes are fixed here rather than read from
        // attributes.
        thumbCircleGradientStart = 0xFF009BFF;
        thumbCircleGradientEnd = 0xFF00C6FF;
        thumbAvatarPlaceHolderColor = 0xFFEEEEEE;
        // Needs thumbSize from the attributes above, because the clipped bitmap is a thumbSize
        // square.
        avatarCircleBitmap = clipAvatarCircle(thumbAvatarDrawable);

        seekBarBgFill = 0xFFE9E9E9;
        seekBarBgStroke = 0xFFD1DBE5;
        seekBarGradientStart = 0xFF00E9FE;
        seekBarGradientEnd = 0xFF2DA2FF;
        seekBarNodeDark = 0xFFC1C3D1;
        seekBarNodeLight = 0xFFFFFFFF;

        //-----------------------------------------------------------------
        // in case avoid object new every time on Calling method [onDraw]
        //-----------------------------------------------------------------
        tmpRect = new Rect();
        tmpRectF = new RectF();

        thumbTrianglePath = new Path();

        thumbCirclePaint = new Paint();
        thumbCirclePaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbCircleGradientEnd);

        levelPaint = new TextPaint();
        levelPaint.setTextSize(levelTextSize);
        levelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Color and stroke width are set in drawSeekBar, because this one paint draws both the
        // outer border line and the narrower inner fill line.
        seekBarGgPaint = new Paint();
        seekBarGgPaint.setStyle(Paint.Style.STROKE);
        seekBarGgPaint.setStrokeCap(Paint.Cap.ROUND);
        seekBarGgPaint.setAntiAlias(true);
        seekBarGradientPaint = new Paint();
        seekBarGradientPaint.setStyle(Paint.Style.STROKE);
        // Width equals the track height so the filled part covers the background; its gradient
        // shader is attached in onMeasure once the track ends are known.
        seekBarGradientPaint.setStrokeWidth(seekBarHeight);
        seekBarGradientPaint.setStrokeCap(Paint.Cap.ROUND);
        seekBarGradientPaint.setAntiAlias(true);
        seekBarPointPaint = new Paint();
        seekBarPointPaint.setStyle(Paint.Style.FILL);
        seekBarPointPaint.setAntiAlias(true);

        labelPaint = new TextPaint();
        labelPaint.setColor(labelTextColor);
        labelPaint.setTextSize(labelTextSize);
        // Center alignment makes the x given to drawText the text's midpoint, so labels center on
        // the track ends and on the marker.
        labelPaint.setTextAlign(Paint.Align.CENTER);

        //-----------------------------------------------------------------
        // end of in case avoid object new every time on Calling method [onDraw]
        //-----------------------------------------------------------------

        makeProgressLegitimate();
        // Overrides the clamped value so the first playAnimation grows the bar from progressMin up
        // to progressCurrent.
        progressCurrentAnim = progressMin;
    }

    /*
        ______________________
        | levelTextCurrent   |  levelTextNext   |                 height keep nature
        |  === * === * ---   |
        |     ___  [thumb]   |
        |_____|_|______|_____|

        if width spec is MeasureSpec.EXACTLY and width > measured width, linearlayout might center it,
        best practice is app developer define more reasonable width or layout_gravity=end/start

     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int levelTextWidthCurrent, levelTextWidthNext;
        // A null level text contributes zero width, while its track margin still counts.
        if (levelTextCurrent != null) {
            levelPaint.getTextBounds(levelTextCurrent, 0, levelTextCurrent.length(), tmpRect);
            levelTextWidthCurrent = tmpRect.right - tmpRect.left;
        } else {
            levelTextWidthCurrent = 0;
        }
        if (levelTextNext != null) {
            levelPaint.getTextBounds(levelTextNext, 0, levelTextNext.length(), tmpRect);
            levelTextWidthNext = tmpRect.right - tmpRect.left;
        } else {
            levelTextWidthNext = 0;
        }


        // Desired width is both text widths, both track margins, horizontal padding and two
        // half-heights for the round caps, plus the minimum track length. Example: texts 60 and
        // 60, margins 8 and 8, no padding, height 10 and minimum 200 give 146 + 200 = 346; an odd
        // height 11 also adds only 10, as 11 / 2 * 2 is 10.
        int width = levelTextWidthCurrent + seekBarMarginStart + seekBarMarginEnd + levelTextWidthNext + getPaddingLeft() + getPaddingRight() + seekBarHeight / 2 * 2;
        width = width + seekBarMinWidth;
        width = measureDimension(width, widthMeasureSpec);

        //---------calculate sub view coordinate on canvas----------------------

        levelTextCurrentLeft = 0;
        // Positions start at 0 because onDraw translates the canvas by the left and top padding.
        levelTextCurrentRight = levelTextCurrentLeft + levelTextWidthCurrent;

        seekBarLeft = levelTextCurrentRight + seekBarMarginStart + seekBarHeight / 2;
        // The track gets whatever the final width leaves after the fixed parts. Continuing the
        // example at width 346: seekBarLeft = 60 + 8 + 5 = 73 and seekBarRight = 73 + 200 = 273;
        // an exact width of 400 would stretch the right end to 327.
        seekBarRight = seekBarLeft + (width - (levelTextWidthCurrent + seekBarMarginStart + seekBarMarginEnd + levelTextWidthNext + getPaddingLeft() + getPaddingRight() + seekBarHeight / 2 * 2));

        levelTextNextLeft = seekBarRight + seekBarHeight / 2 + seekBarMarginEnd;
        levelTextNextRight = levelTextNextLeft + levelTextWidthNext;

        currentLabelTop = 0;
        // The bounds of this sample text give the label height used for both label bands.
        labelPaint.getTextBounds("999", 0, 3, tmpRect);
        currentLabelBottom = currentLabelTop + (tmpRect.bottom - tmpRect.top);

        thumbAreaTop = currentLabelBottom + thumbMarginTop;
        thumbTop = thumbAreaTop + thumbStrokeWidth;
        thumbBottom = thumbTop + thumbSize;
        // The triangle's base sits on the circle's centre line, so its upper part is hidden under
        // the circle. Example: thumbAreaTop 20, stroke 2, size 40 and triangle size 8 give
        // thumbTop 22, thumbBottom 62, triangle top 42 and thumbAreaBottom 20 + 40 + 4 + 8 = 72.
        thumbTriangleTop = thumbBottom - ((thumbBottom - thumbTop) / 2);
        thumbAreaBottom = thumbAreaTop + thumbSize + thumbStrokeWidth * 2 + thumbTriangleSize;

        // The base width equals the triangle's height from centre line to tip, 72 - 42 = 30 in
        // that example.
        thumbTriangleWidth = thumbAreaBottom - thumbTriangleTop;


        seekBarTop = thumbAreaBottom + seekBarMarginTop;
        seekBarBottom = seekBarTop + seekBarHeight;

        // Min and max labels sit below the track, drawn with their baseline at labelBottom.
        labelTop = seekBarBottom + seekBarMarginBottom;
        labelPaint.getTextBounds("999", 0, 3, tmpRect);
        labelBottom = labelTop + (tmpRect.bottom - tmpRect.top);

        // Rebuilt here with the positions just computed: a level text set later moves the track
        // without changing the view's size. MIRROR reflects the colors beyond the track. The ring's
        // vertical gradient covers its full height, thumbSize plus a stroke on each side.
        seekBarGradientPaint.setShader(new LinearGradient(seekBarLeft, 0, seekBarRight, 0, seekBarGradientStart, seekBarGradientEnd, Shader.TileMode.MIRROR));
        thumbCirclePaint.setShader(new LinearGradient(0, thumbAreaTop, 0, thumbAreaTop + thumbSize + 2 * thumbStrokeWidth, thumbCircleGradientStart, thumbCircleGradientEnd, Shader.TileMode.MIRROR));

        // Only vertical padding is added here, since horizontal padding is already part of width.
        int height = labelBottom + getPaddingTop() + getPaddingBottom();
        height = measureDimension(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Returns the spec size for EXACTLY, the smaller of the two for AT_MOST and defaultSize for
     * UNSPECIFIED. Example: a desired 346 under AT_MOST 300 gives 300, which leaves the track 300
     * - 146 = 154 long.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int newSize = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            newSize = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //Use smaller size and specSize
            newSize = Math.min(defaultSize, specSize);
        }

        return newSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        areaWidth = w - getPaddingLeft() - getPaddingRight();
        areaHeight = h - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Every attach starts an animation from the value last drawn to progressCurrent.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnimation();
    }

    /**
     * Cancelling stops further updates and invalidate calls; progressCurrentAnim keeps the value
     * it reached, so a later attach resumes from there.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void playAnimation() {
        // In the layout editor the final value is shown at once, without an animator.
        if (isInEditMode()) {
            progressCurrentAnim = progressCurrent;
            return;
        }
        // Starting from progressCurrentAnim rather than progressMin lets a new target continue
        // from the position on screen; each call builds a new animator and replaces the field.
        progressAnimator = ValueAnimator.ofFloat(progressCurrentAnim, progressCurrent);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast matches the float animator built above, and each frame triggers a
                // redraw with the new value.
                progressCurrentAnim = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * Example: min 10 with max 5 makes max 11; a current of 20 then clamps to 11 and -3 to 10. The
     * drawn value is clamped the same way, so a range change can move the bar without animation.
     */
    private void makeProgressLegitimate() {
        if (progressMax < progressMin) {
            progressMax = progressMin + 1;
        }

        progressCurrent = Math.max(progressCurrent, progressMin);
        progressCurrent = Math.min(progressCurrent, progressMax);

        progressCurrentAnim = Math.max(progressCurrentAnim, progressMin);
        progressCurrentAnim = Math.min(progressCurrentAnim, progressMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // restoreToCount undoes the padding translation once marker, track and labels are drawn in
        // their separate bands from onMeasure.
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        drawThumb(canvas);
        drawSeekBar(canvas);
        drawLabel(canvas);

        canvas.restoreToCount(saveCount);
    }

    private void drawThumb(Canvas canvas) {
        // Maps the drawn value linearly onto the track. Example: track 73 to 273, range 0 to 100
        // and value 25 give 73 + 200 * 25 / 100 = 123.
        int progressX = seekBarLeft + (int) ((float) (seekBarRight - seekBarLeft) * (progressCurrentAnim - progressMin) / (float) (progressMax - progressMin));

        //-------------draw triangle-------------------
        thumbTrianglePath.reset();
        thumbTrianglePath.setFillType(Path.FillType.EVEN_ODD);
        // Base corners lie half the triangle width either side of progressX on the circle's centre
        // line, and the tip points down to thumbAreaBottom.
        thumbTrianglePath.moveTo(progressX + thumbTriangleWidth / 2, thumbTriangleTop);
        thumbTrianglePath.lineTo(progressX, thumbAreaBottom);
        thumbTrianglePath.lineTo(progressX - thumbTriangleWidth / 2, thumbTriangleTop);
        thumbTrianglePath.close();
        // thumbPaint is shared with the placeholder disc below, so its color is reset before each
        // use.
        thumbPaint.setColor(thumbCircleGradientEnd);
        canvas.drawPath(thumbTrianglePath, thumbPaint);
        //-------------end of draw triangle-------------------

        //---------draw circle border---------
        canvas.drawCircle(progressX, (thumbTop + thumbBottom) / 2f, thumbSize / 2 + thumbStrokeWidth, thumbCirclePaint);

        // The ring drawn just before has the inner radius plus one stroke; this disc covers its
        // centre, leaving a band one stroke wide, and shows wherever no avatar is set.
        thumbPaint.setColor(thumbAvatarPlaceHolderColor);
        canvas.drawCircle(progressX, (thumbTop + thumbBottom) / 2f, thumbSize / 2, thumbPaint);

        if (avatarCircleBitmap != null) {
            Log.d(TAG, "drawThumb avatarCircleBitmap:" + avatarCircleBitmap);
            // The destination is the inner circle's square around progressX, while bitmapRect
            // selects the whole clipped bitmap as source.
            tmpRect.left = progressX - thumbSize / 2;
            tmpRect.top = thumbTop;
            tmpRect.right = progressX + thumbSize / 2;
            tmpRect.bottom = thumbBottom;
            canvas.drawBitmap(avatarCircleBitmap, bitmapRect, tmpRect, thumbPaint);
        }
    }

    private void drawSeekBar(Canvas canvas) {
        float centerY = (seekBarTop + seekBarBottom) / 2f;
        if (levelTextCurrent != null) {
            levelPaint.setColor(levelTextColorCurrent);
            // Subtracting the mean of descent and ascent puts the text's vertical middle on the
            // track's centre line. Example: ascent -20 and descent 5 place the baseline 7.5 below
            // centre.
            canvas.drawText(levelTextCurrent, levelTextCurrentLeft, centerY - ((levelPaint.descent() + levelPaint.ascent()) / 2f), levelPaint);
        }

        if (levelTextNext != null) {
            levelPaint.setColor(levelTextColorNext);
            canvas.drawText(levelTextNext, levelTextNextLeft, centerY - ((levelPaint.descent() + levelPaint.ascent()) / 2f), levelPaint);
        }

        //-------------draw seekbar background---------------------------
        seekBarGgPaint.setColor(seekBarBgStroke);
        seekBarGgPaint.setStrokeWidth(seekBarHeight);
        canvas.drawLine(seekBarLeft, centerY, seekBarRight, centerY, seekBarGgPaint);

        seekBarGgPaint.setColor(seekBarBgFill);
        seekBarGgPaint.setStrokeWidth(seekBarHeight - seekBarStrokeWidth * 2);
        canvas.drawLine(seekBarLeft, centerY, seekBarRight, centerY, seekBarGgPaint);

        //---------------------------------------------------------------------

        seekBarPointPaint.setColor(seekBarNodeDark);
        // The dark end node is drawn before the gradient so a bar at full progress covers it.
        canvas.drawCircle(seekBarRight, centerY, seekBarNodeSize / 2f, seekBarPointPaint);

        // Unlike drawThumb and drawLabel, progressX here is an offset from seekBarLeft, not an
        // absolute x: the 123 of the drawThumb example is 50 here.
        int progressX = (int) ((float) (seekBarRight - seekBarLeft) * (progressCurrentAnim - progressMin) / (float) (progressMax - progressMin));
        canvas.drawLine(seekBarLeft, centerY, seekBarLeft + progressX, centerY, seekBarGradientPaint);

        seekBarPointPaint.setColor(seekBarNodeLight);
        // Light nodes at the start and at the current value are drawn last, on top of the
        // gradient.
        canvas.drawCircle(seekBarLeft, centerY, seekBarNodeSize / 2f, seekBarPointPaint);
        canvas.drawCircle(seekBarLeft + progressX, centerY, seekBarNodeCurrentSize / 2f, seekBarPointPaint);
    }

    private void drawLabel(Canvas canvas) {
        String labelMin = String.valueOf(progressMin);
        String labelMax = String.valueOf(progressMax);
        // The cast truncates, so an animated 24.9 shows as 24 until the value reaches 25.
        String labelProgressCurrent = String.valueOf((int) progressCurrentAnim);


        int progressX = seekBarLeft + (int) ((float) (seekBarRight - seekBarLeft) * (progressCurrentAnim - progressMin) / (float) (progressMax - progressMin));

        // x is the label's midpoint because labelPaint centers text, and y is its baseline.
        canvas.drawText(labelMin, seekBarLeft, labelBottom, labelPaint);
        canvas.drawText(labelMax, seekBarRight, labelBottom, labelPaint);

        canvas.drawText(labelProgressCurrent, progressX, currentLabelBottom, labelPaint);
    }

    /**
     * Returns null for a null avatar and leaves bitmapRect unchanged. An avatar that is not a
     * BitmapDrawable (a vector or shape) is first drawn into a thumbSize square bitmap. It is
     * stretched to a thumbSize square, and only the part inside the circle is kept.
     */
    public Bitmap clipAvatarCircle(Drawable avatar) {
        if (avatar == null) {
            return null;
        }
        // createBitmap throws for a thumbSize of zero or less, so a non-null avatar needs a
        // positive thumb size.
        Bitmap circleBitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        // Assigned on each call with a non-null avatar and read by drawThumb as the source
        // rectangle of the returned bitmap.
        bitmapRect = new Rect(0, 0, thumbSize, thumbSize);

        // 去锯齿
        paint.setAntiAlias(true);
        // default mode is src over dst
        canvas.drawARGB(0, 0, 0, 0);
        // 圆型
        canvas.drawCircle(thumbSize / 2f, thumbSize / 2f, thumbSize / 2f, paint);
        // SRC_IN 取两层绘制的交集。显示上层。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 绘制Bitmap
        Bitmap srcBitmap;
        if (avatar instanceof BitmapDrawable) {
            // A BitmapDrawable's bitmap is used at its own size and scaled to the square by
            // drawBitmap below.
            srcBitmap = ((BitmapDrawable) avatar).getBitmap();
        } else {
            srcBitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
            // setBounds changes the passed drawable itself, which keeps the thumbSize bounds
            // afterward.
            avatar.setBounds(0, 0, thumbSize, thumbSize);
            avatar.draw(new Canvas(srcBitmap));
        }


        Rect avatarRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        Log.d(TAG, "srcRect:" + avatarRect + " destRect:" + bitmapRect);
        // Through SRC_IN the scaled source keeps pixels only where the circle made the target
        // opaque, and takes the circle's partial alpha along its anti-aliased edge.
        canvas.drawBitmap(srcBitmap, avatarRect, bitmapRect, paint);
        return circleBitmap;
    }

    public Drawable getThumbAvatarDrawable() {
        return thumbAvatarDrawable;
    }

    public void setThumbAvatarDrawable(Drawable thumbAvatarDrawable) {
        // The comparison is by reference, so passing the same drawable again does not clip it
        // again, and null clears the bitmap. Only a redraw follows, since the avatar does not
        // affect the measured size.
        if (this.thumbAvatarDrawable != thumbAvatarDrawable) {
            this.thumbAvatarDrawable = thumbAvatarDrawable;
            this.avatarCircleBitmap = clipAvatarCircle(this.thumbAvatarDrawable);
            invalidate();
        }
    }

    public String getLevelTextCurrent() {
        return levelTextCurrent;
    }

    public void setLevelTextCurrent(String levelTextCurrent) {
        this.levelTextCurrent = levelTextCurrent;
        // requestLayout reruns onMeasure, where the text's width moves the track ends and may
        // change the desired width; null removes the text and its width.
        requestLayout();
    }

    public String getLevelTextNext() {
        return levelTextNext;
    }

    public void setLevelTextNext(String levelTextNext) {
        this.levelTextNext = levelTextNext;
        // As with the left text, onMeasure recomputes the track's right end and this text's
        // position from its new width.
        requestLayout();
    }

    public int getProgressMin() {
        return progressMin;
    }

    public void setProgressMin(int progressMin) {
        // Clamps progressCurrent and the drawn value to the new range and redraws at once without
        // animation. Example: raising min from 0 to 50 with current 30 moves both to 50.
        if (this.progressMin != progressMin) {
            this.progressMin = progressMin;
            makeProgressLegitimate();
            invalidate();
        }
    }

    public int getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(int progressMax) {
        // Lowering max below the current value clamps both values and redraws without animation; a
        // max below min becomes min + 1.
        if (this.progressMax != progressMax) {
            this.progressMax = progressMax;
            makeProgressLegitimate();
            invalidate();
        }
    }

    public int getProgressCurrent() {
        return progressCurrent;
    }

    public void setProgressCurrent(int progressCurrent) {
        // The comparison is made before clamping: with max 100 and current 100, setting 150 still
        // passes, clamps back to 100 and replays an animation from the drawn value to 100.
        if (this.progressCurrent != progressCurrent) {
            this.progressCurrent = progressCurrent;
            makeProgressLegitimate();

            // A running animator is cancelled so its updates stop, and the new one starts from
            // progressCurrentAnim where the old one left it.
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }

            playAnimation();
        }
    }
}
