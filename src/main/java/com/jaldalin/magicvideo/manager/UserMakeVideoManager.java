package com.jaldalin.magicvideo.manager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.util.LogUtil;

import java.io.File;

public class UserMakeVideoManager {

	/**
	 * These values are meant for the orderBy argument of getUserMakeVideoList.
	 */
	public static final String ORDER_BY_NEWEST = "MakeDateTime";//按最新排序
	public static final String ORDER_BY_HOTTEST = "RecordHotValue";//按最热排序
	public static final String ORDER_BY_GOODS = "HowMuchGoods";//按最赞排序
	public static final int ROWS_DEFAULT = 20;//默认每一页的数量
	
	/**
	 * 获取用户制作视频信息列表
	 * @param page
	 * @param makeByTypeID
	 * @param orderBy
	 * @param handler
	 */
	public void getUserMakeVideoList(int page, int makeByTypeID, String orderBy, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getGetUserMakeVideoListUrl();
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		// Page size is always ROWS_DEFAULT, so callers page only by changing page.
		params.put("rows", String.valueOf(ROWS_DEFAULT));//默认返回20条数据
		// Zero means no type filter: MakeByTypeID is left out instead of being sent as 0.
		if (makeByTypeID != 0) {
			params.put("MakeByTypeID", String.valueOf(makeByTypeID));
		}
		params.put("OrderBy", orderBy);
		HttpClientManager.post(urlString, params, handler);
	}
	
	/**
	 * 按关键字获取用户制作视频信息列表
	 * @param page
	 * @param keyword
	 * @param handler
	 */
	public void getUserMakeVideoListByKeyWord(int page, String keyword, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getGetUserMakeVideoListUrl();
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("rows", String.valueOf(ROWS_DEFAULT));//默认返回20条数据
		// The keyword search uses the same list URL but sends no type filter and no OrderBy.
		params.put("KeyWord", keyword);
		HttpClientManager.post(urlString, params, handler);
	}
	
	/**
	 * 添加录音合成视频
	 * @param userID 制作人ID
	 * @param resourcesVideoID 选择视频资源ID
	 * @param makeVideoTitle 添加配音标题
	 * @param makeVideoSummary 添加配音简介
	 * @param makeByTypeID 配音分类ID
	 * @param screenshotImage 截图文件路径
	 * @param filesMakeVideoLocal 本地视频文件路径
	 * @param handler
	 * @return
	 */
	public boolean insertRecordMakeVideoByUserForLocalMakeVideo(int userID, int resourcesVideoID, String makeVideoTitle, String makeVideoSummary, int makeByTypeID, String screenshotImage, String filesMakeVideoLocal, AsyncHttpResponseHandler handler){
		boolean isSuccess = false;
		try {
			// Both files are attached to the post. A missing file or any other exception is
			// logged, and then no request is sent; the handler gets the failure, then its finish.
			String urlString = ObjFactoryManager.getPostObject().getInsertRecordMakeVideoByUserForLocalMakeVideoUrl();
			RequestParams params = new RequestParams();
			params.put("UserID", String.valueOf(userID));
			params.put("ResourcesVideoID", String.valueOf(resourcesVideoID));
			params.put("MakeVideoTitle", makeVideoTitle);
			params.put("MakeVideoSummary", makeVideoSummary);
			params.put("MakeByTypeID", String.valueOf(makeByTypeID));
			params.put("ScreenshotImage", new File(screenshotImage));
			params.put("filesMakeVideoLocal", new File(filesMakeVideoLocal));
			// The platform is always sent as "Android".
			params.put("osType", "Android");
			HttpClientManager.post(urlString, params, handler);
			isSuccess = true;
		} catch (Exception e){
			LogUtil.e(e);
			handler.sendFailureMessage(0, null, null, e);
			handler.sendFinishMessage();
		}
		return isSuccess;
	}
	
	/**
	 * 执行增加录音点赞赏
	 * @param recordMakeVideoID
	 * @param handler
	 */
	public void executeAddRecordHotValue(int recordMakeVideoID, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getExecuteAddRecordHotValueUrl();
		RequestParams params = new RequestParams();
		params.put("ResourcesID", String.valueOf(recordMakeVideoID));
		HttpClientManager.post(urlString, params, handler);
	}
}
