// Stand-in for the Baidu search SDK's reverse geocoding result: the places the platform Geocoder
// gives for the point; the address (first address line) and description (feature name) are the
// first place's. With no place, the error is RESULT_NOT_FOUND and everything else null.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> poiList;
    private LatLng location;
    private String address;
    private String sematicDescription;

    ReverseGeoCodeResult(LatLng point, List<Address> places) {
        poiList = toPoiList(places);
        if (poiList != null) {
            location = point;
            address = places.get(0).getAddressLine(0);
            sematicDescription = places.get(0).getFeatureName();
        }
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }
}
