/*
 * Turns a failed request's Throwable into a user-facing message, then hands it to a request
 * listener or shows it as a short toast. getErrorString does the extraction. For HTTP 400 it reads
 * the error body and prefers the detail of a parsed HttpErrorResponse; otherwise it trims the raw
 * body to a bracketed or quoted fragment. Other failures fall back to the wording plus the 失败
 * suffix, or to the exception message. showExceptionWithString uses its own simpler extraction.
 */
package com.telmenex.klicenservice.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.Response.HttpErrorResponse;
import com.telmenex.logex.Log;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionUtil {
    /**
     * Nothing is thrown here: the message is logged and passed as the second argument of
     * onCompleted, with a null first argument.
     */
    public static void throwExceptionWithString(Throwable e, String tag, String wording, OnRequestCompletedListener listener){
        String errMsg = getErrorString(e, tag, wording);
        Log.d(tag, errMsg);
        if(listener != null){
            listener.onCompleted(null, errMsg);
        }
    }

    @NonNull
    public static String getErrorString(Throwable e, String tag, String wording) {
        String errMsg = "";
        if(e instanceof HttpException){
            try {
                int errCode = ((HttpException) e).code();
                if(errCode == 400){
                    errMsg = ((HttpException) e).response().errorBody().string();
                    Log.e(tag, wording + "失败：" + errMsg);
                    // A body that parses into an HttpErrorResponse returns its detail at once,
                    // skipping all trimming below.
                    HttpErrorResponse errRes = GsonUtil.obj(errMsg, HttpErrorResponse.class);
                    if(errRes != null){
                        return errRes.getDetail();
                    }

                    // Keeps the span from the first '[' to the first ']' inclusive. Any exception
                    // in this try block is printed, and errMsg keeps its value so far.
                    if (errMsg.contains("[") && errMsg.contains("]")){
                        errMsg = errMsg.substring(errMsg.indexOf("["), errMsg.indexOf("]") + 1);
                    }

                    if(errMsg.equals("[i]")){
                        errMsg = wording + "失败";
                    }

                    // keep only the text between the last pair of quotes
                    if(errMsg.contains("\"")) {
                        // Example: ["bad value"] is cut before its last quote to ["bad value, then
                        // after the remaining last quote, giving bad value.
                        String errMsgTmp = errMsg.substring(0, errMsg.lastIndexOf("\""));
                        if(errMsgTmp.contains("\"")){
                            errMsg = errMsgTmp.substring(errMsgTmp.lastIndexOf("\"") + 1);
                        }
                    }
                }else {
                    errMsg = wording + "失败";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }else {
            // The wording appears only when getMessage() is null.
            errMsg = e.getMessage() != null ? e.getMessage() : wording + "失败";
            Log.e(tag, wording + "失败：", e);
        }

        return errMsg;
    }


    public static void showExceptionWithString(Throwable e, String tag, String wording, Context context) {
        if(context == null){
            return ;
        }
        String errMsg = "";
        // Unlike getErrorString, this slices the body for any status code and skips the parsing
        // and quote trimming. If reading the body fails, errMsg stays empty.
        if(e instanceof HttpException){
            try {
                errMsg = ((HttpException) e).response().errorBody().string();
                Log.e(tag, wording + "失败：" + errMsg);
                if (errMsg.contains("[") && errMsg.contains("]")){
                    errMsg = errMsg.substring(errMsg.indexOf("["), errMsg.indexOf("]") + 1);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }else {
            errMsg = wording + "失败";
            Log.e(tag, wording + "失败：", e);
        }
        Log.d(tag, wording + "失败");
        // Messages containing Invalid page are logged but never toasted.
        if(!errMsg.contains("Invalid page")) {
            ToastUtil.INSTANCE.showShortToast(context, errMsg);
        }
    }
}
