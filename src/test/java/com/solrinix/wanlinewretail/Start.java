package com.solrinix.wanlinewretail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (mvn -q test -Pstart -Dsend="入库扫描"): the app under Robolectric with the
 * server stand-in; plays the front end's messages and prints what the app answers and opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // Created before the try so that the finally block always has a FrontEnd whose server it
        // can stop.
        FrontEnd frontEnd = new FrontEnd();
        try {
            frontEnd.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // A single place name, so the geocoder answers with exactly one address.
            frontEnd.locationAt(22.5405, 113.9345, "深圳湾科技生态园");
            File work = new File("target/hmos").getAbsoluteFile();
            work.mkdirs();
            // Set before the login, because agreeAndLogin writes this folder's path into the login
            // message; it replaces the folder the constructor made under the app's files dir.
            frontEnd.folder = work;
            // Image source "2" and upload flag "0" go into the login's shopScanImageSource and
            // isUpload4ShopOutStoreScanInput fields.
            frontEnd.agreeAndLogin("2", "0");
            System.out.println("server: " + frontEnd.server.baseUrl() + ", working folder: " + work);
            Activity top = frontEnd.entry;
            String send = System.getProperty("send", "");
            // An empty property sends nothing. The pipe is escaped because split takes a regex, so
            // -Dsend="a|b" sends "a" and then "b".
            for (String message : send.isEmpty() ? new String[0] : send.split("\\|")) {
                System.out.println("> " + message);
                frontEnd.send(message);
                // Uses the local helper, which gives up quietly after 2 s, rather than
                // FrontEnd.replies, which fails when no message comes within 10 s.
                for (Object reply : replies(frontEnd)) {
                    System.out.println("  reply: " + reply);
                }
                // Only screens opened by the start screen are followed; getNextStartedActivity
                // consumes the intent, so each one is handled once.
                Intent intent = shadowOf(frontEnd.entry).getNextStartedActivity();
                if (intent != null && intent.getComponent() != null) {
                    // The new screen is created and shown and becomes the one written to
                    // screen.png.
                    top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                    TextView title = top.findViewById(R.id.tv_title);
                    System.out.println("  screen: " + top.getClass().getName() + " title: "
                            + (title != null ? title.getText() : top.getTitle()));
                } else if (intent != null) {
                    // An intent without a component, such as an implicit one, is only printed.
                    System.out.println("  started: " + intent);
                }
            }
            System.out.println("getStatusBarHeight: " + frontEnd.bridge.callMethod("getStatusBarHeight"));
            System.out.println("getVersionInfo: " + frontEnd.bridge.callMethod("getVersionInfo"));
            // Drawing a view gives real pixels only in native graphics mode, so the image is
            // skipped otherwise.
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                writeScreen(top, new File("target/screen.png"));
            }
        } finally {
            frontEnd.stop();
        }
    }

    /** What the app sent over the bridge while the main looper ran a little (up to 2 s). */
    private static List<Object> replies(FrontEnd frontEnd) {
        // Each pass advances the main looper 100 ms and gathers the sent messages. It stops at the
        // first non-empty batch or after 2 s of wall time, and always runs at least once.
        List<Object> got = new ArrayList<>();
        long end = System.currentTimeMillis() + 2000;
        do {
            FrontEnd.later(100);
            got.addAll(frontEnd.bridge.takeSentMessages());
        } while (got.isEmpty() && System.currentTimeMillis() < end);
        return got;
    }

    /**
     * Any failure, for example createBitmap throwing on a zero-sized view, deletes the partly
     * written file and stays silent so the run goes on.
     */
    private static void writeScreen(Activity screen, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            View view = screen.getWindow().getDecorView();
            // Sized to the decor view as laid out.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screen image: " + file.getAbsolutePath());
        } catch (Throwable e) {
            file.delete();
        }
    }
}
