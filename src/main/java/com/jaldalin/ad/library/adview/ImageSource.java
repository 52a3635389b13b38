/*
 * Abstracts where an image comes from; ImageLoadTask calls one of its two methods on a worker
 * thread, chosen by its mode.
 */
package com.jaldalin.ad.library.adview;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageSource {
	Bitmap loadBitmap(Context context);
	byte[] loadBytes(Context context);
}
