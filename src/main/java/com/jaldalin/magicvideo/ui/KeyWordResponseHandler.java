/*
 * HTTP response handler that keeps the body of a successful reply and, when the request ends,
 * passes non-empty text to a new KeyWordSearchTask on the SearchActivity.
 */
package com.jaldalin.magicvideo.ui;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class KeyWordResponseHandler extends AsyncHttpResponseHandler {
    private String responseText;
    final SearchActivity activity;

    KeyWordResponseHandler(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
    }

    @Override
    public void onFinish() {
        // A failed request leaves responseText null, so onFinish starts no task and the failure
        // produces no message.
        if (!TextUtils.isEmpty(this.responseText)) {
            activity.new KeyWordSearchTask().execute(new String[]{this.responseText});
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        this.responseText = new String(responseBody);
    }
}
