// Stand-in for the AMap search SDK's geocoder. AMap's servers can't be reached here: a point's
// address is computed from the stand-in's place table ("amap.places", see PlaceTable): the nearest
// place within PlaceTable.ADDRESS_RANGE gives the address (its address field is the formatted one), and the places within the query's radius
// are its POIs. With no such place the address is empty (no formatted address). The answer arrives
// on the main thread with code 1000, like the SDK's success.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final int SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(query, addressOf(query));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, SUCCESS);
                }
            }
        });
    }

    private static RegeocodeAddress addressOf(RegeocodeQuery query) {
        double lat = query.getPoint().getLatitude();
        double lng = query.getPoint().getLongitude();
        List<PoiItem> pois = new ArrayList<>();
        for (PlaceTable.Entry e : PlaceTable.entries()) {
            if (e.distanceTo(lat, lng) <= query.getRadius()) {
                pois.add(new PoiItem(e.id, new LatLonPoint(e.latitude, e.longitude), e.title, e.address));
            }
        }
        PlaceTable.Entry place = PlaceTable.addressOf(lat, lng);
        if (place == null) {
            return new RegeocodeAddress(null, "", "", "", new StreetNumber("", ""), pois);
        }
        return new RegeocodeAddress(place.address, place.province, place.city, place.district, new StreetNumber(place.street, place.number), pois);
    }
}
