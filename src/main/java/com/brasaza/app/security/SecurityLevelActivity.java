/*
 * Shows the badge for one monthly safe-driving level chosen by the caller. launch puts the level
 * into the intent. onCreate reads it back, defaulting to the unknown level, and then builds the
 * views. refreshData binds only when the application has a current vehicle. bindData then looks up
 * image and text resources for the level through SecurityLevelHelper.
 */
package com.brasaza.app.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenex.base.BaseActivity;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;
import com.brasaza.app.security.common.SecurityLevelHelper;

public class SecurityLevelActivity extends BaseActivity {

    private static final String TAG = SecurityLevelActivity.class.getSimpleName();

    /**
     * Intent extra key carrying the level from launch to onCreate.
     */
    public static final String CURRENT_MOUTH_SECURITY_LEVEL = "currentMouthSecurityLevel";

    /**
     * 0 means no level was given, and the six real levels are stored as 1 through 6, one above
     * their suffix.
     */
    public static final int SECURITY_LEVEL_UNKNOWN = 0;
    public static final int SECURITY_LEVEL_0 = 1;
    public static final int SECURITY_LEVEL_1 = 2;
    public static final int SECURITY_LEVEL_2 = 3;
    public static final int SECURITY_LEVEL_3 = 4;
    public static final int SECURITY_LEVEL_4 = 5;
    public static final int SECURITY_LEVEL_5 = 6;

    public static void launch(Activity activity, int currentMouthSecurityLevel) {
        Intent intent = new Intent(activity, SecurityLevelActivity.class);
        intent.putExtra(CURRENT_MOUTH_SECURITY_LEVEL, currentMouthSecurityLevel);
        activity.startActivity(intent);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        // The default navigation bar is hidden because the layout supplies its own back button and
        // title.
        navigationBar.hide();
    }

    private TextView info;
    private TextView confirm;

    private ImageView logo;
    private ImageView title;

    private int currentMouthSecurityLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields the unknown level, which bindData passes to the helper unchanged.
        currentMouthSecurityLevel = getIntent().getIntExtra(CURRENT_MOUTH_SECURITY_LEVEL, SECURITY_LEVEL_UNKNOWN);

        setContentView(R.layout.activity_security_level);
        initView();

        refreshData();
    }

    private void initView() {
        initTitleBar();

        title = (ImageView) findViewById(R.id.title);
        logo = (ImageView) findViewById(R.id.logo);
        info = (TextView) findViewById(R.id.info);
        confirm = (TextView) findViewById(R.id.confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button simply closes the screen through the normal back behaviour.
                onBackPressed();
            }
        });
    }

    private void initTitleBar() {
        findViewById(R.id.frameLayout_image_preview_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView textViewTitle = (TextView) findViewById(R.id.textView_title);
        textViewTitle.setText("安全驾驶等级");
    }

    private void refreshData() {
        Vehicle vehicle = ((App) getApplication()).getVehicle();
        TheApplication.isVipVehicle();

        // With no current vehicle, nothing is bound and the views keep their layout defaults.
        if (vehicle == null) {
            Log.e(TAG, "未取得当前车辆");
        } else {
            bindData(currentMouthSecurityLevel);
        }
    }

    private void bindData(int currentMouthSecurityLevel) {

        // The array holds resource ids: [0] is the title image, [1] the logo image and [2] the
        // info text, which setText(int) resolves as a string resource.
        int[] details = SecurityLevelHelper.getDetail(currentMouthSecurityLevel);

        // A null array leaves the layout defaults in place and only logs the failure.
        if (details == null) {
            Log.e(TAG, "未能取到当前等级的数据");
        } else {
            title.setImageResource(details[0]);
            logo.setImageResource(details[1]);
            info.setText(details[2]);
        }
    }
}
