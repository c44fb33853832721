/*
 * Shows a web page in an embedded WebView, with the launch URL and an optional toolbar title
 * passed as intent extras by the static start methods. onCreate sets up the toolbar and then calls
 * initData. initData reads the extras, stores a ticket cookie, installs the page and chrome
 * clients and two JavaScript bridges, and then loads the URL. The page client records the host of
 * each page as it starts loading. JSInterface checks isTrustedPage, which compares that host with
 * the launch URL's host, and WebInterface is handed the same check through an override. The map
 * bridge turns coordinates from the page into a route from the device location and hands it to
 * external navigation.
 */
package com.brasaza.app.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmenex.base.TicketUtil;
import com.telmenex.constant.PhoneCallUtil;
import com.telmenex.constant.StringUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.models.RouteModel;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.ui.web.helper.WebInterface;
import com.brasaza.app.util.NaviUtil;
import com.brasaza.app.util.ToolbarUtil;

/**
 * User's Guide Web Page
 */
public class UserGuideActivity extends BaseActivity {

    public static final String TAG = UserGuideActivity.class.getSimpleName();

    /**
     * Intent extra keys that initData reads back; the title extra may be absent or null.
     */
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * 具体activity的启动方法
     */
    public static void start(Context context, String url){
        // Delegates with a null title, so the toolbar later shows the page's own title from
        // onReceivedTitle.
        UserGuideActivity.start(context,url,null);
    }

    public static void start(Context context, String url, String title){
        Intent starter = new Intent(context, UserGuideActivity.class);
        starter.putExtra(EXTRA_URL,url);
        starter.putExtra(EXTRA_TITLE, title);//附加标题，可为null
        context.startActivity(starter);
    }

    private WebView webView;
    private String url;
    private String title;
    private String ticket;
    private Toolbar toolbar;
    /**
     * Host of the page that most recently started loading, null until the first load begins. It is
     * volatile because onPageStarted writes it on the UI thread, while WebView delivers JavaScript
     * bridge calls that read it on another thread.
     */
    private volatile String pageHost;

    //生命周期方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbswebview_v2);

        initToolBar();
        initData();
    }

    private void initToolBar() {
        // ToolBar Menu Settings
        toolbar = (Toolbar) findViewById(com.telmenex.base.R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history before leaving. webView is still null if initData
        // returned early on an empty URL, and in that case the activity just finishes.
        if(webView != null && webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common_problem,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home://navigation按钮
                // The toolbar home button behaves the same way as onBackPressed.
                if(webView != null && webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
                return true;
            case R.id.nav_faq:
                NaviUtil.naviToFaq(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void initData() {
        //得到url
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);//可能为null

        // Without a URL nothing is set up: the WebView is never looked up or loaded, and webView
        // stays null.
        if(Util.INSTANCE.isNullOrEmpty(url)){
            return;
        }
        getSupportActionBar().setTitle(title);

        webView = (WebView) findViewById(R.id.webView_ads_main);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // Runs before the first loadUrl, so the ticket cookie is already stored when the initial
        // request goes out.
        syncCookies();

        /**
         1. 重写URL提供的接口,进行界面的跳转
         2. 重写界面错误的提醒
         */
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){
                ToastUtil.INSTANCE.showShortToast(UserGuideActivity.this, "页面加载失败，请检查网络");
                // Hides the whole WebView rather than leaving the WebView's built-in error page on
                // screen.
                view.setVisibility(View.GONE);//隐藏错误页面
            }

            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, String url){
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, WebResourceRequest request){
                return super.shouldInterceptRequest(view, request);
            }

            // tel: links go to the dialer instead of the WebView; for example tel:12345 passes
            // 12345 to toDial.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //调用第三方程序进行相应的地址的读取，需要先提取相应的前缀
                if(!Util.INSTANCE.isNullOrEmpty(url) && url.startsWith("tel:")){
                    //意味着是一个dial请求
                    String phone = url.substring("tel:".length());

                    PhoneCallUtil.INSTANCE.toDial(UserGuideActivity.this,phone);
                    return true;
                }

                // Every other URL is loaded in this same WebView and true is returned, so no
                // external browser is opened.
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the host for isTrustedPage. A null url leaves pageHost null, which makes
                // every trust check fail until the next page starts.
                pageHost = url == null ? null : Uri.parse(url).getHost();
            }
        });


        webView.setWebChromeClient(new WebChromeClient(){

            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page title is used only when no title extra was passed, so an explicit title
                // stays fixed across navigation.
                if(StringUtil.INSTANCE.isEmpty(title)){
                    getSupportActionBar().setTitle(pageTitle);
                }
            }

        });


        //设置JS接口 (only the started site's pages may make the native calls)
        webView.addJavascriptInterface(new WebInterface(this) {
            // Routes WebInterface's trust check to the same host comparison that JSInterface uses.
            @Override
            protected boolean isTrustedPage() {
                return UserGuideActivity.this.isTrustedPage();
            }
        }, "WebInterface");
        // Exposed to page scripts as the object named native.
        webView.addJavascriptInterface(new JSInterface(), "native");//接口

        //设置初始url
        webView.loadUrl(url);//设置该webView查询的url
    }

    private class JSInterface{
        @JavascriptInterface
        public void toNaviMap(String latitude,String longitude){
            Log.i(TAG, "toNaviMap: ");
            // Calls from a page on another host are dropped without any message.
            if (!isTrustedPage()) return;
            // Parse failures, including null strings, throw inside the try and are only printed,
            // so a bad coordinate pair does nothing.
            try{
                double lat=Double.parseDouble(latitude);
                double lng=Double.parseDouble(longitude);

                navi2VehicleNavi(lat,lng);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    /**
     * True only when the page that last started loading has the same host as the launch URL,
     * ignoring letter case. A link followed to another host turns this false for that page.
     */
    private boolean isTrustedPage() {
        return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 同步ticket cookie
     */
    private void syncCookies(){
        // Any exception while reading the token or writing the cookie is printed, and the page
        // still loads without the cookie.
        try{
            ticket= TicketUtil.getTicketToken(this);
            // No cookie is written when no ticket token is available.
            if(Util.INSTANCE.isNullOrEmpty(ticket)){
                return;
            }
            CookieSyncManager.createInstance(this).startSync();
            // The cookie is written as ticket=<token>; for the fixed cookie domain.
            String name = "ticket";
            CookieManager.getInstance().setCookie("http://c.example",
                    name + "=" + ticket + ";");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void navi2VehicleNavi(double laititude,double longitude){
        //起始地
        if(getApp().getMyLocation()==null){
            ToastUtil.INSTANCE.showShortToast(this, "未获取到人的位置");
            return;
        }

        // A coordinate of exactly zero on either axis counts as a missing shop location. For
        // example, the pair 0 and 30.5 shows a toast and no route is built.
        if(laititude==0 || longitude==0){
            ToastUtil.INSTANCE.showShortToast(this, "未获取到店铺的位置");
            return;
        }

        Place place=new Place();
        place.setLatitude(laititude);
        place.setLongitude(longitude);

        // The route runs from the app's current location to the point the page supplied.
        RouteModel routeModel=new RouteModel();
        routeModel.setStartPlace(getApp().getMyLocation());
        routeModel.setEndPlace(place);
        NaviUtil.toThirdPartyNavigation(this,routeModel,false);
    }


}
