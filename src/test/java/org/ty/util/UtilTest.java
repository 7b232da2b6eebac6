/*
 * Robolectric tests for JsonUtil.parseJpath, DeviceUUID and the charset-aware Base64 helpers.
 * DeviceUUID caches its id in a static field, so tests clear it before each init and after each
 * test.
 */
package org.ty.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
    @After
    public void forgetTheDeviceId()
    {
        DeviceUUID.deviceUUID = null;
    }

    @Test
    public void jpathWalksObjectsAndAutocreatesMissingSteps() throws Exception
    {
        JSONObject doc = new JSONObject("{\"model\":{\"onRead\":{\"ffe1\":[1]}}}");
        assertEquals("[1]", JsonUtil.parseJpath(doc, "model/onRead/ffe1", false).toString());
        // A missing step gives null when creation is off.
        assertNull(JsonUtil.parseJpath(doc, "model/onWrite/ffe1", false));

        // With creation on, each missing step is added as an empty JSON object, the last one too,
        // and the new object is returned.
        Object made = JsonUtil.parseJpath(doc, "model/onWrite/ffe1", true);
        assertTrue(made instanceof JSONObject);
        assertTrue(doc.getJSONObject("model").getJSONObject("onWrite").has("ffe1"));
    }

    @Test
    public void aStoredDeviceIdWinsAndNoAndroidIdGivesANewOne()
    {
        DeviceUUID.deviceUUID = null;
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A device_id already stored in gamecenter.xml must win over the ANDROID_ID set just
        // above.
        app.getSharedPreferences("gamecenter.xml", 0).edit().putString("device_id", "stored-42").commit();
        new DeviceUUID().init(app);
        assertEquals("stored-42", DeviceUUID.getUUID());

        DeviceUUID.deviceUUID = null;
        app.getSharedPreferences("gamecenter.xml", 0).edit().clear().commit();
        // With neither a stored id nor an ANDROID_ID, init must create a non-empty id and store it
        // back under device_id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        new DeviceUUID().init(app);
        assertEquals(DeviceUUID.getUUID(), app.getSharedPreferences("gamecenter.xml", 0).getString("device_id", null));
        assertTrue(DeviceUUID.getUUID().length() > 0);
    }

    @Test
    public void base64OfTheTextInTheCharset() throws Exception
    {
        // The same two characters give different base64 per charset: 2 × 2 GBK bytes = 4 bytes → 8
        // characters ending in "==", while 2 × 3 UTF-8 bytes = 6 bytes → 8 characters with no
        // padding.
        assertEquals("suLK1A==", Base64.encodeString("测试", "GBK"));
        assertEquals("测试", Base64.decodeString("5rWL6K+V", "UTF-8"));
    }
}
