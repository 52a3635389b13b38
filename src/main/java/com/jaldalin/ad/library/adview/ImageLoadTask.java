/*
 * Runs on AdView's pool to load one image source off the calling thread, then posts the result to
 * its handler, either as a decoded Bitmap (mode 0) or as raw bytes (mode 1). The handler has to be
 * set before the task runs, or the result is dropped.
 */
package com.jaldalin.ad.library.adview;

import android.content.Context;
import android.graphics.Bitmap;

public final class ImageLoadTask implements Runnable {
	/**
	 * Volatile so a cancel from the UI thread is seen by the worker; it only suppresses the result
	 * message, and the load itself still completes.
	 */
	private volatile boolean cancelled = false;
	private ImageSource source;
	private Context context;
	// 0: plain bitmap, 1: gif bytes
	private int mode;

	public ImageLoadTask(Context context, ImageSource source, int mode) {

		this.source = source;
		this.context = context;
		this.mode = mode;
	}

	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final void run() {
		ImageLoadHandler handler;
		Bitmap bitmap;
		byte[] gif;
		if (source != null){
			// A mode other than 0 or 1 loads nothing and sends nothing.
			if(mode == 0){
				bitmap = source.loadBitmap(context);
				handler = this.resultHandler;
				// A cancelled task sends nothing, so a superseded load cannot overwrite the newer
				// image.
				if (handler != null && !cancelled) {
					handler.sendMessage(handler.obtainMessage(ImageLoadHandler.BITMAP_LOADED, bitmap));
				}
			}else if(mode == 1){
				gif = source.loadBytes(context);
				handler = this.resultHandler;
				if (handler != null && !cancelled) {
					handler.sendMessage(handler.obtainMessage(ImageLoadHandler.GIF_LOADED, gif));
				}
			}
			// Dropping the context once the load is done means the finished task no longer holds
			// it.
			context = null;
			
		}
	}

	private ImageLoadHandler resultHandler;

	public final void setResultHandler(ImageLoadHandler imageLoadHandler) {
		resultHandler = imageLoadHandler;
	}
}
