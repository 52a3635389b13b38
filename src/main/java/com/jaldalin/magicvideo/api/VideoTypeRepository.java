/*
 * Keeps the video type list in two places. requestVideoTypes fetches it from the server through
 * the shared asynchronous client, while loadVideoTypes and saveVideoTypes read and overwrite the
 * local table through a new GenericDao per call. Nothing here links the two: the handler receives
 * the raw response.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.database.GenericDao;
import com.jaldalin.magicvideo.model.VideoTypeInf;

import java.util.List;

/**
 * Description: 视频类别仓库类
 */
public class VideoTypeRepository {

    /**
     * 获取视频类别服务器端最新数据
     */
    public void requestVideoTypes(AsyncHttpResponseHandler handler) {
        String url = ObjFactoryManager.getApiUrls().getVideoTypeListUrl();
        RequestParams params = new RequestParams();
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    /**
     * 从本地获取视频类别
     */
    public List<VideoTypeInf> loadVideoTypes() {
        GenericDao<VideoTypeInf> dao = new GenericDao<VideoTypeInf>();
        // Returns an empty list, not null, when the query fails, because GenericDao logs the error
        // and keeps its initial list.
        return dao.queryAll(VideoTypeInf.class);
    }

    /**
     * 将视频类别列表保存到本地
     */
    public boolean saveVideoTypes(List<VideoTypeInf> videoTypeInfs) {
        GenericDao<VideoTypeInf> dao = new GenericDao<VideoTypeInf>();
        // Deletes every stored type before inserting the given ones, so on success the table holds
        // exactly this list; false means a step threw.
        return dao.replaceAll(VideoTypeInf.class, videoTypeInfs);
    }

}
