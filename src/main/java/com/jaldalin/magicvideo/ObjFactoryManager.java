/*
 * Lazily builds and caches one instance per helper, manager and API type in a single static
 * ConcurrentHashMap, each under its own integer key. Every getter is static synchronized on the
 * class, so its look-up, create and store steps run as one unit and concurrent first callers
 * receive the same object. cleanObject drops an entry by its raw integer key, and the next call to
 * the matching getter then builds a new instance. The key constants are private, so a caller of
 * cleanObject must pass the bare number, for example 9 for the host name manager.
 */
package com.jaldalin.magicvideo;

import com.jaldalin.magicvideo.api.FeedbackApi;
import com.jaldalin.magicvideo.api.GifApi;
import com.jaldalin.magicvideo.api.GifTypeApi;
import com.jaldalin.magicvideo.api.KeyWordApi;
import com.jaldalin.magicvideo.api.LotteryApi;
import com.jaldalin.magicvideo.api.MiscApi;
import com.jaldalin.magicvideo.api.ResourceApi;
import com.jaldalin.magicvideo.api.UserApi;
import com.jaldalin.magicvideo.api.UserMakeVideoApi;
import com.jaldalin.magicvideo.api.VersionInfoRequest;
import com.jaldalin.magicvideo.api.VideoTypeRepository;
import com.jaldalin.magicvideo.json.GsonParser;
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
import com.jaldalin.magicvideo.net.ApiUrls;
import com.jaldalin.magicvideo.net.PostObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjFactoryManager {
	
	/**
	 * Shared by every getter and by cleanObject; each stored value's type matches its key only
	 * because each key is written solely by its own getter, which casts the value back on read.
	 */
	private static final Map<Integer, Object> objFactory = 
			new ConcurrentHashMap<Integer, Object>();

	/**
	 * Keys run consecutively from 0, so POST_OBJECT is 0, USER_ASSOCIATIVE_RES_MANAGER is 11 and
	 * FEEDBACK_API is 24. Inserting a key mid-chain renumbers every later one.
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
	private static final int API_URLS_OBJ_KEY = USER_ASSOCIATIVE_RES_MANAGER_OBJ_KEY + 1;
	private static final int GSON_PARSER_OBJ_KEY = API_URLS_OBJ_KEY + 1;
	private static final int USER_API_OBJ_KEY = GSON_PARSER_OBJ_KEY + 1;
	private static final int USER_MAKE_VIDEO_API_OBJ_KEY = USER_API_OBJ_KEY + 1;
	private static final int LOTTERY_API_OBJ_KEY = USER_MAKE_VIDEO_API_OBJ_KEY + 1;
	private static final int RESOURCE_API_OBJ_KEY = LOTTERY_API_OBJ_KEY + 1;
	private static final int GIF_API_OBJ_KEY = RESOURCE_API_OBJ_KEY + 1;
	private static final int GIF_TYPE_API_OBJ_KEY = GIF_API_OBJ_KEY + 1;
	private static final int KEY_WORD_API_OBJ_KEY = GIF_TYPE_API_OBJ_KEY + 1;
	private static final int VIDEO_TYPE_REPOSITORY_OBJ_KEY = KEY_WORD_API_OBJ_KEY + 1;
	private static final int VERSION_INFO_REQUEST_OBJ_KEY = VIDEO_TYPE_REPOSITORY_OBJ_KEY + 1;
	private static final int MISC_API_OBJ_KEY = VERSION_INFO_REQUEST_OBJ_KEY + 1;
	private static final int FEEDBACK_API_OBJ_KEY = MISC_API_OBJ_KEY + 1;

	/**
	 * Getter pattern used throughout: read key 0, and on a miss create a PostObject and store it,
	 * so later calls return that cached object until cleanObject(0) removes it.
	 */
	public static synchronized PostObject getPostObject() {
		PostObject postObject = 
		(PostObject)(objFactory.get(POST_OBJECT_OBJ_KEY));
		if (postObject == null) {
			postObject = new PostObject();
			objFactory.put(POST_OBJECT_OBJ_KEY, postObject);
		}
		return postObject;
	}

	/**
	 * Returns the cached JsonHelper under key 1, creating it on the first call or after
	 * cleanObject(1).
	 */
	public static synchronized JsonHelper getJsonHelper() {
		JsonHelper jsonHelper = 
		(JsonHelper)(objFactory.get(JSON_HELPER_OBJ_KEY));
		if (jsonHelper == null) {
			jsonHelper = new JsonHelper();
			objFactory.put(JSON_HELPER_OBJ_KEY, jsonHelper);
		}
		return jsonHelper;
	}
	
	/**
	 * Returns the cached VideoTypeInfManager under key 2, created on first use.
	 */
	public static synchronized VideoTypeInfManager getVideoTypeInfManager() {
		VideoTypeInfManager videoTypeInfManager = 
		(VideoTypeInfManager)(objFactory.get(VIDEO_TYPE_INF_MANAGER_OBJ_KEY));
		if (videoTypeInfManager == null) {
			videoTypeInfManager = new VideoTypeInfManager();
			objFactory.put(VIDEO_TYPE_INF_MANAGER_OBJ_KEY, videoTypeInfManager);
		}
		return videoTypeInfManager;
	}

    /**
     * Returns the cached ResVideoInfManager under key 3, created on first use.
     */
    public static synchronized ResVideoInfManager getResVideoInfManager() {
    	ResVideoInfManager resVideoInfManager = 
    			(ResVideoInfManager)(objFactory.get(RES_VIDEO_INF_MANAGER_OBJ_KEY));
		if (resVideoInfManager == null) {
			resVideoInfManager = new ResVideoInfManager();
			objFactory.put(RES_VIDEO_INF_MANAGER_OBJ_KEY, resVideoInfManager);
		}
		return resVideoInfManager;
	}

    /**
     * Returns the cached KeyWordManager under key 4; unrelated to the KeyWordApi cached under key
     * 20.
     */
    public static synchronized KeyWordManager getKeyWordManager() {
    	KeyWordManager keyWordManager = 
		(KeyWordManager)(objFactory.get(KEY_WORD_MANAGER_OBJ_KEY));
		if (keyWordManager == null) {
			keyWordManager = new KeyWordManager();
			objFactory.put(KEY_WORD_MANAGER_OBJ_KEY, keyWordManager);
		}
		return keyWordManager;
	}
    
    /**
     * Returns the cached UserMakeVideoManager under key 5, created on first use.
     */
    public static synchronized UserMakeVideoManager getUserMakeVideoManager() {
    	UserMakeVideoManager userMakeVideoManager = 
		(UserMakeVideoManager)(objFactory.get(USER_MAKE_VIDEO_MANAGER_OBJ_KEY));
		if (userMakeVideoManager == null) {
			userMakeVideoManager = new UserMakeVideoManager();
			objFactory.put(USER_MAKE_VIDEO_MANAGER_OBJ_KEY, userMakeVideoManager);
		}
		return userMakeVideoManager;
	}
    
    /**
     * Returns the cached UserInfoManager under key 6, created on first use or after
     * cleanObject(6).
     */
    public static synchronized UserInfoManager getUserInfoManager() {
    	UserInfoManager userInfoManager = 
		(UserInfoManager)(objFactory.get(USER_INFO_MANAGER_OBJ_KEY));
		if (userInfoManager == null) {
			userInfoManager = new UserInfoManager();
			objFactory.put(USER_INFO_MANAGER_OBJ_KEY, userInfoManager);
		}
		return userInfoManager;
	}
    
    /**
     * Returns the cached FeedBackManager under key 7; the FeedbackApi under key 24 is a separate
     * object.
     */
    public static synchronized FeedBackManager getFeedBackManager() {
    	FeedBackManager feedBackManager = 
		(FeedBackManager)(objFactory.get(FEED_BACK_MANAGER_OBJ_KEY));
		if (feedBackManager == null) {
			feedBackManager = new FeedBackManager();
			objFactory.put(FEED_BACK_MANAGER_OBJ_KEY, feedBackManager);
		}
		return feedBackManager;
	}
    
    /**
     * Returns the cached VersionInfoManager under key 8, created on first use.
     */
    public static synchronized VersionInfoManager getVersionInfoManager() {
    	VersionInfoManager versionInfoManager = 
		(VersionInfoManager)(objFactory.get(VERSION_INFO_MANAGER_OBJ_KEY));
		if (versionInfoManager == null) {
			versionInfoManager = new VersionInfoManager();
			objFactory.put(VERSION_INFO_MANAGER_OBJ_KEY, versionInfoManager);
		}
		return versionInfoManager;
	}
    
    /**
     * Returns the cached HostNameManager under key 9, created on first use or after
     * cleanObject(9).
     */
    public static synchronized HostNameManager getHostNameManager() {
    	HostNameManager hostNameManager = 
		(HostNameManager)(objFactory.get(HOST_NAME_MANAGER_OBJ_KEY));
		if (hostNameManager == null) {
			hostNameManager = new HostNameManager();
			objFactory.put(HOST_NAME_MANAGER_OBJ_KEY, hostNameManager);
		}
		return hostNameManager;
	}
    
    /**
     * Returns the cached AdvertisementInfoManager under key 10, created on first use.
     */
    public static synchronized AdvertisementInfoManager getAdvertisementInfoManager() {
    	AdvertisementInfoManager advertisementInfoManager = 
		(AdvertisementInfoManager)(objFactory.get(ADVERTISEMENT_INFO_MANAGER_OBJ_KEY));
		if (advertisementInfoManager == null) {
			advertisementInfoManager = new AdvertisementInfoManager();
			objFactory.put(ADVERTISEMENT_INFO_MANAGER_OBJ_KEY, advertisementInfoManager);
		}
		return advertisementInfoManager;
	}
    
    /**
     * Returns the cached UserAssociativeResManager under key 11, created on first use.
     */
    public static synchronized UserAssociativeResManager getUserAssociativeResManager() {
    	UserAssociativeResManager userAssociativeResManager = 
		(UserAssociativeResManager)(objFactory.get(USER_ASSOCIATIVE_RES_MANAGER_OBJ_KEY));
		if (userAssociativeResManager == null) {
			userAssociativeResManager = new UserAssociativeResManager();
			objFactory.put(USER_ASSOCIATIVE_RES_MANAGER_OBJ_KEY, userAssociativeResManager);
		}
		return userAssociativeResManager;
	}

    /**
     * Returns the cached ApiUrls under key 12; removing key 12 makes the next call build a new
     * ApiUrls.
     */
    public static synchronized ApiUrls getApiUrls() {
    	ApiUrls apiUrls = 
		(ApiUrls)(objFactory.get(API_URLS_OBJ_KEY));
		if (apiUrls == null) {
			apiUrls = new ApiUrls();
			objFactory.put(API_URLS_OBJ_KEY, apiUrls);
		}
		return apiUrls;
	}

    /**
     * Returns the cached GsonParser under key 13, created on first use.
     */
    public static synchronized GsonParser getGsonParser() {
    	GsonParser gsonParser = 
		(GsonParser)(objFactory.get(GSON_PARSER_OBJ_KEY));
		if (gsonParser == null) {
			gsonParser = new GsonParser();
			objFactory.put(GSON_PARSER_OBJ_KEY, gsonParser);
		}
		return gsonParser;
	}

    /**
     * Returns the cached UserApi under key 14, created on first use.
     */
    public static synchronized UserApi getUserApi() {
    	UserApi userApi = 
		(UserApi)(objFactory.get(USER_API_OBJ_KEY));
		if (userApi == null) {
			userApi = new UserApi();
			objFactory.put(USER_API_OBJ_KEY, userApi);
		}
		return userApi;
	}

    /**
     * Returns the cached UserMakeVideoApi under key 15, separate from the UserMakeVideoManager
     * under key 5.
     */
    public static synchronized UserMakeVideoApi getUserMakeVideoApi() {
    	UserMakeVideoApi userMakeVideoApi = 
		(UserMakeVideoApi)(objFactory.get(USER_MAKE_VIDEO_API_OBJ_KEY));
		if (userMakeVideoApi == null) {
			userMakeVideoApi = new UserMakeVideoApi();
			objFactory.put(USER_MAKE_VIDEO_API_OBJ_KEY, userMakeVideoApi);
		}
		return userMakeVideoApi;
	}

    /**
     * Returns the cached LotteryApi under key 16, created on first use.
     */
    public static synchronized LotteryApi getLotteryApi() {
    	LotteryApi lotteryApi = 
		(LotteryApi)(objFactory.get(LOTTERY_API_OBJ_KEY));
		if (lotteryApi == null) {
			lotteryApi = new LotteryApi();
			objFactory.put(LOTTERY_API_OBJ_KEY, lotteryApi);
		}
		return lotteryApi;
	}

    /**
     * Returns the cached ResourceApi under key 17, created on first use.
     */
    public static synchronized ResourceApi getResourceApi() {
    	ResourceApi resourceApi = 
		(ResourceApi)(objFactory.get(RESOURCE_API_OBJ_KEY));
		if (resourceApi == null) {
			resourceApi = new ResourceApi();
			objFactory.put(RESOURCE_API_OBJ_KEY, resourceApi);
		}
		return resourceApi;
	}

    /**
     * Returns the cached GifApi under key 18, created on first use.
     */
    public static synchronized GifApi getGifApi() {
    	GifApi gifApi = 
		(GifApi)(objFactory.get(GIF_API_OBJ_KEY));
		if (gifApi == null) {
			gifApi = new GifApi();
			objFactory.put(GIF_API_OBJ_KEY, gifApi);
		}
		return gifApi;
	}

    /**
     * Returns the cached GifTypeApi under key 19, created on first use.
     */
    public static synchronized GifTypeApi getGifTypeApi() {
    	GifTypeApi gifTypeApi = 
		(GifTypeApi)(objFactory.get(GIF_TYPE_API_OBJ_KEY));
		if (gifTypeApi == null) {
			gifTypeApi = new GifTypeApi();
			objFactory.put(GIF_TYPE_API_OBJ_KEY, gifTypeApi);
		}
		return gifTypeApi;
	}

    /**
     * Returns the cached KeyWordApi under key 20, created on first use.
     */
    public static synchronized KeyWordApi getKeyWordApi() {
    	KeyWordApi keyWordApi = 
		(KeyWordApi)(objFactory.get(KEY_WORD_API_OBJ_KEY));
		if (keyWordApi == null) {
			keyWordApi = new KeyWordApi();
			objFactory.put(KEY_WORD_API_OBJ_KEY, keyWordApi);
		}
		return keyWordApi;
	}

    /**
     * Returns the cached VideoTypeRepository under key 21, created on first use.
     */
    public static synchronized VideoTypeRepository getVideoTypeRepository() {
    	VideoTypeRepository videoTypeRepository = 
		(VideoTypeRepository)(objFactory.get(VIDEO_TYPE_REPOSITORY_OBJ_KEY));
		if (videoTypeRepository == null) {
			videoTypeRepository = new VideoTypeRepository();
			objFactory.put(VIDEO_TYPE_REPOSITORY_OBJ_KEY, videoTypeRepository);
		}
		return videoTypeRepository;
	}

    /**
     * Returns the cached VersionInfoRequest under key 22, created on first use.
     */
    public static synchronized VersionInfoRequest getVersionInfoRequest() {
    	VersionInfoRequest versionInfoRequest = 
		(VersionInfoRequest)(objFactory.get(VERSION_INFO_REQUEST_OBJ_KEY));
		if (versionInfoRequest == null) {
			versionInfoRequest = new VersionInfoRequest();
			objFactory.put(VERSION_INFO_REQUEST_OBJ_KEY, versionInfoRequest);
		}
		return versionInfoRequest;
	}

    /**
     * Returns the cached MiscApi under key 23, created on first use.
     */
    public static synchronized MiscApi getMiscApi() {
    	MiscApi miscApi = 
		(MiscApi)(objFactory.get(MISC_API_OBJ_KEY));
		if (miscApi == null) {
			miscApi = new MiscApi();
			objFactory.put(MISC_API_OBJ_KEY, miscApi);
		}
		return miscApi;
	}

    /**
     * Returns the cached FeedbackApi under key 24, the last key in the chain.
     */
    public static synchronized FeedbackApi getFeedbackApi() {
    	FeedbackApi feedbackApi = 
		(FeedbackApi)(objFactory.get(FEEDBACK_API_OBJ_KEY));
		if (feedbackApi == null) {
			feedbackApi = new FeedbackApi();
			objFactory.put(FEEDBACK_API_OBJ_KEY, feedbackApi);
		}
		return feedbackApi;
	}

	/**
	 * Not synchronized, so it relies on the map's own thread safety instead of the class lock the
	 * getters hold; callers that already hold the removed object keep using it, while the next
	 * getter call for that key creates a fresh one.
	 */
	public static void cleanObject(int key) {
		if (null != objFactory) {
			boolean contains = objFactory.containsKey(key);
			// An unknown or already-removed key, such as 99, leaves the map unchanged.
			if (!contains)
				return;
			
			objFactory.remove(key);
		}
	}
}
