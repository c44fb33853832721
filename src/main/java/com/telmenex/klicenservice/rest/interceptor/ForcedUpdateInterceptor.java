/*
 * An OkHttp interceptor that lets each call proceed, then reads a copy of the body as a
 * BaseResponse. When the code equals CODE_FORCED_UPDATE, it shows the update dialog through the
 * synchronized showUpdateDialog and fails the call with an IOException. All other responses, and
 * any body that cannot be parsed, pass through unchanged.
 */
package com.telmenex.klicenservice.rest.interceptor;

import android.content.Context;

import com.telmenex.base.util.GsonUtil;
import com.telmenex.klicenservice.rest.UpdateDialogHelper;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 强制更新拦截器
 */
public class ForcedUpdateInterceptor implements Interceptor {

    public static final String TAG = ForcedUpdateInterceptor.class.getSimpleName();

    private final Context context;

    /**
     * Guarded by the synchronized showUpdateDialog and never reset, so each interceptor instance
     * opens the dialog at most once, however many calls return the forced-update code.
     */
    private boolean isUpdateDialogShown;

    public ForcedUpdateInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        boolean forcedUpdate = false;
        try {
            // Peek so the body stays readable for the rest of the chain
            BaseResponse baseResponse = GsonUtil.obj(response.peekBody(Long.MAX_VALUE).string(), BaseResponse.class);

            if (baseResponse != null && baseResponse.getCode() == BaseResponse.CODE_FORCED_UPDATE) {
                showUpdateDialog();
                forcedUpdate = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "intercept:", e);
        }
        // The throw sits outside the try so that catch(Exception) cannot swallow it. The response
        // is closed first because the caller never receives it to close.
        if (forcedUpdate) {
            response.close();
            throw new IOException("必须强制更新");
        }
        return response;
    }

    private synchronized void showUpdateDialog() {
        if (isUpdateDialogShown) {
            return;
        }
        isUpdateDialogShown = true;
        UpdateDialogHelper.show();
    }
}
