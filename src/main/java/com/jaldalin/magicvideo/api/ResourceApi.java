/*
 * Builds requests against the resource video list URL for paged browsing and keyword search, and
 * posts a single resource id to the add-hot-value URL. Each list call asks for 20 rows with
 * lower-case page and rows keys. Results arrive only through the handler.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;

public class ResourceApi
{
    public void fetchResourcePage(int page, int resourcesTypeId, String orderBy,int headerOfCounts, AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getResourcesVideoListUrl();
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(20));
        // A type id or header count of 0 counts as absent and is not sent, while orderBy is always
        // added. For example, page 3, type 0 and count 5 sends page, rows, HeaderOfCounts=5,
        // OrderBy and osType.
        if (resourcesTypeId != 0)
        {
            params.put("ResourcesTypeID", String.valueOf(resourcesTypeId));
        }
        if(headerOfCounts!=0){
            params.put("HeaderOfCounts",String.valueOf(headerOfCounts));
        }
        params.put("OrderBy", orderBy);
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    public void searchResources(int page,String keyWord,AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getResourcesVideoListUrl();

        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(20));
        params.put("KeyWord", keyWord);
        // Search fixes the sort to CreateDateTime and sends no type filter, whatever the browse
        // call used.
        params.put("OrderBy", "CreateDateTime");
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    public void fetchResourceDetail(int resourcesID,AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getAddResourcesHotValueUrl();

        RequestParams params = new RequestParams();
        params.put("ResourcesID", String.valueOf(resourcesID));
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }
}
