/*
 * Shows one-time onboarding overlays that highlight chosen views and place an arrow image plus a
 * hint message with a dismiss control on top of an activity. A caller builds a manager for one
 * guide type, registers highlight views with addView, then calls show, optionally through
 * showWithListener. show records the type as seen in private SharedPreferences, measures the last
 * positioned view, and after a delay picks a per-type arrow and text layout. isNeverShowed lets
 * callers check the same preference before building a guide.
 */
package com.brasaza.app.ui.guide.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.brasaza.app.R;
import com.brasaza.app.util.ScreenUtils;

public class NewbieGuideManager {

    private static final String TAG = "newbie_guide";

    /**
     * Each constant selects one layout in show's switch and, appended to KEY, forms that guide's
     * preference key; for example TYPE_4_DATA_CONTRAIL (3) uses "newbie_guide3".
     */
    public static final int TYPE_1_MAP = 0;
    public static final int TYPE_2_ALL = 1;
    public static final int TYPE_3_DATA = 2;
    public static final int TYPE_4_DATA_CONTRAIL = 3;
    public static final int TYPE_5_DATA_SCROLL = 4;
    public static final int TYPE_6_DATA_DAY = 5;
    public static final int TYPE_7_COMMUNITY = 6;
    public static final int TYPE_8_COMMUNITY = 7;

    private NewbieGuide mNewbieGuide;

    private SharedPreferences sp;
    private static final String KEY = "newbie_guide";
    private Activity mActivity;
    private int mType;
    /**
     * bottom holds the screen y of the anchor view's lower edge, measured below the status bar; it
     * stays 0 unless the six-argument addView has set an anchor view.
     */
    private int bottom = 0;
    private int left = 0;
    /**
     * Anchor for offsets in show; each call of the six-argument addView replaces it, so the last
     * such view wins.
     */
    private View view;

    public NewbieGuideManager(Activity activity, int type) {
        this.mNewbieGuide = new NewbieGuide(activity);
        sp = activity.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        mActivity = activity;
        mType = type;
    }

    /**
     * Highlights the view without setting it as the anchor, so offsets based on bottom stay
     * relative to 0 if only this overload is used.
     */
    public NewbieGuideManager addView(View view, int shape) {
        mNewbieGuide.addHighLightView(view, shape);
        return this;
    }

    public NewbieGuideManager addView(View view, int shape, int x, int y, int width, int height) {
        mNewbieGuide.addHighLightView(view, shape, x, y, width, height);
        this.view = view;
        return this;
    }

    public void show() {
        show(0);
    }

    /**
     * Delay is in milliseconds and is passed to Handler.postDelayed.
     */
    public void show(int delay) {
        // The guide is marked as shown before it is displayed, so isNeverShowed returns false
        // afterwards even if the delayed runnable never runs or the type matches no case.
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(KEY + mType, false);
        edit.apply();
        if (view != null) {
            final int[] local = new int[2];
            view.getLocationOnScreen(local);
            // For example, a view at screen y 500 with height 100 and a 60 px status bar gives
            // bottom = 540, and TYPE_1_MAP then puts its arrow at 540 plus 30 dp.
            bottom = local[1] + view.getHeight() - ScreenUtils.getStatusBarHeight(mActivity);
            left = local[0];
        }
        // The no-argument Handler binds to the calling thread's Looper, so show must be called
        // from a thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offsets are converted from dp to pixels per device; some are negative and others
                // add to bottom, and their meaning depends on how NewbieGuide interprets them. A
                // type with no case shows nothing.
                switch (mType) {
                    case TYPE_1_MAP:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.mipmap.ic_guide_top_arrow, 0, bottom + ScreenUtils.dpToPx(mActivity, 30))
                                .addMsgAndKnowTv("点击可进入寻车、路线导航、周边查询哦~", 0, bottom + ScreenUtils.dpToPx(mActivity, 100))
                                .show();
                        break;
                    case TYPE_2_ALL:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.mipmap.ic_guide_right_arrow, ScreenUtils.dpToPx(mActivity, -60), bottom - ScreenUtils.dpToPx(mActivity, 130))
                                .addMsgAndKnowTv("违章、代驾已移至全部应用，\n点击可查看全部应用并配置首页\n显示的应用哦~", ScreenUtils.dpToPx(mActivity, 50), ScreenUtils.dpToPx(mActivity, -220))
                                .show();
                        break;
                    case TYPE_3_DATA:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.mipmap.ic_guide_right_arrow, ScreenUtils.dpToPx(mActivity, 100), ScreenUtils.dpToPx(mActivity, -100))
                                .addMsgAndKnowTv("数据报表及轨迹相关移至这里哦~", ScreenUtils.dpToPx(mActivity, 40), ScreenUtils.dpToPx(mActivity, -160))
                                .show();
                        break;
                    case TYPE_4_DATA_CONTRAIL:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.mipmap.ic_guide_down_arrow, ScreenUtils.dpToPx(mActivity, -130), bottom)
                                .addMsgAndKnowTv("这里可自定义时间段查看轨迹详情哦~", 0, bottom + ScreenUtils.dpToPx(mActivity, 50))
                                .show();
                        break;
                    case TYPE_5_DATA_SCROLL:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.mipmap.ic_guide_left_line_arrow, ScreenUtils.dpToPx(mActivity, 30), ScreenUtils.dpToPx(mActivity, 200))
                                .addIndicateImg(R.mipmap.ic_guide_right_line_arrow, ScreenUtils.dpToPx(mActivity, -30), ScreenUtils.dpToPx(mActivity, 200))
                                .addMsgAndKnowTv("左右滑动可切换月份哦~", 0, ScreenUtils.dpToPx(mActivity, 200))
                                .show();
                        break;
                    case TYPE_6_DATA_DAY:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.mipmap.ic_guide_left_arrow, ScreenUtils.dpToPx(mActivity, 100), bottom - ScreenUtils.dpToPx(mActivity, 20))
                                .addMsgAndKnowTv("当日如果有行车数据，\n可点击当日查看详情哦~", ScreenUtils.dpToPx(mActivity, 20), bottom + ScreenUtils.dpToPx(mActivity, 40))
                                .show();
                        break;
                    case TYPE_7_COMMUNITY:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.mipmap.ic_guide_right_arrow, ScreenUtils.dpToPx(mActivity, 240), ScreenUtils.dpToPx(mActivity, -140))
                                .addMsgAndKnowTv("发布新的问答~", ScreenUtils.dpToPx(mActivity, 190), bottom + ScreenUtils.dpToPx(mActivity, -160))
                                .show();
                        break;
                    case TYPE_8_COMMUNITY:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.mipmap.ic_guide_right_arrow, ScreenUtils.dpToPx(mActivity, 160), ScreenUtils.dpToPx(mActivity, -80))
                                .addMsgAndKnowTv("社区中可进行车友问答，\n及话题讨论哦~", ScreenUtils.dpToPx(mActivity, 100), bottom + ScreenUtils.dpToPx(mActivity, -160))
                                .show();
                        break;
                }
            }
        }, delay);
    }

    /**
     * The listener is set before show so it is in place when the delayed guide appears.
     */
    public void showWithListener(int delay, NewbieGuide.OnGuideChangedListener listener) {
        mNewbieGuide.setOnGuideChangedListener(listener);
        show(delay);
    }

    public static boolean isNeverShowed(Activity activity, int type) {
        SharedPreferences sp = activity.getSharedPreferences(KEY,
                Context.MODE_PRIVATE);
        // Defaults to true when the key is absent, so a type counts as never shown until show has
        // written false for it.
        return sp.getBoolean(KEY + type, true);
    }

}
