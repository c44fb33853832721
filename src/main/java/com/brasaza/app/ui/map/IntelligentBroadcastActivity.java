/*
 * A screen with no logic of its own: launch opens it with no extras, and onCreate only sets the
 * layout and a toolbar with a home icon.
 */
package com.brasaza.app.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;
import com.brasaza.app.util.ToolbarUtil;

/**
 * 电子狗: the electronic-dog screen opened from the applets.
 */
public class IntelligentBroadcastActivity extends BaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, IntelligentBroadcastActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_broadcast);
        // The toolbar id comes from the base module's resources, so the layout must contain a view
        // with that id.
        ToolbarUtil.setToolbarWithHomeIcon(this, (Toolbar) findViewById(com.telmenex.base.R.id.toolbar));
    }
}
