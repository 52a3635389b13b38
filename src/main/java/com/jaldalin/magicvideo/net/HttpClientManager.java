package com.jaldalin.magicvideo.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * One shared async client serves the whole app, so a setting changed on it applies to every
 * request.
 */
public class HttpClientManager {

    private static AsyncHttpClient asyncClient = null;

    static {
        if (asyncClient == null) {
            asyncClient = new AsyncHttpClient();
        }

        // The 10000 ms timeout applies to every request sent through post() and postWithContext().
        asyncClient.setTimeout(10000);
    }

    /**
     * 获取全局异步客户端对象
     */
    public static AsyncHttpClient getAsyncClient() {
        return asyncClient;
    }

    private static SyncHttpClient syncClient = null;

    /**
     * 获取全局同步客户端对象
     * 注意：子线程才能调用
     */
    public static SyncHttpClient getSyncClient() {
        // Built on first use with the same 10000 ms timeout. SyncHttpClient blocks the calling
        // thread, which is why only worker threads may use it.
        if (syncClient == null) {
            syncClient = new SyncHttpClient();
            syncClient.setTimeout(10000);
        }
        return syncClient;
    }

    public static void post(String url, RequestParams params,
            AsyncHttpResponseHandler handler) {
        asyncClient.post(url, params, handler);
    }

    public static void postWithContext(Context context, String url,
            RequestParams params, AsyncHttpResponseHandler handler) {
        asyncClient.post(context, url, params, handler);
    }
}
