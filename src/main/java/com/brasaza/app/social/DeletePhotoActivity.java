/*
 * Pages through the photo strings from the "photos" extra so the user can remove them one at a
 * time, with the title showing position and count. The delete menu removes the current photo from
 * the list. Back, home, or removing the last photo returns the edited list as "result_photos" with
 * RESULT_OK. The pager is set up only when the extra has entries; otherwise pager stays null and
 * delete does nothing.
 */
package com.brasaza.app.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.Util;
import com.telmenex.navigationbar.Constant;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.social.adapters.DeletePhotoAdapter;

import java.util.ArrayList;

public class DeletePhotoActivity extends BaseActivity {
    private ViewPager pager;
    private DeletePhotoAdapter adapter;
    private ArrayList<String> photos;

    private PageIndexChangedListener pageIndexChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_photo);

        photos = getIntent().getStringArrayListExtra("photos");
        if (!Util.isNullOrEmpty(photos)) {

            pager = (ViewPager) findViewById(R.id.viewpager_delete_photos);
            adapter = new DeletePhotoAdapter(this, photos);
            pager.setAdapter(adapter);
            pageIndexChangedListener = new PageIndexChangedListener();
            pager.addOnPageChangeListener(pageIndexChangedListener);

            // Starts at the "default_selected_index" extra, or 0 when it is absent.
            int defaultSelectedIndex = getIntent().getIntExtra("default_selected_index", 0);
            pager.setCurrentItem(defaultSelectedIndex);


            setTitleText(defaultSelectedIndex);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The page listener is detached while stopped and reattached in onRestart, so the title
        // only follows page changes while the activity is not stopped.
        if (pager != null && pageIndexChangedListener != null) {
            pager.removeOnPageChangeListener(pageIndexChangedListener);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pager != null && pageIndexChangedListener != null) {
            pager.addOnPageChangeListener(pageIndexChangedListener);
        }
    }

    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setMenuText("删除");
        // Shown until the pager's real position is written by setTitleText.
        getNavigationBar().setTitleText("0/0");
        bar.setHomeIcon(Constant.homeIconResourceID, 15);
        bar.setBackgroundRGBColor(Constant.titleBackgroundColor);
        bar.setTitleTextColor(Constant.titleForegroundColor);
        bar.setMenuTextColor(Constant.titleForegroundColor);

        bar.setOnMenuClickListener(new DeleteClickListener());
        bar.setOnHomeClickListener(new HomeClickListener());
    }

    private void setTitleText(int currentIndex) {
        // Positions are shown one-based, e.g. index 0 of 4 photos gives "1/4".
        getNavigationBar().setTitleText(String.format("%d/%d", currentIndex + 1, Util.getListSize(photos)));
    }

    class PageIndexChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setTitleText(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Every exit path calls this first, so the caller always gets the current list back, even when
     * nothing was removed.
     */
    private void setResult() {
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra("result_photos", photos);
        setResult(RESULT_OK, resultIntent);
    }

    class HomeClickListener implements NavigationBar.OnHomeClickListener {
        @Override
        public void onHomeClick() {
            setResult();
            finish();
        }
    }

    class DeleteClickListener implements NavigationBar.OnMenuClickListener {

        @Override
        public void onMenuClick() {
            // photos is non-null whenever pager is, because pager is only assigned after the
            // emptiness check.
            if (pager != null && photos.size() > pager.getCurrentItem()) {
                int removeIndex = pager.getCurrentItem();
                photos.remove(removeIndex);

                // Removing the last photo finishes at once and returns an empty list.
                if (Util.isNullOrEmpty(photos)) {

                    setResult();
                    finish();
                } else {
                    adapter.notifyDataSetChanged();

                    // The modulo wraps deletion of the last page back to the first: with 3 photos,
                    // deleting index 2 leaves 2 and 2 % 2 = 0, while deleting index 1 stays at 1,
                    // which now shows the next photo.
                    pager.setCurrentItem(removeIndex % photos.size());

                    // Reads the position back from the pager rather than recomputing it.
                    setTitleText(pager.getCurrentItem());
                }
            }
        }
    }
}
