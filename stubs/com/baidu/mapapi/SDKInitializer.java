// Stand-in for the Baidu map SDK's initializer: keeps the application context the search stand-ins
// use and holds the one platform Geocoder that the location, map and search stand-ins ask.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
    private static Context appContext;
    private static Geocoder geocoder;
    private static Context geocoderContext;

    // The map stand-in keeps no user data; LocationClient.setAgreePrivacy gates the location part.
    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
    }

    /** The Geocoder for the context given to initialize(Context). */
    public static Geocoder getGeocoder() {
        if (appContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
        }
        return getGeocoder(appContext);
    }

    /** The one Geocoder for this context's application, made on first use. */
    public static Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }
}
