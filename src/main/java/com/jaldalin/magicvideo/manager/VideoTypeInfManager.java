/*
 * Gives access to the video category list from two sources. One is a POST to the server's category
 * endpoint, whose reply goes straight to the caller's handler. The other is a local table, read
 * and rewritten through a new generic DAO on each call.
 */
package com.jaldalin.magicvideo.manager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.database.MyBaseDao;
import com.jaldalin.magicvideo.model.VideoTypeInf;
import com.jaldalin.magicvideo.net.HttpClientManager;

import java.util.List;

public class VideoTypeInfManager {
	
	
	public void getVideoTypeInfoList(AsyncHttpResponseHandler resHandler) { //①获取所有分类信息
		
		String urlString = ObjFactoryManager.getPostObject().getGetVideoTypeInfoListUrl();
		// No request parameters are sent; parsing and storing the reply is left to the handler, as
		// HomeFragment does.
		HttpClientManager.post(urlString, null, resHandler);
	
	}
	
	public List<VideoTypeInf> getVideoTypeInfoListFromDB () { 
		MyBaseDao<VideoTypeInf> videoTypeInfDao=new MyBaseDao<VideoTypeInf>();
		return videoTypeInfDao.queryForAll(VideoTypeInf.class);
	}
	
	public boolean updateVideoTypeInfoList2DB(List<VideoTypeInf> videoTypeInfs){
		MyBaseDao<VideoTypeInf> videoTypeInfDao=new MyBaseDao<VideoTypeInf>();
		// Returns the DAO's result flag; HomeFragment ignores it.
		return videoTypeInfDao.updateAll(VideoTypeInf.class, videoTypeInfs);
	}

}
