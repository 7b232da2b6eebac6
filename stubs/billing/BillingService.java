// Stand-in for the pay channels' billing service (a billing service is not rebuilt here). It offers
// the eight PAY_CHANNEL ids, answers each payment later on the main thread, as the real service
// answers after its own screens, and answers every payment unpaid. Only a test's own call to
// answerPaidForTests makes it answer paid.
package billing;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class BillingService
{
    public interface Callback
    {
        void onResult(boolean paid);
    }

    private static final int CHANNEL_COUNT = 8;

    private static boolean s_answerPaid = false;

    public static boolean offers(int channel)
    {
        return channel >= 0 && channel < CHANNEL_COUNT;
    }

    public static void pay(int channel, JSONObject order, final Callback callback)
    {
        final boolean paid = s_answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }

    /** For tests only: no start, setting or app code calls this. */
    public static void answerPaidForTests(boolean paid)
    {
        s_answerPaid = paid;
    }
}
