/*
 * Draws a title bar directly on its canvas: a home slot on the left (text or a bitmap), a menu
 * slot on the right (text or a bitmap), a title, an optional badge dot and a thin bottom line,
 * plus at most one custom child placed between the two slots. Its size is fixed by init to screen
 * width by the bar height, which comes from the theme's actionBarSize when that resolves and from
 * a dimen otherwise. Setting home or menu content runs applyHomeRect/applyMenuRect, which scale
 * icons and compute the tap areas that onTouchEvent hit-tests on finger up. Overlay and visibility
 * are kept as two bits in mViewFlags and reported to OnStateChangeListener, which must be set
 * before enableOverlay, hide, show or reset run because they call it without a null check.
 */
package com.telmenex.navigationbar.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telmenex.logex.Log;
import com.telmenex.navigationbar.R;

/**
 * 支持半透明模式的标题/导航栏
 *
 * <p>
 *     <b>目前不支持直接使用{@link NavigationBar#setLayoutParams(ViewGroup.LayoutParams)}</b>
 * </p>
 */
public class NavigationBar extends ViewGroup {

    public static final String TAG = NavigationBar.class.getName();

    // drawable
    private Bitmap mHomeIcon;
    private Bitmap mMenuIcon;

    // rect
    private Rect mHomeRect;
    private Rect mMenuRect;
    /**
     * Boxes the icons are fitted into, inset by padding from the square slot at each end;
     * menuIconRect also positions the badge dot even in text mode.
     */
    private Rect homeIconRect;
    private Rect menuIconRect;

    // paint
    private Paint mHomePaint;
    private Paint mMenuPaint;
    private Paint mTitlePaint;
    private Paint mDefaultPaint;

    private Context mContext;

    /** NavigationBar height **/
    private int NAVIGATION_BAR_SIZE;

    /** NavigationBar height from the dimen resource **/
    private int NAVIGATION_BAR_SIZE_OLD = 0;
    /**
     * Captured once in init; the bar measures to screenWidth whatever the parent offers, and the
     * menu slot is placed from its right edge.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * backgroundColor holds the RGB part that setBackgroundAlpha combines with the current alpha.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = 0xFF009688;
    private int backgroundColor  = DEFAULT_BACKGROUND_COLOR;

    /**
     * Alpha kept already shifted into the top byte, so it can be ORed straight onto a 24-bit RGB
     * value.
     */
    private int opacity = 0xFF000000;
    private int homeState = HOME_STATE_TEXT;
    private int menuState = MENU_STATE_TEXT;

    /**
     * Default home padding and menuPadding are both 2.5/9 of the bar height; a 144 px bar gives
     * (int)(144 * 2.5 / 9) = 40 px.
     */
    private int mDefaultHomePadding;
    /**
     * Only setHomeIcon(int, float) sets this; while it is 0, applyHomeRect keeps the icon box
     * built in init.
     */
    private int homePadding;
    private int menuPadding;
    /**
     * One ninth of the bar height, e.g. 16 px for a 144 px bar.
     */
    private int menuBadgeRadius;

    // shadow
    private Paint shadowPaint;
    /**
     * Height of the line drawn along the bottom edge, 0.5 dp converted to pixels.
     */
    private float shadowHeight;

    /**
     * Gap of 24 dp between the home content and the start of the title.
     */
    private float titlePaddingLeft;

    // 1: 字体模式 2: icon 模式
    static final int HOME_STATE_TEXT = 1;
    static final int HOME_STATE_ICON = 2;

    static final int MENU_STATE_TEXT = 1;
    static final int MENU_STATE_ICON = 2;

    /**
     * Set through the package-private setter; enableOverlay, hide and show dereference it
     * directly.
     */
    private OnStateChangeListener onStateChangeListener;


    /**
     * Ignores whatever params are passed; the only params this view gets are the FrameLayout ones
     * init installs through super.
     */
    @Override
    public void setLayoutParams(LayoutParams params) {
    }

    @Override
    public LayoutParams getLayoutParams () {
        return super.getLayoutParams();
    }

    /**
     * Every constructor stores the context before init, which reads resources and the theme
     * through it.
     */
    public NavigationBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs , defStyle);
        this.mContext = context;
        init();
    }


    /**
     * mViewFlags holds two independent bits: bit 0 is overlay (OVERLAY_ENABLE or OVERLAY_DISABLE
     * under OVERLAY_MASK), bit 1 is visibility (HIDE = 2 or SHOW = 0 under VISIBLE_MASK).
     */
    public static final int HIDE = 2 , OVERLAY_ENABLE = 0x1 << 0;

    public static final int OVERLAY_MASK = 0x1, VISIBLE_MASK = 0x1 << 1;

    public static final int SHOW = 0, OVERLAY_DISABLE = 0 ;

    int mViewFlags = 0;

    private void init() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        NAVIGATION_BAR_SIZE = mContext.getResources().getDimensionPixelSize(R.dimen.navigationbar_bar_height);
        // NAVIGATION_BAR_SIZE_OLD keeps the dimen height while NAVIGATION_BAR_SIZE may be replaced
        // by the theme's actionBarSize; the home icon box and tap area use the old value, and
        // onDraw shifts the home icon by half the difference.
        NAVIGATION_BAR_SIZE_OLD = NAVIGATION_BAR_SIZE;
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            NAVIGATION_BAR_SIZE = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }


        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        setBackgroundColor(DEFAULT_BACKGROUND_COLOR);

        // Goes through super because this class's own setLayoutParams drops its argument.
        super.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, NAVIGATION_BAR_SIZE));

        mHomePaint = new Paint();
        mHomePaint.setAntiAlias(true);
        // Integer division: a 144 px bar gives home and menu text of 288 / 7 = 41 px and, below,
        // title text of 288 / 6 = 48 px.
        mHomePaint.setTextSize(NAVIGATION_BAR_SIZE * 2 / 7);
        mDefaultHomePadding = (int)(NAVIGATION_BAR_SIZE * 2.5f / 9);
        // Built on the dimen height, not the theme height, so it stays the box the icon is scaled
        // into; onDraw centres it in the real bar.
        homeIconRect = new Rect(mDefaultHomePadding, mDefaultHomePadding, NAVIGATION_BAR_SIZE_OLD - mDefaultHomePadding, NAVIGATION_BAR_SIZE_OLD - mDefaultHomePadding);

        mMenuPaint = new Paint();
        mMenuPaint.setAntiAlias(true);
        mMenuPaint.setTextSize(NAVIGATION_BAR_SIZE * 2 / 7);
        menuPadding = (int)(NAVIGATION_BAR_SIZE * 2.5f / 9);
        // Right-end square inset by menuPadding; with a 1080 px screen, a 144 px bar and 40 px
        // padding it spans (976, 40, 1040, 104).
        menuIconRect = new Rect(screenWidth - NAVIGATION_BAR_SIZE + menuPadding, menuPadding, screenWidth - menuPadding, NAVIGATION_BAR_SIZE - menuPadding);

        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextSize(NAVIGATION_BAR_SIZE * 2 / 6);

        mDefaultPaint = new Paint();
        mDefaultPaint.setAntiAlias(true);

        menuBadgeRadius  = NAVIGATION_BAR_SIZE / 9;

        // shadow
        shadowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        titlePaddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics());
        shadowPaint = new Paint();
        // The bottom line's colour comes from a colour resource of this library.
        shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.route_line));

    }

    /**
     * Ignores the parent's specs. The child is measured only when exactly one exists, exactly to
     * the width left after a bar-height square is reserved on each side and its margins are taken
     * off; a 1080 px screen with a 144 px bar and no margins gives 792 × 144. The cast relies on
     * the child carrying MarginLayoutParams, which addTitleView and the generate methods ensure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // cal NavigationBar measure
        setMeasuredDimension(screenWidth, NAVIGATION_BAR_SIZE);

        int measureWidth = screenWidth;
        int measureHeight = NAVIGATION_BAR_SIZE;

        int count = getChildCount();

        if (count == 1) {
            // layout hierarchy
            View child;
            MarginLayoutParams lp;
            int childWidthSpec;
            int childHeightSpec;

            child = getChildAt(0);
            lp = (MarginLayoutParams) child.getLayoutParams();

            // Compute child constraints
            childWidthSpec = MeasureSpec.makeMeasureSpec(
                    measureWidth - (NAVIGATION_BAR_SIZE * 2) - lp.leftMargin - lp.rightMargin,
                    MeasureSpec.EXACTLY);
            childHeightSpec = MeasureSpec.makeMeasureSpec(
                    measureHeight - lp.topMargin - lp.bottomMargin,
                    MeasureSpec.EXACTLY);

            // Measure child view
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the real bounds given by the parent, which can differ from the screen-sized
        // measurement.
        int realWidth = r - l;
        int realHeight = b - t;

        int count = getChildCount();

        if (count == 1) {
            int childLeft;
            int childTop;

            MarginLayoutParams lp;

            View child = getChildAt(0);
            lp = (MarginLayoutParams) child.getLayoutParams();

            // Starts the child one bar-height square in from the left, mirroring the width
            // reserved in onMeasure.
            childLeft = NAVIGATION_BAR_SIZE + lp.leftMargin;
            childTop = lp.topMargin;

            child.layout(childLeft, childTop,
                    realWidth - (NAVIGATION_BAR_SIZE) - lp.rightMargin, realHeight - lp.bottomMargin);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated with this view as parent get MarginLayoutParams, which onMeasure and
        // onLayout cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used by addView for a child with no params, so such a child still passes the
        // MarginLayoutParams casts.
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        // Setting the listener is required before any overlay or visibility change, including the
        // calls made by reset.
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * 重置/初始化
     */
    public void reset() {
        // Returns both slots to text mode and clears texts, icons, click listeners and the custom
        // child, then restores full alpha, turns badge and overlay off and shows the bar. The
        // overlay and show steps each notify the state listener.
        homeState = HOME_STATE_TEXT;
        menuState = MENU_STATE_TEXT;

        mHomeText = "";
        mHomeIcon = null;
        mOnHomeClickListener = null;
        mMenuText = "";
        mMenuIcon = null;
        mOnMenuClickListener = null;

        mTitleText = "";

        removeAllViews();
        setBackgroundAlpha(1f);
        invalidate();
        enableMenuBadge(false);
        enableOverlay(false);
        show();
    }

    void setFlag(int selector, int mask) {
        // Replaces only the bits under mask with the same bits of selector; flags 0b11 with
        // setFlag(SHOW, VISIBLE_MASK) become 0b01.
        mViewFlags = (mViewFlags & ~mask) | (selector & mask);
    }


    /**
     * 设置自定义view
     * @param layoutID layoutID
     */
    public void addTitleView(int layoutID) {
        // Inflates with this view as parent but not attached, so the root gets MarginLayoutParams
        // from generateLayoutParams before addTitleView checks them.
        addTitleView(LayoutInflater.from(mContext).inflate(layoutID, this, false));
    }

    /**
     * 设置自定义view
     * 只支持 MarginLayoutParams
     */
    public void addTitleView(View view) {
        // The old child is removed first so at most one exists, as onMeasure and onLayout expect;
        // it is gone even if the new view is then rejected. A view with no params passes the check
        // and gets defaults from generateDefaultLayoutParams.
        removeAllViews();
        if (view.getLayoutParams() != null && !(view.getLayoutParams() instanceof MarginLayoutParams)) {
            throw new IllegalArgumentException("the view can only set the MarginLayoutParams.");
        }
        addView(view);
    }

    private int menuBadgeColor = Color.RED;
    private boolean menuBadgeEnable = false;

    /**
     * 菜单提示开关
     * PS 开启之后菜单上会一直显示一个小圆点
     */
    public void enableMenuBadge(boolean enable) {
        this.menuBadgeEnable = enable;
        invalidate();
    }

    /**
     * 菜单提示颜色设置
     */
    public void setMenuBadgeColor(int menuBadgeColor) {
        // Does not invalidate, so a new colour shows on the next redraw.
        this.menuBadgeColor = menuBadgeColor;
    }


    /**
     * 开启/关闭 前景层
     * PS : 启用前景层之后{@link NavigationBar} 将支持半透明显示
     */
    public void enableOverlay(boolean enable) {
        // The listener gets the whole flag word and the mask of the bit that changed.
        setFlag(enable ? OVERLAY_ENABLE : OVERLAY_DISABLE, OVERLAY_MASK);
        // 通知状态变化
        onStateChangeListener.onChanged(mViewFlags, OVERLAY_MASK);
    }

    /**
     * {@link NavigationBar} 是否支持半透明 alpha
     */
    public boolean isOverlay() {
        return (mViewFlags & OVERLAY_MASK) == OVERLAY_ENABLE;
    }

    /**
     * 设置自定议的Alpha
     */
    public void setBackgroundAlpha(float alpha) {
        // For alpha in 0 to 1 the value is scaled to 0..255 and moved into the top byte; 0.5 gives
        // 127, i.e. 0x7F000000, combined with the stored RGB.
        opacity = (int)(alpha * 255) << 24;
        setBackgroundColor(opacity | (backgroundColor & 0x00FFFFFF));
    }

    /**
     * 除开透明度之外得其余颜色
     */
    public void setBackgroundRGBColor(@ColorInt int color) {
        // ANDs the argument with the RGB mask plus the current alpha byte; at full opacity the
        // argument's own alpha is kept, otherwise its alpha bits are cut down to those of opacity.
        backgroundColor = color & (0xFFFFFF | opacity);
        super.setBackgroundColor(backgroundColor);
    }

    /**
     * 隐藏{@link NavigationBar}
     */
    public void hide() {
        // Hides the view, records the HIDE bit, then reports the change.
        setVisibility(GONE);
        setFlag(HIDE, VISIBLE_MASK);
        // 通知状态变化
        onStateChangeListener.onChanged(mViewFlags, VISIBLE_MASK);
    }

    /**
     * 显示{@link NavigationBar}
     */
    public void show() {
        // Shows the view, clears the visibility bit to SHOW, then reports the change.
        setVisibility(VISIBLE);
        setFlag(SHOW, VISIBLE_MASK);
        // 通知状态变化
        onStateChangeListener.onChanged(mViewFlags, VISIBLE_MASK);
    }

    /**
     * 是否隐藏{@link NavigationBar}
     */
    public boolean isHide() {
        return (mViewFlags & VISIBLE_MASK) == HIDE;
    }


    private String mHomeText = "";

    public void setHomeText(String text) {
        // Switches the home slot to text and recomputes its tap area from the new text width.
        homeState = HOME_STATE_TEXT;
        mHomeText = text;
        applyHomeRect();
        invalidate();
    }

    public void setHomeTextColor(@ColorInt int color) {
        // Applied only in text mode; while an icon is set the call has no effect, and the paint
        // keeps its old colour.
        if (homeState == HOME_STATE_TEXT) {
            mHomePaint.setColor(color);
            invalidate();
        }
    }

    public void setHomeIcon(int drawableId) {
        homeState = HOME_STATE_ICON;
        // Decodes a fresh bitmap on every call; applyHomeRect then scales it to the icon box.
        mHomeIcon = BitmapFactory.decodeResource(getResources(), drawableId);
        applyHomeRect();
        invalidate();
    }

    public void setHomeIcon(int drawableId, float padding) {
        homeState = HOME_STATE_ICON;
        mHomeIcon = BitmapFactory.decodeResource(getResources(), drawableId);
        int max = 45;
        // Padding is clamped to 0..45 dp before converting to pixels, so 60 becomes 45 dp;
        // applyHomeRect still uses it only if twice its value is below the dimen height.
        homePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding < 0 ? 0 : (padding > max ? max : padding), mContext.getResources().getDisplayMetrics());
        applyHomeRect();
        invalidate();
    }

    private String mMenuText = "";

    public void setMenuText(String text) {
        // Switches the menu slot to text and recomputes its right-aligned tap area.
        menuState = MENU_STATE_TEXT;
        mMenuText = text;
        applyMenuRect();
        invalidate();
    }

    public void setMenuTextColor(@ColorInt int color) {
        // Applied only in text mode, like setHomeTextColor.
        if (menuState == MENU_STATE_TEXT) {
            mMenuPaint.setColor(color);
            invalidate();
        }
    }

    public void setMenuIcon(int drawableId) {
        menuState = MENU_STATE_ICON;
        // Decodes a fresh bitmap each call; applyMenuRect scales it into menuIconRect.
        mMenuIcon = BitmapFactory.decodeResource(getResources(), drawableId);
        applyMenuRect();
        invalidate();
    }


    private String mTitleText = "";

    public void setTitleText(String text) {
        // Only redraws; the title has no tap area.
        mTitleText = text;
        invalidate();
    }

    public void setTitleTextColor(@ColorInt int color) {
        mTitlePaint.setColor(color);
        invalidate();
    }

    private void applyHomeRect() {
        // Icon mode makes the tap area the left square of the dimen height; text mode makes it as
        // wide as the text plus padding on both sides, at full bar height.
        switch (homeState) {
            case HOME_STATE_ICON:
                mHomeRect = new Rect(0, 0, NAVIGATION_BAR_SIZE_OLD, NAVIGATION_BAR_SIZE_OLD);
                // Zero padding, or padding too large for the bar, keeps the box from init or from the last usable padding.
                if (homePadding > 0 && homePadding * 2 < NAVIGATION_BAR_SIZE_OLD){
                    homeIconRect = new Rect(homePadding, homePadding, NAVIGATION_BAR_SIZE_OLD - homePadding, NAVIGATION_BAR_SIZE_OLD - homePadding);

                }
                // 压缩
                if (mHomeIcon != null) {
                    // Fits the bitmap into the icon box keeping its aspect ratio: the longer side
                    // fills the box; a 100 × 50 icon in a 64 × 64 box becomes 64 × 32, and a
                    // square icon takes the box size.
                    float ratio = (float) mHomeIcon.getWidth() / mHomeIcon.getHeight();
                    int width = homeIconRect.right - homeIconRect.left;
                    int height = homeIconRect.bottom - homeIconRect.top;
                    if (ratio > 1) {
                        height = (int) (width / ratio);
                    } else if (ratio < 1){
                        width = (int) (height * ratio);
                    }
                    mHomeIcon = Bitmap.createScaledBitmap(mHomeIcon, width, height, true);
                }

                break;
            case HOME_STATE_TEXT:
                // A null text is stored back as empty so its length can be measured.
                if (mHomeText == null) {
                    mHomeText = "";
                }
                Rect rect = new Rect();
                mHomePaint.getTextBounds(mHomeText, 0, mHomeText.length(), rect);
                // With text 100 px wide and 40 px padding the tap area spans 0..180 horizontally.
                mHomeRect = new Rect(0, 0, rect.right + mDefaultHomePadding * 2, NAVIGATION_BAR_SIZE);
                break;
        }
    }

    private void applyMenuRect() {
        switch (menuState) {
            case MENU_STATE_ICON:
                // Icon mode uses the full right-hand square of the current bar height as the tap
                // area.
                mMenuRect = new Rect(screenWidth - NAVIGATION_BAR_SIZE, 0, screenWidth, NAVIGATION_BAR_SIZE);
                // 压缩
                if (mMenuIcon != null) {
                    // Same aspect-preserving fit as the home icon, into menuIconRect.
                    float ratio = (float) mMenuIcon.getWidth() / mMenuIcon.getHeight();
                    int width = menuIconRect.right - menuIconRect.left;
                    int height = menuIconRect.bottom - menuIconRect.top;
                    if (ratio > 1) {
                        height = (int) (width / ratio);
                    } else if (ratio < 1){
                        width = (int) (height * ratio);
                    }
                    mMenuIcon = Bitmap.createScaledBitmap(mMenuIcon, width, height, true);
                }
                break;
            case MENU_STATE_TEXT:
                if (mMenuText == null) {
                    mMenuText = "";
                }
                Rect rect = new Rect();
                mMenuPaint.getTextBounds(mMenuText, 0, mMenuText.length(), rect);
                // Right-aligned: a 1080 px screen, 80 px text and 40 px padding give a tap area
                // starting at 920.
                mMenuRect = new Rect(screenWidth - rect.right - 2 * menuPadding, 0, screenWidth, NAVIGATION_BAR_SIZE);
                break;
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // Becomes the right edge of the home text plus padding when home text is drawn; it stays 0
        // when home is hidden or shows an icon, and the title then starts after the home icon box.
        int bottomOf = 0;
        // draw the home
        if (mHomeVisibility) {
            switch (homeState) {
                case HOME_STATE_ICON:
                    if (mHomeIcon != null) {
                        int left = homeIconRect.left;
                        int top = homeIconRect.top;
                        int right = homeIconRect.right;
                        int bottom = homeIconRect.bottom;
                        // 居中
                        if (mHomeIcon.getWidth() < (right - left)) {
                            left += ((right - left) - mHomeIcon.getWidth()) / 2;
                        }
                        if (mHomeIcon.getHeight() < (bottom - top)) {
                            top += ((bottom - top) - mHomeIcon.getHeight()) / 2;
                        }
                        // Moves the icon, laid out on the dimen height, to the centre of the real
                        // bar; a 168 px theme height against a 144 px dimen adds 12 px.
                        left += (NAVIGATION_BAR_SIZE - NAVIGATION_BAR_SIZE_OLD)/2;
                        top += (NAVIGATION_BAR_SIZE - NAVIGATION_BAR_SIZE_OLD)/2;
                        canvas.drawBitmap(mHomeIcon, left, top, null);
                    }
                    break;
                case HOME_STATE_TEXT:
                    if (mHomeText != null) {
                        // drawText
                        Rect boundsHomeRect = new Rect();
                        mMenuPaint.getTextBounds(mHomeText, 0, mHomeText.length(), boundsHomeRect);

                        bottomOf += boundsHomeRect.right + mDefaultHomePadding;

                        Paint.FontMetricsInt fmm = mHomePaint.getFontMetricsInt();
                        // Centres the font's top-to-bottom span in the bar; with height 144, top
                        // -38 and bottom 10, the baseline is (144 - 10 - 38) / 2 + 38 = 86.
                        int baseLineHomeText = (NAVIGATION_BAR_SIZE - fmm.bottom + fmm.top) / 2 - fmm.top;
                        // Drawn at the same padding the tap area in applyHomeRect reserves on the
                        // left.
                        canvas.drawText(mHomeText, mDefaultHomePadding, baseLineHomeText, mHomePaint);
                    }
                    break;
            }
        }

        // draw the menu
        switch (menuState) {
            case MENU_STATE_ICON:
                // The menu is drawn regardless of mHomeVisibility, which governs only the home
                // slot.
                if (mMenuIcon != null && menuIconRect != null) {
                    int left = menuIconRect.left;
                    int top = menuIconRect.top;
                    int right = menuIconRect.right;
                    int bottom = menuIconRect.bottom;
                    // 居中
                    if (mMenuIcon.getWidth() < (right - left)) {
                        left += ((right - left) - mMenuIcon.getWidth()) / 2;
                    }
                    if (mMenuIcon.getHeight() < (bottom - top)) {
                        top += ((bottom - top) - mMenuIcon.getHeight()) / 2;
                    }
                    canvas.drawBitmap(mMenuIcon, left, top, null);
                }
                break;
            case MENU_STATE_TEXT:
                // mMenuRect stays null until a menu setter has run, so nothing is drawn before
                // that.
                if (mMenuText != null && !"".equals(mMenuText) && mMenuRect != null) {
                    Paint.FontMetricsInt fm = mMenuPaint.getFontMetricsInt();
                    int baseLineMenuText = (NAVIGATION_BAR_SIZE - fm.bottom + fm.top) / 2 - fm.top;
                    // Placed one padding inside the tap area computed by applyMenuRect, so the
                    // text and its tap area line up.
                    canvas.drawText(mMenuText, mMenuRect.left + menuPadding, baseLineMenuText, mMenuPaint);
                }
                break;
        }

        // 画小红点
        if (menuBadgeEnable) {
            // The dot is centred on the right edge of menuIconRect, one radius below its top, so
            // it touches the box top.
            mDefaultPaint.setColor(menuBadgeColor);
            canvas.drawCircle(menuIconRect.right, menuIconRect.top + menuBadgeRadius, menuBadgeRadius, mDefaultPaint);
        }

        // draw the title
        if (mTitleText != null && !"".equals(mTitleText)) {
            Paint.FontMetricsInt f = mTitlePaint.getFontMetricsInt();
            int baseLineTitle = (NAVIGATION_BAR_SIZE - f.bottom + f.top) / 2 - f.top;
            Rect boundsTitleRect = new Rect();

            mMenuPaint.getTextBounds(mTitleText, 0, mTitleText.length(), boundsTitleRect);
            // Title follows the home text when some was drawn, otherwise starts after the home
            // icon box.
            if (bottomOf > 0) {
                canvas.drawText(mTitleText, bottomOf + titlePaddingLeft, baseLineTitle, mTitlePaint);
            } else {
                canvas.drawText(mTitleText, homeIconRect.right + titlePaddingLeft, baseLineTitle, mTitlePaint);
            }
        }

        // shadowPaint
        canvas.drawRect(0, NAVIGATION_BAR_SIZE - shadowHeight,
                screenWidth, NAVIGATION_BAR_SIZE, shadowPaint);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event ) {
        // Returns true for every event so the bar takes the whole gesture; only ACTION_UP is
        // hit-tested, and home wins where the two tap areas overlap.
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Log.d(TAG, touchX + "," + touchY);
                if (mHomeRect != null && mHomeRect.contains((int) touchX, (int)touchY)) {
                    performHomeClick();
                } else if (mMenuRect != null && mMenuRect.contains((int)touchX, (int)touchY)){
                    performMenuClick();
                }
                break;
        }
        return true;
    }

    private void performHomeClick() {
        // A hidden home slot ignores taps even though its tap area is still set.
        if (mOnHomeClickListener == null || !mHomeVisibility) {
            return;
        }
        mOnHomeClickListener.onHomeClick();
    }

    private void performMenuClick() {
        if (mOnMenuClickListener == null) {
            return;
        }
        mOnMenuClickListener.onMenuClick();
    }

    /**
     * Both are cleared by reset; a null listener makes the matching tap do nothing.
     */
    private NavigationBar.OnHomeClickListener mOnHomeClickListener;
    private NavigationBar.OnMenuClickListener mOnMenuClickListener;

    public static interface OnHomeClickListener {
        void onHomeClick();
    }

    public static interface OnMenuClickListener {
        void onMenuClick();
    }


    public void setOnHomeClickListener(OnHomeClickListener homeListener) {
        this.mOnHomeClickListener = homeListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener menuListener) {
        this.mOnMenuClickListener = menuListener;
    }

    /**
     * Affects only drawing the home slot and handling its taps; the tap area itself is kept.
     */
    private boolean mHomeVisibility = true;

    public boolean isHomeVisibility() {
        return mHomeVisibility;
    }

    public void setHomeVisibility(boolean mHomeVisibility) {
        this.mHomeVisibility = mHomeVisibility;
        invalidate();
    }


    /**
     * navigationBarMark is the full flag word; mark is the mask of the bit that changed,
     * OVERLAY_MASK or VISIBLE_MASK.
     */
    interface OnStateChangeListener {
        void onChanged(int navigationBarMark, int mark);
    }

}
