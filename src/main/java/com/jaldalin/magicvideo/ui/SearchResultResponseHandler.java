/*
 * Response handler for one page of search results: onSuccess keeps the body as text, and onFinish,
 * which runs after success or failure, parses it and appends its rows to the activity's list. It
 * then refreshes the grid adapter, turns off pull-to-refresh once every result is held, updates
 * the empty view and ends the refresh animation.
 */
package com.jaldalin.magicvideo.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.library.pulltorefresh.PullToRefreshBase;
import com.jaldalin.magicvideo.model.UserMakeVideoList;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import org.apache.http.Header;

class SearchResultResponseHandler extends AsyncHttpResponseHandler {
    private String responseText;
    final SearchResultActivity activity;

    SearchResultResponseHandler(SearchResultActivity searchResultActivity) {
        this.activity = searchResultActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
    }

    @Override
    public void onFinish() {
        // A failed request leaves responseText null, so it is treated the same as an empty result.
        if (responseText == null) {
            ToastUtils.showToast(this.activity, R.string.data_loading_view_empty_tip);
        } else {
            LogUtil.log(this.responseText);
            UserMakeVideoList videoList = null;
            // Parse errors are caught and printed, leaving videoList null so the empty tip is
            // shown below.
            try {
                videoList = ObjFactoryManager.getGsonParser()
                                                              .parse(this.responseText,
                                                                      UserMakeVideoList.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if ((videoList == null) || (videoList.getTotal() == 0)) {
                ToastUtils.showToast(this.activity, R.string.data_loading_view_empty_tip);
            }

            // A parsed reply is appended even when its total is zero, after the empty tip has been
            // shown.
            if (videoList != null) {
                activity.results.addAll(videoList.getRows());
                activity.resultAdapter.setVideos(activity.results);
                activity.resultAdapter.notifyDataSetChanged();

                // All results loaded, no more pulling
                if (activity.results.size() == videoList.getTotal()) {
                    activity.resultGrid.setMode(PullToRefreshBase.Mode.DISABLED);
                }

            }
        }

        // These two calls run on every path so the refresh indicator always stops.
        this.activity.updateEmptyView();
        this.activity.resultGrid.onRefreshComplete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        this.responseText = new String(responseBody);
    }
}
