/*
 * Posts only osType to the push-message list URL through HttpClientManager.getSyncClient() rather
 * than HttpClientManager.post, which most other API classes here use. The reply goes to the
 * caller's handler.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;

public class MiscApi
{
    public void fetchAppInfo(AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getPushMessageListUrl();

        RequestParams params = new RequestParams();
        params.put("osType", "Android");
        HttpClientManager.getSyncClient().post(url, params, handler);
    }
}
