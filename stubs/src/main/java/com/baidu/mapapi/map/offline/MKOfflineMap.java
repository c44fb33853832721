// Stand-in for the Baidu offline-map SDK. Its city list is the one set in the Java system property
// "baidu.offline.cities" ("cityID|name|size;..."; empty when unset). There is no map server to
// download from: a started download reports a network error (status 6) at 0 %, on the main thread.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> cities = new ArrayList<>();
        for (String line : System.getProperty("baidu.offline.cities", "").split(";")) {
            String[] f = line.split("\\|");
            if (f.length >= 2) {
                MKOLSearchRecord city = new MKOLSearchRecord();
                city.cityID = Integer.parseInt(f[0].trim());
                city.cityName = f[1].trim();
                city.size = f.length > 2 ? Integer.parseInt(f[2].trim()) : 0;
                // Every record here is a city with no child cities; the SDK's list nests cities
                // under provinces through childCities.
                city.cityType = 2;
                cities.add(city);
            }
        }
        return cities;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return downloads.isEmpty() ? null : new ArrayList<>(downloads.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return downloads.get(cityID);
    }

    public boolean start(final int cityID) {
        MKOLSearchRecord city = null;
        for (MKOLSearchRecord record : getOfflineCityList()) {
            if (record.cityID == cityID) {
                city = record;
            }
        }
        if (city == null) {
            return false;
        }
        MKOLUpdateElement element = new MKOLUpdateElement();
        element.cityID = cityID;
        element.cityName = city.cityName;
        element.serversize = city.size;
        element.status = MKOLUpdateElement.eOLDSNetError;
        downloads.put(cityID, element);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                }
            }
        });
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement element = downloads.get(cityID);
        if (element == null) {
            return false;
        }
        element.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean remove(int cityID) {
        return downloads.remove(cityID) != null;
    }
}
