package com.jaldalin.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaldalin.ad.library.adview.ImageSource;
import com.jaldalin.ad.net.AdHttpClient;
import com.jaldalin.ad.util.HttpUtils;
import com.jaldalin.ad.util2.AdLog;
import com.jaldalin.ad.util2.AdPreferences;
import com.jaldalin.ad.util2.DeviceInfo;

import java.io.File;

public class AdSDK {

	static Context context;

	private static String appDataPath;

	static LocationClient locationClient = null;

	private static BDLocationListener locationListener = new LocationReceiver();

	public static String getAppDataFilePath() {
		if (appDataPath == null) {
			String sDStateString = null;
			try {
				sDStateString = Environment.getExternalStorageState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (sDStateString != null && Environment.MEDIA_MOUNTED.equals(sDStateString)) {
				appDataPath = Environment.getExternalStorageDirectory().getPath() + File.separator
						+ ".JaldalinAD";
			} else {
				try {
					appDataPath = context.getExternalFilesDir(null).getPath() + File.separator
							+ ".JaldalinAD";
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return appDataPath;
	}


	public static void helloWorld() {
		AdHttpClient.postRequest(SdkConfig.domainName + "/ads_interface/Iads.asmx/HelloWorld", new SdkResponseHandler(
				SdkResponseHandler.HELLO_WORLD));
	}

	public static void init(Context context) {
		AdSDK.context = context;

		AdLog.setDebugEnabled(false);

		// get ApplicationInfo field -- metaData from AndroidManifest.xml
		ApplicationInfo appInfo = null;
		try {
			appInfo = AdSDK.context.getPackageManager().getApplicationInfo(AdSDK.context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jaldalinAppToken = appInfo.metaData.getString("com.jaldalin.ad.app_token");
		AdLog.logDebug("AdSDK", " app_token == " + jaldalinAppToken);
		SdkConfig.appToken = jaldalinAppToken;

		boolean jaldalinDisplayEnabled = appInfo.metaData.getBoolean("JaldalinAd_DISPLAY", true);
		SdkConfig.displayEnabled = jaldalinDisplayEnabled;
		AdLog.logDebug("AdSDK", " jaldalinAdDisplay == " + SdkConfig.displayEnabled);

		if (SdkConfig.displayEnabled) {
			SdkConfig.cacheMode = HttpUtils.getNetworkType(AdSDK.context);
			SdkConfig.domainName = AdPreferences.getStringOrDefault(AdSDK.context, "domain_name",
					SdkConfig.domainName);

			ServiceLocator.getStore();
			// 获取domain_name网络请求
			AdHttpClient.postRequest("http://www.vendor.example/comminterface/makevideo.aspx", new SdkResponseHandler(
					SdkResponseHandler.DOMAIN_NAME));
			// 注册一次
			if (AdPreferences.getBoolean2(AdSDK.context, "register")) {
				SdkConfig.deviceGuid = AdPreferences.getString2(AdSDK.context, "device_guid");
				AdLog.logDebug("AdSDK", " DEVICE_GUID == " + SdkConfig.deviceGuid);
			} else {
				// uploadDeviceInfo
				String udid = DeviceInfo.getDeviceId(AdSDK.context);
				String deviceFactory = Build.BRAND;
				String deviceName = Build.MODEL;
				String firmwareVersion = Build.VERSION.RELEASE;
				ServiceLocator.getRegisterApi().uploadDeviceInfo(SdkConfig.appToken, udid,
						deviceFactory, deviceName, firmwareVersion,
						"", "", new SdkResponseHandler(SdkResponseHandler.REGISTER));

				locationClient = new LocationClient(AdSDK.context);
				locationClient.registerLocationListener(locationListener);
				LocationClientOption option = new LocationClientOption();
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				option.setCoorType("bd09ll");
				option.setAddrType("all");
				option.setScanSpan(5000);
				option.a(true);
				option.b(true);
				locationClient.setLocOption(option);
				AdLog.logDebug("AdSDK", "开始定位");
				locationClient.start();
			}
		}
	}

	public static void showAds(Context context, int width, boolean autoScroll,
			int count, ImageSource adsType) {

	}

	public static void onDestory() {
		if (locationClient != null && locationListener != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
	}

}
