// Replaces CropImageView of SimpleCropView 1.0.x (com.isseiaoki.simplecropview), which no registry
// serves. Written from this app's callers (ImageCropActivity): only the members they use.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. The frame keeps the aspect ratio
 * of the crop mode (any ratio for RATIO_FREE), can be moved by dragging inside it and resized by
 * dragging a corner, and never gets smaller than the minimum frame size. The frame is kept in the
 * bitmap's own pixels, so {@link #getCroppedBitmap()} cuts exactly what the frame covers.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        RATIO_1_1(1, 1),
        RATIO_16_9(16, 9),
        RATIO_FREE(0, 0),
        /**
         * RATIO_CUSTOM is fixed at 1:1 in this stub; in the library it uses the ratio passed to
         * setCustomRatio.
         */
        RATIO_CUSTOM(1, 1);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum ShowMode {
        /**
         * The library also has NOT_SHOW, which hides the guides entirely; this stub lacks it.
         */
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    private enum TouchArea {
        OUT_OF_BOUNDS, CENTER, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private RectF frame;
    private CropMode cropMode = CropMode.RATIO_1_1;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private float handleSizePx;
    private float minFrameSizePx;

    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private TouchArea touchArea = TouchArea.OUT_OF_BOUNDS;
    private float lastX;
    private float lastY;
    private boolean touching;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handleSizePx = dp(14);
        minFrameSizePx = dp(50);
        overlayPaint.setColor(0xBB000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1));
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(dp(1) / 2f);
        handlePaint.setColor(Color.WHITE);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // region settings

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setHandleSizeInDp(int handleDp) {
        handleSizePx = dp(handleDp);
        invalidate();
    }

    /** The frame can't get smaller than this on screen. */
    public void setMinFrameSizeInDp(int minDp) {
        minFrameSizePx = dp(minDp);
        invalidate();
    }

    // endregion

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        resetFrame();
        super.setImageBitmap(bm);
    }

    /**
     * The part of the bitmap inside the frame, or null when there is no bitmap.
     *
     * @throws IllegalArgumentException when the frame is empty
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        if (frame == null) {
            resetFrame();
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int right = Math.min(bitmap.getWidth(), Math.round(frame.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(frame.bottom));
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** The largest frame of the mode's ratio, centred in the bitmap. */
    private void resetFrame() {
        if (bitmap == null) {
            frame = null;
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (cropMode.ratioX == 0) {
            frame = new RectF(0, 0, w, h);
            return;
        }
        float ratio = (float) cropMode.ratioX / cropMode.ratioY;
        float fw = w;
        float fh = w / ratio;
        if (fh > h) {
            fh = h;
            fw = h * ratio;
        }
        frame = new RectF((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
    }

    // region view <-> bitmap mapping

    /** Scale of the bitmap fitted into the padded view. */
    private float scale() {
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
    }

    private float offsetX(float scale) {
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (vw - bitmap.getWidth() * scale) / 2f;
    }

    private float offsetY(float scale) {
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (vh - bitmap.getHeight() * scale) / 2f;
    }

    private RectF frameOnScreen(float scale) {
        float ox = offsetX(scale);
        float oy = offsetY(scale);
        return new RectF(ox + frame.left * scale, oy + frame.top * scale,
                ox + frame.right * scale, oy + frame.bottom * scale);
    }

    // endregion

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || frame == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float scale = scale();
        float ox = offsetX(scale);
        float oy = offsetY(scale);
        RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * scale, oy + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);

        RectF f = frameOnScreen(scale);
        Path overlay = new Path();
        overlay.setFillType(Path.FillType.EVEN_ODD);
        overlay.addRect(image, Path.Direction.CW);
        overlay.addRect(f, Path.Direction.CW);
        canvas.drawPath(overlay, overlayPaint);
        canvas.drawRect(f, framePaint);

        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            float thirdW = f.width() / 3f;
            float thirdH = f.height() / 3f;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(f.left + thirdW * i, f.top, f.left + thirdW * i, f.bottom, guidePaint);
                canvas.drawLine(f.left, f.top + thirdH * i, f.right, f.top + thirdH * i, guidePaint);
            }
        }
        float r = handleSizePx / 2f;
        canvas.drawCircle(f.left, f.top, r, handlePaint);
        canvas.drawCircle(f.right, f.top, r, handlePaint);
        canvas.drawCircle(f.left, f.bottom, r, handlePaint);
        canvas.drawCircle(f.right, f.bottom, r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || frame == null || !isEnabled() || getWidth() == 0) {
            return false;
        }
        float scale = scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = findTouchArea(event.getX(), event.getY(), frameOnScreen(scale));
                if (touchArea == TouchArea.OUT_OF_BOUNDS) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                touching = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are converted to bitmap pixels before they change the frame.
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (touchArea == TouchArea.CENTER) {
                    moveFrame(dx, dy);
                } else {
                    resizeFrame(dx, dy, minFrameSizePx / scale);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                touchArea = TouchArea.OUT_OF_BOUNDS;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        return false;
    }

    private TouchArea findTouchArea(float x, float y, RectF f) {
        float reach = handleSizePx * 1.5f;
        if (near(x, y, f.left, f.top, reach)) return TouchArea.LEFT_TOP;
        if (near(x, y, f.right, f.top, reach)) return TouchArea.RIGHT_TOP;
        if (near(x, y, f.left, f.bottom, reach)) return TouchArea.LEFT_BOTTOM;
        if (near(x, y, f.right, f.bottom, reach)) return TouchArea.RIGHT_BOTTOM;
        if (f.contains(x, y)) return TouchArea.CENTER;
        return TouchArea.OUT_OF_BOUNDS;
    }

    private static boolean near(float x, float y, float px, float py, float reach) {
        float dx = x - px;
        float dy = y - py;
        return dx * dx + dy * dy <= reach * reach;
    }

    /** Moves the frame, keeping it inside the bitmap. */
    private void moveFrame(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        dx = Math.max(-frame.left, Math.min(dx, w - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, h - frame.bottom));
        frame.offset(dx, dy);
    }

    /**
     * Moves the touched corner; the opposite corner stays. With a fixed ratio the frame's width
     * follows the larger of the two moves and its height follows the width.
     */
    private void resizeFrame(float dx, float dy, float minSize) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        minSize = Math.min(minSize, Math.min(w, h));
        boolean left = touchArea == TouchArea.LEFT_TOP || touchArea == TouchArea.LEFT_BOTTOM;
        boolean top = touchArea == TouchArea.LEFT_TOP || touchArea == TouchArea.RIGHT_TOP;
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        float newW = frame.width() + (left ? -dx : dx);
        float newH = frame.height() + (top ? -dy : dy);
        // Room between the fixed corner and the bitmap's edges.
        float maxW = left ? anchorX : w - anchorX;
        float maxH = top ? anchorY : h - anchorY;

        if (cropMode.ratioX == 0) {
            newW = Math.max(minSize, Math.min(newW, maxW));
            newH = Math.max(minSize, Math.min(newH, maxH));
        } else {
            float ratio = (float) cropMode.ratioX / cropMode.ratioY;
            if (Math.abs(newW - frame.width()) < Math.abs(newH - frame.height()) * ratio) {
                newW = newH * ratio;
            }
            float minW = ratio >= 1 ? minSize * ratio : minSize;
            newW = Math.min(Math.max(newW, minW), Math.min(maxW, maxH * ratio));
            newH = newW / ratio;
        }
        frame.set(left ? anchorX - newW : anchorX, top ? anchorY - newH : anchorY,
                left ? anchorX : anchorX + newW, top ? anchorY : anchorY + newH);
    }
}
