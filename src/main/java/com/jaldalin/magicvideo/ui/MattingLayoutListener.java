/*
 * Runs once after the fragment's first layout to size the working area and load the starting
 * images. It derives a square frame size from the pager, grid and tips heights and applies it to
 * the grid, the frame and the decoration row. It then scales the photo to that width on the
 * activity and registers MattingBitmapListener to compose once the photo view lays out. Finally it
 * tries to load the default hat, selects the photo as touch target and unregisters.
 */
package com.jaldalin.magicvideo.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;

import java.io.File;

/**
 * Desc 布局完成后计算抠图区域大小，加载底图和帽子
 */
class MattingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final MattingFragment fragment;
    MattingLayoutListener(MattingFragment mattingFragment) {
        this.fragment=mattingFragment;
    }

    @Override
    public void onGlobalLayout() {
        // The decoration area holds the grid plus the tips, so it is sized to the grid height plus
        // half the tips height.
        int height = fragment.tips.getHeight();
        //decorationsLayout内包括一个tips
        fragment.decorationsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, fragment.gridViewHeight + height / 2));
        // Example: pager 1000, grid 200, tips 40 and 16dp at 48px gives 1000 - 200 - 60 - 48 =
        // 692, which is then capped at the screen width.
        fragment.frameSize =fragment.viewPagerHeight
                -fragment.gridViewHeight
                -height*3/2
                -DensityUtil.dpToPx(fragment.activity, 16.0F);
        fragment.frameSize = (fragment.frameSize < MyApplication.getScreenWidth()) ? fragment.frameSize : MyApplication.getScreenWidth();
        LogUtil.log("TZDIV", "mattingFrameSize"+fragment.frameSize);
        fragment.gridView.setLayoutParams(new LinearLayout.LayoutParams(fragment.frameSize, fragment.itemImageHeight));
        fragment.frame.setLayoutParams(new LinearLayout.LayoutParams(fragment.frameSize, fragment.frameSize));
        fragment.hasDecorationsLayout.setLayoutParams(new LinearLayout.LayoutParams(fragment.frameSize, LinearLayout.LayoutParams.WRAP_CONTENT));

        //将照片压缩成mattingFrameSize的大小
        Bitmap bm = fragment.activity.getPhotoBitmap(fragment.photoUri);
        // Rescaling is skipped when the width already matches; either way the result replaces the
        // activity's copy, which the photo view and grid thumbnail then use.
        if(bm.getWidth() != fragment.frameSize){
            bm= BitmapUtil.scaleToWidth(bm, fragment.frameSize);
        }
        fragment.activity.updatePhotoBitmap(fragment.photoUri,bm);

        fragment.photoImage.setTouchResource(fragment.activity.getPhotoBitmap(fragment.photoUri));
        ViewTreeObserver bitmapVto = fragment.photoImage.getViewTreeObserver();//生成底图合成图
        MattingBitmapListener bitmapVtoListener = new MattingBitmapListener(this, bitmapVto);
        // The first composite waits until the photo view has laid out with its new bitmap.
        bitmapVto.addOnGlobalLayoutListener(bitmapVtoListener);

        //加载帽子
        Bitmap mtBitmap = BitmapUtil.loadBitmap(fragment.activity, Uri.fromFile(new File(fragment.hatPath)), fragment.frameSize, true, true);
        // A null load leaves the hat out of bitmaps, so the hat counts as absent everywhere.
        if (mtBitmap!=null) {

            fragment.bitmaps.put(fragment.hatPath, mtBitmap);
            fragment.hatImage.setTouchResource(mtBitmap);
            // Three columns fit the photo, hat and add cells shown before any expression is added.
            fragment.gridView.setNumColumns(3);

            if(fragment.adapter!=null){
                fragment.adapter.notifyDataSetChanged();
            }

        }
        fragment.touchTarget = fragment.photoImage;

        // Removed through the tips view's observer, where onCreateView registered it.
        fragment.tips.getViewTreeObserver().removeGlobalOnLayoutListener(this);

    }
}
