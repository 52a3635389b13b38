/*
 * Asks a fixed server address for the host name by posting with no parameters. The reply reaches
 * the handler.
 */
package com.jaldalin.magicvideo.manager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.net.HttpClientManager;

public class HostNameManager {
	/**
	 * 动态获取主机名
	 * @param handler
	 */
	public void getHostName(AsyncHttpResponseHandler handler){
		HttpClientManager.post("http://www.host.example/comminterface/makevideo.aspx", null, handler);
	}
}
