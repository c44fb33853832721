/*
 * Opens a place-search screen whose content is one SearchInputFragment. Each launcher writes a
 * START_FLAG mode plus the query text, and onCreate reads that flag to build the fragment with
 * mode 0 for in-city search (optionally with a request type for returning a result) or mode 1 with
 * a centre place for nearby search. A missing or unknown flag leaves the container empty.
 */
package com.telmenex.mapservice.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.Util;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;

/**
 * 类描述：地址搜索
 */
public class SearchActivity extends BaseActivity {
    /**
     * Holds the fully qualified class name.
     */
    public static final String TAG = "com.telmenex.mapservice.search.SearchActivity";

    public static final String EXTRA_DATA = "data";
    private static final String START_FLAG = "start_flag";

    private static final String EXTRA_PLACE = "place";
    private Place place;

    private Place searchPlace;

    //标志
    private static final int START_FLAG_IN_CITY_INPUT = 2;
    /**
     * Values 2 to 4 select the launch mode; 0, the default when the flag is absent, matches none
     * of them.
     */
    private static final int START_FLAG_IN_CITY_INPUT_REQUEST = 3;
    private static final int START_FLAG_NEAR_BY_INPUT = 4;
    public static final String EXTRA_SEARCH_PLACE = "EXTRA_SEARCH_PLACE";

    private int requestType;

    /**
     * 单个输入框+同城搜索
     */
    public static void startSearchInCityWithInput(Context context, String data) {
        // Uses plain startActivity, so nothing is returned to the caller.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_IN_CITY_INPUT);
        intent.putExtra(EXTRA_DATA, Util.INSTANCE.nullToDefault(data));
        context.startActivity(intent);
    }

    /**
     * 单个输入框+同城搜索，需要返回参数
     */
    public static void startSearchInCityWithInputRequest(Activity activity, String data, int requestType, int requestCode) {
        // requestCode goes only to startActivityForResult; requestType is stored in the Intent and
        // handed to the fragment.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_IN_CITY_INPUT_REQUEST);
        intent.putExtra("request_type", requestType);
        intent.putExtra(EXTRA_DATA, Util.INSTANCE.nullToDefault(data));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 单个输入框+周边搜索
     */
    public static void startSearchNearByWithInput(Context context, String data, Place place) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(START_FLAG, START_FLAG_NEAR_BY_INPUT);
        intent.putExtra(EXTRA_DATA, Util.INSTANCE.nullToDefault(data));
        // The centre place for the nearby search, which onCreate passes on as the fragment's
        // second argument.
        intent.putExtra(EXTRA_SEARCH_PLACE, place);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_container);
        place = getIntent().getParcelableExtra(EXTRA_PLACE);
        // Defaults to 0 when the caller did not start the screen for a result.
        requestType = getIntent().getIntExtra("request_type", 0);
        // Runs on every onCreate, including recreation, so a new fragment replaces any restored
        // one under the same tag.
        switch (getIntent().getIntExtra(START_FLAG, 0)) {
            // Nearby mode builds the fragment with mode 1, the centre place and the query.
            case START_FLAG_NEAR_BY_INPUT:
                //单个输入框+周边搜索
                searchPlace = getIntent().getParcelableExtra(EXTRA_SEARCH_PLACE);
                String _nearby = getIntent().getStringExtra(EXTRA_DATA);
                //对入参的特殊处理
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, SearchInputFragment.newInstance(1, searchPlace, Util.INSTANCE.nullToDefault(_nearby)), SearchInputFragment.TAG).commit();
                break;
            // In-city mode without a result uses mode 0 and only the query.
            case START_FLAG_IN_CITY_INPUT:
                //单个输入框+同城搜索
                String data00 = getIntent().getStringExtra(EXTRA_DATA);
                //对入参的特殊处理
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, SearchInputFragment.newInstance(0, Util.INSTANCE.nullToDefault(data00)), SearchInputFragment.TAG).commit();
                break;
            // In-city mode with a result adds the request type so it can travel back with the
            // chosen place.
            case START_FLAG_IN_CITY_INPUT_REQUEST:
                //单个输入框+同城搜索 有返回值
                String data01 = getIntent().getStringExtra(EXTRA_DATA);
                //对入参的特殊处理
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_body_container, SearchInputFragment.newInstance(0, requestType, Util.INSTANCE.nullToDefault(data01)), SearchInputFragment.TAG).commit();
                break;
        }
    }

}
