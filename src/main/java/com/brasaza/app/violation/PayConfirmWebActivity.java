/*
 * Shows the server's result page for a violation order payment in an embedded WebView and reports
 * to the launching activity whether the flow counts as success or failure. onCreate picks the
 * callback or payfail page from the request code, copies the login ticket into a cookie, then
 * loads the page. The page closes the screen through the WebInterface bridge, and the back key
 * takes the same path into finishWithStatus. finishWithStatus applies the same request code test
 * to choose the result.
 */
package com.brasaza.app.violation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.telmenex.base.BaseActivity;
import com.telmenex.base.TicketUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@Deprecated
public class PayConfirmWebActivity extends BaseActivity {
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    public static final String EXTRA_REQUEST_CODE = "requestCode";

    public static final int RESULT_CODE_PAY_SUCCESS_CONFIRM = 93201; // 支付成功
    public static final int RESULT_CODE_PAY_FAIL_CONFIRM = 93202; // 支付失败

    private static final String TAG = PayConfirmWebActivity.class.getSimpleName();
    private WebView webView;
    private String url;
    /**
     * 9874 selects both the callback page and the success result; any other value, including the
     * -1 default, selects payfail and failure.
     */
    private int requestCode = 0;
    private String ticket;
    private int orderId = 0;

    /**
     * The request code goes in as an extra, which onCreate reads back, and as the result code the
     * caller sees again in onActivityResult.
     */
    public static void launch(Activity activity, int orderId, final int requestCode) {
        Intent intent = new Intent(activity, PayConfirmWebActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        // 用来在 onActivityResult 中自由分辨、处理不同页面数据
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Placeholder title until onReceivedTitle replaces it with the loaded page's title.
        navigationBar.setTitleText("正在加载");
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);
        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);
        navigationBar.setPadding(15, 15, 15, 15);
        navigationBar.setHomeIcon(Constant.homeIconResourceID, 15.0F);
        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                // Finishes without setResult, so the caller gets RESULT_CANCELED here, unlike with
                // the back key.
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_webview);
        // A missing order id reads as -1 and fails the check below, so nothing loads. Order id 15
        // with request code 9874 loads .../order/15/callback/, and with any other code
        // .../order/15/payfail/.
        requestCode = this.getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1);
        orderId = this.getIntent().getIntExtra(EXTRA_ORDER_ID, -1);
        if (orderId >= 0) {
            // 9874：支付中
            if (requestCode == 9874) {
                url = "https://app.vendor.example/peccancy/order/" + orderId + "/callback/";
            } else {
                url = "https://app.vendor.example/peccancy/order/" + orderId + "/payfail/";
            }

            webView = (WebView) findViewById(R.id.webView_ads_main);
            WebSettings webSettings = webView.getSettings();
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setJavaScriptEnabled(true);
            // Cookies are set before loadUrl so the first request to the site already carries the
            // ticket.
            syncCookies();

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view,int errorCode,String description,String failingUrl) {
                    ToastUtil.showShortToast(PayConfirmWebActivity.this,"页面加载失败，请检查网络");
                    // Hidden on error so only the toast remains instead of the error page.
                    view.setVisibility(View.GONE);
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation stays inside this WebView; returning true marks the load as
                    // handled here rather than by an outside browser.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                    return super.shouldInterceptRequest(webView, url);
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
                    return super.shouldOverrideKeyEvent(webView, keyEvent);
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    getNavigationBar().setTitleText(title);
                }
            });
            // Registered before loadUrl so the first page can already reach the bridge under the
            // name WebInterface.
            webView.addJavascriptInterface(new WebInterface(this), "WebInterface");
            webView.loadUrl(url);
        }
    }

    private void syncCookies(){
        try {
            // When the ticket is null or empty no cookie is written. Any exception is only
            // printed, and in both cases the page still loads without the ticket.
            ticket = TicketUtil.getTicketToken(this);
            if (!Util.isNullOrEmpty(ticket)) {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
                cookieSyncManager.startSync();
                CookieManager.getInstance().setCookie("https://app.vendor.example", "ticket=" + ticket + "; Secure");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class WebInterface {
        private final Context context;

        public WebInterface(Context context) {
            Log.d(TAG, "建立回调接口");
            this.context = context;
        }

        // 供网页 JS 调用
        @JavascriptInterface
        public void showView(String view) {
            // Only closeToPunishOrderList acts; any other string is ignored and the page stays
            // open.
            switch (view){
                case "closeToPunishOrderList":{
                    finishWithStatus();
                    break;
                }
            }
        }
    }


    /**
     * Repeats the 9874 test from onCreate so the result matches the page shown: callback yields
     * RESULT_CODE_PAY_SUCCESS_CONFIRM, payfail yields RESULT_CODE_PAY_FAIL_CONFIRM.
     */
    private void finishWithStatus(){
        if (requestCode == 9874) {
            setResult(RESULT_CODE_PAY_SUCCESS_CONFIRM);
        } else {
            setResult(RESULT_CODE_PAY_FAIL_CONFIRM);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithStatus();
    }
}
