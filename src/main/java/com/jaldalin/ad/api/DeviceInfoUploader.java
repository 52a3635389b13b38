/*
 * Sends one device's details to the ad server as an asynchronous POST through the shared
 * AdHttpClient, with the result going to the caller's handler.
 */
package com.jaldalin.ad.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.net.AdHttpClient;
import com.jaldalin.ad.util2.AdLog;

public final class DeviceInfoUploader {

	public static void uploadDeviceInfo(String appToken, String imei, String brand, String type, String version, String country, String province, 
			AsyncHttpResponseHandler resultHandler) {
		String urlString = SdkConfig.domainName+"/ads_interface/Iads.asmx/AddDeviceInfo";
		AdLog.logDebug("DeviceInfoManager", "AddDeviceInfo urlString "+urlString);
		RequestParams requestParams = new RequestParams();
		requestParams.put("app_token", appToken);
		// Each optional field becomes an empty string when null, so every key is always sent; the
		// app token alone goes exactly as given.
		requestParams.put("imei", imei == null ? "" : imei);
		requestParams.put("brand", brand == null ? "" : brand);
		// Hyphens are stripped from the model string, e.g. "A-B1" is sent as "AB1".
		requestParams.put("type", type == null ? "" : type.replace("-", ""));
		requestParams.put("os", "android");
		requestParams.put("version", version == null ? "" : version);
		requestParams.put("country", country == null ? "" : country);
		requestParams.put("province", province == null ? "" : province);
		AdHttpClient.postRequestWithParams(urlString, requestParams, resultHandler);
	}

}
