package org.ty.pay;

import android.util.Log;

import billing.BillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.app.AppConstance;
import org.ty.cpp.HostBridge;

/**
 * Pays the order that the core sends on its channel's billing service and reports the answer to
 * the core with CORE_CMD_OFFLINE_PAY.
 */
public class TYPay implements AppConstance
{
    /**
     * The order in progress. An answer is reported only while its order is still kept here.
     */
    private static JSONObject m_payInfo = null;

    public static void pay(String msg)
    {
        try {
            final JSONObject order = new JSONObject(msg);
            final int channel = order.getInt("channel");
            m_payInfo = order;

            BillingService.Callback answer = new BillingService.Callback() {
                @Override
                public void onResult(boolean paid) {
                    if (m_payInfo != order) {
                        return;
                    }
                    m_payInfo = null;
                    try {
                        JSONObject result = new JSONObject();
                        result.put("orderId", order.opt("orderId"));
                        result.put("channel", channel);
                        result.put("paid", paid);
                        HostBridge.getInstance().sendCoreMessage(CORE_CMD_OFFLINE_PAY, result.toString());
                    }
                    catch (JSONException e) {
                        Log.w(TYPay.class.getName(), e);
                    }
                }
            };

            if (BillingService.offers(channel)) {
                BillingService.pay(channel, order, answer);
            }
            else {
                answer.onResult(false);
            }
        }
        catch (JSONException e) {
            Log.w(TYPay.class.getName(), e);
        }
    }

    public static JSONObject getSupportedPayInfo()
    {
        // Same shape as TYModule.getModuleStatus: each offered channel id with value 1.
        JSONObject retval = new JSONObject();
        for (int channel = PAY_CHANNEL_ALI; channel <= PAY_CHANNEL_SKY_ZIMON_JY; ++channel) {
            if (BillingService.offers(channel)) {
                try {
                    retval.put(String.valueOf(channel), 1);
                }
                catch (JSONException e) {
                }
            }
        }
        return retval;
    }

    public static void clearPayInfo()
    {
        m_payInfo = null;
    }
}
