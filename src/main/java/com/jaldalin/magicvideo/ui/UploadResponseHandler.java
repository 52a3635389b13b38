/*
 * Tracks an upload for UpOrDownVideoActivity: progress callbacks drive the progress bar and
 * percentage text, a successful body is kept, and onFinish parses it for a share URL. When a URL
 * is found it is put into the activity's intent and returned as result 145; on every path onFinish
 * then finishes the activity. A cancel shows a toast and finishes the activity as well.
 */
package com.jaldalin.magicvideo.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.nio.charset.Charset;

import org.apache.http.Header;

class UploadResponseHandler extends AsyncHttpResponseHandler {
    private String responseText;
    final UpOrDownVideoActivity activity;

    UploadResponseHandler(UpOrDownVideoActivity upOrDownVideoActivity) {
        this.activity = upOrDownVideoActivity;
    }

    public void onCancel() {
        LogUtil.log("upload cancel");
        ToastUtils.showToast(this.activity, "上传已取消");
        this.activity.finish();
    }

    @Override
    public void onFinish() {
        // An empty or missing body, as after a failure, skips both the result and the error toast,
        // but the activity still finishes.
        if (!TextUtils.isEmpty(this.responseText)) {
            ResponseExecuteInfo executeInfo = ObjFactoryManager.getGsonParser()
                                                                  .parse(this.responseText,
                                                                          ResponseExecuteInfo.class);
            if ((executeInfo != null) && (!TextUtils.isEmpty(executeInfo.getUrl()))) {
                this.activity.intent.putExtra("shareUrl", executeInfo.getUrl());
                this.activity.setResult(145, this.activity.intent);
            } else {
                // The duration 0 here is Toast.LENGTH_SHORT.
                Toast.makeText(this.activity, "上传失败,请稍候再试!", 0).show();
            }
        }

        this.activity.finish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        // The failure body is decoded as UTF-8 only for logging; onFinish then runs and finds no
        // responseText.
        if (responseBody != null) {
            LogUtil.log("onFailure   " + new String(responseBody, Charset.forName("UTF-8")));
        }
        LogUtil.logException(error);
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        // Returning here guards the division below against a zero total.
        if (totalSize <= 0) {
            return;
        }
        // The product is computed as long so large byte counts cannot overflow int; for example
        // 1,500,000,000 written of 2,000,000,000 gives 150,000,000,000 / 2,000,000,000 = 75.
        int i = (int) ((long) bytesWritten * 100 / totalSize);

        // Clamped in case bytesWritten exceeds totalSize; for example 1,100 of 1,000 would give
        // 110.
        if (i > 100) {
            i = 100;
        }
        activity.progressBar.setProgress(i);
        activity.progressText.setText(i + "%");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The text is kept only when a body arrived, so a null body behaves like a failure in
        // onFinish.
        if (responseBody != null) {
            this.responseText = new String(responseBody);
            LogUtil.log("onSuccess   " + this.responseText);
        }
    }
}
