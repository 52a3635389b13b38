/*
 * Async HTTP callback that reads a server reply naming the host to use and, when the reply holds a
 * usable URL, stores it under the preference key hostName and in Config.HOST_NAME. onSuccess logs
 * the status and headers and keeps the body as a string, while onFailure only logs, so the body
 * stays null. The library calls onFinish after either outcome, and all the parsing happens there.
 * The activity field must be set before a URL is saved, since onFinish takes the application
 * context from it.
 */
package com.jaldalin.magicvideo.ui;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.Config;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.PreferenceStore;

import org.apache.http.Header;

class HostNameResponseHandler extends
		AsyncHttpResponseHandler
{

	/**
	 * Body of the successful reply; it stays null after a failure, and then onFinish does nothing.
	 */
	private String responseBody;
	/**
	 * Assigned by the caller rather than the constructor; used only in onFinish to reach the
	 * application context for saving the host.
	 */
	WelcomeActivity activity;

	public HostNameResponseHandler()
	{

	}

	public void onStart()
	{
		LogUtil.log("AppUtil.logFilter", "AsyncAndroid onStart Method");
	}

	public void onRetry(int retryNo)
	{
		LogUtil.log("AppUtil.logFilter", "AsyncAndroid onRetry Method");
		LogUtil.log("AppUtil.logFilter", (new StringBuilder("AsyncAndroid retryNo:")).append(retryNo).toString());
	}

	public void onSuccess(int statusCode, Header headers[], byte responseBody[])
	{
		LogUtil.log("AppUtil.logFilter", "AsyncAndroid onSuccess Method");
		LogUtil.log("AppUtil.logFilter", (new StringBuilder("The  Status Code:")).append(statusCode).toString());
		Header aheader[] = headers;
		int i = aheader.length;
		for (int j = 0; j < i; j++)
		{
			Header header = aheader[j];
			LogUtil.log("AppUtil.logFilter", (new StringBuilder("The header Name: ")).append(header.getName()).append(" Value: ")
					.append(header.getValue()).toString());
		}

		LogUtil.log("AppUtil.logFilter", (new StringBuilder("the response is : ")).append(new String(responseBody)).toString());
		// Decoded with the platform default charset, the same way as the logged copy above.
		this.responseBody = new String(responseBody);
	}

	public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable error)
	{
		LogUtil.log("AppUtil.logFilter", "AsyncAndroid onFailure Method");
		LogUtil.log("AppUtil.logFilter", (new StringBuilder("The  Status Code:")).append(statusCode).toString());
		LogUtil.log("AppUtil.logFilter", (new StringBuilder("The  throwable:")).append(error).toString());
	}

	public void onFinish()
	{
		LogUtil.log("AppUtil.logFilter", "AsyncAndroid onFinish Method");
		if (responseBody != null)
		{
			try
			{
                LogUtil.logMessage("dns  "+responseBody);
				// The host is either wrapped in [makevideoURL] markers or sent as a plain URL
				if (responseBody.contains("[makevideoURL]"))
				{
					String startStr = "[makevideoURL]";
					int startIndex = responseBody.indexOf(startStr);
					int endIndex = responseBody.lastIndexOf("[makevideoURL]");
					String url = responseBody.substring(startIndex + startStr.length(), endIndex);
					// Only a non-empty string containing :// is accepted; anything else leaves the
					// stored host unchanged.
					if (!TextUtils.isEmpty(url)&&url.contains("://") )
					{
						PreferenceStore.saveString(activity.getApplicationContext(), "hostName", url);
						Config.HOST_NAME = url;
						LogUtil.log("WelcomeActivity", (new StringBuilder("HOST_NAME  ")).append(Config.HOST_NAME).toString());
					}
				}
				if (responseBody.startsWith("http://"))
				{
					PreferenceStore.saveString(activity.getApplicationContext(), "hostName", responseBody);
					Config.HOST_NAME = responseBody;
					LogUtil.log("WelcomeActivity", (new StringBuilder("HOST_NAME  ")).append(Config.HOST_NAME).toString());
				}
			}
			catch (Exception e)
			{
				// Any parsing or saving exception is logged and not rethrown.
				LogUtil.logError(e);
			}
		}
	}

}
