// Stand-in for the Baidu geocoder: a point's address is that of the nearest place of the AMap
// stand-ins' place table (within PlaceTable.ADDRESS_RANGE); elsewhere nothing is found.
package com.baidu.mapapi.search.geocode;

import com.amap.api.services.core.PlaceTable;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true even where the SDK's geocoder returns false because the request could not be
     * sent; found or not, the answer always comes later through the listener.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        PlaceTable.Entry place = PlaceTable.addressOf(option.location.latitude, option.location.longitude);
        if (place != null) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = place.address;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = place.province;
            result.addressDetail.city = place.city;
            result.addressDetail.district = place.district;
            result.addressDetail.street = place.street;
            result.addressDetail.streetNumber = place.number;
            result.poiList.add(Places.poiOf(place));
        }
        Places.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
