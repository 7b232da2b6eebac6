/*
 * Handles two host commands. openView opens the system accessibility settings in a new task and
 * shows the given tip as a long toast. wakeLock acquires or releases the wake lock through
 * HostBridge. Any other command is ignored.
 */
package org.ty.module;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.cpp.AppActivity;
import org.ty.cpp.HostBridge;

public class ActionModule extends TYModule
{
  public ActionModule(AppActivity activity,String id, JSONObject params) 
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
    if(cmd.equals("openView"))
    {
      // Both keys are required, because getString throws JSONException when either one is missing.
      String viewName = params.getString("viewName");
      String tip = params.getString("tip");
      Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Activity act = this.getActivity();
      act.startActivity(intent);
      Toast.makeText(act, tip, Toast.LENGTH_LONG).show();
    }
    else if(cmd.equals("wakeLock"))
    {
      Object obj = params.get("value");
      HostBridge hb = HostBridge.getInstance();
      // value may be a number or text. 1 acquires the lock, any other integer releases it, and
      // non-numeric text throws NumberFormatException.
      int wakeStatus = Integer.parseInt(obj.toString());

      // 直接调用HostBridge的wakeLock/releaseWakeLock方法
      if (wakeStatus == 1) {
    	  hb.acquireWakeLock();
      } else {
    	  hb.releaseWakeLock();
      }
    }
  }

  @Override
  public boolean isReady()
  {
    return true;
  }
}
