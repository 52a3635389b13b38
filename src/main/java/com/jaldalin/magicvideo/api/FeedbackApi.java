/*
 * Posts a user's feedback to the add-feedback URL: the user id goes as a decimal string beside the
 * contact text and contents, tagged osType=Android. The server's reply reaches the caller only
 * through the passed handler.
 */
package com.jaldalin.magicvideo.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.net.HttpClientManager;

public class FeedbackApi
{
    public void submit(int userId,String connectInformation,String contents,AsyncHttpResponseHandler handler){
        String url= ObjFactoryManager.getApiUrls().getAddFeedBackUrl();

        RequestParams params = new RequestParams();
        params.put("UserID", String.valueOf(userId));
        params.put("ConnectInformation", connectInformation);
        params.put("Contents", contents);
        params.put("osType", "Android");
        HttpClientManager.post(url, params, handler);
    }
}
