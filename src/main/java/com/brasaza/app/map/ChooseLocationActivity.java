/*
 * Lets the user pick one point on a Baidu map and returns it to the caller as a Place. A point
 * comes from one of three sources. Tapping a POI uses it at once. Tapping empty map sends the
 * coordinates to MapService and waits for a geocoder-result broadcast. The device location,
 * requested on start and from the location button, is answered by a my-location broadcast. Every
 * path ends in refreshPoint, which moves the single marker and fills the shared chosePlace.
 * Confirm returns chosePlace with RESULT_OK; back and home return RESULT_CANCELED.
 */
package com.brasaza.app.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.telmenex.base.BaseActivity;
import com.telmenex.constant.Util;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.navigationbar.base.NavigationBar;
import com.brasaza.app.R;

public class ChooseLocationActivity extends BaseActivity
{
    private MapView mapView;
    private TextView textViewLocationName;
    private TextView textViewConfirm;
    private BaiduMap baiduMap;
    private LocationReceiver receiver;
    /**
     * Last point applied by refreshPoint. It stays null until the first point arrives, and while
     * it is null the confirm tap does nothing.
     */
    private Place chosePlace;
    /**
     * Marker icon decoded once and reused for every marker that refreshPoint draws.
     */
    private BitmapDescriptor bitmapDescriptor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_location);

        mapView = (MapView)findViewById(R.id.mapView_choose_location);
        textViewLocationName = (TextView)findViewById(R.id.textView_location_name);
        textViewConfirm = (TextView)findViewById(R.id.textView_confirm);
        findViewById(R.id.frameLayout_confirm).setOnClickListener(new ChooseLocationActivity.ConfirmClickListener());
        findViewById(R.id.imageView_location).setOnClickListener(new ChooseLocationActivity.PositionClickListener());
        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_blue);

        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                // The dialog stays up until LocationReceiver gets a geocoder-result or my-location
                // broadcast and dismisses it.
                showProgressDialog("请稍候...");
                MapService.convertLatLng(ChooseLocationActivity.this, latLng.latitude, latLng.longitude);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi)
            {
                // A POI tap already carries a name, so the point is applied without a MapService
                // round trip. Backslashes are stripped from the name before it is shown and
                // stored, and returning false leaves the tap unconsumed.
                refreshPoint(mapPoi.getPosition(), mapPoi.getName().replace("\\", ""));
                return false;
            }
        });

        // Zoom is fixed at level 18 before the first location request, so the first marker is
        // shown on an already zoomed map.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
        baiduMap.setMapStatus(msu);

        MapService.requestMyLocation(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // MapView needs the host's lifecycle calls forwarded to it; onResume and onDestroy below
        // do the same.
        mapView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();

        // The receiver is created once and kept, so onDestroy unregisters the same instance that
        // was registered here.
        if (receiver == null)
        {
            receiver = new LocationReceiver();
        }

        // Both actions go to the same handler in LocationReceiver.
        IntentFilter intentFilter = new IntentFilter("com.telmenex.mapservice.BROADCAST_MY_LOCATION");
        intentFilter.addAction("com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (receiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }

        mapView.onDestroy();
    }

    @Override
    protected void onNavigationBarShow(NavigationBar navigationBar)
    {
        super.onNavigationBarShow(navigationBar);
        navigationBar.setTitleText("地图选点");
        navigationBar.setHomeIcon(com.telmenex.navigationbar.Constant.homeIconResourceID, 15);
        navigationBar.setBackgroundRGBColor(com.telmenex.navigationbar.Constant.titleBackgroundColor);
        navigationBar.setTitleTextColor(com.telmenex.navigationbar.Constant.titleForegroundColor);

        navigationBar.setOnHomeClickListener(new ChooseLocationActivity.HomeClickListener());
    }

    @Override
    public void onBackPressed()
    {
        // Leaving by back, like the home button, reports RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Replaces whatever is on the map with one marker at point and pans to it. It then copies the
     * coordinates and name into chosePlace, creating it on first use; a null point changes
     * nothing. Example: tapping one POI and then another leaves only the second marker, and
     * chosePlace holds the second POI's latitude, longitude and name.
     */
    private void refreshPoint(LatLng point, String pointName)
    {
        if(point != null)
        {
            MarkerOptions maker = new MarkerOptions().position(point).icon(bitmapDescriptor);
            baiduMap.clear();
            baiduMap.addOverlay(maker);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.animateMapStatus(mapStatusUpdate);
            if (chosePlace == null)
            {
                chosePlace = new Place();
            }

            chosePlace.setLatitude(point.latitude);
            chosePlace.setLongitude(point.longitude);
            chosePlace.setTitle(pointName);
            textViewLocationName.setText(pointName);

            refreshTextViewColor();
        }
    }

    /**
     * Greys the confirm label when the shown name is empty and turns it black otherwise.
     */
    private void refreshTextViewColor()
    {
        if (Util.isNullOrEmpty(textViewLocationName.getText().toString()))
        {
            textViewConfirm.setTextColor(0xFFC9C9C9);
        }
        else
        {
            textViewConfirm.setTextColor(Color.BLACK);
        }
    }

    class LocationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case "com.telmenex.mapservice.BROADCAST_GEOCODER_RESULT":
                case "com.telmenex.mapservice.BROADCAST_MY_LOCATION":

                    dismissProgressDialog();

                    Place place = intent.getParcelableExtra("place");
                    // The street becomes the label when present; if it is null or empty, the full
                    // address is used instead.
                    refreshPoint(new LatLng(place.getLatitude(), place.getLongitude()),
                            Util.isNullOrEmpty(place.getStreet()) ? place.getAddress() : place.getStreet());

                    break;
            }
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

    class ConfirmClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Without a chosen point the tap is ignored and the activity stays open.
            if (chosePlace != null)
            {
                Intent data = new Intent();
                // Callers read the result from the "location" extra; GetLocationActivity forwards
                // this same intent unchanged.
                data.putExtra("location", chosePlace);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    class PositionClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Re-centres on the device. The reply comes through the my-location broadcast and
            // replaces the current marker.
            MapService.requestMyLocation(ChooseLocationActivity.this);
        }
    }
}
