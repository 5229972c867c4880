/*
 * Starts the launcher activity against a fresh stub server on a fixed 360x640 dp xhdpi screen with
 * native graphics, checks that the login form is visible, and saves a PNG of the screen under
 * target/screenshots.
 */
package com.pelvania.tipsoi_smart_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelvania.inovacesmartatt.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Launches the launcher activity against the stub server, pictured in target/screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshServer();
    }

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        LoginActivity login = AppTestSupport.launch(null).get();
        // Waits for the login button so the layout has been drawn before the screenshot.
        AppTestSupport.waitFor(() -> login.findViewById(R.id.btn_login).isShown());
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_passowrd).getVisibility());
        assertTrue(capture(login, "launch").length() > 0);
    }

    /**
     * Draws the decor view into an ARGB bitmap and writes it as a PNG named after the given name;
     * the view must already have a non-zero size or Bitmap.createBitmap throws. The mkdirs result
     * is ignored, so an existing directory is fine.
     */
    static File capture(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
