// Stand-in for the AMap search SDK's geocoding answer (the stand-in never geocodes an address).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
