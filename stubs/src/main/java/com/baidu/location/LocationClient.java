// Stand-in for the Baidu location SDK's client. There is no GPS or network positioning here: the
// position is the one set in the Java system property "amap.location" ("latitude,longitude"), the
// same setting the AMap location stand-in reads, with its address from the AMap stand-ins' place
// table ("amap.places"). Without the property every fix fails (type 167, 0,0). Fixes arrive on the
// main thread: one on start and on each request, then every scan span of 1000 ms or more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public int requestLocation() {
        if (!started) {
            return 6;
        }
        handler.removeCallbacks(fix);
        handler.post(fix);
        return 0;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        String[] position = System.getProperty("amap.location", "").split(",");
        if (position.length != 2) {
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.latitude = Double.parseDouble(position[0].trim());
        location.longitude = Double.parseDouble(position[1].trim());
        location.radius = 30;
        PlaceTable.Entry place = option.isNeedAddress()
                ? PlaceTable.addressOf(location.latitude, location.longitude) : null;
        if (place != null) {
            location.addrStr = place.address;
            location.province = place.province;
            location.city = place.city;
            location.district = place.district;
            location.street = place.street;
        }
        return location;
    }
}
