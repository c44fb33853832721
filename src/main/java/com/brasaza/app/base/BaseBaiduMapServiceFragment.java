/*
 * Fragment base with empty hooks that subclasses override to receive reverse-geocode and
 * my-location PoiInfo updates.
 */
package com.brasaza.app.base;

import com.brasaza.app.model.PoiInfo;

public abstract class BaseBaiduMapServiceFragment extends BaseFragment{

	public void updateReverseGeoCode(PoiInfo info) {};
	public void updateMyLocation(PoiInfo info) {};
}
