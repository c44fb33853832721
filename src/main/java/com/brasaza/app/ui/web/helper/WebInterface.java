package com.brasaza.app.ui.web.helper;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LoginState;
import com.brasaza.app.App;
import com.brasaza.app.ui.account.LoginActivity;

/**
 * This class represents the interface for running JavaScript in WebView in
 * order to access native Android java methods to application level.
 *
 */

public class WebInterface {

    private Context context;

    public WebInterface(Context mContext){context = mContext;}

    /** Whether the page shown now may make these calls; a screen showing outside pages narrows it. */
    protected boolean isTrustedPage(){
        return true;
    }

    @JavascriptInterface
    public void showView(final String viewName){
        // Matching ignores case and surrounding whitespace. A null name throws on trim before any
        // case is checked.
        switch (viewName.trim().toLowerCase()){
            case "discovery":
                break;
        }
    }

    @JavascriptInterface
    public void getMoney(int amount){
        if (!isTrustedPage()) return;
        try{
            App app = (App) context.getApplicationContext();
            // Any state other than LoginState.Logged opens the login screen and returns at once.
            if (app.getLoginState() != LoginState.Logged){
                LoginActivity.Companion.launch(context);
                return;
            }
        } catch (Exception ex) {
        }
    }

    @JavascriptInterface
    public void share(final String message){
        // A null or empty message opens no share sheet.
        if (!isTrustedPage() || Util.INSTANCE.isNullOrEmpty(message))
            return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser always appears, even when only one app accepts text/plain.
        context.startActivity(Intent.createChooser(sendIntent, "分享"));
    }
}
