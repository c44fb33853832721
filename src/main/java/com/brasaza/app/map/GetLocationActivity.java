/*
 * Lets the user find a place by typing a name, or by handing off to the map picker, and returns
 * the chosen Place under the "location" extra. Each edit of the search box in the navigation bar
 * starts a city search through MapService. The results come back as a search-results broadcast and
 * refill the list adapter. A Place posted on the default EventBus while the activity is started is
 * taken as the choice, and a map pick arrives through onActivityResult. Both paths finish with
 * RESULT_OK, while back and home finish with RESULT_CANCELED.
 */
package com.brasaza.app.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.SystemUtil;
import com.telmenex.constant.Util;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;
import com.brasaza.app.map.adapters.LocationsAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GetLocationActivity extends BaseActivity
{
    /**
     * Holds the search results; the broadcast receiver refills it and an emptied search box clears
     * it.
     */
    private LocationsAdapter adapter;
    private LocationSearchResultReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_location);

        RecyclerView recyclerViewLocations = (RecyclerView)findViewById(R.id.recyclerView_locations);
        recyclerViewLocations.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationsAdapter(this);
        recyclerViewLocations.setAdapter(adapter);

        MapService.requestMyLocation(this);
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar)
    {
        super.onNavigationBarShow(navigationBar);

        // The search box is built in code and placed in the navigation bar's title area.
        EditText editText = new EditText(this);
        editText.setHint("输入地点");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        int margin = SystemUtil.dip2px(this, 5);
        layoutParams.setMargins(margin, margin, margin, margin);
        editText.setLayoutParams(layoutParams);
        // Height is set to 35dp here, replacing the WRAP_CONTENT given to the params above.
        editText.getLayoutParams().height = SystemUtil.dip2px(this, 35);
        editText.setTextSize(16);
        // Input is capped at 10 characters, which also bounds each search query.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        editText.setBackgroundResource(R.drawable.border_with_corner_bg);
        editText.addTextChangedListener(new LocationTextWatcher());
        editText.requestFocus();

        getNavigationBar().addTitleView(editText);
        // The menu icon opens the map picker through MenuClickListener.
        navigationBar.setMenuIcon(R.mipmap.icon_location_white);
        navigationBar.setHomeIcon(com.telmenex.navigationbar.Constant.homeIconResourceID, 15);
        navigationBar.setBackgroundRGBColor(com.telmenex.navigationbar.Constant.titleBackgroundColor);
        navigationBar.setTitleTextColor(com.telmenex.navigationbar.Constant.titleForegroundColor);

        navigationBar.setOnMenuClickListener(new MenuClickListener());
        navigationBar.setOnHomeClickListener(new HomeClickListener());
    }

    @Override
    public void onBackPressed()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Created once, so onStop unregisters the same instance that onResume registers.
        if (receiver == null)
        {
            receiver = new LocationSearchResultReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();

        // Search results are received only between onResume and onStop.
        if (receiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any RESULT_OK result is forwarded as is, whatever the request code, so a map pick
        // reaches the caller under the same "location" extra. A cancelled pick keeps this screen
        // open.
        if (resultCode == RESULT_OK)
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Called for each Place posted on the default EventBus while this activity is started, and
     * taken as the user's choice.
     */
    public void onEvent(Place place)
    {
        Intent intent = new Intent();
        intent.putExtra("location", place);
        setResult(RESULT_OK, intent);
        finish();
    }

    class LocationSearchResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The "place_list" extra is handed to the adapter unchanged.
            ArrayList<Place> places = intent.getParcelableArrayListExtra("place_list");
            adapter.refresh(places);
        }
    }

    class HomeClickListener implements NavigationBar.OnHomeClickListener
    {
        @Override
        public void onHomeClick()
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    class MenuClickListener implements NavigationBar.OnMenuClickListener
    {
        @Override
        public void onMenuClick()
        {
            Intent intent = new Intent(GetLocationActivity.this, ChooseLocationActivity.class);
            // Request code 10000 is not checked in onActivityResult.
            startActivityForResult(intent, 10000);
        }
    }

    class LocationTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            String location = editable.toString();

            // Emptying the box clears the list instead of searching. Otherwise every change, one
            // per keystroke, sends the full text as a new search.
            if (Util.isNullOrEmpty(location))
            {
                adapter.refresh(null);
            }
            else
            {
                MapService.searchInCity(GetLocationActivity.this, editable.toString(), null);
            }

        }
    }
}
