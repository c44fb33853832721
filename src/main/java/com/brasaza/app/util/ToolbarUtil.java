package com.brasaza.app.util;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.brasaza.app.R;

/**
 * Makes a layout's Toolbar the activity's action bar with the up (back) button shown. The up
 * button reaches onOptionsItemSelected as android.R.id.home, which ui.common.BaseActivity
 * handles as back.
 */
public class ToolbarUtil {

    /**
     * Uses the view with id toolbar in the activity's layout; the title stays the activity's
     * label.
     */
    public static void initToolbar(AppCompatActivity activity) {
        setToolbarWithHomeIcon(activity, (Toolbar) activity.findViewById(R.id.toolbar));
    }

    public static void initToolbar(AppCompatActivity activity, String title) {
        initToolbar(activity);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static void setToolbarWithHomeIcon(AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
