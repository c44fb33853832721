// Replaces PullToRefreshBase of Android-PullToRefresh (com.handmark.pulltorefresh.library), which no
// registry serves. Written from this app's callers: only the members they use.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around a scrolling view. Pulling down while the view is at its top (or up
 * while at its bottom) shows a header (or footer) line; letting go after pulling far enough starts
 * a refresh and tells the {@link OnRefreshListener2}. {@link #onRefreshComplete()} ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int refreshDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private float initialY;
    private float initialX;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refresh threshold is a fixed 60 dp here; the library takes it from the header's
        // laid-out size instead.
        refreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        headerView = newLine(context);
        footerView = newLine(context);
        refreshableView = createRefreshableView(context, attrs);
        // The header and footer start at zero height and grow with the pull, which pushes the list
        // aside; the library keeps them hidden by padding and scrolls the whole layout instead.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView newLine(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF666666);
        return textView;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first item at its top edge. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last item at its bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh and hides the header or footer line. */
    public final void onRefreshComplete() {
        // The heights drop to zero at once in this stub; the library smooth-scrolls the header or
        // footer back out of view.
        refreshing = false;
        setLineHeight(headerView, 0);
        setLineHeight(footerView, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                initialX = event.getX();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                float dx = event.getX() - initialX;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullingFromStart = true;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullingFromStart = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    return false;
                }
                int distance = (int) (Math.abs(event.getY() - initialY) / FRICTION);
                TextView line = pullingFromStart ? headerView : footerView;
                // These are fixed strings with no arrow or spinner; the library's header shows
                // resource strings beside an animated image.
                line.setText(distance >= refreshDistance ? "释放立即刷新"
                        : pullingFromStart ? "下拉刷新" : "上拉加载更多");
                setLineHeight(line, distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                int pulled = (int) (Math.abs(event.getY() - initialY) / FRICTION);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= refreshDistance) {
                    startRefresh(pullingFromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        TextView line = fromStart ? headerView : footerView;
        line.setText(fromStart ? "正在刷新..." : "正在加载...");
        setLineHeight(line, refreshDistance);
        // This stub enters the refreshing state even when no listener is set; the library only
        // starts a refresh on release when a listener is registered.
        if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void setLineHeight(View line, int height) {
        LayoutParams lp = (LayoutParams) line.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            line.setLayoutParams(lp);
        }
    }
}
