/*
 * Wraps the WeChat open SDK as a module that is also the SDK's event handler. onInit creates and
 * registers the API only when params carry an appid. onExec sends an auth request for "login".
 * onActivityResult hands the intent to the SDK, which calls back onResp on this object, and
 * successful auth answers are stored. Everything depends on onInit having run with an appid;
 * otherwise every entry point does nothing.
 */
package org.ty.module.sso;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.cpp.AppActivity;
import org.ty.cpp.HostBridge;
import org.ty.module.TYModule;

/**
 * WeChat sign-in. The module is the SDK's event handler; the response is kept in the host context
 * under this module's id.
 */
public class wxSSO extends TYModule implements IWXAPIEventHandler
{
  // Set by onInit, which runs before field initialisers: no initialiser here.
  private IWXAPI m_api;

  public wxSSO(AppActivity activity, String id, JSONObject params)
  {
    super(activity, id, params);
  }

  @Override
  protected void onInit(JSONObject params) throws JSONException
  {
    if (params != null && params.has("appid")) {
      String appId = params.getString("appid");
      // The third argument asks the SDK to check the app signature; registerApp must follow with
      // the same id before any request is sent.
      m_api = WXAPIFactory.createWXAPI(getActivity(), appId, true);
      m_api.registerApp(appId);
    }
  }

  @Override
  public void onExec(String cmd, JSONObject params) throws JSONException
  {
    if (cmd.equals("login") && m_api != null) {
      SendAuth.Req req = new SendAuth.Req();
      req.scope = params.optString("scope", "snsapi_userinfo");
      // A missing state defaults to the module id, so the answer's state echoes back which module
      // asked, for example "wx" if that is the id.
      req.state = params.optString("state", getId());
      m_api.sendReq(req);
    }
  }

  @Override
  public boolean isReady()
  {
    return m_api != null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (m_api != null) {
      // handleIntent dispatches to onReq or onResp on this object; with no API there is nothing to
      // dispatch to.
      m_api.handleIntent(data, this);
    }
  }

  @Override
  public void onReq(BaseReq req)
  {
  }

  @Override
  public void onResp(BaseResp resp)
  {
    // Only a successful SendAuth answer is stored; cancels, denials and other response types leave
    // the host context unchanged without any report.
    if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
      SendAuth.Resp auth = (SendAuth.Resp)resp;
      try {
        JSONObject response = new JSONObject();
        response.put("code", auth.code);
        response.put("state", auth.state);
        HostBridge.getInstance().setContext(getId(), response);
      }
      catch (JSONException e) {
        Log.w(wxSSO.class.getName(), e);
      }
    }
  }
}
