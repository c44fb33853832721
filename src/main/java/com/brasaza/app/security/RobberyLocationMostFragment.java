package com.brasaza.app.security;

import android.support.v4.app.Fragment;

/**
 * Section of the safety index detail for the places with the most robberies. Written from its only caller,
 * SecurityIndexDetailFragment, which adds it with no data: it shows nothing.
 */
public class RobberyLocationMostFragment extends Fragment {
    public static final String TAG = RobberyLocationMostFragment.class.getName();

    public static RobberyLocationMostFragment newInstance() {
        return new RobberyLocationMostFragment();
    }
}
