/*
 * Static helpers that each send a GET request through GetExecutor to a fixed endpoint on
 * app.carservice.example. The response is parsed into the given model class, AdQueryResponse or
 * BannerQueryResponse. The result goes to the listener the caller supplies, and neither method
 * returns anything itself.
 */
package com.brasaza.app.home.managers;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.brasaza.app.models.AdQueryResponse;
import com.brasaza.app.models.BannerQueryResponse;

public class HttpManager {
    public static final String TAG = HttpManager.class.getName();

    public static void getAds(Context context, OnRequestCompletedListener onRequestCompletedListener) {
        // Fetches the ad-position data; the parsed result reaches the caller only through the
        // listener.
        String url = "http://app.carservice.example/api/adpositionInfo/";
        new GetExecutor().setContext(context)
                .setUrl(url)
                .setResponseType(AdQueryResponse.class)
                .setTag("")
                .setListener(onRequestCompletedListener)
                .execute();
    }

    public static void getBannerAds(Context context, OnRequestCompletedListener onRequestCompletedListener) {
        // Same request shape as getAds, except for the endpoint and the BannerQueryResponse model.
        String url = "http://app.carservice.example/api/ad/";
        new GetExecutor().setContext(context)
                .setUrl(url)
                .setResponseType(BannerQueryResponse.class)
                .setTag("")
                .setListener(onRequestCompletedListener)
                .execute();
    }
}
