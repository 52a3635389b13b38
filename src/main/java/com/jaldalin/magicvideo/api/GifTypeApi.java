/*
 * Starts a request for the GIF type list and keeps a local copy of GifTypeInfo rows through
 * GenericDao. fetchGifTypes only sends the request, and nothing here links it to saveGifTypes. For
 * the reply to be stored, the caller must parse it and pass the list on. loadGifTypes and
 * saveGifTypes each make a new DAO.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.database.GenericDao;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.model.GifTypeInfo;

import java.util.List;

public class GifTypeApi
{
    public void fetchGifTypes(AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getGifTypeListUrl();

        RequestParams params = new RequestParams();
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    public List<GifTypeInfo> loadGifTypes(){
        GenericDao<GifTypeInfo> dao=new GenericDao<GifTypeInfo>();
        return dao.queryAll(GifTypeInfo.class);
    }

    public boolean saveGifTypes(List<GifTypeInfo> gifTypes){
        GenericDao<GifTypeInfo> dao=new GenericDao<GifTypeInfo>();
        return dao.replaceAll(GifTypeInfo.class, gifTypes);
    }
}
