/*
 * Declares the callback contract for HTTP results and the parsing that turns a JSON reply or
 * Volley error into callback calls. For a reply, a "code" of 0 makes Gson deserialize the whole
 * JSON into responseClass and pass it to completed. A nonzero code passes that code and "msg" to
 * completedWithError. A missing field or a parse failure gives -1 with the exception message.
 * Errors always report -1.
 */
package com.brasaza.app.helpers;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

public class TSHTTPHelper {
    public static final String TAG = TSHTTPHelper.class.getName();

    // 空实现，不发送请求
    public static <T> void post(Context context, String relatedURL, Object postObject
            , final Class<T> responseClass, final OnHttpCompleted<T> onHttpCompleted) {
    }

    // 空实现，不发送请求
    public static <T> void get(Context context, String relatedURL
            , final Class<T> responseClass, final OnHttpCompleted<T> onHttpCompleted) {
    }

    /**
     * {"code":3,"msg":"x"} calls completedWithError(3, "x"). With code 0, the entire envelope,
     * code and msg included, is mapped onto responseClass.
     */
    private static <T> void praseResponse(JSONObject response, Class<T> responseClass, OnHttpCompleted<T> onHttpCompleted) {
        if (onHttpCompleted != null){
            try {
                int code = response.getInt("code");
                String msg = response.getString("msg");

                if (code != 0){
                    onHttpCompleted.completedWithError(code, msg);
                } else {
                    Gson gson = new Gson();
                    T obj = gson.fromJson(response.toString(), responseClass);
                    onHttpCompleted.completed(obj);
                }
            }catch (Exception e){
                // completed runs inside the try, so an exception thrown by the callback itself
                // also ends up here as a -1 error.
                onHttpCompleted.completedWithError(-1, e.getMessage());
            }
        }
    }

    /**
     * A null error gets -1 and a fixed message; otherwise -1 and the error's message, so callers
     * never see the HTTP status.
     */
    private static <T> void praseErrorResponse(VolleyError error, OnHttpCompleted<T> onHttpCompleted) {
        if (onHttpCompleted != null){
            if (error == null) {
                onHttpCompleted.completedWithError(-1, "未知错误");
            } else {
                onHttpCompleted.completedWithError(-1, error.getMessage());
            }
        }
    }

    public interface OnHttpCompleted<T>{
        void completed(T object);
        void completedWithError(int code, String msg);
    }
}
