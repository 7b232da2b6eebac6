/*
 * Activity that creates the wx and qq sign-on modules and a context module, configured from SSO
 * settings. A JSON string saved under "sso" in shared preferences takes precedence; otherwise the
 * bridge's channel-matched local SSO settings are used.
 */
package org.ty.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.module.ContextModule;
import org.ty.module.sso.qqSSO;
import org.ty.module.sso.wxSSO;

public class SSOActivity extends AppActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    	String inSSO = settings.getString("sso", null);
        HostBridge hb = HostBridge.getInstance();
        try {
            JSONObject localSSO = null;
            // Once a saved string exists it is used even if it lacks a module's key; that module
            // then gets a null config.
            if (inSSO == null) {
            	localSSO = hb.getLocalSSO();
            }
            else {
            	localSSO = new JSONObject(inSSO);
            }
        	
        	JSONObject cfg = null;
        	String moduleId = "wx";
        	if (localSSO != null && localSSO.has(moduleId)) {
        		cfg = localSSO.getJSONObject(moduleId);
        	}
        	
    		new wxSSO(this, moduleId, cfg);
    		
        	moduleId = "qq";
        	cfg = null;
        	if (localSSO != null && localSSO.has(moduleId)) {
        		cfg = localSSO.getJSONObject(moduleId);
        	}

    		new qqSSO(this, moduleId, cfg);
        	
        	moduleId = "context";
        	// cfg still holds the qq entry here, so the context module receives the same config as
        	// qq.
        	new ContextModule(this, moduleId, cfg);
		} 
        catch (JSONException e) {
			// A malformed saved string throws before any module is created, so none of the three
			// modules is built.
			e.printStackTrace();
		}
    }
}
