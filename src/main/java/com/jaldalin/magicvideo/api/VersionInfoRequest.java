/*
 * Asks the server for its latest version info: builds the URL from ApiUrls, posts an osType of
 * "Android" and returns at once, leaving the response to the caller's handler.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;

/**
 * Description: 版本信息请求类
 */
public class VersionInfoRequest {

    /**
     * 检查软件版本更新
     */
    public void checkVersion(AsyncHttpResponseHandler handler) {
        String url = ObjFactoryManager.getApiUrls().getServerVersionInfoUrl();
        RequestParams params = new RequestParams();
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }
}
