/*
 * Shows the page whose address arrives in the "url" extra inside a Tencent X5 WebView. Before the
 * first load it stores the login ticket as a cookie. While pages load, it sends "tel:" links to
 * the dialer, puts each page title in the navigation bar and records the current host. A
 * WebInterface bridge checks that host on each call. Back navigation returns from any "question_"
 * page to the question index and otherwise closes the screen.
 */
package com.brasaza.app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telmenex.base.BaseActivity;
import com.telmenex.base.TicketUtil;
import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.home.managers.WebInterface;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TBSWebViewActivity extends BaseActivity {
    private WebView webView;
    private String ticket;
    /**
     * Written by onPageStarted and read by isTrustedPage on each bridge call; volatile because the
     * bridge check may run off the UI thread. It is null until the first page starts, so calls
     * made before then are rejected.
     */
    private volatile String pageHost;

    /**
     * Puts the address under the "url" key, which onCreate reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, TBSWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Placeholder title, kept until onReceivedTitle supplies the page's own title.
        navigationBar.setTitleText("正在加载");

        navigationBar.setTitleTextColor(Constant.titleForegroundColor);
        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);
        navigationBar.setPadding(15, 15, 15, 15);

        navigationBar.setHomeIcon(Constant.homeIconResourceID, 15f);
        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                // The home icon closes the screen outright and skips the page history.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_webview);

        Intent intent = this.getIntent();
        String startUrl = intent.getStringExtra("url");

        // Returning here leaves webView null, which is why onBackPressed checks it before use.
        if (Util.isNullOrEmpty(startUrl)) {
            return;
        }

        webView = (WebView) findViewById(R.id.webView_ads_main);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(-1);
        webView.getSettings().setJavaScriptEnabled(true);
        // Runs before loadUrl so the first request already carries the ticket cookie.
        syncCookies();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                pageHost = url == null ? null : Uri.parse(url).getHost();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "tel:" links open the dialer instead of being loaded
                if (!Util.isNullOrEmpty(url) && url.startsWith("tel:")) {
                    // Takes everything after the first colon, so "tel:4000" dials "4000".
                    String phoneNum = url.substring(url.indexOf(':') + 1);
                    PhoneCallUtil.toDial(TBSWebViewActivity.this, phoneNum);
                    return true;
                }

                // Every other link loads in this same view, and returning true stops the view from
                // also handling it.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                ToastUtil.showShortToast(TBSWebViewActivity.this, "页面加载失败，请检查网络");
                // Any load error hides the whole WebView, and nothing in this class makes it
                // visible again.
                webView.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                getNavigationBar().setTitleText(title);
            }
        });

        // Only the app's own pages (the started site and the question page) may make the native calls.
        webView.addJavascriptInterface(new WebInterface(this) {
            @Override
            protected boolean isTrustedPage() {
                // Both checks are case-insensitive. startUrl is parsed again on every call; if it
                // has no host, getHost gives null, so only the fixed host can match.
                return pageHost != null && (pageHost.equalsIgnoreCase(Uri.parse(startUrl).getHost())
                        || pageHost.equalsIgnoreCase("www.carservice.example"));
            }
        }, "WebInterface");

        webView.loadUrl(startUrl);
    }

    @Override
    public void onBackPressed() {
        // Any address containing "question_" goes back to the question index. Every other page
        // closes the screen instead of going back one step in history.
        if(webView != null && !Util.isNullOrEmpty(webView.getUrl())
                && webView.getUrl().contains("question_")) {
            webView.loadUrl("http://www.carservice.example/question/question.html");
        } else {
            finish();
        }
    }

    private void syncCookies() {
        try {
            ticket = TicketUtil.getTicketToken(this);
            if (!Util.isNullOrEmpty(ticket)) {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
                cookieSyncManager.startSync();

                CookieManager cookieManager = CookieManager.getInstance();
                // The cookie is set only when a ticket exists. Any exception is printed and
                // swallowed, so the page then loads without the cookie.
                cookieManager.setCookie("http://app.carservice.example", "ticket=" + ticket + ";");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
