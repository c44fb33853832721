/*
 * Shows the current vehicle's monthly Wi-Fi traffic (remaining, total and used) and opens the
 * Wi-Fi settings screen. On creation a progress dialog is shown and one chained request runs. The
 * vehicle's Wi-Fi terminal is fetched, and its id is stored in the static wifiTerminalId, which
 * WifiSettingActivity, WifiNameActivity and WifiPasswordActivity then send with their requests.
 * The terminal's traffic is fetched next. The result is bound to the three text views on the main
 * thread, and the subscription is dropped in onDestroy.
 */
package com.brasaza.app.ui.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.WifiTerminalResponse;
import com.brasaza.app.App;
import com.telmenex.constant.NetUtil;
import com.telmenex.klicenservice.rest.model.TrafficResponse;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.TitleBarViewHolder;
import com.brasaza.app.util.DialogUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WifiActivity extends BaseActivity {

    public static final String TAG = WifiActivity.class.getSimpleName();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WifiActivity.class));
    }

    /**
     * The Wi-Fi terminal of the current vehicle, which the setting screens change.
     */
    static int wifiTerminalId;

    private TitleBarViewHolder titleBarViewHolder;

    private TextView usedTv; // 已用流量
    private TextView totalTv; // 总流量
    private TextView lastTv; // 剩余流量
    private LinearLayout wifiSettingContainer; // 用于响应点击事件

    /**
     * Hides the shared navigation bar; this screen sets up its own title bar in initTitleBar.
     */
    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }

    /**
     * initData shows the progress dialog before refreshData starts the request, so both of the
     * request's callbacks have a dialog to dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);

        assignViews();

        initData();
        refreshData();
    }

    private TrafficResponse trafficResponse;

    /**
     * Kept so onDestroy can unsubscribe and stop the callbacks from touching this screen's views
     * after it is gone.
     */
    private Subscription trafficSubscription;

    private void assignViews() {
        initTitleBar();

        usedTv = (TextView) findViewById(R.id.usedTv);
        totalTv = (TextView) findViewById(R.id.totalTv);
        lastTv = (TextView) findViewById(R.id.lastTv);
        wifiSettingContainer = (LinearLayout) findViewById(R.id.wifiSettingContainer);
        // The settings screen opens only with a network connection; otherwise a dialog is shown
        // and nothing launches.
        wifiSettingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.Companion.isNetConnected(WifiActivity.this)) {
                    Log.d(TAG, "点击进入Wi-Fi设置");

                    WifiSettingActivity.launch(WifiActivity.this);
                } else {
                    DialogUtil.showDialog(WifiActivity.this, "无网络连接");
                }
            }
        });
    }

    private void initTitleBar() {
        titleBarViewHolder = new TitleBarViewHolder(findViewById(R.id.titleBar));
        titleBarViewHolder.setTitle("Wi-Fi");
        titleBarViewHolder.setMenuVisibility(false);

        titleBarViewHolder.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "点击返回按钮");

                onBackPressed();
            }
        });
    }

    /**
     * Fills the views with two-decimal values, e.g. a surplus of 12.345 shows as 12.35; total and
     * used get the MB suffix, the remaining value does not.
     */
    private void bindData(TrafficResponse response) {
        trafficResponse = response;

        lastTv.setText(String.format("%.2f", response.getSurplus())); // 剩余流量

        totalTv.setText(String.format("本月总量 %.2fMB", response.getTotal())); // 本月总量

        usedTv.setText(String.format("本月已用 %.2fMB", response.getUsed())); // 本月已用
    }

    private void initData() {
        showProgressDialog("加载中...");
    }

    /**
     * Runs the terminal lookup and the traffic request as one chain on the io scheduler,
     * delivering to the main thread; an error in either request reaches the single error handler.
     */
    private void refreshData() {
        final App app = (App) getApplication();
        trafficSubscription = app.getClient().getVehicleService().getWifi_terminal(app.getVehicle().getId())
                .flatMap(new Func1<BaseResponse<WifiTerminalResponse>, rx.Observable<BaseResponse<TrafficResponse>>>() {
                    @Override
                    public rx.Observable<BaseResponse<TrafficResponse>> call(BaseResponse<WifiTerminalResponse> response) {
                        // A failed lookup skips the traffic call and is passed on as is through a
                        // raw-type cast, so the subscriber shows its message; its data is never
                        // read.
                        if (!response.isSuccess()) {
                            return rx.Observable.just((BaseResponse<TrafficResponse>) (BaseResponse) response);
                        }
                        // Stored before the traffic call so the settings screens can use the same
                        // terminal id later.
                        wifiTerminalId = response.getData().getId();
                        return app.getClient().getVehicleService().getTraffic(wifiTerminalId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<TrafficResponse>>() {
                    @Override
                    public void call(BaseResponse<TrafficResponse> response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            bindData(response.getData());
                        } else {
                            ToastUtil.INSTANCE.showShortToast(WifiActivity.this, response.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any error from either step ends here; the dialog is closed and a generic
                        // toast is shown instead of a server message.
                        dismissProgressDialog();
                        Log.e(TAG, "取得流量失败", e);
                        ToastUtil.INSTANCE.showShortToast(WifiActivity.this, "当前网络不畅，请稍后重试");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (trafficSubscription != null) {
            trafficSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
