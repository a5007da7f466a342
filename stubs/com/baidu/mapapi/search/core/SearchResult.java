// Stand-in for the Baidu search SDK's result base: the error code, and the platform Geocoder's places
// turned into PoiInfo.
package com.baidu.mapapi.search.core;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    /** The places as PoiInfo; none (or a failed lookup, null) gives RESULT_NOT_FOUND and null. */
    protected List<PoiInfo> toPoiList(List<Address> places) {
        if (places == null || places.isEmpty()) {
            error = ERRORNO.RESULT_NOT_FOUND;
            return null;
        }
        List<PoiInfo> pois = new ArrayList<>();
        for (Address place : places) {
            pois.add(new PoiInfo(place));
        }
        return pois;
    }
}
