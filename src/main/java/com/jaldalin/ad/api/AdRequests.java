/*
 * Builds POST requests to the ad server and hands them to the shared AdHttpClient, so each call
 * returns at once and its outcome arrives later through the caller's response handler.
 */
package com.jaldalin.ad.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.ad.SdkConfig;
import com.jaldalin.ad.net.AdHttpClient;
import com.jaldalin.ad.util.HttpUtils;

public final class AdRequests {
    /**
     * Asks for the ad list of one display slot; the position goes as its decimal string, and the
     * app token is read from SdkConfig at call time, so it has to be set before this runs.
     */
    public static void requestAdsByPosition(int position, AsyncHttpResponseHandler responseHandler) {
		String urlString = HttpUtils.getAdsListUrl();
		RequestParams requestParams = new RequestParams();
		requestParams.put("os_key", "android");
		requestParams.put("show_position", String.valueOf(position));
		requestParams.put("app_token", SdkConfig.appToken);
		AdHttpClient.postRequestWithParams(urlString, requestParams, responseHandler);
	}
	
	/**
	 * Reports one action on one ad, tagged with the app token and device id read from SdkConfig;
	 * the URL is built from SdkConfig.domainName instead of HttpUtils.
	 */
	public static void recordAdAction(String adsId, String action, AsyncHttpResponseHandler responseHandler) {
		String urlString = SdkConfig.domainName+"/ads_interface/Iads.asmx/AddAdsRecord";
		RequestParams requestParams = new RequestParams();
		requestParams.put("app_token", SdkConfig.appToken);
		requestParams.put("ads_id", adsId);
		requestParams.put("device_id", SdkConfig.deviceGuid);
		requestParams.put("action", action);
		AdHttpClient.postRequestWithParams(urlString, requestParams, responseHandler);
	}

}
