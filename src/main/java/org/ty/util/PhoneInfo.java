/*
 * Plain holder for the values ClientInfo.init collects; versionCode starts at 0 and versionName
 * empty, other strings null, and the static pixel fields hold one screen size shared by all
 * instances.
 */
package org.ty.util;

public final class PhoneInfo{
	public int versionCode=0;
	public String versionName="";
	public String device;
	public String device2;
	public String mobile;
	public String tmSerial;
	public String imsi;
	public String imsi2;
	public String brand;
	public String model;
	public String release;
	public String android_id;
	public String cert;
	public String source;
	public String uuid;
	public static int widthPixels;
	public static int heightPixels;
	public String vga;
}
