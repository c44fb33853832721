/*
 * Entry screen for the driving service. It shows an agreement panel until the user accepts, stores
 * that acceptance in the GLOBAL shared preferences, and from then on opens the service web page in
 * TBSWebViewActivity and closes itself. When the app reports a logged-in state, creation also
 * posts a service-use event and experience through GrowthApi.
 */
package com.brasaza.app.ui.edaijia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmenex.klicenservice.GrowthApi;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.web.TBSWebViewActivity;
import com.brasaza.app.util.ToolbarUtil;

public class EdaijiaActivity extends BaseActivity {

    @BindView(R.id.button_edaijia_service_agreement_agree)
    Button buttonEdaijiaServiceAgreementAgree;
    @BindView(R.id.linearlayout_edaijia_main)
    LinearLayout linearLayoutMain;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, EdaijiaActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edaijia);
        // Binding must follow setContentView, because the views come from the inflated layout, and
        // must precede assignViews, which uses them.
        ButterKnife.bind(this);
        assignViews();
        // The finish call in assignViews does not end onCreate, so logged-in users are reported
        // here even when the web page opened at once.
        if (getApp().getLoginState() == LoginState.Logged) {
            sendMessage();
        }
    }

    private void assignViews() {
        ToolbarUtil.initToolbar(this, "代驾");
        // The flag defaults to false, so the panel shows until the user first agrees.
        boolean hasUserAgreeEdaijiaAgreement = getSharedPreferences("GLOBAL", Context.MODE_PRIVATE).getBoolean("edaijia_agreement", false);
        if (hasUserAgreeEdaijiaAgreement) {
            //进入web 页面
            linearLayoutMain.setVisibility(View.GONE);
            TBSWebViewActivity.start(this, "https://h5.edaijia.cn/app/index.html?from=EDAIJIA_FROM_ID", "代驾");
            finish();
        } else {
            //显示协议内容
            linearLayoutMain.setVisibility(View.VISIBLE);
            buttonEdaijiaServiceAgreementAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before leaving, so the next launch skips the panel and
                    // goes straight to the web page.
                    getSharedPreferences("GLOBAL", Context.MODE_PRIVATE).edit().putBoolean("edaijia_agreement", true).apply();
                    //进入web 页面
                    TBSWebViewActivity.start(EdaijiaActivity.this, "https://h5.edaijia.cn/app/index.html?from=EDAIJIA_FROM_ID", "代驾");
                    finish();
                }
            });
        }
    }

    private void sendMessage() {
        GrowthApi.postCarServiceOperator(this.getApp());
        // The cast requires the application object to also be a RetrofitApplication.
        GrowthApi.addExp((RetrofitApplication) this.getApplication(), "driving_service");
    }
}
