/*
 * Tests the watermark camera screen, which the front end opens with a message carrying the working
 * folder's path. setUp puts two JPEG files in that folder, so the photo grid starts with two
 * items. Each test logs in, places the device with or without place names and opens the camera
 * through FrontEnd.opened. The tests cover saving, listing, viewing and deleting a shot, refusing
 * a shot when there is no address, and choosing a shown image when the camera is reached from
 * out-store scanning.
 */
package com.solrinix.wanlinewretail.diycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solrinix.wanlinewretail.Constants;
import com.solrinix.wanlinewretail.FrontEnd;
import com.solrinix.wanlinewretail.R;
import com.solrinix.wanlinewretail.outstorescan.OutstoreScanActivity;
import com.solrinix.wanlinewretail.utils.BannerPicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiyCameraActivityTest {
    private FrontEnd frontEnd;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // A fresh app and server for each test; tearDown stops the server.
        frontEnd = new FrontEnd();
        frontEnd.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        dir = frontEnd.folder;
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            // photo writes into the cache dir and renameTo moves the file into the working folder;
            // the assert catches a failed move, which would throw off every count below.
            assertTrue(frontEnd.photo(name).renameTo(new File(dir, name)));
        }
    }

    @After
    public void tearDown() {
        frontEnd.stop();
    }

    private DiyCameraActivity openCamera(String... places) {
        frontEnd.agreeAndLogin("0", "0");
        // With no place names the geocoder answers no addresses, which
        // addWithoutAddressAsksToRetry relies on.
        frontEnd.locationAt(22.5, 113.9, places);
        // The folder path follows the message text directly, with no separator.
        frontEnd.send("水印相机" + dir);
        DiyCameraActivity camera = FrontEnd.opened(frontEnd.entry, DiyCameraActivity.class);
        FrontEnd.idle();
        return camera;
    }

    @Test
    public void shotIsSavedShownFirstViewedAndDeleted() throws Exception {
        DiyCameraActivity camera = openCamera("科技园");
        RecyclerView grid = camera.findViewById(R.id.mRecyclerView);
        // Four columns, and two items from the files placed in setUp.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        camera.findViewById(R.id.tv_add).performClick();
        // Answers the camera request that the add tap started with a fresh JPEG.
        FrontEnd.returnPhoto(camera, frontEnd.photo("shot.jpg"));
        File saved = new File(dir, "shot.jpg");
        // A PNG signature starts with one non-ASCII byte followed by the letters PNG, so bytes 1
        // to 3 are compared: the JPEG shot is stored re-encoded as a PNG.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        // Two setUp files plus the new shot.
        assertEquals(3, grid.getAdapter().getItemCount());
        // After a real 900 ms pause, nothing opens within 1400 ms of looper time, and a screen
        // with "Picture" in its class name opens by 1500 ms.
        Thread.sleep(900);
        FrontEnd.later(1400);
        assertNull(shadowOf(camera).getNextStartedActivity());
        FrontEnd.later(100);
        assertTrue(shadowOf(camera).getNextStartedActivity().getComponent().getClassName().contains("Picture"));

        // Row 0 holds the new shot, so the newest shot is listed first and opens first in the
        // viewer.
        FrontEnd.row(camera, 0).performClick();
        // Peek leaves the intent in place so that opened can consume it.
        Intent viewer = shadowOf(camera).peekNextStartedActivity();
        assertEquals(saved.getPath(), viewer.getStringArrayListExtra("imgUrls").get(0));
        BannerPicActivity banner = FrontEnd.opened(camera, BannerPicActivity.class);
        // The choose button stays hidden when the viewer is opened from the camera itself.
        assertEquals(View.GONE, banner.findViewById(R.id.btn_choose).getVisibility());

        // Confirming the delete prompt on row 1 takes the count from 3 back to 2, in the grid and
        // in the folder, and closes the dialog.
        FrontEnd.row(camera, 1).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否删除图片？", ((TextView) ask.findViewById(R.id.tv_alert_msg)).getText().toString());
        ask.findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, dir.list().length);
        assertFalse(ask.isShowing());
    }

    @Test
    public void addWithoutAddressAsksToRetry() {
        DiyCameraActivity camera = openCamera();
        camera.findViewById(R.id.tv_add).performClick();
        FrontEnd.idle();
        // ToastUtils shows its text in its own view, not as the toast's text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("获取位置失败，请重试", toast.getText().toString());
        // No address means the camera is never started.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void fromOutStoreScanningTheShownImageIsChosen() {
        // Image source "1" makes the out-store image tap open this camera instead of another
        // picker.
        frontEnd.agreeAndLogin("1", "0");
        frontEnd.locationAt(22.5, 113.9, "科技园");
        frontEnd.send("出库扫描");
        OutstoreScanActivity scan = FrontEnd.opened(frontEnd.entry, OutstoreScanActivity.class);
        scan.findViewById(R.id.iv_beforeInstallImgUrl).performClick();
        DiyCameraActivity camera = FrontEnd.opened(scan, DiyCameraActivity.class);
        // The add button is hidden when the camera is used only to choose an image.
        assertEquals(View.GONE, camera.findViewById(R.id.tv_add).getVisibility());

        FrontEnd.row(camera, 1).performClick();
        BannerPicActivity banner = FrontEnd.opened(camera, BannerPicActivity.class);
        ViewPager pager = banner.findViewById(R.id.vp_pic);
        // The viewer opens on the tapped row's page.
        assertEquals(1, pager.getCurrentItem());
        // Paging back to item 0 before choosing shows that the choice follows the visible page,
        // not the row tapped.
        pager.setCurrentItem(0);
        List<String> shown = banner.getIntent().getStringArrayListExtra("imgUrls");
        banner.findViewById(R.id.btn_choose).performClick();
        // The chosen path lands in Constants.IMGPATH and the viewer closes.
        assertEquals(shown.get(0), Constants.IMGPATH);
        assertTrue(banner.isFinishing());
    }
}
