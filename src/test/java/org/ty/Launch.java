package org.ty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.ty.cpp.HostBridge;

/**
 * The start: `mvn -q test -Dtest=Launch [-Dactivity=org.ty.cpp.SSOActivity]`. Robolectric does
 * Android's part: the device gets what a phone has (a Wi-Fi network in the scan list, an
 * android_id), the launcher activity that the manifest names (or the one given) starts, and what
 * the core was sent is printed. The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    public static final String SSID = "HomeAP";

    @Test
    public void launch() throws Exception
    {
        Activity activity = start(System.getProperty("activity")).get();
        System.out.println("started " + activity.getClass().getName());
        for (String msg : core()) {
            System.out.println("core got " + msg);
        }
    }

    /** Gives the device a phone's state, then starts the named activity, or the launcher. */
    public static ActivityController<? extends Activity> start(String name) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager)app.getSystemService(Context.WIFI_SERVICE);
        ScanResult ap = new ScanResult();
        ap.SSID = SSID;
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(wifi).setConnectionInfo(info);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        Intent intent = name == null || name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** What the core stand-in was sent, as "type text". */
    public static List<String> core()
    {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("core")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /** Sends a host message as the core does, then runs the main looper. */
    public static String host(int type, String msg)
    {
        String answer = HostBridge.getInstance().sendHostMessage(type, msg);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }
}
