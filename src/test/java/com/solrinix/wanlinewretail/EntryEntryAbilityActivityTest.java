/*
 * Robolectric tests that drive the entry activity through a FrontEnd helper: send passes a
 * front-end message, a command word that may be followed by a comma and an argument, and replies
 * returns what the activity sent back since the last read. Each test gets a fresh FrontEnd in
 * setUp, stopped in tearDown, with the location privacy agreement withdrawn first. The cases cover
 * login values, location with its agreement, cache and delivery wait, permission refusal, photo
 * filing, calls, map picking, opening native screens, browser and update intents, and two bridge
 * methods.
 */
package com.solrinix.wanlinewretail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrinix.wanlinewretail.diycamera.DiyCameraActivity;
import com.solrinix.wanlinewretail.instorescan.InstoreScanActivity;
import com.solrinix.wanlinewretail.map.MyMapViewActivity;
import com.solrinix.wanlinewretail.outstorescan.OutstoreScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EntryEntryAbilityActivityTest {
    /**
     * Address that the fake location reports; the expected replies and extras append the place
     * name to it.
     */
    private static final String PLACE = "广东省深圳市南山区科技路1号";
    private FrontEnd frontEnd;

    @Before
    public void setUp() throws Exception {
        LocationClient.setAgreePrivacy(false); // a fresh start has no agreement yet
        frontEnd = new FrontEnd();
    }

    @After
    public void tearDown() {
        frontEnd.stop();
    }

    /**
     * After agreeAndLogin the login fields must land in the static Constants that the native
     * screens read; the base URL is the fake server's own.
     */
    @Test
    public void loginMessageSetsTheValuesTheNativeScreensRead() {
        frontEnd.agreeAndLogin("2", "1");
        assertEquals(frontEnd.server.baseUrl(), Constants.BASE_URL);
        assertEquals("t0k3n", Constants.TOKEN_ID);
        assertEquals("2", Constants.SHOPSCANIMAGESOURCE);
        assertEquals("1", Constants.ISUPLOAD4SHOPOUTSTORESCANINPUT);
    }

    @Test
    public void locationWorksAfterTheAgreementFreshThenCachedAndWaitsForTheFrontEnd() {
        frontEnd.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        frontEnd.locationAt(22.5, 113.9, "甲楼");
        frontEnd.send("获取经纬度");
        // Before 同意协议 a location request gets no answer at all, not even an empty reply.
        assertTrue(frontEnd.bridge.takeSentMessages().isEmpty());

        frontEnd.send("同意协议");
        frontEnd.send("获取经纬度");
        // Reply format: the command word, latitude, longitude and address, joined by commas.
        String fix = "获取经纬度,22.5,113.9," + PLACE + "甲楼";
        assertEquals(Collections.singletonList(fix), frontEnd.replies());
        frontEnd.locationAt(23.0, 114.0, "乙楼");
        frontEnd.send("获取经纬度");
        // The first fix is cached: after the fake location moves, the reply still carries 甲楼.
        assertEquals(Collections.singletonList(fix), frontEnd.replies());

        // While the front end is detached the reply is held back; the held-back request must yield
        // exactly one reply by the end.
        frontEnd.bridge.setFrontEndAttached(false);
        frontEnd.send("获取经纬度");
        FrontEnd.later(900);
        frontEnd.bridge.setFrontEndAttached(true);
        FrontEnd.later(300);
        assertEquals(Collections.singletonList(fix), frontEnd.replies());
    }

    @Test
    public void refusedPermissionAndLocationOffReplyEmpty() {
        // With no permission granted, the explanation dialog names the request; tapping no must
        // close it and answer with an empty reply.
        frontEnd.send("拍照门店," + frontEnd.folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用于拍摄拍照门店并存储", ((TextView) dialog.findViewById(R.id.tv_alert_msg)).getText().toString());
        dialog.findViewById(R.id.btn_alert_no).performClick();
        assertEquals(Collections.singletonList(""), frontEnd.replies());
        assertFalse(dialog.isShowing());

        // With location services off, the user gets a toast and the front end an empty reply
        // rather than none.
        shadowOf(frontEnd.app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        frontEnd.send("获取经纬度");
        assertEquals("请开启定位服务", FrontEnd.toast());
        assertEquals(Collections.singletonList(""), frontEnd.replies());
    }

    @Test
    public void photoAndGalleryMoveThePhotoIntoTheFolder() throws Exception {
        frontEnd.grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File shot = frontEnd.photo("shot.jpg");
        // A camera shot is moved: the folder gets it and the original path no longer exists; the
        // reply is the command word plus the new full path.
        frontEnd.send("拍照门店," + frontEnd.folder);
        FrontEnd.returnPhoto(frontEnd.entry, shot);
        assertEquals(Collections.singletonList("拍照门店," + frontEnd.folder + "/shot.jpg"), frontEnd.replies());
        assertTrue(new File(frontEnd.folder, "shot.jpg").exists());
        assertFalse(shot.exists());

        // the gallery's photo is the user's own and stays, compressed copy or not
        Thread.sleep(900);
        File picked = frontEnd.photo("picked.jpg");
        frontEnd.send("相册门店," + frontEnd.folder);
        FrontEnd.returnPhoto(frontEnd.entry, picked);
        assertEquals(Collections.singletonList("相册门店," + frontEnd.folder + "/picked.jpg"), frontEnd.replies());
        assertTrue(new File(frontEnd.folder, "picked.jpg").exists());
        assertTrue(picked.exists());

        Thread.sleep(900);
        File compressed = frontEnd.photo("picked_small.jpg");
        frontEnd.send("相册门店," + frontEnd.folder);
        // When the gallery also hands back a compressed copy, the reply names the copy, which is
        // moved, while the picked original stays.
        FrontEnd.returnPhoto(frontEnd.entry, picked, compressed);
        assertEquals(Collections.singletonList("相册门店," + frontEnd.folder + "/picked_small.jpg"), frontEnd.replies());
        assertTrue(new File(frontEnd.folder, "picked_small.jpg").exists());
        assertFalse(compressed.exists());
        assertTrue(picked.exists());
    }

    @Test
    public void telPlacesTheCallWhenPermitted() {
        frontEnd.grant(Manifest.permission.CALL_PHONE);
        // Once CALL_PHONE is granted, the tel: message starts ACTION_CALL with the same URI.
        frontEnd.send("tel:10086");
        Intent call = shadowOf(frontEnd.entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void mapPickRepliesTheConfirmedPlace() {
        frontEnd.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        frontEnd.locationAt(22.5, 113.9, "甲楼");
        frontEnd.send("地图选点");
        Intent request = shadowOf(frontEnd.entry).getNextStartedActivity();
        assertEquals(MyMapViewActivity.class.getName(), request.getComponent().getClassName());
        // The map screen returns result code 2 with string extras, and the entry activity wraps
        // them as JSON after the command word.
        shadowOf(frontEnd.entry).receiveResult(request, 2, new Intent()
                .putExtra("lat", "22.6").putExtra("lng", "113.8").putExtra("address", "科技园"));
        String reply = (String) frontEnd.replies().get(0);
        assertTrue(reply, reply.startsWith("地图选点,{"));
        // The prefix 地图选点 plus its comma is five characters, so substring(5) starts at the opening
        // brace.
        JsonObject place = JsonParser.parseString(reply.substring(5)).getAsJsonObject();
        assertEquals("地图选点", place.get("title").getAsString());
        assertEquals("22.6", place.get("lat").getAsString());
        assertEquals("113.8", place.get("lng").getAsString());
        assertEquals("科技园", place.get("address").getAsString());
    }

    @Test
    public void nativeScreensOpenWithModeFolderAndCachedPosition() {
        frontEnd.agreeAndLogin("1", "0");
        frontEnd.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        frontEnd.locationAt(22.5, 113.9, "甲楼");
        frontEnd.send("获取经纬度");
        frontEnd.replies();
        // Each in-store mode opens the same activity with the mode as its title and the cached
        // position as the lat, lng and address extras.
        for (String mode : Arrays.asList("入库扫描", "入库退货", "期初库存扫描")) {
            frontEnd.send(mode);
            InstoreScanActivity in = FrontEnd.opened(frontEnd.entry, InstoreScanActivity.class);
            assertEquals(mode, ((TextView) in.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("22.5", in.getIntent().getStringExtra("lat"));
            assertEquals("113.9", in.getIntent().getStringExtra("lng"));
            assertEquals(PLACE + "甲楼", in.getIntent().getStringExtra("address"));
        }
        frontEnd.send("出库扫描");
        Activity out = FrontEnd.opened(frontEnd.entry, OutstoreScanActivity.class);
        // The out-store screen gets the working folder as hmosPath.
        assertEquals(frontEnd.folder.getPath(), out.getIntent().getStringExtra("hmosPath"));

        File photos = new File(frontEnd.folder, "wm");
        // Here the path follows the command word with no comma, and the camera gets it as hmosPath
        // along with the cached address.
        frontEnd.send("水印相机" + photos);
        Activity camera = FrontEnd.opened(frontEnd.entry, DiyCameraActivity.class);
        assertEquals(photos.getPath(), camera.getIntent().getStringExtra("hmosPath"));
        assertEquals(PLACE + "甲楼", camera.getIntent().getStringExtra("address"));
    }

    @Test
    public void browserAndUpdateHandUrlAndApkOn() throws Exception {
        // Without an argument, neither command starts any activity.
        frontEnd.send("打开浏览器");
        frontEnd.send("版本更新");
        assertNull(shadowOf(frontEnd.entry).getNextStartedActivity());

        frontEnd.send("打开浏览器https://hotel.example.com/shop"); // "tel" inside is no phone call
        Intent view = shadowOf(frontEnd.entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://hotel.example.com/shop", view.getDataString());

        // The APK must exist; the install intent carries it as a content URI from the app's file
        // provider, with the cache directory mapped to the cache path segment.
        File apk = new File(frontEnd.app.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        frontEnd.send("版本更新" + apk);
        Intent install = shadowOf(frontEnd.entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.solrinix.wanlinewretail.fileprovider/cache/update.apk", install.getDataString());
    }

    @Test
    public void bridgeAnswersStatusBarHeightAndVersion() {
        // The status-bar height comes back as a string of digits only.
        assertTrue(((String) frontEnd.bridge.callMethod("getStatusBarHeight")).matches("\\d+"));
        assertEquals("A1.2.2", frontEnd.bridge.callMethod("getVersionInfo"));
    }
}
