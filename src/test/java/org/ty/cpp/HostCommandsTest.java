/*
 * Sends each host message type (0 to 8, and an unknown one) through Launch.host as the core would,
 * after starting the launcher. The tests check the intent the app started, the vibrator state, the
 * module context or the dialog shown. started() takes the next queued activity intent from the
 * application, so each check sees exactly the intent its own message caused.
 */
package org.ty.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Vibrator;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;
import org.ty.Launch;

@RunWith(RobolectricTestRunner.class)
public class HostCommandsTest
{
    private Activity act;

    @Before
    public void startApp() throws Exception
    {
        act = Launch.start(null).get();
    }

    private static Intent started()
    {
        // Each call consumes one queued intent; null means nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void installApkViewsThePackageArchive()
    {
        // Type 0 answers "1" and opens the path as a package archive.
        assertEquals("1", Launch.host(0, "/sdcard/game.apk"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void phoneCallCallsTheNumber()
    {
        Launch.host(1, "10086");
        Intent intent = started();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());
    }

    @Test
    public void openUrlViewsItInPortrait()
    {
        // The activity is put in landscape first, so the portrait asserted afterwards can only
        // come from handling the URL.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Launch.host(2, "http://www.game.example/news");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.game.example/news"), intent.getData());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
    }

    @Test
    public void vibrateByPatternOrTimeAndCancel()
    {
        ShadowVibrator vibrator = shadowOf((Vibrator)act.getSystemService(Context.VIBRATOR_SERVICE));
        // Type 4 with start 1 uses the pattern and repeat index when a pattern is given, or a
        // single duration from time; start 0 cancels.
        Launch.host(4, "{\"start\":1,\"pattern\":[0,200,100,300],\"repeat\":1}");
        assertArrayEquals(new long[] {0, 200, 100, 300}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());
        assertTrue(vibrator.isVibrating());

        Launch.host(4, "{\"start\":0}");
        assertFalse(vibrator.isVibrating());

        Launch.host(4, "{\"start\":1,\"time\":500}");
        assertEquals(500, vibrator.getMilliseconds());
    }

    @Test
    public void shareSendsTextOrAnImageFile() throws Exception
    {
        // Type 5 wraps the send intent in a chooser, so the real intent is read from EXTRA_INTENT.
        // Empty text shares non-empty text; an existing file path shares it as an image stream.
        Launch.host(5, "");
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

        File image = File.createTempFile("shot", ".png");
        Launch.host(5, image.getPath());
        send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeShowsTheHomeScreen()
    {
        Launch.host(6, "");
        Intent intent = started();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void sendToModuleTakesParamsAsAnObjectOrItsText() throws Exception
    {
        // Type 7 routes to the module named by id; for the context module the cmd is the key under
        // which params are stored. A nested object and the same object given as JSON text end up
        // alike, seat 3 then seat 4.
        Launch.host(7, "{\"id\":\"context\",\"cmd\":\"room\",\"params\":{\"seat\":3}}");
        assertEquals(3, ((JSONObject)HostBridge.getInstance().getContext("room")).getInt("seat"));
        Launch.host(7, "{\"id\":\"context\",\"cmd\":\"room\",\"params\":\"{\\\"seat\\\":4}\"}");
        assertEquals(4, ((JSONObject)HostBridge.getInstance().getContext("room")).getInt("seat"));
    }

    @Test
    public void unknownTypeShowsAnAlertAndSystemReadyDoesNothing()
    {
        // Type 8 starts nothing and shows nothing. An unknown type, here -1, shows an alert titled
        // with the type number and carrying the message text.
        Launch.host(8, "ready");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(started());

        Launch.host(-1, "unknown");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("-1", shadowOf(alert).getTitle().toString());
        assertEquals("unknown", shadowOf(alert).getMessage().toString());
    }
}
