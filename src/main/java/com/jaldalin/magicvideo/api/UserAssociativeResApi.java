/*
 * Stores one UserAssociativeRes row through a new GenericDao, returning true only when insert
 * returns 1.
 */
package com.jaldalin.magicvideo.api;

import com.jaldalin.magicvideo.database.GenericDao;
import com.jaldalin.magicvideo.model.UserAssociativeRes;

public class UserAssociativeResApi
{
	public boolean saveUserAssociativeRes(UserAssociativeRes ass){
		GenericDao<UserAssociativeRes> dao=new GenericDao<UserAssociativeRes>();
		int id=dao.insert(ass);
		boolean result=false;
		if(id==1){
			result=true;
		}
		return result;
	}

}
