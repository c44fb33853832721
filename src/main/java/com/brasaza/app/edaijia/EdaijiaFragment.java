/*
 * Shows a web page in a WebView only after the user accepts a service agreement, with acceptance
 * kept under "edaijia_agreement" in the "GLOBAL" shared preferences. Until then the agreement
 * layout is visible and the WebView hidden. Pressing agree saves the flag, swaps the views and
 * loads the page. Later views go straight to the page. Geolocation prompts from the WebView are
 * granted only to origins on the same host as the page URL.
 */
package com.brasaza.app.edaijia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.telmenex.base.BackFragment;
import com.brasaza.app.R;

public class EdaijiaFragment extends BackFragment {

    public static final String TAG = EdaijiaFragment.class.getName();

    /**
     * Its host is also the only host isEdaijiaOrigin accepts for location access.
     */
    private static final String EDAIJIA_URL = "http://h5.edaijia.cn/app/index.html?from=YOUR_EDAIJIA_CHANNEL_ID";

    private static boolean isEdaijiaOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        String host = Uri.parse(origin).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(EDAIJIA_URL).getHost());
    }

    public static EdaijiaFragment newInstance(){
        return new EdaijiaFragment();
    }

    @Override
    protected String getTitle() {
        return "代驾";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edaijia_fragment_edaijai, container, false);
        final WebView webView = (WebView) view.findViewById(R.id.webview_edaijia);
        final LinearLayout linearLayoutMain = (LinearLayout) view.findViewById(R.id.linearlayout_edaijia_main);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // getDir creates this app-private directory if absent; it backs the WebView's stored
        // geolocation data.
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The final false means the decision is not retained, so every geolocation request
                // from the page passes through this check again.
                callback.invoke(origin, isEdaijiaOrigin(origin), false);
            }
        });

        // Defaults to false, so the first visit shows the agreement layout.
        boolean isAgree = getActivity().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE).getBoolean("edaijia_agreement", false);
        if (isAgree) {
            webView.setVisibility(View.VISIBLE);
            linearLayoutMain.setVisibility(View.GONE);
            webView.loadUrl(EDAIJIA_URL);
        } else {
            linearLayoutMain.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            view.findViewById(R.id.button_edaijia_service_agreement_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes synchronously, so the flag is saved before the page starts
                    // loading, and later views skip the agreement.
                    getActivity().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE).edit().putBoolean("edaijia_agreement", true).commit();
                    webView.setVisibility(View.VISIBLE);
                    linearLayoutMain.setVisibility(View.GONE);
                    webView.loadUrl(EDAIJIA_URL);
                }
            });
        }

        return view;
    }
}
