/*
 * Shows the page given by a url in an embedded browser view, with a bound layout of notices that
 * onCreate hides. initData turns on caching and JavaScript, sets a ticket cookie, installs the
 * clients and two JavaScript bridges, and then loads the url. onPageStarted records each page's
 * host, and both bridges consult isTrustedPage, which accepts only the starting url's host or one
 * fixed host. tel: links go to the dialer, and all other links load in the same view.
 */
package com.brasaza.app.ui.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmenex.base.TicketUtil;
import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.WXBindStatus;
import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.web.helper.WebInterface;
import com.brasaza.app.util.ToolbarUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 *
 * 微信公众服务号绑定解绑webview显示
 */

public class TBSWXWebViewActivity extends BaseActivity {

    private WebView webView;

    public static String TAG = "TBSWXWebViewActivity";
    private String ticket;
    /**
     * Written on page start and read by the JavaScript bridge calls; volatile makes the latest
     * host visible to whatever thread those calls arrive on.
     */
    private volatile String pageHost;


    @BindView(R.id.open_wx_service_notice_txt)
    TextView openWxServiceNoticeTxt;
    @BindView(R.id.open_wx_service_txt)
    TextView openWxServiceTxt;
    @BindView(R.id.open_wx_service_img_code)
    ImageView openWxServiceImgCode;
    @BindView(R.id.open_wx_service_ok)
    LinearLayout openWxServiceOk;
    @BindView(R.id.open_wx_service_img_banner)
    ImageView openWxServiceImgBanner;
    @BindView(R.id.open_wx_service_txt_unbind)
    TextView openWxServiceTxtUnbind;
    @BindView(R.id.open_wx_service_no)
    RelativeLayout openWxServiceNo;
    @BindView(R.id.webView_scrollView)
    ScrollView webViewScrollView;
    @BindView(R.id.open_wx_service_error_txt)
    TextView openWxServiceErrorTxt;

    private WXBindStatus mWxBindStatus;


    public static void start(Context context, String url) {
        Intent intent = new Intent(context, TBSWXWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private boolean isNeedRefresh = false;
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbswebview);
        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(com.telmenex.base.R.id.toolbar));
        // This is a placeholder until onReceivedTitle sets the page's own title.
        getSupportActionBar().setTitle("正在加载");
        ButterKnife.bind(this);
        Spanned spanned = Html.fromHtml("2.用微信扫一扫<font color=\"#3195ED\">(从相册选图)</font>");
        openWxServiceNoticeTxt.setText(spanned);
        initData();
        // When initData returned early, webView is still null, so only the notice layout is
        // hidden.
        if(webViewScrollView!= null && webViewScrollView.isShown()){
            webViewScrollView.setVisibility(View.INVISIBLE);
        }
        if(webView!= null && !webView.isShown()){
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        String url = getIntent().getStringExtra("url");
        // Without a url the web view is never set up and stays null, which onCreate and
        // onBackPressed check for.
        if (Util.INSTANCE.isNullOrEmpty(url)) {
            return;
        }
        webView = (WebView) findViewById(R.id.webView_ads_main);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        // This runs before the first loadUrl so that the first request can already carry the
        // ticket cookie.
        syncCookies();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ToastUtil.INSTANCE.showShortToast(TBSWXWebViewActivity.this,
                        "页面加载失败，请检查网络");
                view.setVisibility(View.GONE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Example: "tel:12345" gives "12345" for the dialer. Returning true keeps the web
                // view from loading the url itself.
                if (!Util.INSTANCE.isNullOrEmpty(url) && url.startsWith("tel:")) {
                    String phoneNumber = url.substring(4);
                    PhoneCallUtil.INSTANCE.toDial(TBSWXWebViewActivity.this, phoneNumber);
                    return true;
                }

                // Every other url loads in this same view instead of being handed to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Only the host part is kept, so different paths on one site map to the same
                // value. A url with no host gives null, which isTrustedPage rejects.
                pageHost = url == null ? null : Uri.parse(url).getHost();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                getSupportActionBar().setTitle(title);
            }
        });
        // Only the app's own pages (the started site and the question page) may make the native calls.
        webView.addJavascriptInterface(new WebInterface(this) {
            @Override
            protected boolean isTrustedPage() {
                return TBSWXWebViewActivity.this.isTrustedPage();
            }
        }, "WebInterface");
        webView.addJavascriptInterface(new JSInterface(), "test");
        webView.loadUrl(url);
    }

    class JSInterface {
        @JavascriptInterface
        public void showAndroid() {
            Log.d(TAG, "showAndroid: 启动微信");
            // The host check guards the launch, so a call from any other page only produces the
            // log line.
            if (!isTrustedPage()) return;
            startWeChat();
        }
    }

    private boolean isTrustedPage() {
        // The comparison ignores case, so hosts that differ only in letter case still match. The
        // starting url is re-read from the intent and parsed on each call.
        return pageHost != null && (pageHost.equalsIgnoreCase(Uri.parse(getIntent().getStringExtra("url")).getHost())
                || pageHost.equalsIgnoreCase("www.carservice.example"));
    }

    private void startWeChat(){
        Intent intent = new Intent();
        // An explicit component names another app's launcher activity, which is started with MAIN,
        // LAUNCHER and NEW_TASK as a home-screen tap would.
        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        try{
            // This throws when that app is not installed, and the exception is caught and only
            // logged.
            startActivityForResult(intent,0);
        }catch (Exception e){
            Log.v(TAG,"跳转微信错误:"+e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // On a page whose url contains question_, back loads a fixed question page instead of
        // leaving. On any other page, or with no web view, normal back handling runs.
        if (webView != null && !Util.INSTANCE.isNullOrEmpty(webView.getUrl()) && webView.getUrl().contains("question_")) {
            webView.loadUrl("http://www.carservice.example/question/question.html");
        } else {
            super.onBackPressed();
        }
    }

    private void syncCookies() {
        try {
            ticket = TicketUtil.getTicketToken(this);
            // The cookie is set only when a ticket exists. Any exception is printed, and the page
            // still loads without the cookie.
            if (!Util.INSTANCE.isNullOrEmpty(ticket)) {
                CookieSyncManager.createInstance(this).startSync();
                CookieManager.getInstance().setCookie("http://c.carservice.example", "ticket=" + ticket + ";");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
