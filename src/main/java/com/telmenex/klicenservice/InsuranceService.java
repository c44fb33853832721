/*
 * Fetches the list of insurance companies with a GET request, parsing the body as a string array
 * and passing it to the listener.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;

public class InsuranceService {

    @Deprecated
    public static void getCompanies(Context context, String tag, OnRequestCompletedListener listener) {
        new GetExecutor()
                .setContext(context)
                .setUrl("http://api.vendor.example/api/insurance_company/")
                .setTag(tag)
                .setResponseType(new TypeToken<String[]>() {
                }.getType())
                .setListener(listener)
                .execute();
    }
}
