/*
 * Drives the map point picker under Robolectric. Each test first tells FrontEnd where the next fix
 * lies and which place names come back, then opens the picker from the entry screen. It then
 * checks the map centre, the list rows and the result handed back. open() must run first, because
 * the other helpers read the map field it sets.
 */
package com.solrinix.wanlinewretail.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.solrinix.wanlinewretail.FrontEnd;
import com.solrinix.wanlinewretail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMapViewActivityTest {
    private FrontEnd frontEnd;
    private MyMapViewActivity map;

    @Before
    public void setUp() throws Exception {
        frontEnd = new FrontEnd();
        frontEnd.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        frontEnd.agreeAndLogin("0", "0");
    }

    @After
    public void tearDown() {
        frontEnd.stop();
    }

    /**
     * Peeks at the started intent without taking it off the queue and returns it, so a test can
     * answer it later with receiveResult. The idle lets posted work, such as the first fix, run.
     */
    private Intent open() {
        frontEnd.send("地图选点");
        Intent request = shadowOf(frontEnd.entry).peekNextStartedActivity();
        map = FrontEnd.opened(frontEnd.entry, MyMapViewActivity.class);
        FrontEnd.idle();
        return request;
    }

    /** The list rows' names, the marked one with a star. */
    private String rows() {
        // Idles first so posted list updates are shown. Each row gives its name, followed by a
        // star when its tag icon is visible. trim drops the last space, for example "科技园* 软件园".
        FrontEnd.idle();
        ListView list = map.findViewById(R.id.lv_loclist);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.tv_loc)).getText())
                    .append(row.findViewById(R.id.iv_tag).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        return rows.toString().trim();
    }

    private LatLng centre() {
        return ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
    }

    private void search(String keyword) {
        ((EditText) map.findViewById(R.id.et_input)).setText(keyword);
        map.findViewById(R.id.btn_search).performClick();
        FrontEnd.idle();
    }

    /** A tap 100 px right of the map's centre. */
    private void tapBesideCentre() {
        MapView mapView = map.findViewById(R.id.bmapView);
        // Sends a single ACTION_UP at half the width plus 100 px and at mid height. The tests
        // expect this to move the centre east while keeping its latitude.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f, 0));
    }

    /**
     * The fix 22.5412345678, 113.9412345678 centres the map at 22.541235, 113.941235, rounded to
     * six places. A tap moves the centre east and relists the rows, and relocating returns to the
     * fix. A search recentres on its first hit. Choosing row 1 returns 22.601, 114.001, which is
     * 0.001 degrees north and east of 22.6, 114.0, with result code 2.
     */
    @Test
    public void fixTapRelocateSearchAndRowChoiceGiveThePickedPoint() {
        frontEnd.locationAt(22.5412345678, 113.9412345678, "科技园", "软件园");
        Intent request = open();
        assertEquals(22.541235, centre().latitude, 0);
        assertEquals(113.941235, centre().longitude, 0);
        assertEquals("科技园* 软件园", rows());

        frontEnd.locationAt(22.5412345678, 113.9412345678, "深大", "后海");
        tapBesideCentre();
        assertEquals(22.541235, centre().latitude, 1e-9);
        assertTrue(centre().longitude > 113.941235);
        assertEquals("深大* 后海", rows());

        map.findViewById(R.id.btn_relocation).performClick();
        assertEquals("正在定位...", FrontEnd.toast());
        FrontEnd.idle();
        assertEquals(113.941235, centre().longitude, 0);

        frontEnd.locationAt(22.6, 114.0, "海岸城", "天利");
        search("海岸");
        assertEquals("海岸城* 天利", rows());
        assertEquals(22.6, centre().latitude, 0);

        ListView list = map.findViewById(R.id.lv_loclist);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("海岸城 天利*", rows());
        map.findViewById(R.id.tv_ok).performClick();
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(2, shadowOf(map).getResultCode());
        assertEquals("22.601", result.getStringExtra("lat"));
        assertEquals("114.001", result.getStringExtra("lng"));
        assertEquals("深圳市南山区科技路2号(天利)", result.getStringExtra("address"));
        assertTrue(map.isFinishing());

        // Answers the original request with the picked result; the entry screen's reply must quote
        // the chosen address.
        shadowOf(frontEnd.entry).receiveResult(request, 2, result);
        assertTrue(frontEnd.replies().toString().contains("深圳市南山区科技路2号(天利)"));
    }

    /**
     * After row 1 is chosen, a search with no hits and then an empty search leave the rows, the
     * star and the centre (22.501) unchanged. Only the next tap relists, here with the single name
     * 深大.
     */
    @Test
    public void searchWithoutResultsKeepsTheChoiceAndNextTapRefreshesTheList() {
        frontEnd.locationAt(22.5, 113.9, "科技园", "软件园");
        open();
        ListView list = map.findViewById(R.id.lv_loclist);
        list.performItemClick(list.getChildAt(1), 1, 0);
        frontEnd.locationAt(22.5, 113.9);
        search("海岸");
        search("");
        assertEquals("科技园 软件园*", rows());
        assertEquals(22.501, centre().latitude, 0);

        frontEnd.locationAt(22.5, 113.9, "深大");
        tapBesideCentre();
        assertEquals("深大", rows());
    }

    /**
     * The fix at open time carries no place names, so the later search lists nothing even though
     * 海岸城 is now offered.
     */
    @Test
    public void searchBeforeAFixWithACityListsNothing() {
        frontEnd.locationAt(22.5, 113.9);
        open();
        frontEnd.locationAt(22.5, 113.9, "海岸城");
        search("海岸");
        assertEquals("", rows());
    }
}
