package com.jaldalin.ad;

public final class SdkConfig {
	public static String domainName = "http://adsdk.vendor.example";

	public static String appToken = null; // 'com.jaldalin.ad.app_token' from meta-data in AndroidManifest.xml
	public static boolean displayEnabled = true; // 'JaldalinAd_DISPLAY' from meta-data in AndroidManifest.xml

	public static int cacheMode = 0; // network type, selects the url cache expiry

	public static String deviceGuid = null; // assigned by the server on registration
}
