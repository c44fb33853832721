/*
 * Hosts YearCheckSettingFragment in the body container and passes it the int supplied in the
 * "date" intent extra.
 */
package com.brasaza.app.vehicle;

import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;

public class RegisterDateSettingActivity extends BaseActivity {

    /**
     * Adds the date to the caller's intent and returns that same intent.
     */
    public static Intent getStartForResultIntent(Intent intent, int date) {
        intent.putExtra("date", date);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);

        // -1 is used when the extra is missing.
        int date = getIntent().getIntExtra("date", -1);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container, YearCheckSettingFragment.newInstance(date), YearCheckSettingFragment.TAG)
                .commit();
    }
}
