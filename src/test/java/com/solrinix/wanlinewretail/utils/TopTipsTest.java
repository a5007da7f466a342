/*
 * Checks that TopPopupWindow and TopTipDialog show their message at the top of the screen, appear
 * only once however often show() is called, and go away when dismissed.
 */
package com.solrinix.wanlinewretail.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrinix.wanlinewretail.FrontEnd;
import com.solrinix.wanlinewretail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopTipsTest {

    private static String message(View window) {
        return ((TextView) window.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void tipsShowAtTheTopOnceAndClose() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        // Counts the windows already present, so the popup's window is the single one added after
        // them.
        int before = windows.getViews().size();
        TopPopupWindow popup = new TopPopupWindow(screen);
        popup.setMessage("权限使用说明");
        popup.show(screen);
        popup.show(screen);
        List<View> shown = windows.getViews();
        View top = shown.get(shown.size() - 1);
        assertEquals(before + 1, shown.size());
        assertEquals("权限使用说明", message(top));
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) top.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        popup.dismiss();
        // The popup closes 50 ms after dismiss(). At 49 ms it still shows; one more millisecond
        // removes it and its window.
        FrontEnd.later(49);
        assertTrue(popup.isShowing());
        FrontEnd.later(1);
        assertFalse(popup.isShowing());
        assertEquals(before, windows.getViews().size());

        TopTipDialog tip = new TopTipDialog(screen);
        tip.setMessage("请稍候");
        tip.show();
        tip.show();
        // Two show() calls still give exactly one shown dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请稍候", message(dialog.getWindow().getDecorView()));
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK);
        tip.dismiss();
        assertFalse(tip.isShowing());
    }
}
