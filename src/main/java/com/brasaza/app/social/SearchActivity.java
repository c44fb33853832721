/*
 * Hosts SearchFragment in the shared body container layout, adding it once under its TAG.
 */
package com.brasaza.app.social;

import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.brasaza.app.R;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_activity_body_container, SearchFragment.newInstance(), SearchFragment.TAG).commit();
        }
    }
}
