/*
 * Exercises the out-of-store scan screen through FrontEnd. Barcodes, scanned or typed, are checked
 * for format, duplicates and stock, listed newest first and stored. Photos are taken through the
 * picker or the watermark camera and uploaded, and submit checks its inputs in a fixed order. The
 * first agreeAndLogin argument chooses how install photos are taken, and a second argument of "1"
 * makes a typed code need a barcode photo. Each open() returns a fresh screen that restores the
 * unsent draft, so tests reopen to check what was kept.
 */
package com.solrinix.wanlinewretail.outstorescan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.solrinix.wanlinewretail.FrontEnd;
import com.solrinix.wanlinewretail.R;
import com.solrinix.wanlinewretail.diycamera.DiyCameraActivity;
import com.solrinix.wanlinewretail.instorescan.ScanRecord;
import com.solrinix.wanlinewretail.utils.BannerPicActivity;
import com.solrinix.wanlinewretail.utils.ScanRecordDao;
import com.solrinix.wanlinewretail.utils.SelectPicPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutstoreScanActivityTest {
    private FrontEnd frontEnd;
    /**
     * Time of the last camera click in the picker; shoot() waits until 900 ms have passed since
     * it.
     */
    private long lastShot;

    @Before
    public void setUp() throws Exception {
        frontEnd = new FrontEnd();
        SPUtils.getInstance().clear(); // utilcode keeps the preferences of an earlier test's app
        frontEnd.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        frontEnd.locationAt(22.54, 113.95, "科技园");
        frontEnd.agreeAndLogin("0", "0");
    }

    @After
    public void tearDown() {
        frontEnd.stop();
    }

    /**
     * A scanned 69000004 becomes row 0. Typed codes of 7 and 14 digits fail the format check, a
     * listed code is a duplicate and an unstocked one is refused. The 13-digit code goes to the
     * top, so two records of type 4 are stored. Deleting row 0 removes the newest and keeps
     * 69000004.
     */
    @Test
    public void codesAreCheckedListedStoredAndDeleted() throws Exception {
        OutstoreScanActivity screen = open();
        FrontEnd.scan(screen, "69000004");
        FrontEnd.waitFor(() -> "共1条".equals(text(screen, R.id.tv_count)));
        assertEquals("雨刷 一对", text(FrontEnd.row(screen, 0), R.id.tv_goodsName));
        // Moves the clock 2 s on, so the next scan does not come within 2 s of the first.
        FrontEnd.later(2000);
        FrontEnd.scan(screen, "69000000000001");
        assertTrue(FrontEnd.toast().contains("条码格式错误"));
        type(screen, "6900000", "条码格式错误");
        type(screen, "69000004", "条码已存在");
        type(screen, "69000001", "该商品未入库，无法出库：69000001");
        type(screen, "6900000000005", "验证成功");
        assertEquals("共2条", text(screen, R.id.tv_count));
        assertEquals("6900000000005", text(FrontEnd.row(screen, 0), R.id.tv_number));
        assertEquals(2, new ScanRecordDao(screen).queryScanRecordsByType(4).size());

        FrontEnd.row(screen, 0).findViewById(R.id.iv_edit_del).performClick();
        assertEquals("共1条", text(screen, R.id.tv_count));
        List<ScanRecord> stored = new ScanRecordDao(screen).queryScanRecordsByType(4);
        assertEquals(1, stored.size());
        assertEquals("69000004", stored.get(0).getBarCode());

        // flag "1": a typed code needs a barcode photo first
        frontEnd.agreeAndLogin("0", "1");
        // The reopened screen keeps the row left from above, so accepting the code gives 共2条
        // rather than 共1条.
        OutstoreScanActivity flagged = open();
        type(flagged, "6900000000005", "请上传条码图片");
        shoot(flagged, R.id.iv_camrea_num, "bar.jpg", "上传成功");
        type(flagged, "6900000000005", "验证成功");
        assertEquals("共2条", text(flagged, R.id.tv_count));
    }

    @Test
    public void platePhotoIsStampedAndUploadedAndATypedPlateIsKept() throws Exception {
        OutstoreScanActivity screen = open();
        File photo = shoot(screen, R.id.iv_camrea_carTag, "plate.jpg", "车牌识别失败，请手动输入");
        assertEquals(View.GONE, picker().btn_water.getVisibility());
        // The photo file has been rewritten as PNG, whose signature holds "PNG" in bytes 1 to 3.
        byte[] stamped = Files.readAllBytes(new File(frontEnd.folder, "plate.jpg").toPath());
        assertEquals("PNG", new String(stamped, 1, 3, "US-ASCII"));
        // The URL saved under registrationMarkUrl must serve exactly the stamped bytes.
        assertArrayEquals(stamped, FrontEnd.fetch(SPUtils.getInstance().getString("registrationMarkUrl")));
        EditText plate = screen.findViewById(R.id.et_carTag);
        assertTrue(plate.isEnabled());

        plate.setText("粤B12345");
        // Once 600 ms have passed, the typed plate is kept and the fresh screen from open() shows
        // it.
        FrontEnd.later(600);
        assertEquals("粤B12345", text(open(), R.id.et_carTag));
    }

    @Test
    public void installPhotosComeFromTheConfiguredSourceAndCanBeViewedAndCleared() throws Exception {
        OutstoreScanActivity screen = open();
        View afterClear = screen.findViewById(R.id.iv_afterInstallImgUrl_clear);
        // "0": the picker without the watermark camera
        shoot(screen, R.id.iv_beforeInstallImgUrl, "before.jpg", "上传成功");
        assertEquals(View.GONE, picker().btn_water.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_beforeInstallImgUrl_clear).getVisibility());
        byte[] stamped = Files.readAllBytes(new File(frontEnd.folder, "before.jpg").toPath());
        // The slot's viewer opens the uploaded URL, which must serve the stamped before.jpg.
        assertArrayEquals(stamped, FrontEnd.fetch(viewed(screen, R.id.iv_beforeInstallImgUrl)));

        // "2": the picker with the watermark camera, whose viewer chooses the photo for the slot
        frontEnd.agreeAndLogin("2", "0");
        tap(screen, R.id.iv_afterInstallImgUrl);
        assertEquals(View.VISIBLE, picker().btn_water.getVisibility());
        picker().btn_water.performClick();
        DiyCameraActivity camera = FrontEnd.opened(screen, DiyCameraActivity.class);
        FrontEnd.row(camera, 0).performClick();
        BannerPicActivity viewer = FrontEnd.opened(camera, BannerPicActivity.class);
        viewer.findViewById(R.id.btn_choose).performClick();
        assertTrue(viewer.isFinishing());
        // The camera returns RESULT_CANCELED with no data, yet the viewer's choice still reaches
        // the slot. The after slot then serves the same bytes as before.jpg, the photo the camera
        // listed in row 0.
        shadowOf(screen).receiveResult(camera.getIntent(), Activity.RESULT_CANCELED, null);
        FrontEnd.waitFor(() -> afterClear.getVisibility() == View.VISIBLE);
        assertArrayEquals(stamped, FrontEnd.fetch(viewed(screen, R.id.iv_afterInstallImgUrl)));
        tap(screen, R.id.iv_afterInstallImgUrl_clear);
        assertEquals(View.GONE, afterClear.getVisibility());

        // "1": straight to the watermark camera; other values: nothing
        frontEnd.agreeAndLogin("1", "0");
        tap(screen, R.id.iv_afterInstallImgUrl);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DiyCameraActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        assertEquals("scan", request.intent.getStringExtra("from"));
        // coming back without a choice uploads nothing (no earlier choice again)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // No progress dialog means no upload was started.
        assertFalse(screen.myProgressDialog.isShowing());
        frontEnd.agreeAndLogin("3", "0");
        // Clears earlier starts so the null check below sees only what the mode "3" tap started.
        shadowOf(screen).clearNextStartedActivities();
        tap(screen, R.id.iv_afterInstallImgUrl);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(picker().isShowing());
    }

    /**
     * Each toast names the first missing input: plate text, plate photo, a scanned code, before
     * photo, then after photo. Only with all five filled does submit confirm.
     */
    @Test
    public void submitChecksInOrderThenSavesShowsTheOrderAndClearsEverything() throws Exception {
        OutstoreScanActivity screen = open();
        submit(screen, "车牌号不能为空");
        ((EditText) screen.findViewById(R.id.et_carTag)).setText("粤B12345");
        submit(screen, "车牌号照片不能为空");
        shoot(screen, R.id.iv_camrea_carTag, "plate.jpg", "车牌识别失败，请手动输入");
        submit(screen, "请先扫描条码");
        FrontEnd.scan(screen, "69000004");
        FrontEnd.waitFor(() -> "验证成功".equals(FrontEnd.toast()));
        submit(screen, "请上传安装前照片");
        shoot(screen, R.id.iv_beforeInstallImgUrl, "before.jpg", "上传成功");
        submit(screen, "请上传安装后照片");
        shoot(screen, R.id.iv_afterInstallImgUrl, "after.jpg", "上传成功");
        submit(screen, "确认成功");

        // A confirmed submit takes the code out of stock on FrontEnd's server. It then shows an
        // order dialog with 出库单号：CK plus digits, a line starting 有效期至：, and a code image.
        assertFalse(frontEnd.server.isInStock("69000004"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String order = ((TextView) dialog.findViewById(R.id.tv_bottom)).getText().toString();
        assertTrue(order, order.matches("出库单号：CK\\d+\n有效期至：.+"));
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_code)).getDrawable());
        assertFalse(shadowOf(dialog).isCancelable());
        // Back does not close the dialog; only its delete icon does. That click also empties the
        // draft, both on this screen and on one opened again.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_edit_del).performClick();
        assertFalse(dialog.isShowing());
        assertDraft(screen, "", 0, View.GONE);
        assertTrue(screen.findViewById(R.id.et_carTag).isEnabled());
        assertDraft(open(), "", 0, View.GONE);
    }

    @Test
    public void reopeningRestoresPlatePhotosAndRows() throws Exception {
        OutstoreScanActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_carTag)).setText("粤B12345");
        FrontEnd.later(600);
        shoot(screen, R.id.iv_beforeInstallImgUrl, "before.jpg", "上传成功");
        shoot(screen, R.id.iv_afterInstallImgUrl, "after.jpg", "上传成功");
        FrontEnd.scan(screen, "6900000000005");
        FrontEnd.waitFor(() -> "验证成功".equals(FrontEnd.toast()));

        // A fresh screen must bring back the plate, both photos (their clear icons show) and the
        // one scanned row.
        OutstoreScanActivity reopened = open();
        assertDraft(reopened, "粤B12345", 1, View.VISIBLE);
        assertEquals("6900000000005", text(FrontEnd.row(reopened, 0), R.id.tv_number));
    }

    private OutstoreScanActivity open() {
        frontEnd.send("出库扫描");
        return FrontEnd.opened(frontEnd.entry, OutstoreScanActivity.class);
    }

    /** Taps the slot, takes a photo from the picker's camera and waits for the given toast. */
    private File shoot(Activity screen, int slot, String name, String toast) throws Exception {
        // Sleeps for the rest of 900 ms since the last shot. With lastShot 10000 and now 10300 it
        // sleeps 600 ms; with lastShot 0, max gives 0.
        Thread.sleep(Math.max(0, lastShot + 900 - System.currentTimeMillis()));
        tap(screen, slot);
        assertTrue(picker().isShowing());
        picker().takePhotoBtn.performClick();
        lastShot = System.currentTimeMillis();
        // Reset after the click, so the awaited toast is one raised after the photo returns.
        ShadowToast.reset();
        File photo = frontEnd.photo(name);
        FrontEnd.returnPhoto(screen, photo);
        FrontEnd.waitFor(() -> toast.equals(FrontEnd.toast()));
        return photo;
    }

    private SelectPicPopupWindow picker() {
        return (SelectPicPopupWindow) shadowOf(frontEnd.app).getLatestPopupWindow();
    }

    /** Taps a filled photo slot and returns the image the viewer it opens shows. */
    private static String viewed(Activity screen, int slot) {
        tap(screen, slot);
        // The viewer receives its images in the imgUrls string list, and the slot's image is the
        // first.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(BannerPicActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringArrayListExtra("imgUrls").get(0);
    }

    private static void type(Activity screen, String code, String toast) {
        // Reset first, so an identical toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_input)).setText(code);
        tap(screen, R.id.tv_save);
        FrontEnd.waitFor(() -> toast.equals(FrontEnd.toast()));
    }

    private static void submit(Activity screen, String toast) {
        // Moves the clock 1.1 s on before each tap on the submit button.
        FrontEnd.later(1100);
        ShadowToast.reset();
        tap(screen, R.id.tv_ok);
        FrontEnd.waitFor(() -> toast.equals(FrontEnd.toast()));
    }

    /**
     * photoClearIcons is a View visibility that both install-photo clear icons must have: VISIBLE
     * when photos are kept, GONE once cleared.
     */
    private static void assertDraft(Activity screen, String plate, int rows, int photoClearIcons) {
        assertEquals(plate, text(screen, R.id.et_carTag));
        assertEquals("共" + rows + "条", text(screen, R.id.tv_count));
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(photoClearIcons, screen.findViewById(R.id.iv_beforeInstallImgUrl_clear).getVisibility());
        assertEquals(photoClearIcons, screen.findViewById(R.id.iv_afterInstallImgUrl_clear).getVisibility());
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles after the click so posted work, such as toasts and screen starts, has run before
        // the caller checks.
        FrontEnd.idle();
    }

    private static String text(Activity screen, int id) {
        // Looks up from the window's decor view, so screens and list rows share one lookup.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
