package com.jaldalin.ad.library.adview;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaldalin.ad.util.HttpUtils;

/**
 * An ad image at a url: taken from the AdImageCache, else downloaded and put into it.
 */
public final class UrlImageSource implements ImageSource {
	private String url;

	public UrlImageSource(String url) {
		this.url = url;
	}

	@Override
	public Bitmap loadBitmap(Context context) {
		AdImageCache cache = new AdImageCache(context);
		Bitmap bitmap = cache.get(url);
		if (bitmap == null) {
			bitmap = HttpUtils.loadBitmap(url);
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public byte[] loadBytes(Context context) {
		AdImageCache cache = new AdImageCache(context);
		byte[] data = cache.getBytes(url);
		if (data == null) {
			data = HttpUtils.downloadBytes(url);
			if (data != null) {
				cache.put(url, data);
			}
		}
		return data;
	}
}
