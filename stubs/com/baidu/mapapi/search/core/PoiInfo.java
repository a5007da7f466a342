// Stand-in for the Baidu search SDK's place: name, address and location of a platform Geocoder place.
package com.baidu.mapapi.search.core;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;

    PoiInfo(Address place) {
        name = place.getFeatureName();
        address = place.getAddressLine(0);
        if (place.hasLatitude() && place.hasLongitude()) {
            location = new LatLng(place.getLatitude(), place.getLongitude());
        }
    }
}
