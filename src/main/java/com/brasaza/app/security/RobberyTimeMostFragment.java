package com.brasaza.app.security;

import android.support.v4.app.Fragment;

/**
 * Section of the safety index detail for the times of day with the most robberies. Written from its only caller,
 * SecurityIndexDetailFragment, which adds it with no data: it shows nothing.
 */
public class RobberyTimeMostFragment extends Fragment {
    public static final String TAG = RobberyTimeMostFragment.class.getName();

    public static RobberyTimeMostFragment newInstance() {
        return new RobberyTimeMostFragment();
    }
}
