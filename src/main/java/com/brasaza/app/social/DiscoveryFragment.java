package com.brasaza.app.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaza.app.R;

/**
 * The discovery tab of the pre-K6 main screen (main.MainActivity): all travel notes or those of the people the user
 * follows (two TravelListFragments), under a title bar that their lists slide away while scrolling.
 */
public class DiscoveryFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DiscoveryFragment.class.getName();

    /** The discovery tab on screen; the travel lists move its title bar. */
    public static DiscoveryFragment currentInstance;

    private View titleBar;
    private TextView tvWhole;
    private TextView tvFollow;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentInstance = this;
        View viewRoot = inflater.inflate(R.layout.social_fragment_discovery, container, false);
        titleBar = viewRoot.findViewById(R.id.social_fragment_discovery_title_bar);
        tvWhole = (TextView) viewRoot.findViewById(R.id.social_fragment_discovery_tv_whole);
        tvFollow = (TextView) viewRoot.findViewById(R.id.social_fragment_discovery_tv_follow);
        tvWhole.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        if (savedInstanceState == null) {
            show(TravelListFragment.STATE_WHOLE);
        }
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    public void onClick(View v) {
        show(v.getId() == R.id.social_fragment_discovery_tv_follow ? TravelListFragment.STATE_FOLLOW : TravelListFragment.STATE_WHOLE);
    }

    /** Shows the list of the state (TravelListFragment.STATE_WHOLE or STATE_FOLLOW), made on its first showing. */
    private void show(int state) {
        tvWhole.setSelected(state == TravelListFragment.STATE_WHOLE);
        tvFollow.setSelected(state == TravelListFragment.STATE_FOLLOW);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int s : new int[]{TravelListFragment.STATE_WHOLE, TravelListFragment.STATE_FOLLOW}) {
            Fragment list = getChildFragmentManager().findFragmentByTag(TravelListFragment.TAG + s);
            if (s == state && list == null) {
                transaction.add(R.id.social_fragment_discovery_fl_body, TravelListFragment.newInstance(s), TravelListFragment.TAG + s);
            } else if (s == state) {
                transaction.show(list);
            } else if (list != null) {
                transaction.hide(list);
            }
        }
        transaction.commit();
    }

    /** Moves the title bar with the list, up to its own height out of sight. */
    public void moveTitleBar(int distance) {
        if (titleBar == null) return;
        float y = titleBar.getTranslationY() - distance;
        titleBar.setTranslationY(Math.max(-titleBar.getHeight(), Math.min(0, y)));
    }

    public void showTitleBar() {
        if (titleBar != null) titleBar.animate().translationY(0).start();
    }

    public void hideTitleBar() {
        if (titleBar != null) titleBar.animate().translationY(-titleBar.getHeight()).start();
    }
}
