// Stand-in for the Baidu location SDK's client: start() takes the device's last known GPS location
// from LocationManager and its address from the platform Geocoder (SDKInitializer.getGeocoder) and
// delivers one BDLocation to every registered listener on the main thread; stop() ends delivery.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreed;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    // Set by start() and cleared by stop(); a delivery whose run is no longer current is dropped.
    private Object run;

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreed) {
            throw new IllegalStateException("LocationClient.setAgreePrivacy(true) has not been called");
        }
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * This stub ignores the option, unlike the Baidu SDK's client, which applies settings such as
     * the scan interval and address lookup. Here each start() makes one delivery.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        Object thisRun = new Object();
        run = thisRun;
        BDLocation location = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            deliver(thisRun, location);
            return;
        }
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        SDKInitializer.getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1,
                new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        if (!addresses.isEmpty()) {
                            Address a = addresses.get(0);
                            location.province = a.getAdminArea();
                            location.city = a.getLocality();
                            location.district = a.getSubLocality();
                            location.street = a.getThoroughfare();
                            location.streetNumber = a.getSubThoroughfare();
                            location.locationDescribe = a.getFeatureName();
                            location.addrStr = a.getAddressLine(0);
                        }
                        deliver(thisRun, location);
                    }

                    @Override
                    public void onError(String message) {
                        deliver(thisRun, location);
                    }
                });
    }

    public void stop() {
        run = null;
    }

    private void deliver(Object thisRun, BDLocation location) {
        mainHandler.post(() -> {
            if (run == thisRun) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
