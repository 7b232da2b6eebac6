/*
 * Asks the host for config answers (types 9 to 14) after the launcher has started on the device
 * that Launch prepares. Each test shapes one piece of device state through Robolectric shadows,
 * then checks the answer. Most answers come back as JSON text; type 12 instead answers raw asset
 * text or null.
 */
package org.ty.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.ty.Launch;

@RunWith(RobolectricTestRunner.class)
public class HostConfigTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() throws Exception
    {
        Launch.start(null);
    }

    private static JSONObject config(int type, String msg) throws Exception
    {
        // Parses the answer as JSON, so a null answer would fail here; the asset test calls
        // Launch.host directly for that reason.
        return new JSONObject(Launch.host(type, msg));
    }

    @Test
    public void netStatusHasTheWifiNetworkWithItsSsid() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The shadow network info has no type name, so it is set by reflection to "WIFI", the key
        // under which the scanned network appears in nets and in active.
        ReflectionHelpers.setField(active, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(active);
        JSONObject status = config(9, null);
        JSONObject wifi = status.getJSONObject("nets").getJSONObject("WIFI");
        assertEquals(Launch.SSID, wifi.getString("ssid"));
        // authmode comes from the scan capabilities "[WPA2-PSK-CCMP][ESS]", keeping just
        // "WPA2-PSK"; ssid_b64 is standard Base64 of the UTF-8 SSID.
        assertEquals("WPA2-PSK", wifi.getString("authmode"));
        assertEquals(Base64.getEncoder().encodeToString(Launch.SSID.getBytes("UTF-8")), wifi.getString("ssid_b64"));
        assertEquals(ConnectivityManager.TYPE_WIFI, wifi.getInt("t"));
        assertTrue(status.getJSONObject("nets").has("mobile"));
        assertEquals("WIFI", status.getString("active"));
    }

    @Test
    public void connectedWifiNameReplacesTheScannedSsid() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Once Wi-Fi is connected, its extra info, with the surrounding quotes stripped, replaces
        // the scanned SSID in both ssid and ssid_b64.
        shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(net).setExtraInfo("\"OfficeAP\"");
        JSONObject wifi = config(9, null).getJSONObject("nets").getJSONObject("WIFI");
        assertEquals("OfficeAP", wifi.getString("ssid"));
        assertEquals(Base64.getEncoder().encodeToString("OfficeAP".getBytes("UTF-8")), wifi.getString("ssid_b64"));
    }

    @Test
    public void phoneInfoComesFromTheDevice() throws Exception
    {
        byte[] pem;
        try (InputStream in = getClass().getResourceAsStream("/cert.pem")) {
            pem = in.readAllBytes();
        }
        // The package's signature is replaced with the test certificate, so the expected cert is
        // that certificate's RSA modulus in hexadecimal.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(pem)};
        // The phone-state permission is granted so the host reads the telephony values set below
        // instead of skipping them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setLine1Number("13800000000");
        shadowOf(tm).setSimSerialNumber("8986001234567890");
        shadowOf(tm).setSubscriberId("460001234567890");

        JSONObject info = config(10, null);
        X509Certificate cert = (X509Certificate)CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem));
        assertEquals(((RSAPublicKey)cert.getPublicKey()).getModulus().toString(16), info.getString("cert"));
        assertEquals("a1b2c3d4e5f60718", info.getString("android_id"));
        // The android_id set by Launch also serves as uuid.
        assertEquals("a1b2c3d4e5f60718", info.getString("uuid"));
        assertEquals("861234567890123", info.getString("device"));
        assertEquals("13800000000", info.getString("mobile"));
        assertEquals("8986001234567890", info.getString("tmSerial"));
        assertEquals("460001234567890", info.getString("imsi"));
        // vga is the screen size as two numbers joined by "*", for example 1080*1920.
        assertTrue(info.getString("vga").matches("\\d+\\*\\d+"));
    }

    @Test
    public void engineInfoIsTheBuiltInCore() throws Exception
    {
        JSONObject info = config(11, null);
        // Type 11 answers for the built-in core: cusso false and engine version "1".
        assertFalse(info.getBoolean("cusso"));
        assertEquals("1", info.getString("eng"));
        assertEquals("1", info.getString("inengver"));
    }

    @Test
    public void assetTextOrNothingForAMissingAsset() throws Exception
    {
        // Type 12 returns an asset's text: "cindex" holds JSON with eng "1", and a missing asset
        // gives null.
        assertEquals("1", new JSONObject(Launch.host(12, "cindex")).getString("eng"));
        assertNull(Launch.host(12, "no-such-asset"));
    }

    @Test
    public void moduleStatusListsTheReadyModules() throws Exception
    {
        // Type 14 lists ready modules with value 1; mtkwifi and ble are registered but not ready
        // here, so they are absent.
        JSONObject status = config(14, null);
        assertEquals(1, status.getInt("context"));
        assertEquals(1, status.getInt("hostActions"));
        assertFalse(status.has("mtkwifi"));
        assertFalse(status.has("ble"));
    }
}
