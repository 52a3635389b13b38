package com.jaldalin.ad.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public final class AdHttpClient {
	private static AsyncHttpClient client = null;
	
	static{
		if (client == null) {
			client = new AsyncHttpClient();
		}
		client.setTimeout(11000);
	}

	public  static void postRequest(String urlString, AsyncHttpResponseHandler responseHandler) {
		client.post(urlString, responseHandler);
	}

	public static void postRequestWithParams(String urlString, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
		client.post(urlString, requestParams, responseHandler);
	}

}
