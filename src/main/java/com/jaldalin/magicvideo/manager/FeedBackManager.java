/*
 * Submits feedback by posting the user id, contact information and text as form parameters to a
 * URL from the post object. The reply arrives asynchronously through the handler.
 */
package com.jaldalin.magicvideo.manager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;

public class FeedBackManager {
	/**
	 * 执行添加意见反馈
	 * @param userID
	 * @param connectInformation
	 * @param contents
	 * @param handler
	 */
	public void ExecuteAddFeedBack(int userID, String connectInformation, String contents, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getExecuteAddFeedBackUrl();
		RequestParams params = new RequestParams();
		// The id is sent as its decimal text, so 42 becomes "42".
		params.put("UserID", String.valueOf(userID));
		params.put("ConnectInformation", connectInformation);
		params.put("Contents", contents);
		HttpClientManager.post(urlString, params, handler);
	}
}
