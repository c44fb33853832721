/*
 * Chooses a list height from the item count: a quarter of the screen width plus 10 for 1–4 items,
 * half for 5–8, and three quarters for 9–12. Any other count, including 0 or negative, gives 0.
 */
package com.brasaza.app.social.helpers;

import android.content.Context;

import com.telmenex.constant.SystemUtil;

public class RecyclerViewHeightHelper {

    public static int getRecyclerViewHeight(Context context, int size)
    {
        int height = 0;
        if(size > 0){
            if(size <= 4){
                height = SystemUtil.getScreenWidth(context) / 4 + 10;
            }
            else if(size<=8){
                height = SystemUtil.getScreenWidth(context) / 2 +  10;
            }
            else if(size<=12){
                height = SystemUtil.getScreenWidth(context) * 3 / 4 +  10;
            }
        }
        return height;
    }

}
