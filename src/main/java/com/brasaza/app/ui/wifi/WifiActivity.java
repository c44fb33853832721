package com.brasaza.app.ui.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.NetUtil;
import com.telmenex.klicenservice.rest.model.TrafficResponse;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.TitleBarViewHolder;
import com.brasaza.app.util.DialogUtil;

/**
 * Shows this month's traffic and opens Wi-Fi settings.
 */
public class WifiActivity extends BaseActivity {

    public static final String TAG = WifiActivity.class.getSimpleName();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WifiActivity.class));
    }

    private TitleBarViewHolder titleBarViewHolder;

    private TextView usedTv; // 已用流量
    private TextView totalTv; // 总流量
    private TextView lastTv; // 剩余流量
    private LinearLayout wifiSettingContainer; // 用于响应点击事件

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        navigationBar.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);

        // Views must be assigned before data is loaded, because bindData writes straight into the
        // text views.
        assignViews();

        initData();
        refreshData();
    }

    private TrafficResponse trafficResponse;

    private void assignViews() {
        initTitleBar();

        usedTv = (TextView) findViewById(R.id.usedTv);
        totalTv = (TextView) findViewById(R.id.totalTv);
        lastTv = (TextView) findViewById(R.id.lastTv);
        wifiSettingContainer = (LinearLayout) findViewById(R.id.wifiSettingContainer);
        wifiSettingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen opens only while a network connection exists. Otherwise a
                // dialog explains why.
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
     * Keeps the response and shows each figure with two decimals, e.g. 12.345 becomes "12.35". The
     * decimal separator follows the default locale.
     */
    private void bindData(TrafficResponse response) {
        trafficResponse = response;

        // Unlike the two lines below, this value gets no label or "MB" suffix here.
        lastTv.setText(String.format("%.2f", response.getSurplus())); // 剩余流量

        totalTv.setText(String.format("本月总量 %.2fMB", response.getTotal())); // 本月总量

        usedTv.setText(String.format("本月已用 %.2fMB", response.getUsed())); // 本月已用
    }

    private void initData() {
    }

    private void refreshData() {
    }

}
