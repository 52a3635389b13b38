/*
 * Loads, scales, masks, composites and saves Android bitmaps. loadBitmap decodes a content Uri in
 * two passes through decodeAndClose: it reads the bounds first, then decodes the pixels at the
 * power-of-two factor from computeSampleSize. It can then use scaleToWidth or scaleToHeight to
 * reach the requested side exactly. The mask, overlay and translate helpers each return a new
 * ARGB_8888 bitmap and do not recycle their inputs. Failures are logged through LogUtil and come
 * back as null or false.
 */
package com.jaldalin.magicvideo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * The requested side is the width when width is true and the height otherwise. Each decode
	 * reopens the Uri because decodeAndClose closes its stream after use. Any exception, such as a
	 * Uri that cannot be opened, is logged and yields null.
	 */
	public static Bitmap loadBitmap(
			Context context, Uri uri,int reqSize,boolean width, boolean needScale) {
		Bitmap output = null;
		try {
			ContentResolver cr = context.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeAndClose(cr, uri, options);
			int inSampleSize = computeSampleSize(options, reqSize,width);// 根据剪裁的大小，原始位图的大小，计算jiang低质量得到当前大小
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			if (needScale) {
				Bitmap bitmap = decodeAndClose(cr, uri, options);// 低质量大小
				if (bitmap != null) {
					// Rescales only when the sampled side differs from reqSize, then recycles the
					// decoded copy to release its pixel memory.
					if (width && bitmap.getWidth() != reqSize) {
						Bitmap tmp = bitmap;
						bitmap = BitmapUtil.scaleToWidth(bitmap, reqSize);
						tmp.recycle();
					} else if (!width && bitmap.getHeight() != reqSize) {
						Bitmap tmp = bitmap;
						bitmap = BitmapUtil.scaleToHeight(bitmap, reqSize);
						tmp.recycle();
					}
				}
				output = bitmap;
			} else {
				output = decodeAndClose(cr, uri, options);
			}
		} catch (Exception e) {
			LogUtil.printException(e);
		}
		return output;
	}

	/**
	 * The stream is closed in finally whether decoding succeeds, returns null or throws. The
	 * FileNotFoundException from openInputStream propagates to loadBitmap, which catches it.
	 */
	private static Bitmap decodeAndClose(ContentResolver cr, Uri uri,
			BitmapFactory.Options options) throws FileNotFoundException {
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.printException(e);
				}
			}
		}
	}

	public static int getImageDimension(String path, boolean width) {
	     BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(path, options);
	        return width ? options.outWidth : options.outHeight;
	 }
	

	/**
	 * Picks a power-of-two downsampling factor from the bounds in options. The other target side
	 * is derived from the image's aspect ratio with integer division. The factor then doubles
	 * while half the image, divided by it, still exceeds the target on both sides. Example: a
	 * 4000x3000 image with reqSize 1000 and width true gives reqHeight 1000*3000/4000 = 750. The
	 * halves are 2000 and 1500, so 1500/1 > 750 doubles the factor to 2, and 1500/2 = 750 stops
	 * the loop. The result is 2, giving a 2000x1500 decode.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int reqSize, boolean width) {
		final int height = options.outHeight;
		final int w = options.outWidth;
		int inSampleSize = 1;
		LogUtil.log("width " + w + " height " + height);
		int scaledHeight = reqSize * height / w;
		int reqWidth;
		int reqHeight;
		if (width) {
			reqWidth = reqSize;
			reqHeight = scaledHeight;
		} else {
			reqHeight = reqSize;
			reqWidth = (reqHeight * w / height);
		}
		// An image that fits within the target on both sides keeps factor 1 and is decoded at full
		// size.
		if (height > reqHeight || w > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = w / 2;
			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both height and width larger than the requested
			// height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * @param src
	 *            默认使用原图的缩放比例
	 * @param width
	 * @return
	 */
	public static Bitmap scaleToWidth(Bitmap src, int width) {
		// One rate is used on both axes, so the aspect ratio is kept. For example, a 2000x1500
		// source scaled to width 1000 uses 0.5 and becomes 1000x750.
		float bitmapSRate = (float) width / src.getWidth();
		return scaleBitmap(src, bitmapSRate, bitmapSRate);
	}

	public static Bitmap scaleToHeight(Bitmap src, int height) {
		float bitmapSRate = (float) height / src.getHeight();
		return scaleBitmap(src, bitmapSRate, bitmapSRate);
	}

	/**
	 * 缩放bitmap
	 * 
	 * @param src 资源图片
	 * @param widthRate 宽度缩放比例
	 * @param heightRate 高度缩放比例
	 * @return scaled bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap src, float widthRate,
			float heightRate) {
		int width = src.getWidth();
		int height = src.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(widthRate, heightRate);
		Bitmap result = Bitmap.createBitmap(src, 0, 0, width, height, matrix,
				true);
		if (result == null) {
			result = src;
		}
		return result;
	}

	
	
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		File temp = new File(path);
		return saveBitmapPng(temp, bitmap);
	}
	
	/**
	 * Writes PNG, where the quality value 100 has no effect. Returns false without touching the
	 * file for a null or recycled bitmap, and also returns false when opening, compressing or
	 * flushing throws.
	 */
	public static boolean saveBitmapPng(File file, Bitmap bitmap) {
		FileOutputStream fos = null;
		boolean result = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				if (file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				result = compressed;
			} catch (FileNotFoundException e) {
				LogUtil.printException(e);
				LogUtil.log("saveBitmap", "SaveGifPng " + e);
			} catch (IOException e) {
				LogUtil.printException(e);
				LogUtil.log("saveBitmap", "SaveGifPng " + e);
			} catch (Exception e) {
				LogUtil.printException(e);
				LogUtil.log("saveBitmap", "SaveGifPng " + e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						LogUtil.printException(e);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 只保留颜色不同的部分
	 * @param org
	 * @param mask
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap subtractMask(Bitmap org,Bitmap mask,int width,int height) {
		
		Bitmap bitmap=null;
		
		// The mask is scaled to width x height without filtering so its pixels line up one-to-one
		// with org's; org must be at least that size for getPixels to succeed. An org pixel is
		// cleared where its mask pixel is neither opaque black nor fully transparent (0). Returns
		// null if either input is null.
		if (org!=null&&mask!=null) {
				mask = Bitmap.createScaledBitmap(mask, width, height,
						false);
				int[] pix = new int[width * height];
				org.getPixels(pix, 0, width, 0, 0, width, height);
				int[] mp = new int[width * height];
				mask.getPixels(mp, 0, width, 0, 0, width, height);
				Config config = Bitmap.Config.ARGB_8888;
				bitmap = Bitmap.createBitmap(width, height, config);
				for (int i = 0; i < mp.length; i++) {
					if (mp[i] != Color.BLACK
							&& mp[i] != Color.TRANSPARENT) {
						pix[i] = Color.TRANSPARENT;
					}
				}
				bitmap.setPixels(pix, 0, width, 0, 0, width, height);
		}
		return bitmap;
	}
	
	/**
	 * 只保留颜色相同的部分,颜色修改成透明
	 * @param org
	 * @param mask
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap intersectMask(Bitmap org,Bitmap mask,int width,int height) {
		Bitmap bitmap=null;
		// Same layout as subtractMask, but the test reduces to the mask pixel being exactly
		// transparent (0). Those org pixels are cleared and all others are kept.
		if (org!=null&&mask!=null) {
				mask = Bitmap.createScaledBitmap(mask, width, height,
						false);
				int[] pix = new int[width * height];
				org.getPixels(pix, 0, width, 0, 0, width, height);
				int[] mp = new int[width * height];
				mask.getPixels(mp, 0, width, 0, 0, width, height);
				Config config = Bitmap.Config.ARGB_8888;
				bitmap = Bitmap.createBitmap(width, height, config);
				for (int i = 0; i < mp.length; i++) {
					if (mp[i] != Color.BLACK
							&& mp[i] == Color.TRANSPARENT) {
						pix[i] = Color.TRANSPARENT;
					}
				}
				bitmap.setPixels(pix, 0, width, 0, 0, width, height);
		}
		return bitmap;
	}
	
	/**
	 * 将上层居中绘制在底层之上
	 * @param base 底层
	 * @param top 上层
	 * @return
	 */
	public static Bitmap overlayCentered(Bitmap base, Bitmap top) {
		Bitmap bitmap=null;
		// The top layer is centred with integer offsets. A top larger than the base gets negative
		// offsets and is clipped, so a 120-wide top on a 100-wide base is drawn at x = -10.
		if (base!=null) {
			int width=base.getWidth();
			int height=base.getHeight();
			int widthTop=top.getWidth();
			int heightTop=top.getHeight();
			bitmap = Bitmap.createBitmap(width,height,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(base, 0, 0, null);
			canvas.drawBitmap(top, (width -widthTop) / 2, (height- heightTop) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bitmap;
	}
	
	/**
	 * 平移gifbitmap
	 * @param src 平移的源
	 * @param width 原始图片的宽度
	 * @param height 原始图片的高度
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap translateBitmap(Bitmap src,int width,int height,float x,float y) {
		Bitmap bitmap=null;
		// Draws src at (x, y) on a transparent width x height canvas. Anything moved past the
		// edges is cut off, and uncovered areas stay transparent.
		if (src!=null) {
			bitmap = Bitmap.createBitmap(width,height,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, x, y, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bitmap;
	}
	
	/**
	 * 逆向平移gifbitmap
	 * @param src
	 * @param width
	 * @param height
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap translateBitmapInverse(Bitmap src,int width,int height,float x,float y) {
		Bitmap bitmap=null;
		if (src!=null) {
			bitmap = Bitmap.createBitmap(width,height,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src,-x,-y, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bitmap;
	}

}
