package com.telmenex.navigationbar.back;

import android.support.v7.app.AppCompatActivity;

/**
 * Offers the back key to the most recently started BackPressHandleFragment first; when that
 * fragment does not consume it, the default handling runs.
 */
public abstract class BackPressHandleActivity extends AppCompatActivity implements BackPressHandlerInterface {

    private BackPressHandleFragment selectedFragment;

    @Override
    public void setSelectedFragment(BackPressHandleFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
