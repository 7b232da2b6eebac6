/*
 * Robolectric tests for payment through Launch.host and TYPay.pay against BillingService. That
 * service offers channels 0 to 7 and posts its answer on the main looper. It answers unpaid unless
 * answerPaidForTests(true) was called before pay, because pay captures the flag when it is called.
 * Results are read back from the newest Launch.core() entry, which carries a "1 " prefix before
 * the JSON.
 */
package org.ty.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import billing.BillingService;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.ty.Launch;
import org.ty.cpp.HostBridge;

@RunWith(RobolectricTestRunner.class)
public class TYPayTest
{
    /**
     * Channel 0 is inside the offered range 0 to 7, so this order reaches BillingService.pay.
     */
    private static final String ORDER = "{\"channel\":0,\"orderId\":\"A1\",\"amount\":600}";

    @After
    public void unpaidAgain()
    {
        // The paid flag is static and outlives a test, so it is put back to unpaid after each one.
        BillingService.answerPaidForTests(false);
    }

    private static JSONObject reported() throws Exception
    {
        // Takes the newest core entry, checks its "1 " prefix and parses the rest after those two
        // characters as JSON.
        String last = Launch.core().get(Launch.core().size() - 1);
        assertTrue(last, last.startsWith("1 "));
        return new JSONObject(last.substring(2));
    }

    @Test
    public void payReportsTheBillingAnswerToTheCore() throws Exception
    {
        Launch.start(null);
        Launch.host(3, ORDER);
        JSONObject result = reported();
        assertEquals("A1", result.getString("orderId"));
        assertEquals(0, result.getInt("channel"));
        assertEquals(false, result.getBoolean("paid"));

        // Set before the second order because BillingService reads the flag when pay is called;
        // the new order id keeps the two reports apart.
        BillingService.answerPaidForTests(true);
        Launch.host(3, ORDER.replace("A1", "A2"));
        assertEquals(true, reported().getBoolean("paid"));
    }

    @Test
    public void aChannelNotOfferedIsReportedUnpaidAtOnce() throws Exception
    {
        Launch.start(null);
        BillingService.answerPaidForTests(true);
        // Channel 42 is outside 0 to 7, so it must be reported unpaid even though the service
        // would now answer paid.
        TYPay.pay("{\"channel\":42,\"orderId\":\"B1\",\"amount\":100}");
        JSONObject result = reported();
        assertEquals("B1", result.getString("orderId"));
        assertEquals(false, result.getBoolean("paid"));
    }

    @Test
    public void anAnswerAfterTheActivityIsDestroyedIsNotReported() throws Exception
    {
        ActivityController<?> started = Launch.start(null);
        HostBridge.getInstance().sendHostMessage(3, ORDER);
        // Runs only the first queued main-thread task. The activity is destroyed before idle runs
        // what is left, including the billing answer, and the core keeps only its "3" entry.
        shadowOf(Looper.getMainLooper()).runOneTask();
        started.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("3"), Launch.core());
    }

    @Test
    public void payChannelsAreTheOfferedOnes() throws Exception
    {
        Launch.start(null);
        JSONObject channels = new JSONObject(Launch.host(13, null));
        // Eight keys "0" to "7", each 1, matching BillingService.offers.
        assertEquals(8, channels.length());
        for (int id = 0; id < 8; ++id) {
            assertEquals(1, channels.getInt(String.valueOf(id)));
        }
    }
}
