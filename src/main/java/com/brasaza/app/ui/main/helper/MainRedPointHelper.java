/*
 * Shows or hides the red dot on the "mine" tab based on the current user's data, each time refresh
 * is called.
 */
package com.brasaza.app.ui.main.helper;

import android.app.Activity;
import android.view.View;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.User;
import com.brasaza.app.R;

/**
 * 实现显示红点
 */
public class MainRedPointHelper {

    private final Activity activity;

    private final View mineRedPoint;

    public MainRedPointHelper(Activity activity) {
        this.activity = activity;
        // The view is looked up once, here, so the activity's layout must already be set.
        // Otherwise the field is null and refresh throws.
        mineRedPoint = activity.findViewById(R.id.mine_red_point);
    }

    public void refresh(User user) {
        if (user == null) {
            mineRedPoint.setVisibility(View.GONE);
            return;
        }

        // The dot shows only for a VIP user whose phone is null or empty. A null user, or any
        // other case, hides it.
        if (user.isVip() && Util.INSTANCE.isNullOrEmpty(user.getPhone())) {
            mineRedPoint.setVisibility(View.VISIBLE);
        } else {
            mineRedPoint.setVisibility(View.GONE);
        }
    }

}
