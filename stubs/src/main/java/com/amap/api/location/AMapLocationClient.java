// Stand-in for the AMap location SDK's client. There is no GPS or network positioning here: the
// position is the one set in the Java system property "amap.location" ("latitude,longitude",
// GCJ-02) by whoever runs the app (the start or a test); its address comes from the stand-in's
// place table ("amap.places"). Without the property every fix fails (error code 12, 0,0), as on a
// device that can't locate. Fixes arrive on the main thread: at once, then every interval unless
// one-shot.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String[] position = System.getProperty("amap.location", "").split(",");
        if (position.length != 2) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return location;
        }
        location.setLatitude(Double.parseDouble(position[0].trim()));
        location.setLongitude(Double.parseDouble(position[1].trim()));
        PlaceTable.Entry place = option.isNeedAddress()
                ? PlaceTable.addressOf(location.getLatitude(), location.getLongitude()) : null;
        if (place != null) {
            location.setAddress(place.address);
            location.setProvince(place.province);
            location.setCity(place.city);
            location.setDistrict(place.district);
            location.setStreet(place.street);
        }
        return location;
    }
}
