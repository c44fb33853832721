/*
 * Builds a WebView in code with JavaScript and DOM storage on, and loads the URL stored in the
 * fragment arguments. The optional headers travel in the arguments as a serialized map, so they
 * are still there when the fragment is recreated. The same map goes to the first load and to every
 * link the WebViewClient intercepts. The title listener is a plain field set by newInstance; after
 * recreation onAttach takes it from the host instead. canGoBack and goBack let the host send the
 * back key into the page history.
 */
package com.telmenex.webview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * Shows a web page in a WebView, sending the given headers with the page and with every link
 * followed inside it, and reports each page title to the listener.
 */
public class WebViewFragment extends Fragment {

    public static final String TAG = WebViewFragment.class.getName();

    private static final String ARG_URL = "url";
    private static final String ARG_HEADERS = "headers";

    private WebView webView;
    private OnWebViewTitleChangedListener onWebViewTitleChangedListener;

    public interface OnWebViewTitleChangedListener {
        void titleChanged(String title);
    }

    /**
     * headers and listener may be null.
     */
    public static WebViewFragment newInstance(String url, HashMap<String, String> headers, OnWebViewTitleChangedListener listener) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putSerializable(ARG_HEADERS, headers);
        fragment.setArguments(args);
        fragment.onWebViewTitleChangedListener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment that its activity restores was not made by newInstance: the host listens.
        if (onWebViewTitleChangedListener == null && context instanceof OnWebViewTitleChangedListener) {
            onWebViewTitleChangedListener = (OnWebViewTitleChangedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final HashMap<String, String> headers = getHeaders();
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps the navigation inside this
                // WebView and attaches the headers. Returning false would let the WebView load the
                // link itself, without them.
                view.loadUrl(url, headers);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onWebViewTitleChangedListener != null) {
                    onWebViewTitleChangedListener.titleChanged(title);
                }
            }
        });
        webView.loadUrl(getArguments().getString(ARG_URL), headers);
        return webView;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = (HashMap<String, String>) getArguments().getSerializable(ARG_HEADERS);
        // When no headers were given the null map becomes an empty one, so loadUrl always receives
        // a map.
        return headers == null ? new HashMap<String, String>() : headers;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * Works only between onCreateView and onDestroyView, while the view exists, so check canGoBack
     * first.
     */
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after destroy makes canGoBack answer false until a new view is made.
        webView.destroy();
        webView = null;
    }
}
