/*
 * Shows a grid of 24 tappable category cells (6 rows of 4) and a search box in the navigation bar,
 * and turns a tap into a search started through SearchActivity. The factory that is called sets
 * the mode in the arguments: the no-argument one selects in-city search, the Place one selects
 * nearby search around that place. The bar and the cells apply the same rule: search in the city
 * when the mode is in-city or no place is held, otherwise search nearby around currentPlace. A
 * cell supplies its keyword from its first child's text, while the bar passes no input.
 */
package com.telmenex.mapservice.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmenex.base.BackFragment;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.telmenex.navigationbar.base.NavigationBar;
import com.umeng.analytics.MobclickAgent;

public class SearchInCityFragment extends BackFragment implements View.OnClickListener {

    public static final String TAG = SearchInCityFragment.class.getName();

    /**
     * Argument key holding one of the two mode values below.
     */
    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    public static final int SEARCH_TYPE_IN_CITY = 1;
    public static final int SEARCH_TYPE_NEAR_BY = 2;

    /**
     * Argument key for the place; it is only written in nearby mode.
     */
    private static final String EXTRA_PLACE = "EXTRA_PLACE";
    private Place currentPlace;
    private int searchType;

    public static SearchInCityFragment newInstance() {
        SearchInCityFragment fragment = new SearchInCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SEARCH_TYPE, SEARCH_TYPE_IN_CITY);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Declared to return Fragment, so callers get the base type and not SearchInCityFragment.
     */
    public static Fragment newInstance(Place currentPlace) {
        SearchInCityFragment fragment = new SearchInCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SEARCH_TYPE, SEARCH_TYPE_NEAR_BY);
        bundle.putParcelable(EXTRA_PLACE, currentPlace);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 if the key is missing, which matches neither mode. currentPlace
            // then stays null, so taps fall back to in-city search.
            searchType = bundle.getInt(SEARCH_TYPE);
            if (searchType == SEARCH_TYPE_NEAR_BY) {
                // The place is read only in nearby mode, so in in-city mode currentPlace stays
                // null.
                currentPlace = bundle.getParcelable(EXTRA_PLACE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_search_in_city, container, false);
        // Every cell shares one listener, and onClick casts each cell to a ViewGroup whose first
        // child is a TextView. Any new cell must keep that structure or the cast will throw.
        view.findViewById(R.id.view_0_0).setOnClickListener(this);
        view.findViewById(R.id.view_0_1).setOnClickListener(this);
        view.findViewById(R.id.view_0_2).setOnClickListener(this);
        view.findViewById(R.id.view_0_3).setOnClickListener(this);
        view.findViewById(R.id.view_1_0).setOnClickListener(this);
        view.findViewById(R.id.view_1_1).setOnClickListener(this);
        view.findViewById(R.id.view_1_2).setOnClickListener(this);
        view.findViewById(R.id.view_1_3).setOnClickListener(this);
        view.findViewById(R.id.view_2_0).setOnClickListener(this);
        view.findViewById(R.id.view_2_1).setOnClickListener(this);
        view.findViewById(R.id.view_2_2).setOnClickListener(this);
        view.findViewById(R.id.view_2_3).setOnClickListener(this);
        view.findViewById(R.id.view_3_0).setOnClickListener(this);
        view.findViewById(R.id.view_3_1).setOnClickListener(this);
        view.findViewById(R.id.view_3_2).setOnClickListener(this);
        view.findViewById(R.id.view_3_3).setOnClickListener(this);
        view.findViewById(R.id.view_4_0).setOnClickListener(this);
        view.findViewById(R.id.view_4_1).setOnClickListener(this);
        view.findViewById(R.id.view_4_2).setOnClickListener(this);
        view.findViewById(R.id.view_4_3).setOnClickListener(this);
        view.findViewById(R.id.view_5_0).setOnClickListener(this);
        view.findViewById(R.id.view_5_1).setOnClickListener(this);
        view.findViewById(R.id.view_5_2).setOnClickListener(this);
        view.findViewById(R.id.view_5_3).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar) {
        super.onNavigationBarShow(navigationBar);
        View searchView = View.inflate(getActivity(), R.layout.view_navigation_bar_search, null);
        // Sized to fill both the width and height of the navigation bar's title slot.
        searchView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nearby-mode fragment built with a null place also ends up here, because
                // currentPlace is null.
                if (searchType == SEARCH_TYPE_IN_CITY || currentPlace == null) {
                    // 城市内搜索
                    Log.d(TAG, "城市内搜索");
                    // A null input opens the search with no keyword filled in.
                    SearchActivity.startSearchInCityWithInput(getActivity(), null);
                } else {
                    // 附近搜索
                    Log.d(TAG, "附近搜索");
                    SearchActivity.startSearchNearByWithInput(getActivity(), null, currentPlace);
                }
            }
        });
        navigationBar.addTitleView(searchView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with onPageEnd in onPause under the same page name so the analytics
        // page timing is closed.
        MobclickAgent.onPageStart("searchInCityPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("searchInCityPage");
    }

    @Override
    public void onClick(View v) {
        // For example, a cell whose first child reads "  Hotel " passes "Hotel" as the keyword
        // after trim().
        TextView clickTextView = (TextView) ((ViewGroup) v).getChildAt(0);
        String input = clickTextView.getText().toString().trim();
        // Same mode rule as the navigation-bar search box, but here the cell's keyword is passed
        // on.
        if (searchType == SEARCH_TYPE_IN_CITY || currentPlace == null) {
            // 城市内搜索
            Log.d(TAG, "城市内搜索");
            SearchActivity.startSearchInCityWithInput(getActivity(), input);
        } else {
            // 附近搜索
            Log.d(TAG, "附近搜索");
            SearchActivity.startSearchNearByWithInput(getActivity(), input, currentPlace);
        }
    }
}
