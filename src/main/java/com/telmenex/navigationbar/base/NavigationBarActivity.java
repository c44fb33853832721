/*
 * Wraps every subclass screen in a FrameLayout that stacks a NavigationBar over a content
 * container. Subclass layouts therefore sit either below the bar or under it. onCreate builds the
 * container, offsets the content by the bar height and installs it with the framework's
 * setContentView. The final setContentView overrides then route subclass views into the tagged
 * content container, so they need super.onCreate to have run first. The bar reports state changes
 * through onChanged, which resets the content's top margin: the bar height when the bar is shown
 * and not overlaid, and zero when it overlays the content or is hidden.
 */
package com.telmenex.navigationbar.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telmenex.navigationbar.R;
import com.telmenex.navigationbar.back.BackPressHandleActivity;

/**
 * 处理NavigationBar的页面基类
 */
public class NavigationBarActivity extends BackPressHandleActivity implements
        NavigationBar.OnStateChangeListener {

    /**
     * Tag that findViewWithTag uses to find the content container again inside contentOfAbove.
     */
    private static String VIEW_TAG_ROOT = "root_view";
    private NavigationBar navigationBar;
    private FrameLayout contentOfAbove;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Pixel height used as the content's top margin while the bar is shown and not overlaid.
     */
    private int navigationBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // navigationbar height
        TypedValue tv = new TypedValue();
        // Starts from the module's dimension and is replaced by the theme's actionBarSize when the
        // theme resolves it, e.g. 56dp on a 3.0-density screen gives 168 px.
        navigationBarHeight = getResources().getDimensionPixelSize(R.dimen.navigationbar_bar_height);
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            navigationBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        /**
         * contentOfAbove（包含navigationBar和root view）
         * ------------------------------------
         * |    navigationBar                 |
         * |----------------------------------|
         * |                                  |
         * |    root(setContentView)          |
         * |                                  |
         * ------------------------------------
         */
        // contentOfAbove
        contentOfAbove = new FrameLayout(this);
        contentOfAbove.setLayoutParams(layoutParams);

        // root view
        FrameLayout rootView = new FrameLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(layoutParams);
        // A top margin equal to the bar height keeps the content from starting under the bar.
        rootParams.setMargins(0, navigationBarHeight, 0, 0);
        rootView.setTag(VIEW_TAG_ROOT);
        contentOfAbove.addView(rootView, rootParams);

        // navigationBar
        navigationBar = new NavigationBar(NavigationBarActivity.this);
        navigationBar.setOnStateChangeListener(this);
        navigationBar.setTag(NavigationBar.TAG);
        // Added after the content container, so the FrameLayout draws the bar on top of it.
        contentOfAbove.addView(navigationBar);

        // super setContentView
        super.setContentView(contentOfAbove);
        // The hook runs once here, after the bar is attached to the view tree.
        onNavigationBarShow(navigationBar);
    }

    @Override
    public final void setContentView(int layoutResID) {

        // Inflated with the container as parent so the layout root's attributes are read, but not
        // attached; it is then added with match-parent params.
        ViewGroup parent = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
        View view = LayoutInflater.from(this).inflate(layoutResID, parent,
                false);
        parent.addView(view, layoutParams);

    }

    @Override
    public final void setContentView(View view) {
        ViewGroup parent = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
        parent.addView(view, layoutParams);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup parent = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
        parent.addView(view, layoutParams);
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An overlaying bar lets content begin at the top edge, so the margin set in onCreate is
        // cleared.
        if (navigationBar.isOverlay()) {
            ViewGroup rootView = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
            FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(rootView.getLayoutParams());
            rootLayoutParam.setMargins(0, 0, 0, 0);
            rootView.setLayoutParams(rootLayoutParam);
        }
    }

    @Override
    public void onChanged(int opr, int status) {
        switch (status) {
            case 1: {
                ViewGroup rootView = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
                // A copy of the current params is edited and set back, which requests a new layout
                // with the new margin.
                FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(rootView.getLayoutParams());
                if (navigationBar.isOverlay()) {
                    rootLayoutParam.setMargins(0, 0, 0, 0);
                    rootView.setLayoutParams(rootLayoutParam);
                } else {
                    rootLayoutParam.setMargins(0, navigationBarHeight, 0, 0);
                    rootView.setLayoutParams(rootLayoutParam);
                }
            }
            break;
            case 2: {
                if (navigationBar.isHide()) {
                    ViewGroup rootView = (ViewGroup) contentOfAbove.findViewWithTag(VIEW_TAG_ROOT);
                    FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(rootView.getLayoutParams());
                    rootLayoutParam.setMargins(0, 0, 0, 0);
                    rootView.setLayoutParams(rootLayoutParam);
                } else {
                    onChanged(opr, 1);
                }
            }

            default:
                break;
        }
    }

    /**
     * Empty by default; subclasses override it to configure the bar once it exists.
     */
    protected void onNavigationBarShow(NavigationBar navigationBar) {

    }
}
