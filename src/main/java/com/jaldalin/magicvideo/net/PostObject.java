/*
 * Builds the server endpoint URLs the app calls, each by appending a fixed controller/action path
 * to Config.HOST_NAME. Every method returns a fresh string and keeps no state, so the host named
 * in Config is the single place that decides where all of these requests go.
 */
package com.jaldalin.magicvideo.net;

import com.jaldalin.magicvideo.Config;

public class PostObject {

	/**
	 * HOST_NAME is expected to carry no trailing slash, since each path here begins with one and
	 * the two are joined as they are.
	 */
	public String getGetVideoTypeInfoListUrl(){//获取资源视频服务端分类列表

		// Used by VideoTypeInfManager.getVideoTypeInfoList to fetch the category list that
		// HomeFragment caches and shows in its popup.
		return Config.HOST_NAME+"/VideoTypeInfo/GetVideoTypeInfoList";
	}
	
	public String getGetResourcesVideoInfoListUrl(){ //获取资源视频信息列表

		return Config.HOST_NAME+"/ResourcesVideoInfo/GetResourcesVideoInfoList";
	}
	
	public String getGetKeyWordListUrl(){// 获取关键字列表

		return Config.HOST_NAME+"/KeyWord/GetKeyWordList";
	}
	
	public String getGetUserMakeVideoListUrl(){ //获取用户拍摄视频记录信息的列表

		return Config.HOST_NAME+"/RecordMakeVideo/GetUserMakeVideoList";
	}
	
	public String getUserLoginOrRegisterUrl(){ //用户登录或者注册

		return Config.HOST_NAME+"/UserInfo/UserLoginOrRegister";
	}
	
	public String getExecuteUpdateUserInfoUrl(){ //修改用户信息

		return Config.HOST_NAME+"/UserInfo/ExecuteUpdateUserInfo";
	}
	
	public String getUpLoadUserHeadImageUrl(){ //设置用户头像

		return Config.HOST_NAME+"/UserInfo/UpLoadUserHeadImage";
	}
	
	public String getInsertRecordMakeVideoByUserForLocalMakeVideoUrl(){//用户拍摄特效视频保存在本地后，将自己的相关信息插入我的视频表中

		return Config.HOST_NAME+"/RecordMakeVideo/InsertRecordMakeVideoByUserForLocalMakeVideo";
	}
	
	public String getExecuteAddFeedBackUrl(){//添加用户反馈信息

		return Config.HOST_NAME+"/FeedBack/ExecuteAddFeedBack";
	}
	
	public String getExecuteAddResourcesHotValueUrl(){//执行添加资源视频热度值

		return Config.HOST_NAME+"/ResourcesVideoInfo/ExecuteAddResourcesHotValue";
	}
	
	public String getExecuteAddRecordHotValueUrl(){//执行添加用户拍摄视频热度值

		return Config.HOST_NAME+"/RecordMakeVideo/ExecuteAddRecordHotValue";
	}
	
    public String getGetServerVersionInfoByAndriodAndiOSUrl(){//获取服务器Android和IOS的最新版本信息

    	return Config.HOST_NAME+"/VersionInfo/GetServerVersionInfoByAndriodAndiOS";
    }
    
	public String getGetAdvertisementInfoListUrl(){//后台获取广告信息列表

		return Config.HOST_NAME+"/AdvertisementInfo/GetAdvertisementInfoList";
	}


}
