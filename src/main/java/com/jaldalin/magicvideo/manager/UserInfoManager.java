/*
 * Sends user account requests to the server and keeps the local login user in the database. Server
 * calls post form parameters to URLs from the post object, and replies arrive through the handler.
 * Locally, isLoginUser set to 1 marks the signed-in user. addLoginUserInfo inserts the user or
 * overwrites its existing row, getLoginUserInfo reads the marked row and clears the flag on any
 * extra matches, and logoutLoginUserInfo clears the flag on every row for a user.
 */
package com.jaldalin.magicvideo.manager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.database.MyBaseDao;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.net.HttpClientManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class UserInfoManager {
	
	/**
	 * 用户登录或注册
	 * @param onlyKeyCode
	 * @param nickName
	 * @param gender
	 * @param telePhone
	 * @param email
	 * @param imageUrl
	 */
	public void UserLoginOrRegister(String onlyKeyCode, String nickName, int gender, String telePhone, String email, String imageUrl, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getUserLoginOrRegisterUrl();
		// Null optional fields become empty strings, so all six parameters are always sent.
		// onlyKeyCode is passed as given.
		if (nickName == null){
			nickName = "";
		}
		if (telePhone == null){
			telePhone = "";
		}
		if (email == null){
			email = "";
		}
		if (imageUrl == null){
			imageUrl = "";
		}
		RequestParams params = new RequestParams();
		params.put("OnlyKeyCode", onlyKeyCode);
		params.put("NickName", nickName);
		params.put("Gender", String.valueOf(gender));
		params.put("TelePhone", telePhone);
		params.put("Email", email);
		params.put("ImageUrl", imageUrl);
		HttpClientManager.post(urlString, params, handler);
	}
	
	/**
	 * 添加更改用户信息
	 * @param userID
	 * @param nickName
	 * @param gender
	 * @param handler
	 */
	public void ExecuteUpdateUserInfo(int userID, String nickName, int gender, AsyncHttpResponseHandler handler){
		String urlString = ObjFactoryManager.getPostObject().getExecuteUpdateUserInfoUrl();
		RequestParams params = new RequestParams();
		params.put("UserID", String.valueOf(userID));
		params.put("NickName", nickName);
		params.put("Gender", String.valueOf(gender));
		HttpClientManager.post(urlString, params, handler);
	}
	
	/**
	 * 上传用户头像文件
	 * @param userID 用户ID
	 * @param path 头像文件路径
	 * @param handler
	 */
	public void UpLoadUserHeadImage(int userID, String path, AsyncHttpResponseHandler handler) {
		try {
			String urlString = ObjFactoryManager.getPostObject().getUpLoadUserHeadImageUrl();
			// If the file can't be found, the trace is printed and no request is sent; the
			// handler gets the failure, then its finish.
			RequestParams params = new RequestParams();
			params.put("UserID", String.valueOf(userID));
			params.put("UserHeadOfImages", new File(path));
			HttpClientManager.post(urlString, params, handler);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// Passes status 0 with no headers or body, since no response exists.
			handler.sendFailureMessage(0, null, null, e1);
			handler.sendFinishMessage();
		}
	}
	
	/** 从本地数据库中获取登录用户信息
	 * @return
	 */
	public UserInfo getLoginUserInfo(){
		UserInfo userInfo = null;
		MyBaseDao<UserInfo> userDao = new MyBaseDao<UserInfo>();
		List<UserInfo> infoList = userDao.queryForEq(UserInfo.class, "isLoginUser", 1);
		// The first match is returned. Every later match gets isLoginUser set to 0 and is updated,
		// so later reads find a single login user. With no match, null is returned.
		for (int i = 0; i < infoList.size(); i++) {
			if (i == 0) {
				userInfo = infoList.get(i);
			}else {
				UserInfo info = infoList.get(i);
				info.setIsLoginUser(0);
				userDao.update(info);
			}
		}
		
		return userInfo;
	}
	
	/** 添加本地登录用户信息到数据库中（包括登录和注册的用户）
	 * @return
	 */
	public boolean addLoginUserInfo(UserInfo userInfo){
		boolean isAdd = false;
		if (userInfo != null) {
			MyBaseDao<UserInfo> userDao = new MyBaseDao<UserInfo>();
			List<UserInfo> infoList = userDao.queryForEq(UserInfo.class, "userID", userInfo.getUserID());
			if (infoList == null || infoList.size() <= 0) {//如果表中没有此用户，则添加此用户
				// A new user is created with whatever isLoginUser value the object carries; only
				// the existing-user branch sets it to 1.
				int index = userDao.create(userInfo);
				if (index == 1) {
					isAdd = true;
				}else {
					isAdd = false;
				}
			}else {//如果表中已经有此用户记录了
				// Starts at 1, so every duplicate after the first row for this userID is removed.
				// The first row's id is then reused so that update overwrites it.
				for (int i = 1; i < infoList.size(); i++) {
					UserInfo info = infoList.get(i);
					userDao.remove(info);
				}
				UserInfo uInfo = infoList.get(0);
				userInfo.setId(uInfo.getId());
				userInfo.setIsLoginUser(1);//设置此用户为本地登录用户
				userInfo.setHasMoney(uInfo.getHasMoney());//金银不用更新
				
				int index = userDao.update(userInfo);
				if (index == 1) {
					isAdd = true;
				}else {
					isAdd = false;
				}
			}
		}
		
		return isAdd;
	}
	
	/** 退出本地登录用户信息到数据库中(即修改用户的IsLoginUser属性)
	 * @return
	 */
	public boolean logoutLoginUserInfo(UserInfo userInfo){
		boolean isUpdate = false;
		if (userInfo != null) {
			MyBaseDao<UserInfo> userDao = new MyBaseDao<UserInfo>();
			List<UserInfo> infoList = userDao.queryForEq(UserInfo.class, "userID", userInfo.getUserID());
			// Every row for this userID is cleared. The first update that does not report one row
			// returns false at once, leaving later rows unchanged. With no rows, false is
			// returned.
			for (int i = 0; i < infoList.size(); i++) {
				UserInfo info = infoList.get(i);
				info.setIsLoginUser(0);//取消此用户的本地登录状态
				if (userDao.update(info) == 1) {
					isUpdate = true;
				}else {
					isUpdate = false;
				}
				if (!isUpdate) {
					return false;
				}
			}
		}
		return isUpdate;
	}
	
	/** 更新用户数据库
	 * @return
	 */
	public boolean updateUserInfo(UserInfo userInfo){
		boolean isUpdate = false;
		if (userInfo != null) {
			MyBaseDao<UserInfo> userDao = new MyBaseDao<UserInfo>();
			// Returns true only when update reports exactly one row; a null user returns false.
			int index = userDao.update(userInfo);
			if (index == 1) {
				isUpdate = true;
			}
		}
		return isUpdate;
	}
}
