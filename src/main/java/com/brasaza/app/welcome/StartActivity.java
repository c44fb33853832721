/*
 * Shows the guide pages as a full-screen pager with one image fragment per entry of resIds.
 * Leaving the guide opens the main screen and finishes this activity. This happens either when the
 * start_4 image is tapped or when the user keeps swiping on the last page, which the scroll
 * listener counts through the index field.
 */
package com.brasaza.app.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmenex.logex.Log;
import com.brasaza.app.R;
import com.brasaza.app.main.MainActivity;

public class StartActivity extends AppCompatActivity {

    /**
     * Sets the order of the pages; both the adapter's count and its items come from this array.
     */
    private int[] resIds = new int[]{R.mipmap.start_1,R.mipmap.start_2,R.mipmap.start_3,R.mipmap.start_4};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        ViewPager viewPager = (ViewPager)findViewById(R.id.activity_start_vp);
        viewPager.setAdapter(new TheAdapter(this.getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With four images this is position 3, which is reported while the last page is
                // showing and the user drags further.
                if(position == resIds.length-1){
                    // index counts callbacks on the last page. Because of the post-increment, the
                    // check is true when index was 2, so the third such callback, and every fifth
                    // one after it, opens the main screen.
                    if(index++%5 == 2){
                        Log.i("info", "last one:"+positionOffset+","+positionOffsetPixels);
                        startActivity(new Intent(StartActivity.this,MainActivity.class));
                        finish();
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private int index;

    private class TheAdapter extends FragmentPagerAdapter{

        public TheAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when a page has no fragment in the manager
            // yet, so each page fragment is built from its array entry once and then kept.
            return PageFragment.newInstance(resIds[position]);
        }

        @Override
        public int getCount() {
            return resIds.length;
        }

    }

    public static class PageFragment extends Fragment{

        private int resId;

        /**
         * The resource id travels in the arguments bundle, so it survives the system recreating
         * the fragment through its no-argument constructor.
         */
        public static PageFragment newInstance(int id){
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putInt("resId", id);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            resId = getArguments().getInt("resId");
            ImageView niv = new ImageView(getActivity());
            niv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            niv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            niv.setImageResource(resId);
            // Only the page showing start_4 gets a click handler; start_4 is the last entry of
            // resIds.
            if(resId==R.mipmap.start_4){
                niv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageFragment.this.startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }
                });
            }
            return niv;
        }
    }
}
