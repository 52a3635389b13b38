/*
 * Holds the app-wide HTTP clients of the Android Async HTTP library and the post helpers that the
 * request classes call. The asynchronous client is built once, when the class loads; the
 * synchronous one is built on the first call to getSyncClient. Both override newAsyncHttpRequest
 * in the same way and use a 10-second timeout, so they differ only in whether a call blocks its
 * thread.
 */
package com.jaldalin.magicvideo.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientManager {

    private static AsyncHttpClient asyncClient = null;

    /*
     * The library runs all requests of a client in the client's one context, where each running
     * request puts its connection; with two running, one could read the other's, already
     * released, and fail ("Connection has been shut down"). Each request gets a context of its
     * own over the shared one.
     */
    static {
        if (asyncClient == null) {
            asyncClient = new AsyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                        HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                        Context context) {
                    // A BasicHttpContext with a parent reads attributes through to the shared
                    // context but stores new ones in itself, so each request's connection stays
                    // private.
                    return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                            contentType, responseHandler, context);
                }
            };
        }

        // The timeout is in milliseconds, so 10000 is 10 seconds.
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
        // Built on first call, not at class load; a synchronous client runs the request on the
        // calling thread, which is why only worker threads may call this.
        if (syncClient == null) {
            syncClient = new SyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                        HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                        Context context) {
                    return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                            contentType, responseHandler, context);
                }
            };
            syncClient.setTimeout(10000);
        }
        return syncClient;
    }

    public static void post(String url, RequestParams params,
            AsyncHttpResponseHandler handler) {
        // Returns at once and the handler gets the response later; asyncClient is always set by
        // the time this runs, because the static block runs when the class loads.
        asyncClient.post(url, params, handler);
    }

    public static void postWithContext(Context context, String url,
            RequestParams params, AsyncHttpResponseHandler handler) {
        // The Context tags the request, so the library's cancelRequests can later cancel it for
        // that context.
        asyncClient.post(context, url, params, handler);
    }
}
