package org.ty.app;

/**
 * Implementing classes inherit these constants. HOST_CMD, CORE_CMD and PAY_CHANNEL each number
 * from zero on their own, so the same value means different things in each group. Keep each code
 * to its own group.
 */
public interface AppConstance {
	// 模块名字常量
	String MODULE_XGPUSH = "xg";
	/**
	 * Module name keys, matched as exact strings.
	 */
	String MODULE_QQSSO = "qq";
	String MODULE_WXSSO = "wx";

	// 拨打电话
	public static final int HOST_CMD_TELPHONE = 1;
	// 安装apk包
	public static final int HOST_CMD_INSTALLAPK = 0;
	public static final int HOST_CMD_BROWSE_URL = 2;
	public static final int HOST_CMD_PAY = 3;
	public static final int HOST_CMD_VIBRATE = 4;
	public static final int HOST_CMD_SHARE = 5;
	public static final int HOST_CMD_BACKHOME = 6;
	public static final int HOST_CMD_SEND2MODULE = 7;
	// get phone info 
	public static final int HOST_CMD_PHONEINFO = 10;
	
	// channel sdk initialize finished.
	public static final int HOST_CMD_SYSTEMREADY = 8;
	
	// get net status
	public static final int HOST_CMD_NETSTATUS = 9;
	// start to sync server data
	public static final int HOST_CMD_SYNC_START = 9; // start to sync server data

	// get platform display info
	public static final int HOST_CMD_SWINFO = 11;

	// get assets file string data
	public static final int HOST_CMD_READASSET = 12;
	// pay channel
	public static final int HOST_CMD_PAYCHINFO = 13;
	
	// get module channel status
	public static final int HOST_CMD_MODULE_STATUS = 14;
	
	// ui controls for Android
	public static final int HOST_CMD_UICTRL = 15;

	/** 本地命令 */
	public static final int CORE_CMD_INPUT_DATA_TO_TRIGGER = 5;
	/**
	 * Local core commands, numbered 0 to 5, separate from the HOST_CMD codes.
	 */
	public static final int CORE_CMD_GETCONFIG = 4;
	public static final int CORE_CMD_INIT = 3;
	// 运行UI命令控制ctrl
	public static final int CORE_CMD_UICTRL = 2;
	public static final int CORE_CMD_OFFLINE_PAY = 1;

	public static final int CORE_CMD_LOCAL_CMD = 0;

	/**
	 * Payment channel ids, 0 to 7.
	 */
	public static final int PAY_CHANNEL_ALI = 0;
	public static final int PAY_CHANNEL_IAPP = 1;
	public static final int PAY_CHANNEL_SKY = 2;
	public static final int PAY_CHANNEL_SF = 3;
	public static final int PAY_CHANNEL_MM = 4;
	public static final int PAY_CHANNEL_SKY_ZIMON_TY = 5;
	public static final int PAY_CHANNEL_IAPP_V343 = 6;
	public static final int PAY_CHANNEL_SKY_ZIMON_JY = 7;
}
