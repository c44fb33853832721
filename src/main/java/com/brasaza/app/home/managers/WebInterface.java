/*
 * Bridge whose @JavascriptInterface methods let page scripts act on the app. Scripts can close the
 * host screen and flag a switch to the discovery view, or store a maintenance amount, ask for
 * login and close the screen. They can also open a text share chooser. Each method first calls
 * isTrustedPage and does nothing when it returns false. TBSWebViewActivity narrows this check by
 * overriding it. showView and getMoney expect the context to be an Activity.
 */
package com.brasaza.app.home.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.telmenex.constant.Util;
import com.brasaza.app.TheApplication;
import com.brasaza.app.base.DataManager;
import com.brasaza.app.login.LoginMainActivity;
import com.brasaza.app.login.models.LoginState;

public class WebInterface {
    private Context context;

    public WebInterface(Context context) {
        this.context = context;
    }

    /** Whether the page shown now may make these calls; a screen showing outside pages narrows it. */
    protected boolean isTrustedPage() {
        return true;
    }

    @JavascriptInterface
    public void showView(String viewName) {
        if (!isTrustedPage()) return;
        // Matching ignores case and surrounding spaces, so " Discovery " matches; a null viewName
        // throws before the switch.
        switch (viewName.trim().toLowerCase()) {
            case "discovery":
                try {
                    // The flag is set before the cast, so it stays set even if the context is not
                    // an Activity and the catch exits.
                    DataManager.planToChangeToDiscoveryView = true;
                    Activity adsShowerActivity = (Activity) context;
                    if (adsShowerActivity != null) {
                        adsShowerActivity.finish();
                    }
                } catch (Exception ex) {
                    break;
                }
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void getMoney(int money) {
        if (!isTrustedPage()) return;
        try {
            // The amount is stored before the login check, and the screen closes whether or not
            // login was started. Every exception is swallowed.
            DataManager.planToMaintenanceMoney = money;
            if (TheApplication.loginState != LoginState.Logged) {
                LoginMainActivity.startToLogin(context);
            }

            Activity adsShowerActivity = (Activity) context;
            adsShowerActivity.finish();
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void share(String shareContent) {
        // Null or empty content shares nothing.
        if(isTrustedPage() && !Util.isNullOrEmpty(shareContent)) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(sendIntent, "分享"));
        }
    }
}
