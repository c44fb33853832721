/*
 * Screen for choosing who can see a travel post: everyone (1) or only the author (2). Tapping
 * either option checks only that one and records its value. The done menu returns the value as the
 * TRAVEL_VISIBILITY extra with RESULT_OK, while home returns RESULT_CANCELED with no data. The
 * chosen value survives recreation through saved state.
 */
package com.brasaza.app.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

public class VisibilityActivity extends BaseActivity
        implements NavigationBar.OnHomeClickListener,
        NavigationBar.OnMenuClickListener, View.OnClickListener {

    public static final String TAG = VisibilityActivity.class.getName();

    /**
     * The same key names both the result extra and the saved-state entry.
     */
    public static final String TRAVEL_VISIBILITY = "travel_visibility";
    public static final int TRAVEL_VISIBILITY_WHOLE = 1;
    public static final int TRAVEL_VISIBILITY_SELF = 2;

    private CheckedTextView ctvWhole;
    private CheckedTextView ctvSelf;

    /**
     * Defaults to everyone, so pressing done without tapping an option returns 1.
     */
    private int visibility = TRAVEL_VISIBILITY_WHOLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity_visibility);

        ctvWhole = (CheckedTextView) findViewById(R.id.social_activity_visibility_ctv_whole);
        ctvSelf = (CheckedTextView) findViewById(R.id.social_activity_visibility_ctv_self);

        ctvWhole.setOnClickListener(this);
        ctvSelf.setOnClickListener(this);

        // Only the recorded value is restored here; the checked state of the two views is left to
        // the views themselves.
        if (savedInstanceState != null){
            visibility = savedInstanceState.getInt(TRAVEL_VISIBILITY, TRAVEL_VISIBILITY_WHOLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TRAVEL_VISIBILITY, visibility);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        navigationBar.setBackgroundColor(Constant.titleBackgroundColor);
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);
        navigationBar.setMenuTextColor(Constant.titleForegroundColor);
        navigationBar.setHomeIcon(Constant.homeIconResourceID, 15f);
        navigationBar.setMenuText("完成");
        navigationBar.setTitleText("谁可以看");
        navigationBar.setOnHomeClickListener(this);
        navigationBar.setOnMenuClickListener(this);
    }

    @Override
    public void onHomeClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The analytics event is sent first, then the current value is returned to the caller as the
     * result.
     */
    @Override
    public void onMenuClick() {
        AnalyticsEventUtil.onAnalyticsEvent(this, "travel_photo_add_cover_visibility_complete");
        Intent intent = new Intent();
        intent.putExtra(TRAVEL_VISIBILITY, visibility);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only the two options register this listener. Comparing each view's id to the tapped one
     * means one tap updates both check marks.
     */
    @Override
    public void onClick(View v) {
        // 只勾选被点击的选项，使显示与所选值一致
        ctvWhole.setChecked(v.getId() == R.id.social_activity_visibility_ctv_whole);
        ctvSelf.setChecked(v.getId() == R.id.social_activity_visibility_ctv_self);

        // The default branch leaves the recorded value unchanged for any other view.
        switch (v.getId()){
            case R.id.social_activity_visibility_ctv_whole:
                AnalyticsEventUtil.onAnalyticsEvent(this, "travel_photo_add_cover_visibility_all");
                visibility = TRAVEL_VISIBILITY_WHOLE;
                break;
            case R.id.social_activity_visibility_ctv_self:
                AnalyticsEventUtil.onAnalyticsEvent(this, "travel_photo_add_cover_visibility_self");
                visibility = TRAVEL_VISIBILITY_SELF;
                break;
            default:
                break;
        }
    }
}
