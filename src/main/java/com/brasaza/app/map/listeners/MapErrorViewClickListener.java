/*
 * Handles taps on the map error view, where an Integer tag picks the action. Tag 101 opens system
 * settings, 104 and 110 open nothing, and any other value opens a help page in a web view with the
 * tag as its code.
 */
package com.brasaza.app.map.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telmenex.base.umeng.AnalyticsEventUtil;
import com.brasaza.app.home.TBSWebViewActivity;

public class MapErrorViewClickListener implements View.OnClickListener {

    private Context context;
    private boolean isShowInHome;

    public MapErrorViewClickListener(Context context, boolean isShowInHome) {
        this.context = context;
        this.isShowInHome = isShowInHome;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            if (isShowInHome) {
                AnalyticsEventUtil.onAnalyticsEvent(context, "mainpage_error_tip");
            }
            int tag = (Integer) v.getTag();
            if (tag == 101) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            } else if (tag != 104 && tag != 110) {
                String url = "http://help.example/question/question.html?code=" + tag;
                TBSWebViewActivity.start(context, url);
            }
        }
        // Runs for every click, tagged or not, hiding the view and resetting its tag to -1.
        v.setVisibility(View.GONE);
        v.setTag(-1);
    }
}
