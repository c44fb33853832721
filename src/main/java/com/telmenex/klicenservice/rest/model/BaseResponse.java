/*
 * A generic envelope for every REST reply: a numeric code, a message, an optional field name and a
 * typed data payload. The code alone decides success: a value at or below STATUS_CODE_SUCCESS_MAX
 * is success and anything above is failure. The special codes (forced update, unauthorized, server
 * errors) are all checked by exact value or range, and all of them also count as failures.
 */
package com.telmenex.klicenservice.rest.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.telmenex.constant.ToastUtil;
import com.telmenex.logex.Log;

public class BaseResponse<T> {

    /**
     * Upper bound of the success range, inclusive: code 100 is success and 101 is failure. A reply
     * without a code leaves it at 0, which counts as success.
     */
    public static final int STATUS_CODE_SUCCESS_MAX = 100;

    public static final int CODE_EVALUATION_THIRD_FAIL = 400;
    public static final int CODE_FORCED_UPDATE = 250;
    public static final int CODE_UNAUTHORIZED = 401;

    private static final String TAG = BaseResponse.class.getSimpleName();

    private int code;
    private String msg;
    /**
     * The JSON key field_name fills this field.
     */
    @SerializedName("field_name")
    private String fieldName;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 弹出错误信息
     */
    public void showErrorMsg(Context context) {
        // Shows a toast only for failure codes with a non-empty message. For example, code 250
        // with msg "x" is shown, and code 0 is not.
        if (context != null && code > STATUS_CODE_SUCCESS_MAX && msg != null && !msg.isEmpty()) {
            ToastUtil.INSTANCE.showShortToast(context, msg);
        }
    }

    /**
     * 弹出信息
     */
    public void showMsg(Context context) {
        // Logs any non-empty message at error level, whatever the code, but toasts only when the
        // code is above STATUS_CODE_SUCCESS_MAX.
        if (context != null && msg != null && !msg.isEmpty()) {
            Log.e(TAG, "BaseResponse(code:" + code + ",msg:" + msg + ")");
            if (code > STATUS_CODE_SUCCESS_MAX) {
                ToastUtil.INSTANCE.showShortToast(context, msg);
            }
        }
    }

    public boolean isSuccess() {
        return code <= STATUS_CODE_SUCCESS_MAX;
    }

    public boolean isFail() {
        return code > STATUS_CODE_SUCCESS_MAX;
    }

    public boolean isForcedUpdate() {
        return code == CODE_FORCED_UPDATE;
    }

    public boolean isUnauthorized() {
        return code == CODE_UNAUTHORIZED;
    }

    public boolean isServerErrorCode() {
        // Inclusive range 500 to 599. These codes also satisfy isFail.
        return code >= 500 && code <= 599;
    }
}
