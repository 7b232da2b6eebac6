/*
 * Runs smart-connection Wi-Fi setup through IoTManagerNative and fills in Wi-Fi details for the
 * host's network status. The constructor snapshots the current SSID and security type into
 * mwifiinfo. onExec decodes a Base64 SSID and then starts or stops smart connection. onGetConfig
 * copies the snapshot into the host's WIFI status object and adds a Base64 SSID. getAuthMode turns
 * the security text that getWifiInfo produces back into the byte codes declared below.
 */
package org.ty.module;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.UnsupportedEncodingException;
import java.util.List;

import mediatek.android.IoTManager.IoTManagerNative;

import org.json.JSONException;
import org.json.JSONObject;
import org.ty.app.AppConstance;
import org.ty.cpp.AppActivity;
import org.ty.util.Base64;

public class MTKWifiConfigModule extends TYModule implements AppConstance
{
	/**
	 * The same charset is used to decode the SSID in onExec and to encode it in onGetConfig.
	 */
	private static String m_ssidEncoding = "UTF-8";
	/**
	 * Static and set by each constructor before getWifiInfo reads it, so the last constructed
	 * instance wins.
	 */
	public static Activity m_activity;
	private IoTManagerNative mIOT;
	private WifiManager mWifiManager = null;

	private String mConnectedSsid;
	private byte mAuthMode;
	private String mAuthString;
	/**
	 * Taken at construction and never refreshed. onGetConfig reports that SSID unless the status
	 * carries a connected ext value.
	 */
	public JSONObject mwifiinfo;

	/**
	 * These codes are passed to StartSmartConnection as the auth mode byte.
	 */
	private byte AuthModeOpen = 0;
	private byte AuthModeShared = 1;
	private byte AuthModeAutoSwitch = 2;
	private byte AuthModeWPA = 3;
	private byte AuthModeWPAPSK = 4;
	private byte AuthModeWPANone = 5;  // Ad Hoc supports WPANONE
	private byte AuthModeWPA2 = 6;
	private byte AuthModeWPA2PSK = 7;
	private byte AuthModeWPA1WPA2 = 8;
	private byte AuthModeWPA1PSKWPA2PSK = 9;
	
	public MTKWifiConfigModule(AppActivity activity,String id, JSONObject params) 
	{
		super(activity,id, params);
		m_activity = activity;
		mIOT = new IoTManagerNative();
		//get Wifi Info 
		mwifiinfo = getWifiInfo();
	}

	@Override
	protected void onInit(JSONObject params) throws JSONException 
	{
	}

	@Override 
	public void onExec(String cmd,JSONObject params) throws JSONException
	{
		// The command name is ignored. All four keys are required, even for a stop (tap 1),
		// because a missing key throws JSONException to the caller before tap is checked. A tap
		// other than 0 or 1 does nothing.
		String ssid_b64 = params.getString("ssid_b64");
		try 
		{
			String ssid = Base64.decodeString(ssid_b64,m_ssidEncoding);
			String code = params.getString("code");
			String amstr = params.getString("authmode");
			int tap = params.getInt("tap");

			if(tap == 0)
			{
				byte authmode = getAuthMode(amstr);
				connectWifi(ssid,code,authmode);
			}
			if(tap  == 1)
			{
				stopConnect();
			}
		} catch (UnsupportedEncodingException e) 
		{
		}
	}

	@Override
	public boolean isReady()
	{
		return false;
	}
	//get SSID
	protected String getSSID(String rawSSID)
	{
		// Strips surrounding quotes, so "\"Lab\"" becomes Lab, and maps "0x" to an empty string.
		// Other text passes through unchanged.
		String retval = rawSSID;
		int iLen = rawSSID.length();
		if(retval.startsWith("\"") && retval.endsWith("\""))
		{
			retval = retval.substring(1, iLen-1);
		}
		else if(retval.equals("0x"))
		{
			retval = "";
		}
		return retval;
	}
	//get Wifi Info
	public JSONObject getWifiInfo(){

		mWifiManager = (WifiManager)m_activity.getSystemService(Context.WIFI_SERVICE);

		// With Wi-Fi off nothing is read. The object is then empty unless an earlier call left
		// mConnectedSsid set.
		if (mWifiManager.isWifiEnabled()) {
			WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
			mConnectedSsid = getSSID(connectionInfo.getSSID());
			List<ScanResult> ScanResultlist = mWifiManager.getScanResults();
			int len = ScanResultlist.size();

			for (int i = 0; i < len; i++) {
				ScanResult AccessPoint = ScanResultlist.get(i);

				// Only scan results with the connected SSID are classified. WEP is tested first,
				// then the PSK pair before a single PSK, then the same order for EAP.
				if (AccessPoint.SSID.equals(mConnectedSsid)) {

					boolean WpaPsk = AccessPoint.capabilities.contains("WPA-PSK");
					boolean Wpa2Psk = AccessPoint.capabilities.contains("WPA2-PSK");
					boolean Wpa = AccessPoint.capabilities.contains("WPA-EAP");
					boolean Wpa2 = AccessPoint.capabilities.contains("WPA2-EAP");
					if(AccessPoint.capabilities.contains("WEP")){
						mAuthString="OPEN-WEP";
						mAuthMode = AuthModeOpen;
						break;
					}else if(WpaPsk&&Wpa2Psk){
						mAuthString= "WPA-PSK WPA2-PSK";
						mAuthMode = AuthModeWPA1PSKWPA2PSK;
						break;
					}else if(Wpa2Psk){
						mAuthString= "WPA2-PSK";
						mAuthMode = AuthModeWPA2PSK;
						break;
					}else if(WpaPsk){
						mAuthString= "WPA-PSK";
						mAuthMode = AuthModeWPAPSK;
						break;
					}else if(Wpa&&Wpa2){
						mAuthString="WPA-EAP WPA2-EAP";
						mAuthMode = AuthModeWPA1WPA2;
						break;
					}else if(Wpa2){
						mAuthString="WPA2-EAP";
						mAuthMode = AuthModeWPA2;
						break;
					}else if(Wpa){
						mAuthString = "WPA-EAP";
						mAuthMode = AuthModeWPA;
						break;
					}else{
						// This OPEN case does not break, so a later result with the same SSID can
						// still set another mode.
						mAuthString = "OPEN";
						mAuthMode = AuthModeOpen;
					}
				}
			}
		}

		JSONObject json = new JSONObject();
		// authmode stays null when no scan result matched, and org.json's put then leaves that key
		// out.
		if (mConnectedSsid != null) {
			try {
				
				json.put("ssid", mConnectedSsid);
				json.put("authmode", mAuthString);
			} catch (JSONException e) {
				e.printStackTrace();
			}		

		}
		return json;
	}
	//get Authmode
	public byte getAuthMode(String modestr)
	{
		// Matches the texts getWifiInfo writes, ignoring case. Any other text, including "OPEN",
		// gives AuthModeAutoSwitch (2).
		byte am;
		if(modestr.equalsIgnoreCase("OPEN-WEP"))
		{
			am = AuthModeOpen;
		}
		else if(modestr.equalsIgnoreCase("WPA2-PSK"))
		{
			am = AuthModeWPA2PSK;
		}
		else if(modestr.equalsIgnoreCase("WPA-PSK"))
		{
			am = AuthModeWPAPSK;
		}
		else if(modestr.equalsIgnoreCase("WPA2-EAP"))
		{
			am = AuthModeWPA2;
		}
		else if(modestr.equalsIgnoreCase("WPA-EAP"))
		{
			am = AuthModeWPA;
		}
		else if(modestr.equalsIgnoreCase("WPA-PSK WPA2-PSK"))
		{
			am = AuthModeWPA1PSKWPA2PSK;
		}
		else if(modestr.equalsIgnoreCase("WPA-EAP WPA2-EAP"))
		{
			am = AuthModeWPA1WPA2;
		}
		else
		{
			am = AuthModeAutoSwitch; //自动
		}
		return am;
	}

	//Connect Wifi
	public void connectWifi(String ssid,String code,byte authmode)
	{
		// Passes the decoded SSID, the code text and the auth byte straight to the native smart
		// connection.
		mIOT.StartSmartConnection(ssid,code,authmode);
	}
	//stop Config
	public void stopConnect()
	{
		mIOT.StopSmartConnection();
	}

	@Override
	public void onGetConfig(Object result,int req,String reqParams)
	{
		// Only netstatus requests are handled. The result object is changed in place, so the
		// caller sees the added fields.
		if(req == HOST_CMD_NETSTATUS)
		{
			JSONObject netsInfo = (JSONObject)result;
			if(netsInfo.has("nets"))
			{
				try 
				{
					JSONObject nets = netsInfo.getJSONObject("nets");
					if(nets.has("WIFI"))
					{
						JSONObject wifiObj = nets.getJSONObject("WIFI");
						// Snapshot values overwrite the host's ssid and authmode whenever the
						// snapshot has them.
						String attrs[] = new String[]{"ssid","authmode"};
						for(int iAttr = 0; iAttr < attrs.length; iAttr++)
						{
							if(mwifiinfo.has(attrs[iAttr]))
							{
								wifiObj.put(attrs[iAttr],mwifiinfo.get(attrs[iAttr]));
							}
						}
						
						String ssid = null;
						if(wifiObj.has("ssid"))
						{
						    ssid = wifiObj.getString("ssid");
						}
						
						// A connected link with a non-empty ext replaces ssid. For example, ext
						// "\"Lab\"" with conn true sets ssid to Lab.
						if(wifiObj.has("ext") && wifiObj.has("conn"))
						{
						    if(wifiObj.getBoolean("conn") == true)
						    {
	                            String connSsid = getSSID(wifiObj.getString("ext"));
	                            if(connSsid != null && !connSsid.isEmpty())
	                            {
	                                ssid = connSsid;
	                                wifiObj.put("ssid",ssid);
	                            }
						    }
						}
						
						
						if(ssid != null)
						{
						      // Encodes the final ssid with m_ssidEncoding, matching what onExec
						      // decodes.
						      String ssid_b64 = Base64.encodeString(ssid, m_ssidEncoding);  
						      wifiObj.put("ssid_b64",ssid_b64);
						}
						
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				} 
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
