/*
 * Produces one device identifier per install, kept in a static field and in shared preferences
 * under device_id. init takes, in order, a stored id, android_id, the telephony device id, then a
 * random UUID; getUUID returns the static, which is null until init runs.
 */
package org.ty.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

@TargetApi(3)
public class DeviceUUID {
	protected static String deviceUUID=null;
	
	public void init(Context context) {
		// Once the id is set, later calls skip the preferences entirely.
		if(deviceUUID==null){
			synchronized (DeviceUUID.class) {
					final SharedPreferences prefs = context.getSharedPreferences("gamecenter.xml", 0);
					String id = prefs.getString("device_id", null);
					if(id!=null){
						deviceUUID =id;
					}else{
						id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						// no android_id, or the known shared value reported by many devices
						if (id == null || "9774d56d682e549c".equals(id)) {
							 id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
							if(id==null){
								id = UUID.randomUUID().toString();
							}
						}
						deviceUUID =id;
					}
					// Runs even when the id came from preferences, so the stored value matches
					// deviceUUID.
					prefs.edit().putString("device_id", deviceUUID).commit();
			}
		}
	}

	public static String getUUID(){
		return deviceUUID;
	}
}
