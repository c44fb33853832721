/*
 * Hosts InsuranceSettingFragment in a container layout, passing the insurance date and company
 * from the launching intent into the fragment's arguments.
 */
package com.brasaza.app.vehicle;

import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.Util;
import com.brasaza.app.R;

public class InsuranceSettingActivity extends BaseActivity {

    /**
     * Fills the caller's intent rather than creating one; the company goes through
     * Util.nullToDefault so a null company is not stored as-is.
     */
    public static Intent getStartForResultIntent(Intent intent, int date, String company) {
        intent.putExtra(InsuranceSettingFragment.KEY_DATE, date);
        intent.putExtra(InsuranceSettingFragment.KEY_COMPANY, Util.nullToDefault(company));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means no date was passed; the fragment only builds a date from values of zero or
        // more.
        int date = getIntent().getIntExtra(InsuranceSettingFragment.KEY_DATE, -1);
        String company = getIntent().getStringExtra(InsuranceSettingFragment.KEY_COMPANY);

        setContentView(R.layout.activity_body_container);
        getSupportFragmentManager().beginTransaction()
                .replace(
                        R.id.frameLayout_activity_body_container,
                        InsuranceSettingFragment.newInstance(date, company), InsuranceSettingFragment.TAG)
                .commit();
    }
}
