// Stand-in for the Baidu navigation SDK's engine. Like the AMap navigator stand-in, it says the
// engine is ready and fails every route plan (there is no route server here), on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager instance = new BaiduNaviManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String sdcardDir, String appFolderName, final NaviInitListener listener,
                     Object ttsCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthResult(0, "key校验成功");
                listener.initStart();
                listener.initSuccess();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   final RoutePlanListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutePlanFailed();
            }
        });
        return true;
    }
}
