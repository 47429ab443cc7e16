/*
 * Starts the app through the manifest's launch intent against the in-process backend and checks
 * that the first screen is the login form, with version code and version label. It then draws the
 * whole window into a PNG at target/start-screen.png.
 */
package hu.bp.bute.autsoft.alfaonlineandroid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1, and the start command of the README: the launcher activity from the manifest, with the stand-in backend up;
 * the screen it shows is written to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsOnTheLoginForm() throws Exception {
        Activity activity = launch();

        assertTrue(activity instanceof LoginActivity);
        assertEquals("1", Preferences.getVersionCode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        // Only the label's ending is compared, so any text before the version does not matter.
        assertTrue(text(activity, R.id.version).endsWith(" 1.0 - 1"));
        screenshot(activity, new File("target/start-screen.png"));
    }

    /**
     * Draws the decor view, the whole window, into an ARGB bitmap of its laid-out size; PNG is
     * lossless, so the quality 100 has no effect.
     */
    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create missing directories, so target/ is made first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
