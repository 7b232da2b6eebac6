/*
 * Portrait-locked activity that, when created, builds the Wi-Fi configuration module under id
 * "mtkwifi" and the BLE module under id "ble", neither with a config.
 */
package org.ty.cpp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import org.ty.app.AppConstance;
import org.ty.module.BLEModule;
import org.ty.module.MTKWifiConfigModule;

public class LightActivity extends AppActivity implements AppConstance
{
    @Override
    protected void onResume() {
    	super.onResume();
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

		new MTKWifiConfigModule(this, "mtkwifi", null);
		new BLEModule(this, "ble", null);
    }
}
