/*
 * Covers start-up: the application's init message to the core, the channel and local sign-in data
 * it loads, and the choice between the built-in core and a downloaded one in the files directory.
 * A downloaded core is taken only when hindex records its exact size. The launcher test checks
 * that module and control registration bind to the started activity, and that portrait is kept.
 * HostBridge is a shared singleton, so the after-step resets the core flag for later tests.
 */
package org.ty.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.ty.Launch;
import org.ty.app.TyApplication;
import org.ty.control.TYControl;
import org.ty.module.TYModule;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void builtInCore()
    {
        // A test that loads the downloaded core leaves m_cusso set on the singleton; this reset
        // keeps later tests on the built-in core.
        HostBridge.getInstance().m_cusso = false;
    }

    @Test
    public void appStartSendsInitToTheCore() throws Exception
    {
        assertTrue(app instanceof TyApplication);
        // Starting the application sends exactly one message to the core, "3".
        assertEquals(Arrays.asList("3"), Launch.core());
        assertEquals("ixdadex_af", HostBridge.getInstance().m_ch);
        assertTrue(HostBridge.getInstance().getLocalSSO().has("qq"));
    }

    private JSONObject startWithDownloadedCore(long indexedSize) throws Exception
    {
        // The built library is copied into the files directory as if downloaded. hindex names it
        // with a recorded size and engine "2", onCreate is run again to redo the choice, and type
        // 11 reports which core is active.
        byte[] lib = Files.readAllBytes(Paths.get(System.getProperty("java.library.path"), "libty.so"));
        Files.write(new File(app.getFilesDir(), "libty.so").toPath(), lib);
        String hindex = new JSONObject().put("eng", "2")
                .put("files", new JSONObject().put("libty.so", indexedSize)).toString();
        Files.write(new File(app.getFilesDir(), "hindex").toPath(), hindex.getBytes("UTF-8"));
        app.onCreate();
        return new JSONObject(HostBridge.getInstance().sendHostMessage(11, null));
    }

    @Test
    public void newerDownloadedCoreIsMovedAndLoaded() throws Exception
    {
        long size = new File(System.getProperty("java.library.path"), "libty.so").length();
        // With the recorded size equal to the file's size, the file is moved to lib/libty.so and
        // loaded, so cusso is true and engine "2" is reported.
        JSONObject info = startWithDownloadedCore(size);
        assertTrue(info.getBoolean("cusso"));
        assertEquals("2", info.getString("eng"));
        assertFalse(new File(app.getFilesDir(), "libty.so").exists());
        assertEquals(size, new File(app.getFilesDir(), "lib/libty.so").length());
    }

    @Test
    public void downloadedCoreOfTheWrongSizeKeepsTheBuiltInOne() throws Exception
    {
        long size = new File(System.getProperty("java.library.path"), "libty.so").length();
        // A recorded size one byte off leaves the built-in core active and nothing is moved into
        // lib.
        JSONObject info = startWithDownloadedCore(size + 1);
        assertFalse(info.getBoolean("cusso"));
        assertEquals("1", info.getString("eng"));
        assertFalse(new File(app.getFilesDir(), "lib/libty.so").exists());
    }

    @Test
    public void launcherRegistersItsModulesAndControlInPortrait() throws Exception
    {
        ActivityController<? extends Activity> started = Launch.start(null);
        LightActivity act = (LightActivity)started.get();
        for (String id : new String[] {"context", "hostActions", "mtkwifi", "ble"}) {
            // Each of the four modules and the WebView control must report the launched activity
            // as theirs.
            assertSame(id, act, TYModule.getModule(id).getActivity());
        }
        assertSame(act, TYControl.getControl("WebView").getActivity());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());

        // Landscape is requested on purpose; a pause and resume must bring portrait back.
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        started.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
    }
}
