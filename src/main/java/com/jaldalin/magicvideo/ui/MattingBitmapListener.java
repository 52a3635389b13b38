/*
 * Produces the first composite once the base photo view has been laid out. It reaches the fragment
 * through the layout listener that created it, logs whether composition returned null, stores the
 * result on the activity and detaches.
 */
package com.jaldalin.magicvideo.ui;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.jaldalin.magicvideo.util.LogUtil;

/**
 * Desc 底图布局完成后合成抠图
 */

class MattingBitmapListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final MattingLayoutListener layoutListener;
    final ViewTreeObserver observer;
    MattingBitmapListener(MattingLayoutListener layoutListener, ViewTreeObserver vto) {
        this.layoutListener=layoutListener;
        this.observer=vto;
    }

    @Override
    public void onGlobalLayout() {
        Bitmap bitmap = layoutListener.fragment.composeMattingBitmap();
        String bitmapEmpty = (bitmap == null) ? "bitmap is null" : "bitmap not null";
        LogUtil.log("MattingFragment", bitmapEmpty);
        layoutListener.fragment.activity.putMattingBitmap(layoutListener.fragment.photoUri, bitmap);
        // Removes itself through the observer captured at registration rather than fetching the
        // view's observer again.
        observer.removeGlobalOnLayoutListener(this);
    }
}
