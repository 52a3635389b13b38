/*
 * Applies an ImageLoadTask's result to its AdView on the handler's thread. A bitmap result clears
 * movie, is rescaled to the view's laid-out width when that is known, and is set as the image; a
 * byte result becomes the view's movie, with a throwaway bitmap decode supplying imageWidth and
 * imageHeight for drawMovieFrame. A null or undecodable result shows failedResource when one was
 * given, and out-of-memory or other errors are swallowed, leaving the view as it was.
 */
package com.jaldalin.ad.library.adview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.jaldalin.ad.util2.AdLog;

final class ImageViewLoadHandler extends ImageLoadHandler {
	private AdView imageView;
	private final Integer failedResource;

	ImageViewLoadHandler(AdView imageView, Integer failedResource) {
		this.imageView = imageView;
		this.failedResource = failedResource;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {

		try {
			if (bitmap != null) {
				AdLog.logDebug("AdView", " onComplete not null");
				// Before the first layout viewWidth is 0 and the bitmap is set at its own size;
				// otherwise the target height keeps the bitmap's aspect, e.g. 300x100 into width
				// 600 gives 600x200, with integer division truncating.
				if (imageView.viewWidth != 0 && imageView.viewHeight != 0) {
					bitmap = createScaledBitmap(bitmap, imageView.viewWidth,
							bitmap.getHeight() * imageView.viewWidth / bitmap.getWidth(),
							ImageView.ScaleType.FIT_XY);
					AdLog.logDebug("AdView", "createScaledBitmap");
					AdLog.logDebug("AdView", (bitmap == null) ? " is null" : " is not null");
				} else {
					AdLog.logDebug("AdView", "onComplete viewWidth " + imageView.viewWidth + " viewHeight " + imageView.viewHeight);
				}
				// Clearing movie first makes onDraw fall back to ImageView drawing and ends the
				// repaint loop.
				imageView.movie = null;
				imageView.setImageBitmap(bitmap);

			} else {
				AdLog.logDebug("AdView", " onComplete null");
				if (failedResource != null) {
					imageView.setImageResource(failedResource);
				}
			}
		} catch (OutOfMemoryError e) {
			// On out-of-memory the view keeps its previous image or placeholder; a collection is
			// requested and the error printed.
			System.out.println("AdView setImage onComplete(Bitmap OutOfMemoryError");
			System.gc();
			System.out.println("AdView setImage onComplete(Bitmap System.gc()");
			e.printStackTrace();
		} catch (Exception e) {
			AdLog.logException(e);
		}

	}

	/**
	 * Draws src into a new ARGB_8888 bitmap through a filtering Paint for smooth scaling; the
	 * source and destination rectangles chosen by scaleType decide which part is drawn and the
	 * result's size.
	 */
	private Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ImageView.ScaleType scaleType) {

		Rect sourceRect = new Rect(0, 0, src.getWidth(), src.getHeight());
		// CENTER_CROP trims src to the target ratio around its centre, e.g. 400x100 into 200x100
		// (ratio 2) keeps columns 100 to 300.
		if (scaleType == ImageView.ScaleType.CENTER_CROP) {
			float sourceRatio = (float) src.getWidth() / src.getHeight();
			float destinationRatio = (float) dstWidth / dstHeight;
			if (sourceRatio > destinationRatio) {
				int sourceWidth = (int) (src.getHeight() * destinationRatio);
				int leftMargin = (src.getWidth() - sourceWidth) / 2;
				sourceRect = new Rect(leftMargin, 0, sourceWidth + leftMargin, src.getHeight());

			} else {
				int sourceHeight = (int) (src.getWidth() / destinationRatio);
				int topMargin = (src.getHeight() - sourceHeight) / 2;
				sourceRect = new Rect(0, topMargin, src.getWidth(), sourceHeight + topMargin);
			}
		}

		Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
		float bitmapRatio = (float) src.getWidth() / src.getHeight();
		// FIT_XY here shrinks one target side so the whole source fits at its own aspect, e.g.
		// 300x100 into 600x300 gives 600x200, and the result bitmap takes that reduced size.
		if (scaleType == ImageView.ScaleType.FIT_XY) {
			if (bitmapRatio > (float) dstWidth / dstHeight) {
				dstHeight = (int) (dstWidth / bitmapRatio);
			} else {
				dstWidth = (int) (dstHeight * bitmapRatio);
			}
			dstRect = new Rect(0, 0, dstWidth, dstHeight);

		}

		// Create the target bitmap
		Bitmap dest = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);

		// Draw the bitmap fitted to the current size for the ImageView
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		final Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(src, sourceRect, dstRect, paint);

		return dest;
	}

	@Override
	public final void onBytesLoaded(byte[] path) {
		try {
			if (path != null) {
				imageView.movie = Movie.decodeByteArray(path, 0, path.length);
				AdLog.logDebug("AdView", "onComplete mMovie is " + imageView.movie);
				// A separate bitmap decode of the same bytes supplies the size; if it fails, the
				// movie is dropped too and the failure image is shown.
				Bitmap bitmap = BitmapFactory.decodeByteArray(path, 0, path.length);
				if (bitmap == null) {
					imageView.movie = null;
					if (failedResource != null) {
						imageView.setImageResource(failedResource);
					}
					return;
				}
				imageView.imageWidth = bitmap.getWidth();
				imageView.imageHeight = bitmap.getHeight();
				AdLog.logDebug("AdView", "onComplete mImageWidth " + imageView.imageWidth + " mImageHeight " + imageView.imageHeight);

				bitmap.recycle();
				AdLog.logDebug("AdView", "onComplete postInvalidate");
				// postInvalidate starts the repaint loop in AdView.onDraw, which keeps itself
				// going while movie is set.
				imageView.postInvalidate();

			} else {
				// Null bytes leave the current image unless a failure resource was given.
				if (failedResource != null) {
					imageView.setImageResource(failedResource);
				}
			}

		} catch (OutOfMemoryError e) {
			System.out.println("AdView setImage onComplete(byte[] OutOfMemoryError");
			System.gc();
			System.out.println("AdView setImage onComplete(byte[] System.gc()");
			e.printStackTrace();
		} catch (Exception e) {
			AdLog.logException(e);
		}
	}
}
