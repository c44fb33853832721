/*
 * Hosts a WebViewFragment under a navigation bar. The static starters pack the url, an optional
 * title, an optional header map and a navi flag into the launching intent. onCreate reads the url
 * and headers and adds the fragment only on a fresh start, so a recreated activity keeps the
 * restored fragment. The back key goes to the fragment's page history first. Page titles reported
 * by the fragment replace the loading placeholder.
 */
package com.telmenex.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telmenex.constant.Util;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;
import com.telmenex.navigationbar.base.NavigationBarActivity;

import java.util.HashMap;

/**
 * 封装了WebView 的Activity
 */
public class WebViewActivity extends NavigationBarActivity implements WebViewFragment.OnWebViewTitleChangedListener {

    public static final String TAG = WebViewActivity.class.getName();

    public static void startWithUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Headers travel as a Serializable HashMap, matching the cast in onCreate.
     */
    public static void startWithUrlAndHeaders(Context context, String url, HashMap<String, String> addHeaders) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("headers", addHeaders);
        context.startActivity(intent);
    }

    public static void startWithUrlAndHeaders(Context context, String url, String title, HashMap<String, String> addHeaders) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("headers", addHeaders);
        context.startActivity(intent);
    }

    public static void startWithUrlAndHeaders(Context context, String url, HashMap<String, String> addHeaders, boolean enableNaviBar) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("headers", addHeaders);
        intent.putExtra("navi", enableNaviBar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity_webview);

        //title设置并没有用
        String url = getIntent().getStringExtra("url"),
                title = getIntent().getStringExtra("title");

        //请求的header
        HashMap<String, String> addHeaders = (HashMap<String, String>) getIntent().getSerializableExtra("headers");

        // Skipping the add on restore keeps a second fragment from being stacked over the one the
        // fragment manager already restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.view_container, WebViewFragment.newInstance(url, addHeaders, this), WebViewFragment.TAG).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment is looked up by tag each time. Back moves to the previous page while the
        // web history allows it; otherwise the default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && ((WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG)).canGoBack()) {
            ((WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG)).goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void titleChanged(String title) {
        // Null or empty titles are ignored, so the previous title stays.
        if (!Util.isNullOrEmpty(title)) {
            getNavigationBar().setTitleText(title);
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // Placeholder shown until titleChanged delivers the page title; the colors and icon come
        // from the shared Constant values.
        navigationBar.setTitleText("正在加载...");
        navigationBar.setBackgroundRGBColor(Constant.titleBackgroundColor);
        navigationBar.setTitleTextColor(Constant.titleForegroundColor);
        navigationBar.setHomeIcon(Constant.homeIconResourceID, 15.0F);

        navigationBar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                finish();
            }
        });
    }
}
