/*
 * Starts the app's launcher activity under Robolectric, with its permissions granted, against the
 * shared StubServer from AppTest. It then waits for the splash screen to start its successor and
 * records both screens: each is drawn into a PNG under target/ and its visible texts are printed.
 * NATIVE graphics mode makes the drawing onto a Bitmap go through native rendering, so the images
 * hold the real screens.
 */
package com.md.yleducationuser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start (README): the launcher under Robolectric against the stand-in server; prints and draws the screen reached.
 *  Run it alone: mvn -B test -Dtest=AppStart */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + server.baseUrl);
        // Granted before the first activity is built, so any permission check the splash or the
        // next screen makes already sees these as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        QdActivity splash = start(QdActivity.class, null);
        show(splash, "splash");
        // waitFor keeps idling the main looper for up to 10 seconds. peekNextStartedActivity
        // leaves the intent queued, so follow can still take it on the next line.
        waitFor("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        show(follow(splash), "start");
    }

    /**
     * Forces a full measure and layout at the window's size, draws the decor view into an
     * ARGB_8888 bitmap and writes it as target/<name>.png. The PNG assertion fails the test if
     * compress reports false.
     */
    private static void show(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        // A decor view that has not been laid out yet reports 0 for width or height; such a side
        // falls back to 480 or 800, so a fresh window is drawn at 480x800.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/" + name + ".png");
        // Creates target/ when it is missing, so opening the stream cannot fail on a missing
        // directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("screen: " + a.getClass().getName() + " " + texts(decor) + " -> " + out.getAbsolutePath());
    }
}
