/*
 * Handles search keywords both remotely and locally. One method posts for the keyword list, and
 * the other two read all stored keywords from, or write them to, the local database through a new
 * MyBaseDao on each call.
 */
package com.jaldalin.magicvideo.manager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.database.MyBaseDao;
import com.jaldalin.magicvideo.model.KeyWord;
import com.jaldalin.magicvideo.net.HttpClientManager;

import java.util.List;

public class KeyWordManager {
	
	/**
	 * 获取搜索关键字列表
	 * @param handler
	 */
	public void getKeyWordList(AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getGetKeyWordListUrl();
		HttpClientManager.post(urlString, null, handler);
	}
	
	/**
	 * 从数据库中取搜索关键字数据
	 * @return
	 */
	public List<KeyWord> getKeyWordListFromDB(){
		MyBaseDao<KeyWord> keyWordDao = new MyBaseDao<KeyWord>();
		List<KeyWord> keyWordList = keyWordDao.queryForAll(KeyWord.class);
		return keyWordList;
	}
	
	/**
	 * 更新所有搜索关键字数据到数据库
	 * @param keyWordList
	 * @return
	 */
	public boolean updateAllKeyWordList2DB(List<KeyWord> keyWordList){
		MyBaseDao<KeyWord> keyWordDao = new MyBaseDao<KeyWord>();
		// Returns whatever updateAll reports for writing the whole given list to the KeyWord
		// table.
		boolean isUp = keyWordDao.updateAll(KeyWord.class, keyWordList);
		return isUp;
	}
}
