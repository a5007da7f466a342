package com.solrinix.wanlinewretail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;
import shopserver.ShopServer;

/**
 * Test helper: plays the front end (bridge messages), the device (location, camera, gallery,
 * permissions) and the shop's server around the app, as the start command and the tests need.
 */
public class FrontEnd {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ShopServer server;
    public final EntryEntryAbilityActivity entry;
    public final BridgePlugin bridge;
    /** The working folder the login hands the app (the start command points it under target/). */
    public File folder;

    /** Starts the server stand-in and launches the app's start screen with the front end attached. */
    public FrontEnd() throws Exception {
        Utils.init(app);
        // PictureSelector's repeat-tap guard keeps its last tap (wall clock) in a static that
        // outlives a test's app.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        server = ShopServer.start();
        folder = new File(app.getFilesDir(), "hmos");
        folder.mkdirs();
        // The manifest's launcher, as the device starts the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        entry = (EntryEntryAbilityActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        bridge = BridgeManager.findPlugin("Bridge");
        bridge.setFrontEndAttached(true);
    }

    public void stop() {
        server.stop();
    }

    /** Sends one front-end message and lets the app handle it. */
    public void send(String message) {
        bridge.postFromFrontEnd(message);
        idle();
    }

    /** The agreement and a login pointing the app at the server stand-in and the working folder. */
    public void agreeAndLogin(String imageSource, String uploadFlag) {
        send("同意协议");
        send("登录返回{\"data\":{\"hmosPath\":\"" + folder + "\",\"baseUrl\":\"" + server.baseUrl()
                + "\",\"token\":\"t0k3n\",\"shopScanImageSource\":\"" + imageSource
                + "\",\"isUpload4ShopOutStoreScanInput\":\"" + uploadFlag + "\"}}");
    }

    /** What the app sent over the bridge since the last call, once at least one message came. */
    public List<Object> replies() {
        List<Object> got = new ArrayList<>();
        waitFor(() -> got.addAll(bridge.takeSentMessages()) || !got.isEmpty());
        return got;
    }

    public void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Location on, the device at lat/lng, and the geocoder answering the given place names. */
    public void locationAt(double lat, double lng, String... places) {
        ShadowLocationManager device = shadowOf(app.getSystemService(LocationManager.class));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setLocationEnabled(true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        device.simulateLocation(location);
        List<Address> addresses = new ArrayList<>();
        for (int i = 0; i < places.length; i++) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            address.setSubLocality("南山区");
            address.setThoroughfare("科技路");
            address.setSubThoroughfare((i + 1) + "号");
            address.setFeatureName(places[i]);
            address.setAddressLine(0, "深圳市南山区科技路" + (i + 1) + "号");
            address.setLatitude(lat + i * 0.001);
            address.setLongitude(lng + i * 0.001);
            addresses.add(address);
        }
        shadowOf(SDKInitializer.getGeocoder(app)).setFromLocation(addresses);
    }

    /** The screen the given activity started last, created and shown. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The scan camera hands in a decoded code. */
    public static boolean scan(Activity screen, String code) {
        FrameLayout container = screen.findViewById(R.id.fl_zxing_container);
        boolean delivered = ((RemoteView) container.getChildAt(0)).deliverScan(new HmsScan(code, null));
        idle();
        return delivered;
    }

    /** A small image file standing for a photo the camera took or the gallery gave. */
    public File photo(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** PictureSelector's camera or gallery returns the photo to the screen that asked for it. */
    public static void returnPhoto(Activity screen, File photo) {
        returnPhoto(screen, photo, null);
    }

    /** As above, with the copy PictureSelector compressed from it, if any. */
    public static void returnPhoto(Activity screen, File photo, File compressed) {
        Intent request = shadowOf(screen).getNextStartedActivity();
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        if (compressed != null) {
            media.setCompressPath(compressed.getPath());
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main thread's clock. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds (network answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row at the position of the screen's list (mRecyclerView), laid out as on screen. */
    public static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The bytes the server stand-in serves at the URL. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
