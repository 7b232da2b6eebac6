/*
 * Initializes the HostBridge singleton with the application when the process starts, before any
 * activity is created.
 */
package org.ty.app;

import android.app.Application;

import org.ty.cpp.HostBridge;

public class TyApplication extends Application implements AppConstance {
	@Override
	public void onCreate() {
		HostBridge hb=HostBridge.getInstance();
		hb.init(this);
	}
}
