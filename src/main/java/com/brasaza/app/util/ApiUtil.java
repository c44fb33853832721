/*
 * Reads the page number from a paginated "next" URL. It returns null, after logging, when the URL
 * is empty, has no page parameter or holds a value that is not an integer.
 */
package com.brasaza.app.util;

import android.support.annotation.Nullable;

import com.telmenex.constant.StringUtil;
import com.telmenex.logex.Log;

public class ApiUtil {

    private static final String TAG = "ApiUtil";


    @Nullable
    public static Integer getPageFromNextPageUrl(String url) {

        Integer page = null;

        if (StringUtil.INSTANCE.isEmpty(url)) {
            Log.d(TAG, "未取得 currentPageTravelList.getLinks().getNext()");
        } else if (!url.contains("&page=")) {
            Log.d(TAG, "未取得下一页的页码");
        } else {
            // Only the last &-separated parameter is checked. For "...?a=1&page=3" the result is
            // 3, but "...&page=3&size=10" passes the contains check and then returns null here.
            String[] params = url.split("&");
            String lastStr = params[params.length - 1];

            if (!(lastStr.contains("page="))) {
                Log.d(TAG, "未取得下一页的页码");
                return page;
            }

            // String.split drops trailing empty strings, so "page=" splits into one element and a
            // missing value returns null here.
            String[] keyAndValue = lastStr.split("=");
            if (keyAndValue.length < 2) {
                Log.d(TAG, "未取得下一页的页码");
                return page;
            }

            // On a parse failure the exception is logged and page stays null.
            try {
                page = Integer.parseInt(keyAndValue[1]);
            } catch (NumberFormatException e) {
                Log.e(TAG, "page = Integer.parseInt(part2[1]);", e);
            }

        }

        return page;
    }

}
