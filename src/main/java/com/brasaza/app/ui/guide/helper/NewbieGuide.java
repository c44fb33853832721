package com.brasaza.app.ui.guide.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide over an activity: the screen is darkened except the highlighted views, and
 * indicator images and messages are laid on top. A touch removes it (anywhere when
 * setEveryWhereTouchable(true), otherwise on a highlighted view).
 * <p>
 * Positions of images and messages are in pixels inside the activity's content area (below the
 * status bar): x &gt; 0 is the distance from the left edge, x &lt; 0 from the right edge, x = 0
 * centres horizontally; y &gt;= 0 is the distance from the top, y &lt; 0 from the bottom.
 */
public class NewbieGuide {

    /**
     * Highlight shapes: a circle around the view, its rectangle, or its rectangle with round
     * corners.
     */
    public static final int CIRCLE = 0;
    public static final int RECTANGLE = 1;
    public static final int ROUND_RECT = 3;

    private final Activity activity;
    private final GuideView guideView;
    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everyWhereTouchable;
    private OnGuideChangedListener onGuideChangedListener;

    public NewbieGuide(Activity activity) {
        this.activity = activity;
        this.guideView = new GuideView(activity);
    }

    public NewbieGuide addHighLightView(View view, int shape) {
        return addHighLightView(view, shape, 0, 0, 0, 0);
    }

    /**
     * @param corner corner radius in pixels, for ROUND_RECT
     */
    public NewbieGuide addHighLightView(View view, int shape, float corner) {
        HighLight highLight = new HighLight(view, shape, 0, 0, 0, 0);
        highLight.corner = corner;
        highLights.add(highLight);
        return this;
    }

    /**
     * The offsets in pixels are added to the view's left, top, right and bottom edges.
     */
    public NewbieGuide addHighLightView(View view, int shape, int left, int top, int right, int bottom) {
        highLights.add(new HighLight(view, shape, left, top, right, bottom));
        return this;
    }

    public NewbieGuide setEveryWhereTouchable(boolean everyWhereTouchable) {
        this.everyWhereTouchable = everyWhereTouchable;
        return this;
    }

    public NewbieGuide addIndicateImg(int resId, int x, int y) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(resId);
        guideView.addView(imageView, layoutParams(x, y));
        return this;
    }

    /**
     * A white message with a "我知道了" button under it.
     */
    public NewbieGuide addMsgAndKnowTv(String msg, int x, int y) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView msgTv = new TextView(activity);
        msgTv.setText(msg);
        msgTv.setTextColor(Color.WHITE);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgTv.setGravity(Gravity.CENTER);
        layout.addView(msgTv);

        TextView knowTv = new TextView(activity);
        knowTv.setText("我知道了");
        knowTv.setTextColor(Color.WHITE);
        knowTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padH = dp(16);
        int padV = dp(6);
        knowTv.setPadding(padH, padV, padH, padV);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), Color.WHITE);
        border.setCornerRadius(dp(16));
        knowTv.setBackground(border);
        LinearLayout.LayoutParams knowLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        knowLp.topMargin = dp(16);
        layout.addView(knowTv, knowLp);

        guideView.addView(layout, layoutParams(x, y));
        return this;
    }

    public void setOnGuideChangedListener(OnGuideChangedListener onGuideChangedListener) {
        this.onGuideChangedListener = onGuideChangedListener;
    }

    /**
     * Lays the guide over the activity's content. Calling it again while shown does nothing.
     */
    public void show() {
        if (guideView.getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(guideView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onShowed();
        }
    }

    private void remove() {
        ViewGroup parent = (ViewGroup) guideView.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(guideView);
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onRemoved();
        }
    }

    private FrameLayout.LayoutParams layoutParams(int x, int y) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int horizontal;
        if (x > 0) {
            horizontal = Gravity.LEFT;
            lp.leftMargin = x;
        } else if (x < 0) {
            horizontal = Gravity.RIGHT;
            lp.rightMargin = -x;
        } else {
            horizontal = Gravity.CENTER_HORIZONTAL;
        }
        int vertical;
        if (y >= 0) {
            vertical = Gravity.TOP;
            lp.topMargin = y;
        } else {
            vertical = Gravity.BOTTOM;
            lp.bottomMargin = -y;
        }
        lp.gravity = horizontal | vertical;
        return lp;
    }

    private int dp(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    public interface OnGuideChangedListener {
        void onShowed();

        void onRemoved();
    }

    private static class HighLight {
        final View view;
        final int shape;
        final int left;
        final int top;
        final int right;
        final int bottom;
        float corner;

        HighLight(View view, int shape, int left, int top, int right, int bottom) {
            this.view = view;
            this.shape = shape;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * The dark layer with holes for the highlights; it takes every touch.
     */
    private class GuideView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final List<RectF> rects = new ArrayList<>();

        GuideView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(Color.parseColor("#B3000000"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            updateRects();
            path.reset();
            // Even-odd filling leaves the highlight shapes inside the full rectangle unpainted.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (int i = 0; i < highLights.size(); i++) {
                HighLight highLight = highLights.get(i);
                RectF rect = rects.get(i);
                if (highLight.shape == CIRCLE) {
                    float radius = Math.max(rect.width(), rect.height()) / 2;
                    path.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
                } else if (highLight.shape == ROUND_RECT) {
                    path.addRoundRect(rect, highLight.corner, highLight.corner, Path.Direction.CW);
                } else {
                    path.addRect(rect, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }

        /**
         * Each highlighted view's rectangle in this view's coordinates, with its offsets.
         */
        private void updateRects() {
            rects.clear();
            int[] own = new int[2];
            getLocationOnScreen(own);
            int[] location = new int[2];
            for (HighLight highLight : highLights) {
                highLight.view.getLocationOnScreen(location);
                float left = location[0] - own[0];
                float top = location[1] - own[1];
                rects.add(new RectF(left + highLight.left, top + highLight.top,
                        left + highLight.view.getWidth() + highLight.right,
                        top + highLight.view.getHeight() + highLight.bottom));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (everyWhereTouchable || isOnHighLight(event.getX(), event.getY())) {
                    remove();
                }
            }
            return true;
        }

        private boolean isOnHighLight(float x, float y) {
            updateRects();
            for (RectF rect : rects) {
                if (rect.contains(x, y)) {
                    return true;
                }
            }
            return false;
        }
    }
}
