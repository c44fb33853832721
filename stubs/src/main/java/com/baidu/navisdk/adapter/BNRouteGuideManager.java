// Stand-in for the Baidu navigation SDK's guidance screen. No route is ever planned here (see
// BaiduNaviManager), so guidance never starts; the view it gives is empty.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

public class BNRouteGuideManager {
    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    private static final BNRouteGuideManager instance = new BNRouteGuideManager();

    public static BNRouteGuideManager getInstance() {
        return instance;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        return new View(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void resetEndNodeInNavi(BNRoutePlanNode endNode) {
    }

    public void forceQuitNaviWithoutDialog() {
    }
}
