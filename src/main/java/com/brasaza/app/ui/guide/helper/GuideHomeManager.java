/*
 * Runs a four-step newbie guide over the home screen, highlighting view1, view2, view3 and view4
 * in turn, each step launched from the previous guide's onRemoved callback. Each setter stores its
 * view and bumps a shared counter, and only the call that brings the counter to exactly HOME_COUNT
 * starts the sequence, so the setters may arrive in any order. The activity comes from whichever
 * of setView3 or setView4 was called last, and setView1 and setView2 never provide it. Every step
 * waits for one global layout pass on its own view before building the overlay, then removes that
 * listener.
 */
package com.brasaza.app.ui.guide.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brasaza.app.util.ScreenUtils;

public class GuideHomeManager {
    public static final String SP_KEY_GUIDE_HOME = "guide_home";
    public static final String GET_VIEW_NAME = "全部";
    private static final String TAG = GuideHomeManager.class.getSimpleName();
    public static final int HOME_COUNT = 4;// 首页部分的view数量
    private View view1;
    private View view2;
    private View view3;
    private Activity activity;
    private View view4;


    /**
     * Counts setter calls rather than distinct views, so a setter called twice also advances it;
     * once it passes HOME_COUNT, start never fires again.
     */
    private int homeCount = 0;//视图数量

    public void setView1(View view1) {
        this.view1 = view1;
        increaseCount();
    }

    public void setView2(View view2) {
        this.view2 = view2;
        increaseCount();
    }

    public void setView3(View view3, Activity activity) {
        this.view3 = view3;
        this.activity = activity;
        increaseCount();
    }

    public void setView4(View view4, Activity activity) {
        this.view4 = view4;
        this.activity = activity;
        increaseCount();
    }

    /**
     * Incrementing before the check means the fourth setter call, whichever it is, triggers the
     * guide.
     */
    private void increaseCount() {
        homeCount += 1;
        start();
    }

    private void start() {
        // Equality rather than at-least makes the guide start at most once per manager, e.g.
        // counts 1, 2, 3 do nothing, 4 starts, and 5 or more do nothing.
        if (homeCount == HOME_COUNT) {
            startGuideHome();
        }
    }

    public void startGuideHome() {
        // Only view1 to view3 are checked here; view4 is first read when showHome4 runs after the
        // third step is dismissed.
        if (view1 != null && view2 != null && view3 != null) {
            showHome1();
        }
    }

    public void showHome1() {
        view1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guide index 0 over view1 with shape argument 1; this is the only step with
                // non-zero offsets, converted from dp to pixels, one of them negative.
                new NewbieGuideManager(activity, 0)
                        .addView(view1, 1, ScreenUtils.dpToPx(activity, 20),
                                ScreenUtils.dpToPx(activity, 10),
                                ScreenUtils.dpToPx(activity, -20),
                                ScreenUtils.dpToPx(activity, 0))
                        .showWithListener(0, new NewbieGuide.OnGuideChangedListener() {
                            @Override
                            public void onShowed() {
                            }

                            @Override
                            public void onRemoved() {
                                showHome2();
                            }
                        });

                // Removing the listener after the first callback keeps this step from being built
                // again on later layout passes; the removal call needs API 16 or higher.
                if (Build.VERSION.SDK_INT >= 16) {
                    view1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void showHome2() {
        view2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guide index 1 over view2 with no padding; dismissing it leads to showHome3.
                new NewbieGuideManager(activity, 1)
                        .addView(view2, 0, ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0))
                        .showWithListener(0, new NewbieGuide.OnGuideChangedListener() {
                            @Override
                            public void onShowed() {
                            }

                            @Override
                            public void onRemoved() {
                                showHome3();
                            }
                        });
                if (Build.VERSION.SDK_INT >= 16) {
                    view2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void showHome3() {
        view3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guide index 2 over view3 with no padding; dismissing it leads to showHome4.
                new NewbieGuideManager(activity, 2)
                        .addView(view3, 0, ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0))
                        .showWithListener(0, new NewbieGuide.OnGuideChangedListener() {
                            @Override
                            public void onShowed() {
                            }

                            @Override
                            public void onRemoved() {
                                showHome4();
                            }
                        });
                if (Build.VERSION.SDK_INT >= 16) {
                    view3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void showHome4() {
        view4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Final step, guide index 7 over view4; its empty callbacks end the sequence.
                new NewbieGuideManager(activity, 7)
                        .addView(view4, 0, ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0))
                        .showWithListener(0, new NewbieGuide.OnGuideChangedListener() {
                            @Override
                            public void onShowed() {
                            }

                            @Override
                            public void onRemoved() {
                            }
                        });
                if (Build.VERSION.SDK_INT >= 16) {
                    view4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

}
