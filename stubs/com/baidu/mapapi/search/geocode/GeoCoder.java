// Stand-in for the Baidu search SDK's geocoder: a reverse geocode asks the platform Geocoder
// (SDKInitializer.getGeocoder) for the places at the point and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {
    private static final int MAX_PLACES = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike Baidu's reverseGeoCode, which returns whether the request was sent, this returns
     * nothing; its places are at most the platform Geocoder's first 10.
     */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        SDKInitializer.getGeocoder().getFromLocation(point.latitude, point.longitude, MAX_PLACES,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> places) {
                        answer(new ReverseGeoCodeResult(point, places));
                    }

                    @Override
                    public void onError(String message) {
                        answer(new ReverseGeoCodeResult(point, null));
                    }
                });
    }

    public void destroy() {
        listener = null;
    }

    private void answer(ReverseGeoCodeResult result) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }
}
