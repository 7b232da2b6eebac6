/*
 * Robolectric tests for the context, hostActions and mtkwifi modules, each reached by a JSON
 * command sent through Launch.host after the app is started in setup. Outcomes are read from
 * HostBridge context and change listeners, from shadows of started activities, toasts and wake
 * locks, and from log lines under the tag "IoTManager".
 */
package org.ty.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.ty.Launch;
import org.ty.cpp.HostBridge;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest
{
    @Before
    public void startApp() throws Exception
    {
        Launch.start(null);
    }

    /**
     * Like the BLE helper but with the module id as a parameter; params must already be JSON text.
     */
    private static void exec(String id, String cmd, String params)
    {
        Launch.host(7, "{\"id\":\"" + id + "\",\"cmd\":\"" + cmd + "\",\"params\":" + params + "}");
    }

    @Test
    public void contextListenersHearOnlyRealChanges()
    {
        final List<Object> heard = new ArrayList<Object>();
        HostBridge.ConfigChangeNotify listener = new HostBridge.ConfigChangeNotify() {
            @Override
            public void onNotify(String key, Object val) {
                heard.add(val);
            }
        };
        HostBridge hb = HostBridge.getInstance();
        // The listener is bound to the "table" key only and records each value it is told about.
        hb.addChangeListener("table", listener);

        exec("context", "table", "{\"id\":7}");
        JSONObject table = (JSONObject)hb.getContext("table");
        assertEquals(7, table.optInt("id"));
        // Storing the very object already held must not count as a change, so the count stays at
        // the single notification from the context command.
        hb.setContext("table", table);
        assertEquals(1, heard.size());

        hb.removeChangeListener("table", listener);
        // After removal a real change ({"id":8}) must reach no listener.
        exec("context", "table", "{\"id\":8}");
        assertEquals(1, heard.size());
    }

    @Test
    public void hostActionsOpenViewAndWakeLock()
    {
        // viewName "accessibility" is expected to start the system accessibility settings screen
        // and show the tip as a toast.
        exec("hostActions", "openView", "{\"viewName\":\"accessibility\",\"tip\":\"Turn on the helper\"}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, intent.getAction());
        assertEquals("Turn on the helper", ShadowToast.getTextOfLatestToast());

        exec("hostActions", "wakeLock", "{\"value\":1}");
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // value is accepted as the number 1 to take the lock and as the string "0" to release the
        // same lock.
        exec("hostActions", "wakeLock", "{\"value\":\"0\"}");
        assertFalse(lock.isHeld());
    }

    @Test
    public void mtkwifiStartsAndStopsSmartConnection() throws Exception
    {
        // The SSID is passed base64-encoded from UTF-8 so the accented name survives; the module
        // must decode it back to "Café".
        String ssid = Base64.getEncoder().encodeToString("Café".getBytes("UTF-8"));
        exec("mtkwifi", "tap", "{\"tap\":0,\"ssid_b64\":\"" + ssid + "\",\"code\":\"pw123456\",\"authmode\":\"WPA-PSK WPA2-PSK\"}");
        // tap 1 stops the smart connection; its empty code and authmode do not lead to a second
        // start.
        exec("mtkwifi", "tap", "{\"tap\":1,\"ssid_b64\":\"" + ssid + "\",\"code\":\"\",\"authmode\":\"\"}");
        List<String> asked = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IoTManager")) {
            asked.add(item.msg);
        }
        assertEquals("start ssid=Café password=pw123456 authmode=9", asked.get(0));
        assertEquals("stop", asked.get(1));
        // Exactly one start and one stop are logged, in that order.
        assertEquals(2, asked.size());
    }
}
