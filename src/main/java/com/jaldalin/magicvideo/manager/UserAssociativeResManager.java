/*
 * Reads and writes local records of resources a user has bought, using a new MyBaseDao for each
 * call.
 */
package com.jaldalin.magicvideo.manager;

import com.jaldalin.magicvideo.database.MyBaseDao;
import com.jaldalin.magicvideo.model.UserAssociativeRes;
import com.jaldalin.magicvideo.util.LogUtil;

import java.util.List;

public class UserAssociativeResManager {

	/** 获取某用户在软件本地购买的资源列表
	 * @return
	 */
	public List<UserAssociativeRes> getUserPurcharsedResList(int userId){
		List<UserAssociativeRes> resList = null;
		MyBaseDao<UserAssociativeRes> uarDao = new MyBaseDao<UserAssociativeRes>();
		try {
			// Matches rows where userID equals the given id and isPurcharsed is 1. Any exception
			// is logged and null is returned instead of a list.
			resList = uarDao.queryFor2Eq(UserAssociativeRes.class, "userID", userId, "isPurcharsed", 1);
		} catch (Exception e){
			LogUtil.e(e);
		}
		return resList;
	}
	
	/**添加此用户购买此资源记录
	 * @return
	 */
	public boolean addUserPurcharsedRes(UserAssociativeRes uar){
		boolean isSuccess = false;
		MyBaseDao<UserAssociativeRes> uarDao = new MyBaseDao<UserAssociativeRes>();
		int index = uarDao.create(uar);
		// Success means create reported exactly one row.
		if (index == 1) {
			isSuccess = true;
		}
		return isSuccess;
	}
}
