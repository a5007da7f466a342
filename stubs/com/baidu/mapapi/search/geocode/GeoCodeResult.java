// Stand-in for the Baidu search SDK's forward geocoding result. No caller starts a forward geocode,
// so GeoCoder never delivers one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
