/*
 * Builds form posts for a page of GIFs and for a single GIF id sent to the GIF hot-value URL. Both
 * go through HttpClientManager.post with osType=Android, so results reach callers only through the
 * handler.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;

public class GifApi
{
    public void fetchGifPage(int page,int gifTypeId,AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getResourcesGifListUrl();

        RequestParams params = new RequestParams();
        params.put("Page", String.valueOf(page));
        // Page size is fixed at 20 rows.
        params.put("Rows", String.valueOf(20));
        // A type id of 0 leaves GifTypeID out, so there is no type filter; for example, page 2
        // with type 0 sends only Page=2, Rows=20 and osType.
        if (gifTypeId != 0)
        {
            params.put("GifTypeID", String.valueOf(gifTypeId));
        }
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    public void fetchGifDetail(int gifId,AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getAddResourcesGifHotValueUrl();

        RequestParams params = new RequestParams();
        params.put("ResourcesGifID", String.valueOf(gifId));
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }
}
