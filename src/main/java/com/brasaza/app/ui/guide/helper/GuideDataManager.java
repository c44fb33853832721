/*
 * Runs a three-step newbie guide: a highlight on view1, then a guide with no anchored view, then a
 * highlight on view3, each step started from the previous step's onRemoved callback. setView1 has
 * to come before setView3, because setView3 is what triggers the start and the start needs both
 * views and the activity; if view1 is still null, nothing happens. Steps anchored to a view wait
 * for one global layout pass, so the view has its final size and position before the overlay is
 * built.
 */
package com.brasaza.app.ui.guide.helper;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brasaza.app.util.ScreenUtils;

public class GuideDataManager {
    public static final String SP_KEY_GUIDE_DATA = "guide_data";
    private static final String TAG = GuideHomeManager.class.getSimpleName();
    public static final int DATA_COUNT = 2;
    public static final int MARGIN_DATA_TOOL_HEIGHT = 56;
    private View view1;
    private View view3;
    /**
     * Becomes true only when both views were present and the chain was started; it does not track
     * whether the user finished the steps.
     */
    private boolean isShown = false;
    private Activity activity;

    /**
     * Only stores the view and activity; the guide does not start until setView3 is called.
     */
    public void setView1(View view1,Activity activity) {
        this.view1 = view1;
        this.activity=activity;
    }

    /**
     * Each call tries to start, so calling it again with both views set runs the whole chain again
     * from the first step.
     */
    public void setView3(View view3) {
        this.view3 = view3;
        start();
    }

    public boolean getIsShown() {
        return isShown;
    }

    private void start() {
        startGuideData();
    }

    public void startGuideData() {
        if (view1 != null && view3 != null) {
            showData1();
            isShown = true;
        }
    }

    public void showData1() {
        view1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // First step: guide index 3 over view1 with shape argument 1 and zero padding;
                // dismissing it leads to showData2.
                new NewbieGuideManager(activity, 3)
                        .addView(view1, 1, ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0),
                                ScreenUtils.dpToPx(activity, 0))
                        .showWithListener(0, new NewbieGuide.OnGuideChangedListener() {
                            @Override
                            public void onShowed() {
                            }

                            @Override
                            public void onRemoved() {
                                showData2();
                            }
                        });

                if (Build.VERSION.SDK_INT >= 16) {
                    view1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Second step: guide index 4 adds no view, so there is nothing to measure and it is shown
     * right away instead of waiting for layout; dismissing it leads to showData3.
     */
    public void showData2() {
        new NewbieGuideManager(activity, 4)
                .showWithListener(0, new NewbieGuide.OnGuideChangedListener() {
                    @Override
                    public void onShowed() {
                    }

                    @Override
                    public void onRemoved() {
                        showData3();
                    }
                });
    }

    public void showData3() {
        FrameLayout.LayoutParams layoutParams;
        // Makes view3 a square whose side is its current height, e.g. a 120 px tall view becomes
        // 120 by 120; the gravity only takes effect inside a FrameLayout parent.
        layoutParams = new FrameLayout.LayoutParams(view3.getHeight(), view3.getHeight());
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        view3.setLayoutParams(layoutParams);
        // The listener is added after the new layout params, so the guide is built from the
        // resized layout.
        view3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Last step, guide index 5 over view3; its empty callbacks end the chain.
                new NewbieGuideManager(activity, 5)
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
                            }
                        });
                if (Build.VERSION.SDK_INT >= 16) {
                    view3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
