package com.jaldalin.ad;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.ad.util2.AdLog;
import com.jaldalin.ad.util2.AdPreferences;

import org.apache.http.Header;
import org.json.JSONObject;

final class SdkResponseHandler extends AsyncHttpResponseHandler {

	private int requestType;
	private String responseBody;

	public SdkResponseHandler(int requestType) {
		super();
		this.requestType = requestType;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		AdLog.logDebug("AdSDK", "MyAsyncHttpResponseHandler onFailure " + requestType);
		AdLog.logException("AdSDK", error);
	}

	@Override
	public final void onFinish() {
		AdLog.logDebug("AdSDK", "MyAsyncHttpResponseHandler onFinish " + requestType + " " + responseBody);
		switch (requestType) {

		case REGISTER:
			if (!TextUtils.isEmpty(responseBody)) {
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					// 保存deviceGuid
					String deviceGuid = jsonObject.getString("res_guid");
					if (!TextUtils.isEmpty(deviceGuid)) {
						AdPreferences.putString(AdSDK.context, "device_guid", deviceGuid);
						SdkConfig.deviceGuid = deviceGuid;
						AdPreferences.putBoolean(AdSDK.context, "register", true);
						AdLog.logDebug("AdSDK", "DEVICE_GUID  " + SdkConfig.deviceGuid);
					}
				} catch (Exception e) {
					AdLog.logException("AdSDK", e);
				}
			}
			break;

		case DOMAIN_NAME:
			if (!TextUtils.isEmpty(responseBody)) {
				try {
					if (responseBody.contains("[ads_sdk_url]")) {
						int start = responseBody.indexOf("[ads_sdk_url]");
						int end = responseBody.lastIndexOf("[ads_sdk_url]");
						String domainName = responseBody.substring(start + 13, end);
						if (!TextUtils.isEmpty(domainName) && domainName.contains("://")) {
							AdPreferences.putString(AdSDK.context, "domain_name", domainName);
							SdkConfig.domainName = domainName;
							AdLog.logDebug("AdSDK", "DOMAIN_NAME  " + SdkConfig.domainName);
						}
					}
				} catch (Exception e) {
					AdLog.logException("AdSDK", e);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

		this.responseBody = new String(responseBody);
	}

	public static final int REGISTER = 1;
	public static final int DOMAIN_NAME = 0;
	static final int HELLO_WORLD = -1;

}
