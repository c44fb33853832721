/*
 * Activity base that installs a support Toolbar as the action bar inside a fixed layout and sends
 * every setContentView into that layout's body container with MATCH_PARENT params. Subclasses
 * adjust the bar in onNavigationBarShow, which is called once at the end of onCreate, and tapping
 * the toolbar's up arrow runs onBackPressed.
 */
package com.telmenex.navigationbar.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telmenex.navigationbar.R;
import com.telmenex.navigationbar.back.BackPressHandleActivity;

/**
 *
 * 此activity可以直接通过{@link ActionBar} 进行NavigationBar设置
 *
 */
public abstract class NavigationBar2Activity extends BackPressHandleActivity
        implements NavigationBar.OnStateChangeListener {

    private ViewGroup contentView;
    private ViewGroup.LayoutParams layoutParams;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses super because this class's final overloads add into contentView, which is not set
        // until the layout is inflated and looked up.
        super.setContentView(R.layout.activity_navigation_bar_2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        contentView = (ViewGroup) findViewById(R.id.activity_body_container);
        layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        onNavigationBarShow(getSupportActionBar());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled as a back press instead of being passed on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onNavigationBarShow(ActionBar navigationBar) {

    }


    @Override
    public final void setContentView(int layoutResID) {
        // Each call adds another child without removing earlier ones; the root is inflated against
        // the container but attached with the stored params.
        contentView.addView(LayoutInflater.from(this).inflate(layoutResID, contentView, false), layoutParams);
    }

    @Override
    public final void setContentView(View view) {
        contentView.addView(view, layoutParams);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        // The caller's params are ignored; every view gets the shared MATCH_PARENT params.
        contentView.addView(view, layoutParams);
    }

    @Override
    public void onChanged(int navigationBarMark, int mark) {

    }

    public ActionBar getNavigationBar() {
        return getSupportActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
