/*
 * Runs route guidance between two points as its own screen. The static start methods check their
 * inputs, convert BD09LL coordinates to GPS ones, and pass WGS84 route nodes in the Intent along
 * with the dynamic flag and the vehicle ID. onCreate initializes the navigation engine, plans the
 * route once the engine is ready, and then shows the guide view, forwarding lifecycle and
 * configuration events to the route guide manager. In dynamic mode a background task posts a tick
 * every minute to a main-thread handler, which fetches the vehicle's last location and moves the
 * end node there. onStop cancels that task and onResume restarts it.
 */
package com.telmenex.mapservice.navi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.constant.ToastUtil;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.CoordinateConverterHelper;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.RelocationResponse;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviActivtiy extends Activity {

    public static final String TAG = BaiduNaviActivtiy.class.getName();

    /**
     * Whether the end point follows the vehicle's reported location while guiding.
     */
    private boolean isDynamicNavi;
    /**
     * Vehicle whose last location is fetched. Relocation only runs for values above zero.
     */
    private int vehicleID;
    private ProgressDialog progressDialog;
    private RelocationAsyncTask relocationAsyncTask;

    /**
     * Starts from the last fix stored in MapService.myLocation. Both points are converted from
     * BD09LL to GPS coordinates because the route nodes are built as WGS84. Any exception shows a
     * failure toast instead of propagating.
     */
    public static void start(Context context, Place endPlace, boolean isDynamicNavi, int vehicleID) {
        try {
            if (MapService.myLocation == null) {
                ToastUtil.showShortToast(context, "无法导航，未能获取当前位置");
            } else if (endPlace == null) {
                ToastUtil.showShortToast(context, "无法导航，请重新选择目的地");
            } else {
                LatLng startLatlng = CoordinateConverterHelper.bd09llToGps(MapService.myLocation.latitude, MapService.myLocation.longitude);
                LatLng endLatlng = CoordinateConverterHelper.bd09llToGps(endPlace.getLatitude(), endPlace.getLongitude());
                startNavigate(context, isDynamicNavi, vehicleID, startLatlng, endLatlng);
            }
        } catch (Exception ex) {
            ToastUtil.showShortToast(context, "启动导航失败");
            ex.printStackTrace();
        }
    }

    /**
     * Applies the same checks and conversion as the other overload, but with an explicit start
     * Place instead of the stored fix.
     */
    public static void start(Context context, Place startPlace, Place endPlace, boolean isDynamicNavi, int vehicleID) {
        try {
            if (startPlace == null) {
                ToastUtil.showShortToast(context, "无法导航，未能获取起始位置");
            } else if (endPlace == null) {
                ToastUtil.showShortToast(context, "无法导航，请重新选择目的地");
            } else {
                LatLng startLatlng = CoordinateConverterHelper.bd09llToGps(startPlace.getLatitude(), startPlace.getLongitude());
                LatLng endLatlng = CoordinateConverterHelper.bd09llToGps(endPlace.getLatitude(), endPlace.getLongitude());
                startNavigate(context, isDynamicNavi, vehicleID, startLatlng, endLatlng);
            }
        } catch (Exception ex) {
            ToastUtil.showShortToast(context, "启动导航失败");
            ex.printStackTrace();
        }
    }

    private static void startNavigate(Context context, boolean isDynamicNavi,
                                      int vehicleID, LatLng startLatlng, LatLng endLatlng){
        Log.d(TAG, "导航坐标：");
        Log.d(TAG, "导航坐标 MapService.myLocation:" + MapService.myLocation);
        Log.d(TAG, "导航坐标 startLatlng:" + startLatlng);
        Log.d(TAG, "导航坐标 endLatlng:" + endLatlng);

        // Route nodes take longitude first, then latitude.
        BNRoutePlanNode sNode = new BNRoutePlanNode(startLatlng.longitude, startLatlng.latitude, "起点", null, BNRoutePlanNode.CoordinateType.WGS84);
        BNRoutePlanNode eNode = new BNRoutePlanNode(endLatlng.longitude, endLatlng.latitude, "终点", null, BNRoutePlanNode.CoordinateType.WGS84);
        Intent intent = new Intent(context, BaiduNaviActivtiy.class);
        intent.putExtra("sNode", sNode);
        intent.putExtra("eNode", eNode);
        intent.putExtra("isDynamicNavi", isDynamicNavi);
        intent.putExtra("vehicleID", vehicleID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to static guidance and vehicle 0, which disables relocation.
        isDynamicNavi = getIntent().getBooleanExtra("isDynamicNavi", false);
        vehicleID = getIntent().getIntExtra("vehicleID", 0);
        BNRoutePlanNode sNode = (BNRoutePlanNode) getIntent().getSerializableExtra("sNode");
        BNRoutePlanNode eNode = (BNRoutePlanNode) getIntent().getSerializableExtra("eNode");

        final List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(sNode);
        list.add(eNode);

        // The dialog stays up through engine init and route planning. It is dismissed either when
        // guidance opens or when planning fails.
        showProgressDialog("正在规划路线...");

        // Route planning starts only after the engine reports initSuccess. On initFailed, only a
        // log line is written.
        BaiduNaviManager.getInstance().init(this, getSdcardDir(), "APP_FOLDER_NAME", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                Log.i("BaiduNaviManager", msg);
            }

            @Override
            public void initSuccess() {
                Log.i("BaiduNaviManager", "百度导航引擎初始化成功");
                launchNavigator(list);
            }

            @Override
            public void initStart() {
                Log.i("BaiduNaviManager", "百度导航引擎初始化开始");
            }

            @Override
            public void initFailed() {
                Log.i("BaiduNaviManager", "百度导航引擎初始化失败");
            }
        }, null);
    }

    private void launchNavigator(List<BNRoutePlanNode> list) {
        // Once the route is planned, the guide view replaces the content view. A planning failure
        // shows a toast and closes the activity.
        BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new BaiduNaviManager.RoutePlanListener() {
            @Override
            public void onJumpToNavigator() {
                init();
            }

            @Override
            public void onRoutePlanFailed() {
                dismissProgressDialog();
                ToastUtil.showShortToast(BaiduNaviActivtiy.this, "路线规划失败");
                finish();
            }

            private void init() {
                dismissProgressDialog();
                View view = BNRouteGuideManager.getInstance().onCreate(BaiduNaviActivtiy.this, new BNRouteGuideManager.OnNavigationListener() {
                    @Override
                    public void onNaviGuideEnd() {
                        finish();
                    }

                    @Override
                    public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {

                    }
                });
                if (view != null) {
                    setContentView(view);
                }
                // The relocation loop starts only after guidance is shown, not when the activity
                // is created.
                if (isDynamicNavi) {
                    relocationAsyncTask = new RelocationAsyncTask();
                    relocationAsyncTask.execute();
                }
            }
        });
    }

    /**
     * Returns null when external storage is not mounted, and that null is then passed to engine
     * init as the root directory.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onResume() {
        BNRouteGuideManager.getInstance().onResume();
        // Because onStop cancels the loop, returning to the foreground starts a fresh task. A task
        // that was never started stays null and is not created here.
        if (relocationAsyncTask != null && relocationAsyncTask.isCancelled()) {
            relocationAsyncTask = new RelocationAsyncTask();
            relocationAsyncTask.execute();
        }
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        BNRouteGuideManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        BNRouteGuideManager.getInstance().onStop();

        if (relocationAsyncTask != null) {
            // cancel(true) interrupts the sleeping thread. The loop then posts one more message
            // before it sees the cancel, and the handler deals with that message under its own
            // checks.
            relocationAsyncTask.cancel(true);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BNRouteGuideManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Fetches the vehicle's last reported location. When the response code is 0 and a report is
     * present, it moves the end node of the running guidance to that point, and the log marks this
     * as recalculating the route.
     */
    private void reLocation() {
        new GetExecutor()
                .setContext(this)
                .setUrl("https://app.example/api/vehicle/" + vehicleID + "/location/last/")
                .setTag(TAG)
                .setResponseType(RelocationResponse.class)
                .setListener(new OnRequestCompletedListener<RelocationResponse>() {
                    @Override
                    public void completed(RelocationResponse result) {
                        if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getReport() != null) {
                            Log.i(TAG, "重设终点并计算路线");
                            BNRoutePlanNode endNode = new BNRoutePlanNode(result.getData().getReport().getLongitude(), result.getData().getReport().getLatitude(), "终点", null, BNRoutePlanNode.CoordinateType.WGS84);
                            BNRouteGuideManager.getInstance().resetEndNodeInNavi(endNode);
                        }
                    }
                })
                .execute();
    }

    public void showProgressDialog(String message) {
        try {
            // The dialog is reused across calls. An exception clears it so that the next call
            // builds a new one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog = null;
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Ends guidance without its confirmation dialog before the default back handling finishes
        // the activity.
        BNRouteGuideManager.getInstance().forceQuitNaviWithoutDialog();
        super.onBackPressed();
    }

    /**
     * Created on the main thread, which builds the activity, so messages from the background loop
     * are handled there rather than in the worker.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Checked again on each tick, because the loop can post a message after the activity
            // has begun finishing.
            if (isDynamicNavi && vehicleID > 0 && !isFinishing()) {
                reLocation();
            }
            return true;
        }
    });

    class RelocationAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Ticks every 60 seconds, so the first fetch happens a minute after guidance starts.
            // The loop ends once the task is cancelled or the activity is finishing.
            while (!isCancelled() && !isFinishing()) {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
            return null;
        }
    }
}
