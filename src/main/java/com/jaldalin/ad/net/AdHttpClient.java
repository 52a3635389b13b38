/*
 * Holds one process-wide async HTTP client, built once in the static initializer, that every
 * request here goes through; callers post a URL with optional parameters and get the outcome on
 * their handler. Each request runs in a child context of the shared one, and all requests share an
 * 11000 ms timeout.
 */
package com.jaldalin.ad.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class AdHttpClient {
	private static AsyncHttpClient client = null;
	
	static{
		// The field is still null when this block runs, so the subclass is always created here.
		if (client == null) {
			// Each request gets a context of its own over the client's shared one, where requests
			// running side by side would read each other's connections and fail.
			client = new AsyncHttpClient() {
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
						Context context) {
					// A BasicHttpContext built on the shared one reads through to it for
					// attributes it lacks, while attributes set during the request stay in the
					// child.
					return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
							contentType, responseHandler, context);
				}
			};
		}
		client.setTimeout(11000);
	}

	/**
	 * Same as the parameter form, but sends no request parameters.
	 */
	public  static void postRequest(String urlString, AsyncHttpResponseHandler responseHandler) {
		client.post(urlString, responseHandler);
	}

	public static void postRequestWithParams(String urlString, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
		client.post(urlString, requestParams, responseHandler);
	}

}
