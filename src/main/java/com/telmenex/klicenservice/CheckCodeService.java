/*
 * Sends and verifies check codes for a phone number with plain GET requests through GetExecutor,
 * handing the listener straight to the executor for the parsed result. Both calls are marked
 * deprecated.
 */
package com.telmenex.klicenservice;

import android.content.Context;
import android.net.Uri;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.Response.GetUserIdResponse;

@Deprecated
public class CheckCodeService {

    /**
     * 发送验证码：手机号，验证类型
     */
    @Deprecated
    public static void getCheckCode(Context context, String phone, int type,
                                    OnRequestCompletedListener listener) {
        // The phone is escaped with Uri.encode so characters such as plus signs or spaces cannot
        // break the query string; type is inserted as a decimal integer.
        String url = "http://api.vendor.example"
                + String.format("/api/checkcode/?phone=%s&type=%d", Uri.encode(phone), type);
        new GetExecutor()
                .setContext(context)
                .setUrl(url)
                .setResponseType(CommonHttpResponse.class)
                .setListener(listener)
                .execute();
    }

    /**
     * 验证素材：手机号，验证码，验证类型
     */
    @Deprecated
    public static void verifyCheckCode(Context context, String phone, String checkCode, int type,
                                       OnRequestCompletedListener listener) {
        // Verification uses the same path as sending and differs only by the added code parameter;
        // its response is parsed as GetUserIdResponse rather than CommonHttpResponse.
        String url = "http://api.vendor.example"
                + String.format("/api/checkcode/?phone=%s&code=%s&type=%d", Uri.encode(phone), Uri.encode(checkCode), type);
        new GetExecutor()
                .setContext(context)
                .setUrl(url)
                .setResponseType(GetUserIdResponse.class)
                .setListener(listener)
                .execute();
    }
}
