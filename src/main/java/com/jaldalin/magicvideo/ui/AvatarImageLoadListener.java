/*
 * Connects the image loader's callbacks to LeftMenuFragment: when the avatar bitmap finishes
 * loading into the blur background, it sends message 1 to the fragment's handler. Start, failure
 * and cancel do nothing.
 */
package com.jaldalin.magicvideo.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AvatarImageLoadListener implements ImageLoadingListener {

    final LeftMenuFragment fragment;

    AvatarImageLoadListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        fragment.handler.sendEmptyMessage(1);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
