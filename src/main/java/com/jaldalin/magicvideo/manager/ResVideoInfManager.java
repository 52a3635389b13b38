/*
 * Builds requests for video resources and keeps a local copy of them. The two list queries post to
 * the same URL with a page number and a fixed page size of 20. One filters by type and sort
 * column, the other by keyword. Another post raises a resource's view count, and
 * saveResourcesVideoInfoList inserts or updates downloaded resources in the ORMLite table, keyed
 * by resourcesID.
 */
package com.jaldalin.magicvideo.manager;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.util.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResVideoInfManager {

	public static final String ORDER_BY_NEWEST = "CreateDateTime";//按最新排序
	public static final String ORDER_BY_HOTTEST = "ResourcesHotValue";//按最热排序
	public static final int ROWS_DEFAULT = 20;//默认每一页的数量
	
	/**
	 * 获取素材分类视频资源信息列表
	 * @param page
	 * @param resourcesTypeID
	 * @param orderBy
	 * @param handler
	 */
	public void getResourcesVideoInfoList(int page, int resourcesTypeID, String orderBy, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getGetResourcesVideoInfoListUrl();
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("rows", String.valueOf(ROWS_DEFAULT));//默认返回20条数据
		// A type id of 0 leaves the ResourcesTypeID parameter out entirely, so 0 itself is never
		// sent as a type id.
		if (resourcesTypeID != 0) {
			params.put("ResourcesTypeID", String.valueOf(resourcesTypeID));
		}
		params.put("OrderBy", orderBy);

		HttpClientManager.post(urlString, params, handler);
	}
	
	/**
	 * 按关键字获取视频资源信息列表
	 * @param page
	 * @param keyWord
	 * @param handler
	 */
	public void getResourcesVideoInfoListByKeyWord(int page, String keyWord, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getGetResourcesVideoInfoListUrl();
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("rows", String.valueOf(ROWS_DEFAULT));//默认返回20条数据
		params.put("KeyWord", keyWord);
		
		HttpClientManager.post(urlString, params, handler);
	}
	/**
	 * 执行增加资源视频浏览量
	 * @param resourcesID
	 * @param handler
	 */
	public void executeAddResourcesHotValue(int resourcesID, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getExecuteAddResourcesHotValueUrl();
		RequestParams params = new RequestParams();
		params.put("ResourcesID", String.valueOf(resourcesID));
		HttpClientManager.post(urlString, params, handler);
	}
	
	/**
	 * 将视频资源列表添加或更新到数据库
	 * @param resVideoInfs
	 */
	public void saveResourcesVideoInfoList(List<ResVideoInf> resVideoInfs){
		try {
			Dao<ResVideoInf, Integer> resVideoInfDao = MyApplication.getDBHelper().getDao(ResVideoInf.class);
			// Each resource is looked up by its resourcesID, passed as text, so 15 becomes "15".
			for (ResVideoInf resVideoInf : resVideoInfs) {
				Map<String, Object> fieldArgMap = new HashMap<String, Object>();
				fieldArgMap.put("resourcesID", "" + resVideoInf.getResourcesID());
				List<ResVideoInf> resVideoInfList = resVideoInfDao.queryForFieldValues(fieldArgMap);
				// The price is overwritten before either create or update, so every record saved
				// here is stored with price 500.
				resVideoInf.setResourcesPrice(500);//不管网络上是多少都设置为500
				if (resVideoInfList.size() < 1){//如果不存在则插入
					resVideoInfDao.create(resVideoInf);
				}else{//如果已经存在则更新
					// Copying the existing row's id makes update overwrite that row instead of
					// adding a second one. If several rows share the resourcesID, only the first
					// is updated.
					resVideoInf.setId(resVideoInfList.get(0).getId());
					resVideoInfDao.update(resVideoInf);
				}
			}
		} catch(SQLException e1){
			// An SQLException ends the loop, so resources after the failing one are not saved, and
			// the caller gets no signal.
			LogUtil.e(e1);
		}
	}
}
