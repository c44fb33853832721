/*
 * Shows a single newbie-guide highlight over one view once that view has been laid out. Passing
 * the view and its activity to setView1 starts the guide at once; the overlay is built inside a
 * global layout listener, so the view's size and position are known by then. The listener removes
 * itself after the first pass, so the guide is built once per registration.
 */
package com.brasaza.app.ui.guide.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brasaza.app.util.ScreenUtils;

public class GuideCommunityManager {
    public static final String SP_KEY_GUIDE_COMMUNITY = "guide_community";
    private View view1;
    /**
     * Set to true as soon as the layout listener is registered, before the overlay has actually
     * appeared.
     */
    private boolean isShown = false;
    private Activity activity;

    public void setView1(View view1, Activity activity) {
        this.view1 = view1;
        this.activity = activity;
        start();
    }

    public boolean getIsShown() {
        return isShown;
    }

    private void start() {
        startGuideData();
    }

    /**
     * Public, so it can also be called again directly; each call with a non-null view registers
     * another listener and builds another guide.
     */
    public void startGuideData() {
        if (view1 != null) {
            showData1();
            isShown = true;
        }
    }

    public void showData1() {
        view1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guide index 6 highlights view1 with shape argument 0 and zero padding on all
                // four sides; both callbacks are empty, so nothing follows this step.
                new NewbieGuideManager(activity, 6)
                        .addView(view1, 0, ScreenUtils.dpToPx(activity, 0),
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

                // removeOnGlobalLayoutListener exists only from API 16; removing the listener here
                // keeps later layout passes from building the guide again.
                if (Build.VERSION.SDK_INT >= 16) {
                    view1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

}
