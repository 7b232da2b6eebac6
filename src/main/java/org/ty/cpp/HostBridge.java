/*
 * Singleton bridge between the Android host and the native engine. init loads the native
 * libraries, choosing a downloaded engine library over the packaged one when its size and version
 * pass the checks, and then sends the core an init message. sendHostMessage queues command codes
 * below 9 to a Handler for side effects such as paying, vibrating, sharing, calling, opening URLs,
 * installing packages and module commands. It answers codes 9 and up synchronously through
 * getHostConfig, as JSON text that registered modules may amend. A key/value context store
 * notifies per-key listeners when a value changes. init and setMainActivity must run before any
 * command that uses m_app or m_act.
 */
package org.ty.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ty.app.AndroidUICtrls;
import org.ty.app.AppConstance;
import org.ty.module.TYModule;
import org.ty.pay.TYPay;
import org.ty.util.ClientInfo;
import org.ty.util.PhoneInfo;

public class HostBridge implements AppConstance
{
    /**
     * Created on the first getInstance call. The handler field is initialised in the constructor,
     * so it binds to the Looper of the thread making that first call.
     */
    private static HostBridge _singleInstance = null;

    public static HostBridge getInstance() 
    {
        if (_singleInstance == null) {
            _singleInstance = new HostBridge();
        }

        return _singleInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain the bridge.
     */
    private HostBridge() {}

    // Main Activity
    Activity m_act;
    
    /**
     * Set by init and used as the Context for system services, assets and startActivity.
     */
    Application m_app;

    /**
     * Replaced by each setMainActivity call; HOST_CMD_UICTRL passes its request string to it on
     * the UI thread.
     */
    AndroidUICtrls m_uiCtrls;
    
    /**
     * For codes below 9 the command runs later on the handler's thread, so "1" or "0" only tells
     * whether the message was queued, not whether the command worked. Codes 9 and up are answered
     * immediately by getHostConfig, which may return null.
     */
    public String sendHostMessage(int msgType, String msg) 
    {
    	String msgResult = null;
    	
    	if (msgType < 9) {
	        Message m = new Message();
	        m.what = msgType;
	        m.obj = msg;
	        if (this.handler.sendMessage(m)) {
	        	msgResult = "1";
	        }
	        else {
	        	msgResult = "0";
	        }

    	}
    	else {
    		msgResult = getHostConfig(msgType, msg);
    	}
    	
    	return msgResult;
    }

    /**
     * Builds a JSON result for the requested code, or a plain string for asset reads and UI
     * controls, and passes the JSON to every registered module before returning its text. Unknown
     * codes return null unless a module changes nothing and no case set a value. A JSONException
     * stops the switch, is logged, and keeps whatever was built so far.
     */
    public String getHostConfig(int msgType, String msg) 
    {
    	String issueResult = null;
        JSONObject result = null;

        try {
        	// Final so that the UI-thread Runnable below can capture it.
        	final String reqParams = msg;
        	switch (msgType) {
        	case HOST_CMD_NETSTATUS: {
        		ConnectivityManager conMan = (ConnectivityManager)m_app.getSystemService(Context.CONNECTIVITY_SERVICE);
        		// Position i names the entry for getNetworkInfo(i), so index 1 reports under
        		// "WIFI". Types the device does not support come back null and are left out of
        		// "nets".
        		String []netMode = {
        			"mobile", 
        			"WIFI",
        			"mobile_mms", 
        			"mobile_supl", 
        			"mobile_dun",
        			"mobile_hipri", 
        			"WIMAX",
        			"bt", 
        			"dummy", 
        			"eth",
        			"mobile_fota", 
        			"mobile_ims", 
        			"mobile_cbs",
        			"WIFI_P2P", 
        			"mobile_ia",
        		};

        		result = new JSONObject();
        		JSONObject allInfos = new JSONObject();

        		for(int i = 0; i < netMode.length; ++i )
        		{
        			NetworkInfo net = conMan.getNetworkInfo(i);
        			if (net != null) {
        				JSONObject ni = new JSONObject();

        				ni.put("conn", net.isConnected());
        				ni.put("av", net.isAvailable());
        				ni.put("rm" ,net.isRoaming());
        				ni.put("t", net.getType());
        				ni.put("st", net.getSubtype());
        				ni.put("ext", net.getExtraInfo());
        				ni.put("stn", net.getSubtypeName());
        				ni.put("tn", net.getTypeName());
        				ni.put("desc", net.describeContents());

        				allInfos.put(netMode[i], ni);
        			}
        		}

        		result.put("nets", allInfos);

        		// Current mode
        		NetworkInfo anet = conMan.getActiveNetworkInfo();
        		// With no active network, the result keeps "nets" but has no "active" key.
        		if (anet == null) break;
        		result.put("active", anet.getTypeName());

        		break;
			}
        	case HOST_CMD_PHONEINFO: {
        		result = this.getPhoneInfo();
        		break;
        	}
        	case HOST_CMD_SWINFO: {
        		result = new JSONObject();

        		// cusso is true only when init loaded the downloaded library. eng is the loaded
        		// library's version, which falls back to the packaged version when the download
        		// was not used.
        		result.put("cusso", this.m_cusso);
        		if (this.m_ldsoVer != null) 
        			result.put("eng", this.m_ldsoVer);
            	
            	if (m_insoVer != null)
            		result.put("inengver", this.m_insoVer);
            	
            	break;
        	}
        	// Returns the asset's raw text instead of JSON. A missing asset or a read error leaves
        	// both values null, so null is returned.
        	case HOST_CMD_READASSET: {
        		{
                	InputStream is = this.getAssetFile(reqParams);
                	if (is != null) {
                		try {
            				issueResult = this.readToBuffer(is);
            			} 
                		catch (IOException e) {	}
                	}
        		}
        		break;
        	}
        	case HOST_CMD_PAYCHINFO: {
        		result = TYPay.getSupportedPayInfo();
        		break;
        	}
        	case HOST_CMD_MODULE_STATUS: {
        		result = TYModule.getModuleStatus();
        		break;
        	}
        	// Runs handleUIEvent on the UI thread and blocks this thread until it finishes. It
        	// returns the resulting object's hashCode as decimal text; with no activity or a null
        	// object it returns null.
        	case HOST_CMD_UICTRL: {
            	if (m_act != null) {
            		final ArrayList<Object> resultList = new ArrayList<Object>(1);
            		// A one-element array lets the anonymous Runnable set the flag; it is read and
            		// written only under the runnable's monitor.
            		final boolean[] handled = {false};

            		Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                        	Object ctrl = m_uiCtrls.handleUIEvent(m_act, reqParams);
                        	if (ctrl != null) {
                        		resultList.add(ctrl);
                        	}
                        	
                    		// Here this is the Runnable, the same monitor the caller waits on, so
                    		// setting the flag before notifyAll also covers a caller that has not
                    		// started waiting yet.
                    		synchronized(this) { handled[0] = true; this.notifyAll(); }
                        }
                    };

                    m_act.runOnUiThread(runnable);
                    
                    synchronized (runnable) {
                    	try {
                    		// Wait until the UI thread has handled the event, unless it already has
                    		// (it runs at once when this is the UI thread).
                    		while (!handled[0]) runnable.wait();
                    	}
                    	catch (InterruptedException e) {
                    	}
                    }

                    if (resultList.size() > 0) {
                    	issueResult = String.valueOf(resultList.get(0).hashCode());
                    }
            	}
            	
        	}
        	}
        }
        catch (JSONException e) {
            // Only the code is logged; the partly built result still goes to the modules below.
            Log.w(getClass().getName(), "getHostConfig for" + msgType + "!");
		}
        
        // Each module receives the same result object, which may be null, and can only change it
        // in place.
        Collection<TYModule> modules = TYModule.getAllModules();
        if (modules != null) {
        	Iterator<TYModule> itr = modules.iterator();
        	while(itr.hasNext()) {
        		TYModule module = itr.next();
        		module.onGetConfig(result, msgType, msg);
        	}
        }
    	
    	// A string set by an asset read or a UI control takes precedence over result; otherwise
    	// the JSON text is returned.
    	if (issueResult == null) {
    		issueResult = result == null ? null : result.toString();
    	}
    	
        return issueResult;
    }

    /**
     * Runs queued host commands on the Looper of the thread that created the bridge. The payload
     * is always taken as msg.obj.toString(). Codes without a case reach default, which shows the
     * payload in a dialog titled with the code number. A JSONException from a module command is
     * printed and dropped.
     */
    private Handler handler = new Handler() 
	{
        public void handleMessage(android.os.Message msg) 
        {
        	try {
	        	switch (msg.what) {
	            default: 
	            	AlertDialog.Builder d = new AlertDialog.Builder(m_app);
	            	d.setTitle(String.valueOf(msg.what));
	            	d.setMessage(msg.obj.toString());
	            	d.show();
	            	break;
	            case HOST_CMD_PAY:
	            	TYPay.pay(msg.obj.toString());
	            	break;
	            case HOST_CMD_VIBRATE: 
	            	// The payload is the JSON described on vibrate.
	            	HostBridge.this.vibrate(msg.obj.toString());
	            	break;
	            case HOST_CMD_SHARE:
	            	HostBridge.this.share(msg.obj.toString());
	            	break;
	            case HOST_CMD_TELPHONE: 
	            {
	                Intent intent = new Intent(); 
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	                intent.setAction(Intent.ACTION_CALL); 
	                intent.addCategory(Intent.CATEGORY_DEFAULT); 
	                // The payload is the phone number; ACTION_CALL places the call directly rather
	                // than opening the dialer.
	                intent.setData(Uri.parse("tel:" + msg.obj.toString()));
	                m_app.startActivity(intent);
	                break;
	            }
	            case HOST_CMD_BROWSE_URL: 
	            {
	                Intent intent = new Intent(Intent.ACTION_VIEW);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	                intent.setData(Uri.parse(msg.obj.toString()));

	            	// Locks the main activity to portrait before handing the URL to a viewer.
	            	m_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                
	                m_app.startActivity(intent);
	                break;
	            }
	            case HOST_CMD_INSTALLAPK: 
	            {
	            	// The payload is the full path of the package file. It is first set to mode
	            	// 755 so the installer can read it from app storage. A chmod failure is only
	            	// logged and the install intent is still sent.
	            	final String apkPath = msg.obj.toString();
	            	
	            	try {// 修改APP文件夹权限
	            		String[] command = {"chmod", "755", apkPath};//参数apkpath是你的apk的整路径如：/sdcard/**.apk
	            		Runtime runtime = Runtime.getRuntime(); 
	            		runtime.exec(command);
	            	} 
	            	catch (IOException e) {
	            		Log.i("installApk", "chmod fail!");
	            	}

	            	Intent intent = new Intent();
	            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	intent.setAction("android.intent.action.VIEW");

	            	// This MIME type lets the system route the file to the package installer.
	            	intent.setDataAndType(Uri.fromFile(new File(apkPath)),
	            			"application/vnd.android.package-archive");
	            	
	            	m_app.startActivity(intent);
	            	break;
	            }
	            case HOST_CMD_BACKHOME:
	            {
	            	// Sends the user to the home screen without finishing the activity.
	            	Intent intent = new Intent(Intent.ACTION_MAIN);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                intent.addCategory(Intent.CATEGORY_HOME);
	                m_app.startActivity(intent);
	                
	            	break;
	            }
	            case HOST_CMD_SEND2MODULE: {
	            	// The payload has the form {"id":..., "cmd":..., "params":...}, where params
	            	// may be an object or a string holding JSON. For example
	            	// {"id":"ble","cmd":"x","params":"{}"} parses params from the string. An
	            	// unknown id is ignored, and a missing key throws a JSONException that is
	            	// caught below.
	            	String jsonData = msg.obj.toString();
            		JSONObject request = new JSONObject(jsonData);
            		final String moduleId = request.getString("id");
                    TYModule module = TYModule.getModule(moduleId);

                    if (module != null) {
                    	// cmd
                    	String cmd = (String)request.get("cmd");

                    	// params
                    	Object rawParams = request.get("params");
                    	JSONObject params = null;
                    	if (rawParams instanceof JSONObject) {
                    		params = (JSONObject)rawParams;
                    	}
                    	else {
                    		// rawParams is String
                    		params = new JSONObject(rawParams.toString());
                    	}

                    	module.onExec(cmd, params);
                    }
                    break;
	            }
	            // Accepted with no action, so this code never reaches the default dialog.
	            case HOST_CMD_SYSTEMREADY:
	            	break;
	        	}
            
	        	super.handleMessage(msg);
        	} 
        	catch (JSONException e) {
        		e.printStackTrace();
        	}
        }
    };
    

    /**
     * Reads the whole stream as text in 4096-char chunks using the default charset, then closes
     * both the reader and the stream. Callers must not reuse the stream afterwards.
     */
    public static String readToBuffer(InputStream is) throws IOException 
	{
		StringBuffer buf = new StringBuffer();
		BufferedReader reader=new BufferedReader(new InputStreamReader(is));
		char[] chars = new char[4096];
		for(int n=reader.read(chars);n!=-1;n=reader.read(chars)) {
			buf.append(chars, 0, n);
		} 
		
		reader.close();
		is.close();
		
		return buf.toString();
	}

	/**
	 * Tries id as an exact key first. If that key is absent, it treats each key as a regular
	 * expression and returns the value of the first key that matches the whole id, in the map's
	 * iteration order. For example, id "ch12" matches key "ch\\d+". It returns null when nothing
	 * matches, and a key that is not a valid pattern throws PatternSyntaxException.
	 */
	protected static Object getConfMatchItem(JSONObject map, String id) throws JSONException
    {
    	Object retval = null;
    	
    	if (map.has(id)) {
            retval = map.get(id);
    	}
    	
    	if (retval == null) {
    		Iterator<String> keys = map.keys();
    		String key = null;
    		while(keys.hasNext()) {
    			key = keys.next();
    			if (id.matches(key)) {
            		retval = map.get(key);
            		break;
    			}
    		}
    	}
    	
    	return retval;
    }

	public JSONObject getPhoneInfo() throws JSONException
	{
		// Initialises ClientInfo on every call, then copies its fields into JSON under the same
		// names.
		ClientInfo.init(this.m_app.getApplicationContext());
		PhoneInfo info = ClientInfo.info;
    
		JSONObject retval = new JSONObject();
		retval.put("versionCode", info.versionCode);
		retval.put("versionName", info.versionName);
    
		retval.put("vga", info.vga);
    
		retval.put("brand", info.brand);
		retval.put("release", info.release);
		retval.put("model", info.model);
      
		retval.put("uuid", info.uuid);
		retval.put("android_id", info.android_id);
      
		retval.put("device", info.device);
		retval.put("mobile", info.mobile);
		retval.put("tmSerial", info.tmSerial);
		retval.put("imsi", info.imsi);
		retval.put("cert", info.cert);

		retval.put("device2", info.device2);
		retval.put("imsi2", info.imsi2);


		return retval;
	}


	/**
	 * 判断文件是否存在
	 */
	public boolean fileIsExists(String fName)
	{
		// Any exception from File, for example on a null name, is reported as a missing file.
		boolean status;

		try {
			File f=new File(fName);
			status = f.exists();
		}
		catch(Exception e) {
			status = false;
		}

		return status;
	}

	public InputStream getAssetFile(String fName)
	{
		// Returns null instead of throwing when the asset cannot be opened; the caller owns the
		// stream and must close it.
		InputStream is = null;
		try {
			is = this.m_app.getResources().getAssets().open(fName);
		} 
		catch(IOException e) {
		}

		return is;
	}

	/// attributes ///

	PowerManager.WakeLock m_WakeLock;


	/**
	 * A null or empty msg shares text only. Otherwise msg is a file path: it is chmodded to 755 so
	 * the receiving app can read it, and attached as an image stream if it names an existing
	 * regular file. The subject and text extras are added in both cases, and the chooser is titled
	 * with the activity title.
	 */
	public void share(String msg)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (msg == null || msg.equals("")) {
			intent.setType("text/plain"); // 纯文本
		}
		else {
			try 
			{
				String[] command = {"chmod", "755", msg};
				Runtime runtime = Runtime.getRuntime(); 
				runtime.exec(command);
			} 
			catch (IOException e) 
			{
				Log.i("installApk", "chmod fail!");
			}
			File f = new File(msg);
			if(f != null && f.exists() && f.isFile()){
				intent.setType("image/*");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			} 
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, "玩游戏就是爽！示例斗牛，带你装逼带你飞，赢话费中大奖！下载http://www.game.example");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		m_act.startActivity(Intent.createChooser(intent, this.m_act.getTitle()));
	}

	/**
	 * 锁屏处理
	 */
	public void acquireWakeLock()
	{
		// At most one lock is held: acquiring again while held does nothing, and release clears
		// the field so the next acquire creates a new lock.
		if (m_WakeLock == null) {
			PowerManager pm = (PowerManager)m_app.getSystemService(Context.POWER_SERVICE);
			m_WakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TYCARD");
			m_WakeLock.acquire();
		}
	}

	public void releaseWakeLock()
	{
		if (m_WakeLock != null) {
			m_WakeLock.release();
			m_WakeLock = null;
		}
	}

	/**
	 * arg is JSON. "start":0 cancels vibration. Otherwise a "pattern" array of millisecond
	 * durations is played, looping from index "repeat" (default -1, which plays once); without a
	 * pattern, a single "time" in ms is used. For example {"start":1,"pattern":[0,200,100,200]}
	 * waits 0, vibrates 200, pauses 100, vibrates 200 and stops. With neither key, nothing
	 * happens.
	 */
	public void vibrate(String arg) throws JSONException
	{
	   	JSONObject jsonObj = new JSONObject(arg);
    	int start = jsonObj.getInt("start");

    	Vibrator vib = (Vibrator)this.m_app.getSystemService(Context.VIBRATOR_SERVICE);

    	if (start == 0) {
    		vib.cancel();
    	}
    	else {
    		int repeat = -1;
    		if (jsonObj.has("repeat")) {
    			repeat = jsonObj.getInt("repeat");
    		}

    		JSONArray patternArray = null;
    		if (jsonObj.has("pattern")) {
    			patternArray = jsonObj.getJSONArray("pattern");
    		}
    		
    		long []pattern = null; 
    		if (patternArray != null) {
    			pattern = new long[patternArray.length()];
    			for(int i = 0; i < pattern.length; ++i) {
    				pattern[i] = patternArray.getLong(i);
    			}
    		}
    		
    		if (pattern != null) {
    			vib.vibrate (pattern, repeat);
    		}
    		else {
    			if (jsonObj.has("time")) {
    				long time = jsonObj.getLong("time");
    				vib.vibrate(time);
    			}
    		}
    	}
	}
        
    /**
     * Must run before the UI-control, browse-URL and share commands, which use m_act; each call
     * builds a new UI controller for the activity.
     */
    public void setMainActivity(Activity act) {
    	this.m_act = act;
    	
        m_uiCtrls = new AndroidUICtrls(act);
    }
    
    /**
     * Implemented by the engine library that init loads; init uses it to send CORE_CMD_INIT.
     */
    public native String sendCoreMessage(int msgType, String msg);
    
    /**
     * Maps each context key to the List of ConfigChangeNotify listeners registered for it.
     */
    Map _listeners = new HashMap();
    
    public static interface ConfigChangeNotify {
    	public void onNotify(String key, Object val);
    }
    
    /**
     * Channel read from the packaged cindex asset; getLocalSSO matches SSO entries against it.
     */
    protected String m_ch = null;
    /**
     * True only when init loaded the downloaded library from files/lib.
     */
    protected boolean m_cusso = false;
    /**
     * Version of the packaged library from cindex; it stays "0" if cindex lacks the eng key.
     */
    protected String m_insoVer = "0";
    /**
     * Version of the library actually loaded, which is the packaged version on fallback.
     */
    protected String m_ldsoVer = null;
    /**
     * SSO settings from cindex; a valid hindex file with an sso key replaces them.
     */
    protected JSONObject m_ssoInfo = null;
    
    /**
     * Read and written only inside the synchronized setContext and getContext methods.
     */
    HashMap m_context = new HashMap();
    /**
     * Called from the synchronized setContext, so listeners run while the bridge's lock is held.
     */
    protected void notifyValChanged(String key, Object val) {
    	List listeners = (List)this._listeners.get(key);
    	if (listeners != null && listeners.size() > 0) {
    		Iterator itr = listeners.iterator();
    		while(itr.hasNext()) {
    			ConfigChangeNotify n = (ConfigChangeNotify)itr.next();
    			n.onNotify(key, val);
    		}
    	}
    }
    
    /**
     * Each listener is added once per key; a repeat registration is ignored by the contains check.
     */
    public void addChangeListener(String key, ConfigChangeNotify n) {
    	List l = (List)this._listeners.get(key);
    	if (l == null) {
    		l = new ArrayList();
    		_listeners.put(key, l);
    	}
    	
    	if (!l.contains(n))
    		l.add(n);
    }
    
    public void removeChangeListener(String key, ConfigChangeNotify n) {
    	List l = (List)this._listeners.get(key);
    	if (l != null) {
    		l.remove(n);
    	}
    }
    
    /**
     * Stores the value and notifies only when it differs by equals, treating two nulls as equal.
     * Setting "lang" from "en" to "en" notifies no one, while changing it to "fr" calls the "lang"
     * listeners with "fr".
     */
    public synchronized void setContext(String key, Object val) {
    	Object oldVal = m_context.get(key);
    	m_context.put(key, val);
    	
    	boolean isSame = ((oldVal == null && val == null) || (oldVal != null && oldVal.equals(val)));
    	if (!isSame) {
    		this.notifyValChanged(key, val);
    	}
    }
    
    public synchronized Object getContext(String key) {
    	return m_context.get(key);
    }
    
    /**
     * Loads the C++ runtime and tycc first, then the engine library named by the
     * android.app.lib_name meta-data, defaulting to "ty". Before the core is initialised, it
     * decides between a downloaded copy in files/lib and the packaged library.
     */
    public void init(Application app) 
    {
    	this.m_app = app;
        System.loadLibrary("c++_shared");
        System.loadLibrary("tycc");
        String libName = "ty";
        
        try {
			ApplicationInfo appInfo = m_app.getPackageManager().getApplicationInfo(m_app.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				libName = metaData.getString("android.app.lib_name", libName);
			}
        } 
		catch (PackageManager.NameNotFoundException e) {
		}

        // A labeled block, so any failed check can break straight to the packaged-library fallback
        // below.
        loadConf:
        try {
        	final String filesPath = this.m_app.getFilesDir().getAbsolutePath() + File.separator;
        	// A finished download lands at files/lib<name>.so; it is loaded from
        	// files/lib/lib<name>.so.
        	final String extractName = filesPath + "lib"+libName+".so";
        	final String libFName = "lib"+libName+".so";
        	final String execName = filesPath + "lib" + File.separator + libFName;
        	final String hindexfPath = filesPath + "hindex";
        	final String innercindex = "cindex";
        	final String verKey = "eng";
        	final String filesKey = "files";
        	final String chKey = "channel";
        	final String ssoKey = "sso";

        	InputStream is = this.getAssetFile(innercindex);

        	if (is != null) {
        		JSONObject cindexJson = new JSONObject(this.readToBuffer(is));
        		// Without an eng key in cindex, nothing further is read and the packaged library
        		// is used. A missing channel key throws and also leads to the fallback.
        		if (cindexJson.has(verKey)) {
        			m_insoVer = cindexJson.getString(verKey);
        			m_ch = cindexJson.getString(chKey);
        			if (cindexJson.has(ssoKey)) {
        				m_ssoInfo = new JSONObject(cindexJson.getString(ssoKey));
        			}

        			if (this.fileIsExists(hindexfPath)) {
        				String hindexJsonStr = this.readToBuffer(new FileInputStream(hindexfPath));

        				if (hindexJsonStr != null && hindexJsonStr.length() != 0) {
	            			JSONObject hindexJson = new JSONObject(hindexJsonStr);
	            			if (hindexJson.has(filesKey)) {
	            				JSONObject filesJson = hindexJson.getJSONObject(filesKey);
	                			if (filesJson != null && filesJson.has(libFName)) {
	                				// Expected size of the library in bytes, e.g.
	                				// {"files":{"libty.so":123456}} with the default name.
	                				final long libSize = ((Number)filesJson.get(libFName)).longValue();
	                				// 检查下载的库文件是否已经完成
	                				if (this.fileIsExists(extractName)) {
	                					File extractFile = new File(extractName);
	                					// A size mismatch means the download is incomplete, so the
	                					// packaged library is used.
	                					if (extractFile.length() != libSize)
	                						break loadConf;

	                					if (this.fileIsExists(execName)) {
	                						File fExecFile = new File(execName);
	                						fExecFile.delete();
	                					}

	                					File execFile = new File(execName);
	                					if (!execFile.getParentFile().exists()) 
	                						execFile.getParentFile().mkdirs();

	                					// The complete download replaces any earlier copy in
	                					// files/lib.
	                					extractFile.renameTo(execFile);
	                				}

	                				// Checks the copy now in files/lib, whether it was just moved
	                				// or left by an earlier run; length() returns 0 when the file
	                				// is absent.
	                				final long lDSOSize = new File(execName).length();
	                				if (lDSOSize == libSize 
	                					&& hindexJson.has(verKey)) {
	                						String extVer = hindexJson.getString(verKey);

	                						if (hindexJson.has(ssoKey)) {
	                							// The downloaded SSO settings replace the packaged
	                							// ones even if the version check below then rejects
	                							// the library.
	                							m_ssoInfo = new JSONObject(hindexJson.getString(ssoKey));
	                						}

	                						// Versions are compared as strings, so the download is
	                						// loaded only when its version sorts after the
	                						// packaged one. "1.3" beats "1.2", but "1.10" sorts
	                						// before "1.2" and is skipped.
	                						if (extVer != null && m_insoVer != null && m_insoVer.compareTo(extVer) >= 0) {
	                							break loadConf;
	                						}

	                						m_cusso = true;
	                						m_ldsoVer = extVer;
	                						System.load(execName);
	                					}
	                			}
	            			}
        				}
        			}
        		}
        	}
        } 
        catch (Throwable e) 
        {
        	// Any failure, including malformed JSON or an UnsatisfiedLinkError from System.load,
        	// falls back to the packaged library.
        	m_cusso = false;
        	Log.w(getClass().getName(), e);
        }
        
        if (!m_cusso) {
        	// The fallback reports the packaged version and loads the packaged library by name.
        	this.m_ldsoVer = this.m_insoVer;
        	System.loadLibrary(libName);
        }
        
        // Sent only after an engine library has been loaded, since sendCoreMessage is implemented
        // there.
        sendCoreMessage(CORE_CMD_INIT, null);
    }

    /**
     * Returns the m_ssoInfo entry for this channel, matched exactly or by a regex key through
     * getConfMatchItem. It returns null when either field is unset or no key matches.
     */
    protected JSONObject getLocalSSO() throws JSONException 
    {
    	JSONObject retval = null;
    	if (this.m_ssoInfo != null && this.m_ch != null) {
    		retval = (JSONObject)HostBridge.getConfMatchItem(m_ssoInfo, m_ch);
    	}
    	
    	return retval;
    }
}
