// Stand-in for the Baidu search SDK's place search result: the places the platform Geocoder gives
// for the keyword; with none, the error is RESULT_NOT_FOUND and the list null.
package com.baidu.mapapi.search.poi;

import android.location.Address;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<Address> places) {
        allPoi = toPoiList(places);
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
