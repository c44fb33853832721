/*
 * Splits the raw pay string on ';' and keeps two of its parts: the text inside resultStatus={...}
 * and the text inside result={...}. Any other part, such as memo, is skipped. Empty or null input
 * leaves both fields null.
 */
package com.brasaza.app.maintenance.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 "resultStatus={..};memo={..};result={..}"。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result". With the order
            // swapped, the status part would fall into the result branch.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // The value runs from just after key={ to the last } of the part. For "result={ok}", the
        // prefix "result={" is 8 chars at index 0 and the last } is at index 10, so substring(8,
        // 10) yields "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
