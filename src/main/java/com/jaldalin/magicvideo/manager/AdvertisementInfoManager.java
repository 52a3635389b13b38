/*
 * Requests the advertisement list by posting with no parameters to a URL taken from the post
 * object. The result arrives only through the given handler.
 */
package com.jaldalin.magicvideo.manager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;

public class AdvertisementInfoManager {

	/**
	 * 获取广告列表
	 * @param handler
	 */
	public void getAdvertisementInfoList(AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getGetAdvertisementInfoListUrl();
		HttpClientManager.post(urlString, null, handler);
	}
}
