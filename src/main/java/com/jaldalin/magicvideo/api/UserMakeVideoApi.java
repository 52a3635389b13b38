/*
 * Works with the user-made-video URLs and keeps local UserMakeVideo rows keyed by
 * makeVideoLocalUrl. Listing and search share one list URL with 20 rows per page and differ only
 * in filters and sort key. The upload attaches two files and sends them through postWithContext
 * with the caller's Context, and reportMakeVideo posts to the delete-upload URL. Local save,
 * lookup and delete each make a new GenericDao.
 */
package com.jaldalin.magicvideo.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.database.GenericDao;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.util.LogUtil;

import java.io.File;

public class UserMakeVideoApi
{
    public void fetchMakeVideoPage(int page, int makeByTypeId, String orderBy, int headerOfCounts, AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getUserMakeVideoListUrl();
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(20));
        // A type id of 0 leaves MakeByTypeID out, and a HeaderOfCounts of 0 is dropped the same
        // way, while OrderBy is always sent. For example, page 1, type 0 and count 0 sends page,
        // rows, OrderBy and osType.
        if (makeByTypeId != 0)
        {
            params.put("MakeByTypeID", String.valueOf(makeByTypeId));
        }
        params.put("OrderBy", orderBy);
        if(headerOfCounts!=0){
            params.put("HeaderOfCounts",String.valueOf(headerOfCounts));
        }
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    public void searchMakeVideos(int page,String keyWord,AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getUserMakeVideoListUrl();

        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(20));
        params.put("KeyWord", keyWord);
        // Search always sorts by MakeDateTime and sends no type filter.
        params.put("OrderBy", "MakeDateTime");
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    /**
     * Always returns false, so the outcome arrives only through handler. Any exception, including
     * a missing image or video file, is logged and sent to handler as a failure, then its finish;
     * no request is sent.
     */
    public boolean uploadMakeVideo(Context context, int userId, int resourceId, String makeVideoTitle, String
            makeVideoSummary, int makeByTypeId, String imagePath, String videoPath, AsyncHttpResponseHandler handler){
        try
        {
            String url = ObjFactoryManager.getApiUrls().getInsertLocalMakeVideoUrl();

            RequestParams params = new RequestParams();
            params.put("UserID", String.valueOf(userId));
            params.put("ResourcesVideoID", String.valueOf(resourceId));
            params.put("MakeVideoTitle", makeVideoTitle);
            params.put("MakeVideoSummary", makeVideoSummary);
            params.put("MakeByTypeID", String.valueOf(makeByTypeId));
            // Files are attached in order, so a missing image throws before the video path is
            // checked and the catch runs with no request sent.
            params.put("ScreenshotImage", new File(imagePath));
            params.put("filesMakeVideoLocal", new File(videoPath));
            params.put("osType", "Android");
            // Unlike the other posts here, this one passes the caller's Context to
            // HttpClientManager along with the multipart params.
            HttpClientManager.postWithContext(context, url, params, handler);
        }catch (Exception e){
            LogUtil.logException(e);
            handler.sendFailureMessage(0, null, null, e);
            handler.sendFinishMessage();
        }
        return false;
    }

    public void fetchMakeVideoByResource(int resourceID,AsyncHttpResponseHandler handler){
        // Posts only the resource id to the add-record-hot-value URL.
        String url= ObjFactoryManager.getApiUrls().getAddRecordHotValueUrl();
        RequestParams params = new RequestParams();
        params.put("ResourcesID", String.valueOf(resourceID));
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }

    public void fetchUserMakeVideos(int page,int userId,AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getSelectUserMakeVideoUrl();
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(20));
        params.put("UserID", String.valueOf(userId));
        params.put("osType", "Android");
        LogUtil.log("UserMakeVideoManager", "getSelectUserMakeVideo");
        HttpClientManager
                .post(url, params, handler);
    }

    public void reportMakeVideo(int userId,int recordMakeVideoID,String makeVideoUrl,AsyncHttpResponseHandler
            handler){
        // Sends the user, the record id and the local video URL to the delete-upload URL; no local
        // row is removed here, that is deleteUserMakeVideoByUrl's job.
        String url= ObjFactoryManager.getApiUrls().getDeleteUserUploadVideoUrl();
        RequestParams params = new RequestParams();
        params.put("UserID", String.valueOf(userId));
        params.put("RecordMakeVideoID", String.valueOf(recordMakeVideoID));
        params.put("osType", "Android");
        params.put("MakeVideoLocalUrl",makeVideoUrl);
        HttpClientManager.post(url, params, handler);
    }

    public boolean saveUserMakeVideo(UserMakeVideo userMakeVideo){
        GenericDao<UserMakeVideo> dao=new GenericDao<UserMakeVideo>();
        // True only when insert returns exactly 1.
        int id=dao.insert(userMakeVideo);
        boolean result=false;
        if(id==1){
            result=true;
        }
        return result;
    }

    public UserMakeVideo getUserMakeVideoByUrl(String localUrl){
        GenericDao<UserMakeVideo> dao=new GenericDao<UserMakeVideo>();
        // Looks up the row by makeVideoLocalUrl, the same column deleteUserMakeVideoByUrl matches
        // on.
        return dao.queryFirstByField(UserMakeVideo.class,"makeVideoLocalUrl",localUrl);
    }

    public boolean deleteUserMakeVideoByUrl(String localUrl){
        GenericDao<UserMakeVideo> dao=new GenericDao<UserMakeVideo>();
        return dao.deleteByField(UserMakeVideo.class,"makeVideoLocalUrl",localUrl);
    }

}
