// Stand-in for WeChat's SDK (not served by the registries; sign-in services are not rebuilt).
// sendReq of a sign-in starts an activity for result that stands for the WeChat app, with a new
// transaction id and the request's scope and state as extras. handleIntent takes the intent that
// app gives back for that transaction and hands its errCode, code and state to the handler as the
// answer.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory
{
    private static final String ACTION_SEND_AUTH = "com.tencent.mm.opensdk.SEND_AUTH";
    private static final int REQUEST_SEND_AUTH = 0x5758;

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature)
    {
        return new IWXAPI() {
            private boolean m_registered;
            private String m_transaction;

            @Override
            public boolean registerApp(String id) {
                m_registered = appId.equals(id);
                return m_registered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!m_registered || !(context instanceof Activity) || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Req auth = (SendAuth.Req)req;
                m_transaction = String.valueOf(System.nanoTime());
                Intent intent = new Intent(ACTION_SEND_AUTH);
                intent.putExtra("appid", appId);
                intent.putExtra("transaction", m_transaction);
                intent.putExtra("scope", auth.scope);
                intent.putExtra("state", auth.state);
                ((Activity)context).startActivityForResult(intent, REQUEST_SEND_AUTH);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || m_transaction == null
                        || !m_transaction.equals(intent.getStringExtra("transaction"))) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
                resp.code = intent.getStringExtra("code");
                resp.state = intent.getStringExtra("state");
                m_transaction = null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
