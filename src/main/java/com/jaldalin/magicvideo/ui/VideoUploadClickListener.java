/*
 * Confirm handler on the uploaded-videos page: it closes the dialog, stores the chosen row's
 * position and video on the fragment, and calls reportMakeVideo with the user's id, the record id
 * and the local url, with a VideoRequestCallback built with 3.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.LogUtil;

/**
 * 确认按钮监听
 */
class VideoUploadClickListener implements View.OnClickListener {

    final MyVideoWasUploadFragment fragment;
    final CustomDialog dialog;
    final int position;

    VideoUploadClickListener(MyVideoWasUploadFragment fragment, CustomDialog dialog, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            // The selection is saved on the fragment before the request, so the callback can tell
            // which row it concerns.
            fragment.selectedPosition = position;
            fragment.selectedVideo = fragment.videoList.getRows().get(position);
            ObjFactoryManager.getUserMakeVideoApi().reportMakeVideo(fragment.userInfo.getUserID(),
                    fragment.selectedVideo.getRecordMakeVideoID(),
                    fragment.selectedVideo.getMakeVideoLocalUrl(),
                    fragment.new VideoRequestCallback(3));
        } catch (Exception e) {
            // Any exception, such as a missing row or no logged-in user, is only logged; the
            // dialog is already closed.
            LogUtil.logException(e);
        }
    }
}
