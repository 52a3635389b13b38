package com.jaldalin.magicvideo;

import com.jaldalin.magicvideo.json.JsonHelper;
import com.jaldalin.magicvideo.manager.AdvertisementInfoManager;
import com.jaldalin.magicvideo.manager.FeedBackManager;
import com.jaldalin.magicvideo.manager.HostNameManager;
import com.jaldalin.magicvideo.manager.KeyWordManager;
import com.jaldalin.magicvideo.manager.ResVideoInfManager;
import com.jaldalin.magicvideo.manager.UserAssociativeResManager;
import com.jaldalin.magicvideo.manager.UserInfoManager;
import com.jaldalin.magicvideo.manager.UserMakeVideoManager;
import com.jaldalin.magicvideo.manager.VersionInfoManager;
import com.jaldalin.magicvideo.manager.VideoTypeInfManager;
import com.jaldalin.magicvideo.net.PostObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one lazily built instance per manager type for the whole process. Each instance lives
 * until cleanObject drops its key.
 */
public class ObjFactoryManager {
	
	/**
	 * ConcurrentHashMap rejects null keys and values. The getters only ever put a freshly
	 * constructed object, so a stored entry is never null.
	 */
	private static final Map<Integer, Object> objFactory = 
			new ConcurrentHashMap<Integer, Object>();

	/**
	 * Keys run consecutively from 0, so POST_OBJECT is 0 and USER_ASSOCIATIVE_RES_MANAGER is 11.
	 * Inserting a key mid-chain renumbers every later one.
	 */
	private static final int POST_OBJECT_OBJ_KEY = 0;
	private static final int JSON_HELPER_OBJ_KEY = POST_OBJECT_OBJ_KEY + 1;
	private static final int VIDEO_TYPE_INF_MANAGER_OBJ_KEY = JSON_HELPER_OBJ_KEY + 1;
	// 渲染模型资源视频信息管理类
	private static final int RES_VIDEO_INF_MANAGER_OBJ_KEY = VIDEO_TYPE_INF_MANAGER_OBJ_KEY + 1;
	private static final int KEY_WORD_MANAGER_OBJ_KEY = RES_VIDEO_INF_MANAGER_OBJ_KEY + 1;
	private static final int USER_MAKE_VIDEO_MANAGER_OBJ_KEY = KEY_WORD_MANAGER_OBJ_KEY + 1;
	private static final int USER_INFO_MANAGER_OBJ_KEY = USER_MAKE_VIDEO_MANAGER_OBJ_KEY + 1;
	private static final int FEED_BACK_MANAGER_OBJ_KEY = USER_INFO_MANAGER_OBJ_KEY + 1;
	private static final int VERSION_INFO_MANAGER_OBJ_KEY = FEED_BACK_MANAGER_OBJ_KEY + 1;
	private static final int HOST_NAME_MANAGER_OBJ_KEY = VERSION_INFO_MANAGER_OBJ_KEY + 1;
	private static final int ADVERTISEMENT_INFO_MANAGER_OBJ_KEY = HOST_NAME_MANAGER_OBJ_KEY + 1;
	private static final int USER_ASSOCIATIVE_RES_MANAGER_OBJ_KEY = ADVERTISEMENT_INFO_MANAGER_OBJ_KEY + 1;

	/**
	 * On the first call this creates the PostObject and caches it. Later calls return the same
	 * object until key 0 is cleaned.
	 */
	public static PostObject getPostObject() {
		PostObject postObject = 
		(PostObject)(objFactory.get(POST_OBJECT_OBJ_KEY));
		if (postObject == null) {
			postObject = new PostObject();
			objFactory.put(POST_OBJECT_OBJ_KEY, postObject);
		}
		return postObject;
	}

	public static JsonHelper getJsonHelper() {
		JsonHelper jsonHelper = 
		(JsonHelper)(objFactory.get(JSON_HELPER_OBJ_KEY));
		if (jsonHelper == null) {
			jsonHelper = new JsonHelper();
			objFactory.put(JSON_HELPER_OBJ_KEY, jsonHelper);
		}
		return jsonHelper;
	}
	
	public static VideoTypeInfManager getVideoTypeInfManager() {
		VideoTypeInfManager videoTypeInfManager = 
		(VideoTypeInfManager)(objFactory.get(VIDEO_TYPE_INF_MANAGER_OBJ_KEY));
		if (videoTypeInfManager == null) {
			videoTypeInfManager = new VideoTypeInfManager();
			objFactory.put(VIDEO_TYPE_INF_MANAGER_OBJ_KEY, videoTypeInfManager);
		}
		return videoTypeInfManager;
	}

    public static ResVideoInfManager getResVideoInfManager() {
    	ResVideoInfManager resVideoInfManager = 
    			(ResVideoInfManager)(objFactory.get(RES_VIDEO_INF_MANAGER_OBJ_KEY));
		if (resVideoInfManager == null) {
			resVideoInfManager = new ResVideoInfManager();
			objFactory.put(RES_VIDEO_INF_MANAGER_OBJ_KEY, resVideoInfManager);
		}
		return resVideoInfManager;
	}

    public static KeyWordManager getKeyWordManager() {
    	KeyWordManager keyWordManager = 
		(KeyWordManager)(objFactory.get(KEY_WORD_MANAGER_OBJ_KEY));
		if (keyWordManager == null) {
			keyWordManager = new KeyWordManager();
			objFactory.put(KEY_WORD_MANAGER_OBJ_KEY, keyWordManager);
		}
		return keyWordManager;
	}
    
    public static UserMakeVideoManager getUserMakeVideoManager() {
    	UserMakeVideoManager userMakeVideoManager = 
		(UserMakeVideoManager)(objFactory.get(USER_MAKE_VIDEO_MANAGER_OBJ_KEY));
		if (userMakeVideoManager == null) {
			userMakeVideoManager = new UserMakeVideoManager();
			objFactory.put(USER_MAKE_VIDEO_MANAGER_OBJ_KEY, userMakeVideoManager);
		}
		return userMakeVideoManager;
	}
    
    public static UserInfoManager getUserInfoManager() {
    	UserInfoManager userInfoManager = 
		(UserInfoManager)(objFactory.get(USER_INFO_MANAGER_OBJ_KEY));
		if (userInfoManager == null) {
			userInfoManager = new UserInfoManager();
			objFactory.put(USER_INFO_MANAGER_OBJ_KEY, userInfoManager);
		}
		return userInfoManager;
	}
    
    public static FeedBackManager getFeedBackManager() {
    	FeedBackManager feedBackManager = 
		(FeedBackManager)(objFactory.get(FEED_BACK_MANAGER_OBJ_KEY));
		if (feedBackManager == null) {
			feedBackManager = new FeedBackManager();
			objFactory.put(FEED_BACK_MANAGER_OBJ_KEY, feedBackManager);
		}
		return feedBackManager;
	}
    
    public static VersionInfoManager getVersionInfoManager() {
    	VersionInfoManager versionInfoManager = 
		(VersionInfoManager)(objFactory.get(VERSION_INFO_MANAGER_OBJ_KEY));
		if (versionInfoManager == null) {
			versionInfoManager = new VersionInfoManager();
			objFactory.put(VERSION_INFO_MANAGER_OBJ_KEY, versionInfoManager);
		}
		return versionInfoManager;
	}
    
    public static HostNameManager getHostNameManager() {
    	HostNameManager hostNameManager = 
		(HostNameManager)(objFactory.get(HOST_NAME_MANAGER_OBJ_KEY));
		if (hostNameManager == null) {
			hostNameManager = new HostNameManager();
			objFactory.put(HOST_NAME_MANAGER_OBJ_KEY, hostNameManager);
		}
		return hostNameManager;
	}
    
    public static AdvertisementInfoManager getAdvertisementInfoManager() {
    	AdvertisementInfoManager advertisementInfoManager = 
		(AdvertisementInfoManager)(objFactory.get(ADVERTISEMENT_INFO_MANAGER_OBJ_KEY));
		if (advertisementInfoManager == null) {
			advertisementInfoManager = new AdvertisementInfoManager();
			objFactory.put(ADVERTISEMENT_INFO_MANAGER_OBJ_KEY, advertisementInfoManager);
		}
		return advertisementInfoManager;
	}
    
    public static UserAssociativeResManager getUserAssociativeResManager() {
    	UserAssociativeResManager userAssociativeResManager = 
		(UserAssociativeResManager)(objFactory.get(USER_ASSOCIATIVE_RES_MANAGER_OBJ_KEY));
		if (userAssociativeResManager == null) {
			userAssociativeResManager = new UserAssociativeResManager();
			objFactory.put(USER_ASSOCIATIVE_RES_MANAGER_OBJ_KEY, userAssociativeResManager);
		}
		return userAssociativeResManager;
	}

	/**
	 * The key constants are private, so outside callers must pass the raw number, such as 2 for
	 * the VideoTypeInfManager entry. After removal, the next getter call builds a fresh instance,
	 * while existing holders keep the old one. An unknown key is ignored.
	 */
	public static void cleanObject(int key) {
		if (null != objFactory) {
			boolean contains = objFactory.containsKey(key);
			if (!contains)
				return;
			
			objFactory.remove(key);
		}
	}
}
