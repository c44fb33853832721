/*
 * Shows an ad page in a Tencent smtt WebView, opened through startToShowAdDetail, which packs the
 * URL, title and id into the intent. onCreate reads the URL back, appends the from and ticket
 * query parameters and loads it. Links on the ad's own host stay in the view, and other links are
 * handed to outside apps. The navigation bar title follows the page title, and onResume and
 * onPause report an analytics page keyed by the ad id.
 */
package com.brasaza.app.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.home.managers.WebInterface;
import com.brasaza.app.maintenance.Managers.TicketTokenManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

public class AdsShowerActivity extends BaseActivity {

    /**
     * The extra keys "url", "title" and "id" must match the ones read in onCreate, isAdHost,
     * onNavigationBarShow and the analytics calls.
     */
    public static void startToShowAdDetail(Context context, int adID, String adUrl, String title) {
        Intent intent = new Intent(context, AdsShowerActivity.class);
        intent.putExtra("url", adUrl);
        intent.putExtra("title", title);
        intent.putExtra("id", adID);
        context.startActivity(intent);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // This is only the starting title: onReceivedTitle replaces it once the page reports its
        // own title.
        navigationBar.setTitleText(this.getIntent().getStringExtra("title"));
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);
        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);
        navigationBar.setPadding(15, 15, 15, 15);
        navigationBar.setHomeIcon(Constant.homeIconResourceID, 15.0F);
        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                finish();
            }
        });
    }

    private WebView webView;

    /**
     * Hosts are compared ignoring case, so a link whose host differs from the ad URL's host only
     * in letter case counts as the same site. The result is false when the ad URL is missing, when
     * the link is null, or when the ad URL has no host.
     */
    private boolean isAdHost(String url) {
        String adUrl = getIntent().getStringExtra("url");
        if (Util.isNullOrEmpty(adUrl) || url == null) {
            return false;
        }
        String adHost = Uri.parse(adUrl).getHost();
        // A link with no host, such as a mailto link, gives a null host, and
        // equalsIgnoreCase(null) returns false, so the link goes to an outside app.
        return adHost != null && adHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_webview);
        //获取页面
        webView = (WebView) findViewById(R.id.webView_ads_main);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Once hidden, the WebView is not made visible again anywhere in this class.
                ToastUtil.showShortToast(AdsShowerActivity.this, "页面加载失败，请检查网络");
                webView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Both branches return true, so the WebView never follows a link on its own. If no
                // installed app can handle an outside link, the tap does nothing.
                if (isAdHost(url)) {
                    webView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                AdsShowerActivity.this.getNavigationBar().setTitleText(title);
            }
        });

        // The interface is added before the first loadUrl so that the first page can already call
        // it.
        webView.addJavascriptInterface(new WebInterface(this), "WebInterface");

        String urlString = this.getIntent().getStringExtra("url");
        // With an empty URL nothing is loaded and the screen stays blank.
        if (!Util.isNullOrEmpty(urlString)) {
            // The separator depends on an existing query: "…/ad?x=1" becomes
            // "…/ad?x=1&from=android&ticket=T", while "…/ad" becomes "…/ad?from=android&ticket=T".
            if (urlString.contains("?")) {
                urlString += "&from=android&ticket=" + TicketTokenManager.getTicketToken(this);
            } else {
                urlString += "?from=android&ticket=" + TicketTokenManager.getTicketToken(this);
            }
            webView.loadUrl(urlString);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing id gives the page name "telmenex_ads_-1". The matching onPageEnd in onPause
        // closes each visible period.
        MobclickAgent.onPageStart("telmenex_ads_" + this.getIntent().getIntExtra("id", -1));
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("telmenex_ads_" + this.getIntent().getIntExtra("id", -1));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
