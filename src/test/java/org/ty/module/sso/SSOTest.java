/*
 * Robolectric tests for the qq and wx sign-in modules, run under the activity named by SSO. Their
 * app ids come from the bundled index unless a stored "sso" preference in Cocos2dxPrefsFile
 * replaces it. A sign-in is asked through Launch.host. The intent the SDK starts for result is
 * then answered with receiveResult, and the module keeps the answer in the HostBridge context
 * under its own id.
 */
package org.ty.module.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.ty.Launch;
import org.ty.cpp.HostBridge;
import org.ty.module.TYModule;

@RunWith(RobolectricTestRunner.class)
public class SSOTest
{
    /**
     * Class name handed to Launch.start, which starts that activity instead of the default one.
     */
    private static final String SSO = "org.ty.cpp.SSOActivity";

    /** Asks module id to sign in, as the core does, and gives back the intent it started. */
    private static ShadowActivity.IntentForResult login(Activity act, String id)
    {
        Launch.host(7, "{\"id\":\"" + id + "\",\"cmd\":\"login\",\"params\":{}}");
        // The SDK classes start their app by startActivityForResult, so the request shows up here
        // with its extras.
        return shadowOf(act).getNextStartedActivityForResult();
    }

    @Test
    public void ssoModulesTakeTheChannelConfigFromTheIndex() throws Exception
    {
        Launch.start(SSO);
        // The status answer has one key per module id with 1 for each; qq, wx and context are
        // expected.
        JSONObject status = new JSONObject(Launch.host(14, null));
        assertEquals(1, status.getInt("qq"));
        assertEquals(1, status.getInt("wx"));
        assertEquals(1, status.getInt("context"));
    }

    @Test
    public void storedSsoConfigWinsOverTheIndex() throws Exception
    {
        // A stored config holding only qq replaces the index as a whole: wx then has no config and
        // is not ready, and qq signs in with appid 2202 rather than the index's.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putString("sso", "{\"qq\":{\"appid\":\"2202\"}}").commit();
        Activity act = Launch.start(SSO).get();
        assertFalse(TYModule.getModule("wx").isReady());
        assertEquals("2202", login(act, "qq").intent.getStringExtra("appid"));

        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putString("sso", "{\"wx\":{\"appid\":\"wx2202\"}}").commit();
        // Swapping the stored config to wx only on a new start must leave qq not ready, so
        // readiness is worked out again on each start.
        Launch.start(SSO);
        assertFalse(TYModule.getModule("qq").isReady());
    }

    @Test
    public void qqLoginKeepsTheResponseInTheContext() throws Exception
    {
        Activity act = Launch.start(SSO).get();
        ShadowActivity.IntentForResult asked = login(act, "qq");
        assertEquals("1101234567", asked.intent.getStringExtra("appid"));
        // Tencent.onActivityResultData turns the extras of an OK result into the JSON response, so
        // openid and access_token reach the context as given.
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("openid", "OPEN1").putExtra("access_token", "TOKEN1"));
        JSONObject response = (JSONObject)HostBridge.getInstance().getContext("qq");
        assertEquals("OPEN1", response.getString("openid"));
        assertEquals("TOKEN1", response.getString("access_token"));
    }

    @Test
    public void wxLoginKeepsTheResponseInTheContext() throws Exception
    {
        Activity act = Launch.start(SSO).get();
        ShadowActivity.IntentForResult asked = login(act, "wx");
        assertEquals("wx0123456789abcdef", asked.intent.getStringExtra("appid"));
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent(asked.intent).putExtra("code", "CODE1"));
        JSONObject response = (JSONObject)HostBridge.getInstance().getContext("wx");
        assertEquals("CODE1", response.getString("code"));
        assertEquals("wx", response.getString("state"));
    }

    @Test
    public void cancelledLoginLeavesTheContextUnchanged() throws Exception
    {
        Activity act = Launch.start(SSO).get();
        Object before = HostBridge.getInstance().getContext("qq");
        shadowOf(act).receiveResult(login(act, "qq").intent, Activity.RESULT_CANCELED, null);
        // A cancel reaches the listener's onCancel; the context must still hold the very same
        // object, not a copy.
        assertSame(before, HostBridge.getInstance().getContext("qq"));
    }
}
