/*
 * Minimal activity that only sets the activity_main2 layout and logs its creation. Its static
 * launch starts it from another activity, with a fade transition by default.
 */
package com.brasaza.app.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.ui.common.BaseActivity;

public class Main2Activity extends BaseActivity {
    private static final String TAG = "Main2Activity";

    public static void launch(Activity activity) {
        launch(activity, true);
    }

    public static void launch(Activity activity, boolean withAnimation) {
        Intent intent = new Intent(activity, Main2Activity.class);
        activity.startActivity(intent);
        if (withAnimation) {
            // overridePendingTransition must come right after startActivity to apply to this
            // transition.
            activity.overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);
        Log.d(TAG, "onCreate 时间");
    }
}
