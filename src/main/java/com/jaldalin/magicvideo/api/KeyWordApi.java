/*
 * Starts a request for the keyword list and keeps local KeyWord rows through GenericDao.
 * fetchKeyWords only sends the request and does not store anything. A caller must parse the reply
 * and hand the list to saveKeyWords, whose result is whatever replaceAll reports. Each method
 * makes a new DAO.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.database.GenericDao;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.model.KeyWord;

import java.util.List;

public class KeyWordApi
{
    public void fetchKeyWords(AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getKeyWordListUrl();

        RequestParams params = new RequestParams();
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    public List<KeyWord> loadKeyWords(){
        GenericDao<KeyWord> dao=new GenericDao<KeyWord>();
        return dao.queryAll(KeyWord.class);
    }

    public boolean saveKeyWords(List<KeyWord> keyWords){
        GenericDao<KeyWord> dao=new GenericDao<KeyWord>();
        return dao.replaceAll(KeyWord.class, keyWords);
    }
}
