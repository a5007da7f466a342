package com.solrinix.wanlinewretail.instorescan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.wanlinewretail.Constants;
import com.solrinix.wanlinewretail.FrontEnd;
import com.solrinix.wanlinewretail.R;
import com.solrinix.wanlinewretail.utils.ClickUtils;
import com.solrinix.wanlinewretail.utils.Mutils;
import com.solrinix.wanlinewretail.utils.ScanRecordDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstoreScanActivityTest {
    private FrontEnd frontEnd;

    @Before
    public void setUp() throws Exception {
        frontEnd = new FrontEnd();
        frontEnd.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A place name lets the geocoder return an address whenever the screens ask.
        frontEnd.locationAt(22.54, 113.95, "科技园");
    }

    @After
    public void tearDown() {
        frontEnd.stop();
    }

    /**
     * Image source "2" is fixed. photoFlag fills isUpload4ShopOutStoreScanInput: "1" shows the
     * barcode camera icon and makes every typed code need its own uploaded photo.
     */
    private InstoreScanActivity open(String mode, String photoFlag) {
        frontEnd.agreeAndLogin("2", photoFlag);
        frontEnd.send(mode);
        return FrontEnd.opened(frontEnd.entry, InstoreScanActivity.class);
    }

    private static TextView text(InstoreScanActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static void click(InstoreScanActivity screen, int id) {
        // The tap guards keep static times from earlier tests while Robolectric restarts the clock
        // for each: mark a tap now, so one later by more than their gaps always passes.
        Mutils.isFastClick();
        // The "tv_ok" key is the one the confirm button's guard checks.
        ClickUtils.canExecute("tv_ok");
        FrontEnd.later(1100);
        screen.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread.
        FrontEnd.idle();
    }

    /**
     * Polls until the label reads 共N条 for the given N (count 2 gives "共2条"), failing after
     * waitFor's 10 s limit.
     */
    private static void waitCount(InstoreScanActivity screen, int count) {
        FrontEnd.waitFor(() -> ("共" + count + "条").equals(text(screen, R.id.tv_count).getText().toString()));
    }

    /**
     * row lays the list out at 1080x1920, so the position has to fit within that area.
     */
    private static String rowText(InstoreScanActivity screen, int position, int id) {
        return ((TextView) FrontEnd.row(screen, position).findViewById(id)).getText().toString();
    }

    /**
     * The save tap goes through click, so each typed code also moves the looper clock 1100 ms.
     */
    private static void type(InstoreScanActivity screen, String code) {
        text(screen, R.id.et_input).setText(code);
        click(screen, R.id.tv_save);
    }

    private static int rowCount(InstoreScanActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void eachModeOpensWithItsTitleButtonScanFrameAndCount() {
        // Each pair is a mode message, which is also its title, and the text of its confirm
        // button.
        String[][] modes = {{"入库扫描", "确认入库"}, {"入库退货", "确认退货"}, {"期初库存扫描", "确认库存"}};
        for (String[] mode : modes) {
            InstoreScanActivity screen = open(mode[0], "0");
            assertEquals(mode[0], text(screen, R.id.tv_title).getText().toString());
            assertEquals(mode[1], text(screen, R.id.tv_ok).getText().toString());
            assertEquals("共0条", text(screen, R.id.tv_count).getText().toString());
            // The frame's one child is the scan camera view; the photo icon is hidden under flag
            // "0" and shown under "1".
            assertEquals(1, ((FrameLayout) screen.findViewById(R.id.fl_zxing_container)).getChildCount());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_area).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.iv_camrea_num).getVisibility());
        }
        assertEquals(View.VISIBLE, open("入库扫描", "1").findViewById(R.id.iv_camrea_num).getVisibility());
    }

    @Test
    public void scannedCodesAreCheckedByTheServerAndListedOnTop() {
        InstoreScanActivity screen = open("入库扫描", "0");
        // The code after the last URL path segment is what gets listed, and this code comes back
        // marked in red.
        assertTrue(FrontEnd.scan(screen, Constants.BASE_URL + "/weChat/wlqr/69000003"));
        waitCount(screen, 1);
        assertEquals("69000003", rowText(screen, 0, R.id.tv_number));
        assertEquals("串号", rowText(screen, 0, R.id.tv_status));
        assertEquals(screen.getColor(R.color.theme_red),
                ((TextView) FrontEnd.row(screen, 0).findViewById(R.id.tv_status)).getCurrentTextColor());
        // Scans are refused for a while after a result; 2000 ms of looper time is enough for the
        // next one to be accepted.
        assertFalse(FrontEnd.scan(screen, "69000001")); // paused after a result
        FrontEnd.later(2000);
        assertTrue(FrontEnd.scan(screen, "69000001"));
        waitCount(screen, 2);
        // The newest row goes on top.
        assertEquals("69000001", rowText(screen, 0, R.id.tv_number));
        assertFalse(rowText(screen, 0, R.id.tv_goodsName).isEmpty());
        assertEquals("", rowText(screen, 0, R.id.tv_status));
        // 入库扫描 records are stored as type 1; 期初库存扫描 records use type 3.
        assertEquals(2, new ScanRecordDao(screen).queryScanRecordsByType(1).size());

        FrontEnd.later(2000);
        assertTrue(FrontEnd.scan(screen, "69000001"));
        // A duplicate is rejected without waiting, before any server call.
        assertEquals("条码已存在", FrontEnd.toast());
        FrontEnd.later(2000);
        assertTrue(FrontEnd.scan(screen, "99999999"));
        // An unknown code is refused once the server answers, and the list stays at two rows.
        FrontEnd.waitFor(() -> "条码不存在：99999999".equals(FrontEnd.toast()));
        assertEquals(2, rowCount(screen));
    }

    @Test
    public void typedCodesOf8To13CharactersAreCheckedOthersRefused() {
        InstoreScanActivity screen = open("期初库存扫描", "0");
        // Seven and fourteen characters are refused locally, which brackets the accepted length of
        // 8 to 13.
        type(screen, "1234567");
        assertEquals("条码格式错误", FrontEnd.toast());
        type(screen, "12345678901234");
        assertEquals("条码格式错误", FrontEnd.toast());
        type(screen, "69000002");
        waitCount(screen, 1);
        assertEquals("69000002", rowText(screen, 0, R.id.tv_number));
        type(screen, "69000002");
        assertEquals("条码已存在", FrontEnd.toast());
        assertEquals(1, new ScanRecordDao(screen).queryScanRecordsByType(3).size());
    }

    @Test
    public void typedCodeNeedsItsOwnUploadedBarcodePhotoWhenFlagIsOne() throws Exception {
        InstoreScanActivity screen = open("入库扫描", "1");
        type(screen, "69000001");
        // Under flag "1", a typed code is refused until a barcode photo is uploaded.
        assertEquals("请上传条码图片", FrontEnd.toast());
        assertEquals(0, rowCount(screen));

        File photo = frontEnd.photo("bar.jpg");
        click(screen, R.id.iv_camrea_num);
        FrontEnd.returnPhoto(screen, photo);
        FrontEnd.waitFor(() -> "上传成功".equals(FrontEnd.toast()));
        type(screen, "69000001");
        waitCount(screen, 1);
        String url = new ScanRecordDao(screen).queryScanRecordsByType(1).get(0).getBarCodeImg();
        // The stored record's barcode image URL serves exactly the uploaded bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), FrontEnd.fetch(url));
        type(screen, "69000002");
        // One upload covers one code, so the next typed code needs a new photo.
        assertEquals("请上传条码图片", FrontEnd.toast());
        assertEquals(1, rowCount(screen));
    }

    @Test
    public void deleteIconRemovesTheRowFromListCountAndStore() {
        InstoreScanActivity screen = open("入库扫描", "0");
        FrontEnd.scan(screen, "69000001");
        waitCount(screen, 1);
        // The delete icon acts at once, with no prompt and no server call.
        FrontEnd.row(screen, 0).findViewById(R.id.iv_edit_del).performClick();
        FrontEnd.idle();
        assertEquals("共0条", text(screen, R.id.tv_count).getText().toString());
        assertEquals(0, rowCount(screen));
        assertTrue(new ScanRecordDao(screen).queryScanRecordsByType(1).isEmpty());
    }

    @Test
    public void reopeningShowsUnsavedRowsOfTheSameModeOnly() {
        InstoreScanActivity screen = open("入库退货", "0");
        FrontEnd.scan(screen, "69000004");
        waitCount(screen, 1);
        // Leaving the screen keeps unconfirmed rows; reopening the same mode lists them again, and
        // the other modes stay empty.
        click(screen, R.id.ib_baseactivity_back);
        assertTrue(screen.isFinishing());

        screen = open("入库退货", "0");
        assertEquals("共1条", text(screen, R.id.tv_count).getText().toString());
        assertEquals("69000004", rowText(screen, 0, R.id.tv_number));
        assertEquals(0, rowCount(open("入库扫描", "0")));
        assertEquals(0, rowCount(open("期初库存扫描", "0")));
    }

    @Test
    public void confirmSavesToTheServerAndClearsOrAsksForCodes() {
        InstoreScanActivity screen = open("入库扫描", "0");
        click(screen, R.id.tv_ok);
        // Confirming an empty list only shows a toast.
        assertEquals("请先扫描条码", FrontEnd.toast());
        FrontEnd.scan(screen, "69000001");
        waitCount(screen, 1);
        type(screen, "69000002");
        waitCount(screen, 2);
        click(screen, R.id.tv_ok);
        FrontEnd.waitFor(() -> "确认成功".equals(FrontEnd.toast()));
        // A confirmed in-stock scan puts both codes in the server's stock, then clears the list,
        // the input box and the stored records.
        assertTrue(frontEnd.server.isInStock("69000001") && frontEnd.server.isInStock("69000002"));
        assertEquals("共0条", text(screen, R.id.tv_count).getText().toString());
        assertEquals(0, rowCount(screen));
        assertEquals("", text(screen, R.id.et_input).getText().toString());
        assertTrue(new ScanRecordDao(screen).queryScanRecordsByType(1).isEmpty());

        screen = open("入库退货", "0");
        FrontEnd.scan(screen, "69000001");
        waitCount(screen, 1);
        click(screen, R.id.tv_ok);
        waitCount(screen, 0);
        // Confirming a return takes just that code back out of stock.
        assertFalse(frontEnd.server.isInStock("69000001"));
        assertTrue(frontEnd.server.isInStock("69000002"));

        click(open("期初库存扫描", "0"), R.id.tv_ok);
        assertEquals("请先扫描条码", FrontEnd.toast());
    }

    @Test
    public void serverErrorsCloseTheProgressDialog() throws Exception {
        // Flag "1" so that the photo icon exists for the upload step below.
        InstoreScanActivity screen = open("入库扫描", "1");
        FrontEnd.scan(screen, "69000001");
        waitCount(screen, 1);
        // With the server gone, each request must still end with its progress dialog hidden: a
        // code check, a confirm and a photo upload. The 2000 ms pass the scan pause, and each
        // toast reset lets waitFor see only the new error toast.
        frontEnd.server.stop();
        FrontEnd.later(2000);
        ShadowToast.reset();
        FrontEnd.scan(screen, "69000002");
        FrontEnd.waitFor(() -> FrontEnd.toast() != null);
        assertFalse(screen.myProgressDialog.isShowing());

        ShadowToast.reset();
        click(screen, R.id.tv_ok);
        FrontEnd.waitFor(() -> FrontEnd.toast() != null);
        assertFalse(screen.myProgressDialog.isShowing());

        ShadowToast.reset();
        click(screen, R.id.iv_camrea_num);
        FrontEnd.returnPhoto(screen, frontEnd.photo("bar.jpg"));
        FrontEnd.waitFor(() -> FrontEnd.toast() != null);
        assertFalse(screen.myProgressDialog.isShowing());
    }

    @Test
    public void exampleImagePopupDimsTheScreenUntilItCloses() {
        InstoreScanActivity screen = open("入库扫描", "0");
        click(screen, R.id.tv_barDemo);
        // The popup is taken from the application shadow; the window's alpha is 0.5 while it shows
        // and returns to 1 once it is dismissed.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.iv_image) != null);
        assertEquals(0.5f, screen.getWindow().getAttributes().alpha, 0f);
        popup.dismiss();
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
    }
}
