/*
 * Dispatches a loader's messages on the handler's thread by their what code: BITMAP_LOADED casts
 * obj to Bitmap and GIF_LOADED to byte[], other codes are ignored, and both callbacks do nothing
 * unless a subclass overrides them.
 */
package com.jaldalin.ad.library.adview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class ImageLoadHandler extends Handler {
	public static final int BITMAP_LOADED = 0;
	public static final int GIF_LOADED = 1;

	public void onBitmapLoaded(Bitmap bitmap) {

	}
	
	public void onBytesLoaded(byte[] gif) {

	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		if (what == BITMAP_LOADED) {
			onBitmapLoaded((Bitmap) msg.obj);
		} else if(GIF_LOADED == what){
			onBytesLoaded((byte[]) msg.obj);
		}
	}
}
