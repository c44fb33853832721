/*
 * Loads the payment page for one order id inside a WebView, after storing the user's ticket as a
 * cookie so the first request carries it. The page's title replaces the placeholder in the
 * navigation bar. Script on the page can close the screen through the WebInterface bridge.
 * PeccancyPayActivity starts this activity for result and forwards whatever result it ends with.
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

public class PeccancyPayWebActivity extends BaseActivity {
    private static final String TAG = PeccancyPayWebActivity.class.getSimpleName();

    private WebView webView;

    private int orderId;
    private String url;
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";

    /**
     * PeccancyPayActivity.onActivityResult compares the returned resultCode against these values.
     */
    public static final int RESULT_CODE_PAY_SUCCESS = 3201;
    public static final int RESULT_CODE_PAY_FAIL = 3202;
    /**
     * The caller chooses requestCode, and PeccancyPayActivity passes 21212.
     */
    public static void launch(Activity activity, int orderId, int requestCode) {
        Intent intent = new Intent(activity, PeccancyPayWebActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // This placeholder stays until onReceivedTitle reports the page title.
        navigationBar.setTitleText("正在加载");
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);//设置标题文字颜色
        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);//设置标题背景色
        navigationBar.setPadding(15, 15, 15, 15);
        navigationBar.setHomeIcon(Constant.homeIconResourceID, 15.0F);
        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_webview);
        // A missing extra gives -1. Any negative id skips the whole block, so webView stays null
        // and nothing is loaded.
        orderId =  getIntent().getIntExtra(EXTRA_ORDER_ID, -1);
        if (orderId >= 0) {
            url = "https://app.vendor.example/peccancy/order/" + orderId + "/pay/";
            webView = (WebView) findViewById(R.id.webView_ads_main);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setJavaScriptEnabled(true);
            // Runs before loadUrl so the ticket cookie is already present on the first page
            // request.
            syncCookies();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    ToastUtil.showShortToast(PeccancyPayWebActivity.this, "页面加载失败，请检查网络");

                    // Hides the WebView so the failed page is not shown; the toast tells the user
                    // to check the network.
                    view.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads every link the page follows inside this same WebView. Returning true
                    // marks the navigation as handled here.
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
                    // Called whenever the page reports a title, replacing "正在加载".
                    getNavigationBar().setTitleText(title);
                }
            });
            // Exposes the bridge to page script under the name WebInterface. It is added before
            // loadUrl so the first page can already call it.
            webView.addJavascriptInterface(new WebInterface(this), "WebInterface");
            webView.loadUrl(url);
        }
    }

    public class WebInterface {
        private final Context context;
        public WebInterface(Context context) {
            Log.d(TAG, "建立回调接口");
            this.context = context;
        }

        @JavascriptInterface
        public void showView(String name) {
            switch (name) {
                case "closeToPunishOrderList":
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private String ticket;

    /**
     * When the ticket is null or empty, no cookie is set. Any exception is printed and swallowed,
     * so the page still loads, just without the cookie.
     */
    private void syncCookies() {
        try {
            ticket = TicketUtil.getTicketToken(this);
            if (!Util.isNullOrEmpty(ticket)) {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
                cookieSyncManager.startSync();
                // The Secure attribute limits the cookie to HTTPS requests, which matches the
                // https page URL built in onCreate.
                CookieManager.getInstance().setCookie("https://app.vendor.example", "ticket=" + ticket + "; Secure");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
