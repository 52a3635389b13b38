/*
 * Holds app-wide constants for network endpoints, the local database name and schema version, app
 * identity, a broadcast action and feature flags; HOST_NAME alone is not final, so other code may
 * reassign it.
 */
package com.jaldalin.magicvideo;

public class Config {
	public static String HOST_NAME =
						"http://makevideo.vendor.example";
	public static final String MAKE_VIDEO = 
						"http://www.vendor.example/comminterface/makevideo.aspx";

	public static final String DATABASE_NAME = "db_veigar";
	// 数据库版本号
	public final static int DATABASE_VERSION = 2;

	public static final String mAppName = "MagicVideo";
	public static final int MARKET_ID = 1;

	public static final String LOGIN_USER_INFO_CHANGE_BROADCAST_ACTION = "com.jaldalin.loginUser";
	public static final boolean AD_DISPLAY = true;
	public static final boolean IS_PAID_VERSION = 
							false;
}
