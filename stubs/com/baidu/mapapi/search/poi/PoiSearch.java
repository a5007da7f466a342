// Stand-in for the Baidu search SDK's place search: a city search asks the platform Geocoder
// (SDKInitializer.getGeocoder) for the places named by the keyword and answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.List;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike Baidu's version, this returns nothing and ignores the city: page n asks for (n+1)*10
     * places and keeps those from n*10, so page 2 keeps places 20 to 29.
     */
    public void searchInCity(PoiCitySearchOption option) {
        int from = option.pageNum * PAGE_SIZE;
        SDKInitializer.getGeocoder().getFromLocationName(option.keyword, from + PAGE_SIZE,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> places) {
                        answer(new PoiResult(places.size() > from ? places.subList(from, places.size()) : null));
                    }

                    @Override
                    public void onError(String message) {
                        answer(new PoiResult(null));
                    }
                });
    }

    public void destroy() {
        listener = null;
    }

    private void answer(PoiResult result) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }
}
