/*
 * Asks the server for its version information by posting with no parameters to a URL from the post
 * object. The reply goes to the handler.
 */
package com.jaldalin.magicvideo.manager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;

public class VersionInfoManager {
	
	/**
	 * 根据不同平台返回系统版本信息
	 * @param handler
	 */
	public void getServerVersionInfoByAndriodAndiOS( AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getGetServerVersionInfoByAndriodAndiOSUrl();
		HttpClientManager.post(urlString, null, handler);
	}
}
