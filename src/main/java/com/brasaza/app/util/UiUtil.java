/*
 * Shows a long toast telling users without access which number to call to have the app enabled.
 */
package com.brasaza.app.util;

import android.content.Context;

import com.telmenex.constant.ToastUtil;

public class UiUtil {
    public static void showNotTelmenexUserCallPhone(Context context) {

        ToastUtil.INSTANCE.showLongToast(context, "非示例用户请联系\n000000开通使用");
    }
}
