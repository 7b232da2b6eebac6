/*
 * Gathers app and device details into the shared static PhoneInfo in info, filled by a single init
 * call that needs a Context. init reads the package version and first signing certificate, screen
 * size, build fields, a persisted id from DeviceUUID, android_id and telephony values, then makes
 * three reflective attempts to read a second SIM. The certificate and telephony steps catch their
 * own exceptions, so a failing one leaves its fields unset or partly set while later steps still
 * run.
 */
package org.ty.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@TargetApi(9)
public final class ClientInfo {
	/**
	 * The one shared result; read before init, it holds PhoneInfo defaults (versionCode 0, empty
	 * versionName, null strings).
	 */
	public static PhoneInfo info=new PhoneInfo();
	public static PackageInfo pi;
	public static Map convertJson(){
		return null;
	}

	public static void init(Context cs) {
		String tempCertString=null;
		try {
			// GET_SIGNATURES is what fills pi.signatures; only the first entry is used below.
			pi = cs.getPackageManager().getPackageInfo(cs.getPackageName(), PackageManager.GET_SIGNATURES);
			info.versionCode = pi.versionCode;
			info.versionName = pi.versionName;
			Signature[] sign = pi.signatures;
			Signature currentSign = sign[0];
	    	byte[] rawCert = currentSign.toByteArray();
	    	InputStream certStream = new ByteArrayInputStream(rawCert);
	    	CertificateFactory cf = CertificateFactory.getInstance("X.509");
	    	X509Certificate c = (X509Certificate) cf.generateCertificate(certStream);
	    	tempCertString = c.getPublicKey().toString();
	    	// keep only the alphanumeric characters of the key's modulus
	    	int modulusIndex = tempCertString.indexOf("modulus");
	    	int publicExponentIndex = tempCertString.indexOf("public");
	    	// 7 is the length of "modulus", so the cut starts just after that word and ends before
	    	// "public"; if the text held "modulus=ab:cd public...", this keeps "=ab:cd ", which
	    	// the regex below reduces to "abcd".
	    	tempCertString = tempCertString.substring(modulusIndex + 7, publicExponentIndex);
	    	Pattern p = Pattern.compile("[^a-zA-Z0-9]");
	    	Matcher m = p.matcher(tempCertString);
	    	tempCertString = m.replaceAll("").trim();
		} catch (Exception e) {
			// If the cut or the regex throws, tempCertString keeps the full key text already
			// assigned, and that text is what ends up in cert.
			e.printStackTrace();		
		} 
		DisplayMetrics dm = cs.getResources().getDisplayMetrics();

		// These fields are static on PhoneInfo, so they are shared by every PhoneInfo instance
		// rather than stored in info.
		PhoneInfo.heightPixels = dm.heightPixels;
		PhoneInfo.widthPixels = dm.widthPixels;
		// Width comes first: a screen 1080 wide and 1920 high gives "1080*1920".
		info.vga=new StringBuilder().append(PhoneInfo.widthPixels).append("*").append(PhoneInfo.heightPixels).toString();
		info.brand = Build.BRAND;
		info.release = Build.VERSION.RELEASE;
		info.model = Build.MODEL;
		// init must run before getUUID, because getUUID only returns the static value that init
		// fills.
		DeviceUUID xuuid = new DeviceUUID();
		xuuid.init(cs);
		info.uuid = DeviceUUID.getUUID();
		info.android_id = android.provider.Settings.Secure.getString(cs.getContentResolver(), "android_id");
		if(tempCertString!=null){
			info.cert = tempCertString;
		}
		// device2 and imsi2 go through three attempts below; each attempt that succeeds overwrites
		// the earlier result, so the last working one wins, and both stay null if none works.
		String device2=null,imsi2=null;
		TelephonyManager telephonymanager = null;
		try {
			telephonymanager = (TelephonyManager) cs.getSystemService(Context.TELEPHONY_SERVICE);
			// If any call here throws, the fields set before it keep their values and the rest of
			// the block, including the Gemini lookups, is skipped.
			info.device = telephonymanager.getDeviceId();
			info.mobile = telephonymanager.getLine1Number();
			info.tmSerial = telephonymanager.getSimSerialNumber();
			info.imsi = telephonymanager.getSubscriberId();
			// second SIM slot on dual-SIM devices
			Method getDeviceIdGemini = telephonymanager.getClass().getDeclaredMethod("getDeviceIdGemini", new Class[]{int.class});
			getDeviceIdGemini.setAccessible(true);
			device2 = (String)getDeviceIdGemini.invoke(telephonymanager, new Object[]{1});
			Method getSubscriberIdGemini = telephonymanager.getClass().getDeclaredMethod("getSubscriberIdGemini", new Class[]{int.class});
			getSubscriberIdGemini.setAccessible(true);
			imsi2 = (String)getSubscriberIdGemini.invoke(telephonymanager, new Object[]{1});
		} catch (Exception e) {
		}
		try{
			Class<?> phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
			Method getServiceName = phoneFactory.getMethod("getServiceName", new Class[]{String.class, int.class});
			// Asks for the service name of the phone in slot 1, then fetches a second
			// TelephonyManager under that name.
			String serviceName = (String)getServiceName.invoke(phoneFactory, new Object[]{"phone", 1});
			TelephonyManager telephonymanager1 = (TelephonyManager)cs.getSystemService(serviceName);
			device2 = telephonymanager1.getDeviceId();
			imsi2 = telephonymanager1.getSubscriberId();
		} catch(Exception e) {
		}
		try {
			// Reuses the manager from the first block and looks for overloads of getDeviceId and
			// getSubscriberId that take a slot index, called here with 1.
			Class<?> cl = telephonymanager.getClass();
			Class[] parameter = new Class[1];
			parameter[0] = int.class;
			Method getDeviceId =  cl.getDeclaredMethod("getDeviceId", parameter);
			getDeviceId.setAccessible(true);
			Object[] obParameter = new Object[1];
			obParameter[0] = Integer.valueOf(1);
			device2 = (String) getDeviceId.invoke(telephonymanager, obParameter);
			Method getSubscriberId = cl.getDeclaredMethod("getSubscriberId", parameter);
			getSubscriberId.setAccessible(true);
			imsi2 = (String) getSubscriberId.invoke(telephonymanager, obParameter);
		} catch(Exception e) {
		}
		info.device2=device2;
		info.imsi2=imsi2;
	}
}
