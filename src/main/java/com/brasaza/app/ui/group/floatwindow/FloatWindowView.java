/*
 * Draggable floating window that follows the finger while pressed. On release it either opens the
 * group detail screen or snaps to the nearer left or right screen edge. The constructor inflates
 * the layout, records its declared size in the static viewWidth and viewHeight, and reads the
 * screen width. setParams must be called before any move or release, because touch handling writes
 * positions into those params and passes them to WindowManager.updateViewLayout. Vertical screen
 * coordinates have the status bar height subtracted; that height is read once by reflection and
 * cached.
 */
package com.brasaza.app.ui.group.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.R;
import com.brasaza.app.ui.group.GroupServiceDetailActivity;

import java.lang.reflect.Field;

/**
 * 悬浮窗口
 */
public class FloatWindowView extends LinearLayout {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * Read once at construction; used both to pick the snap edge and to place the window against
     * the right edge.
     */
    private final int screenWidth;

    private final Context context;

    private final ImageView imageView;

    public FloatWindowView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        View view = findViewById(R.id.small_window_layout);
        // These are the declared layout dimensions, not measured ones, and being static they hold
        // the values of the most recently constructed instance.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        imageView = (ImageView) view.findViewById(R.id.percent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's offset inside the view, subtracted later so the window keeps the
                // same spot under the finger while it moves.
                xInView = event.getX();
                yInView = event.getY();
                // Down and current positions start equal, so a release with no intervening move
                // counts as a tap.
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                //手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Exact float comparison: any move event that changed the raw coordinates makes
                // the release a drag, even by a single pixel.
                if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
                    //当手指抬起的位置与手指按下的位置相同时，打开群组详情界面
                    ((App) context.getApplicationContext()).setGroupState(true);
                    Intent intent = new Intent(context, GroupServiceDetailActivity.class);
                    // NEW_TASK lets the activity start from a non-Activity context; CLEAR_TOP
                    // brings back an existing detail screen by finishing the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Snaps to the nearer edge. Example: width 1080, xInScreen 700, xInView 40
                    // gives 720 > 540, so x becomes 1080 minus the window width.
                    if (xInScreen + (xInView / 2) > screenWidth / 2) {
                        // Right edge: x is the screen width minus this view's measured width, so
                        // the window sits flush against the edge.
                        mParams.x = screenWidth - getWidth();
                        // y uses the same finger-minus-offset value as dragging, so snapping
                        // changes only x.
                        mParams.y = (int) (yInScreen - yInView);
                        windowManager.updateViewLayout(this, mParams);
                    } else {
                        mParams.x = 0;
                        mParams.y = (int) (yInScreen - yInView);
                        windowManager.updateViewLayout(this, mParams);
                    }

                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only logs, so the window stays where the last move left it.
                Log.e("ACTION_CANCEL", "进行跳转");


                break;
        }
        // Consuming every event keeps the rest of the gesture's move and up events coming to this
        // view.
        return true;
    }

    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     *
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Places the window's top-left corner so the touched point stays under the finger; for
        // example, a finger at x 500 with xInView 40 gives x 460.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Zero means not yet read; if reflection fails the value stays 0, so each later call
        // retries and the offset is zero meanwhile.
        if (statusBarHeight == 0) {
            try {
                // Looks up the internal dimen id for the status bar height by reflection, then
                // resolves it to pixels through this view's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

}
