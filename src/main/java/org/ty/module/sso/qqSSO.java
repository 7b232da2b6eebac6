/*
 * Wraps the QQ SDK as a module. onInit creates the Tencent instance only when params carry an
 * appid, and isReady reports whether that happened. onExec starts the login for the "login"
 * command. onActivityResult passes the returned intent back to the SDK so that the completion
 * reaches the listener below.
 */
package org.ty.module.sso;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.ty.org.qqlistener.BaseUiListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.cpp.AppActivity;
import org.ty.cpp.HostBridge;
import org.ty.module.TYModule;

/**
 * QQ sign-in. The response is kept in the host context under this module's id.
 */
public class qqSSO extends TYModule
{
  // Set by onInit, which runs before field initialisers: no initialiser here.
  private Tencent m_tencent;

  public qqSSO(AppActivity activity, String id, JSONObject params)
  {
    super(activity, id, params);
  }

  @Override
  protected void onInit(JSONObject params) throws JSONException
  {
    if (params != null && params.has("appid")) {
      m_tencent = Tencent.createInstance(params.getString("appid"), getActivity().getApplicationContext());
    }
  }

  @Override
  public void onExec(String cmd, JSONObject params) throws JSONException
  {
    if (cmd.equals("login") && m_tencent != null) {
      // A missing scope falls back to "all"; without an instance (no appid at init) the command is
      // dropped silently.
      m_tencent.login(getActivity(), params.optString("scope", "all"), new BaseUiListener());
    }
  }

  @Override
  public boolean isReady()
  {
    return m_tencent != null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only this listener overrides doComplete, so the SDK's answer reaches the host context
    // through this path.
    Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener() {
      @Override
      protected void doComplete(JSONObject values) {
        HostBridge.getInstance().setContext(getId(), values);
      }
    });
  }
}
