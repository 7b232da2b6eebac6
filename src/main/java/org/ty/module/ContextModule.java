/*
 * Forwards every command name and its params unchanged to HostBridge.setContext, and reports
 * itself ready at once.
 */
package org.ty.module;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.cpp.AppActivity;
import org.ty.cpp.HostBridge;

public class ContextModule extends TYModule
{
  public ContextModule(AppActivity activity,String id, JSONObject params) 
  {
    super(activity,id, params);
  }

  @Override
  protected void onInit(JSONObject params) throws JSONException 
  {
  }

  @Override 
  public void onExec(String cmd,JSONObject params) throws JSONException
  {
      HostBridge.getInstance().setContext(cmd, params);
  }

  @Override
  public boolean isReady()
  {
    // Always ready, so getModuleStatus always lists it.
    return true;
  }
}
