/*
 * Robolectric tests drive SplashScreen through its delay and permission request into
 * LoginActivity, with all screens sharing one application database and one hidden folder at
 * Common.sysPath. The first test grants the permissions and checks that the hidden folder exists
 * and the login screen asks for a new password. It then starts the splash again to check that no
 * second "Main Album" row appears, and draws the login window into a PNG file. The second test
 * refuses the permissions and still reaches login.
 */
package com.obvenex.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvenex.R;
import com.obvenex.utils.Common;
import com.obvenex.utils.DBCommunicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start, and the README's start command: splash, permission, login screen, and its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    @Test
    public void splashWaitsAsksForPermissionAndOpensLogin() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // No request may appear before 1900 ms of main-looper time. The next 100 ms, 2000 ms in
        // total, must bring it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the user presses Allow
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Permissions are granted on the shadow application before the result callback, so any
        // later hasPermissions check sees them held. The result array gives one grant for each of
        // two requested permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(Common.sysPath).isDirectory());
        LoginActivity login = Screens.next(splash, LoginActivity.class);
        // No logininfo row exists yet, so the screen shows the prompt for creating a password.
        assertEquals("Create Password [Length 4-8]", ((TextView) login.findViewById(R.id.txtDisplay)).getText().toString());

        // a later start, with the permissions held, goes straight on and adds no second album
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds covers the splash delay. The permissions are still held, so the splash goes
        // to login without a result callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.next(again, LoginActivity.class);
        DBCommunicator db = new DBCommunicator(login);
        // One row shows that the second start did not insert "Main Album" again.
        assertEquals(1, db.dbhelper.getReadableDatabase().rawQuery("select * from folder where name=?", new String[]{"Main Album"}).getCount());
        assertTrue(Common.hasPermissions(login, Manifest.permission.CAMERA));

        View decor = login.getWindow().getDecorView();
        // 360dp × 640dp at xxhdpi (3×) gives 1080 × 1920 pixels, so the window is measured and
        // laid out at the configured screen size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The path is relative to the working directory of the test run.
        File out = new File("target/login.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("login screen: " + out.getAbsolutePath());
    }

    @Test
    public void aRefusalForGoodStillOpensLogin() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // the user refuses for good: the platform won't ask again
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Screens.next(splash, LoginActivity.class);
    }
}
