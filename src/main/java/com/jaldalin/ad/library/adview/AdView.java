/*
 * Image view for ad creatives that shows either a static bitmap through ImageView or an animated
 * Movie that it draws frame by frame itself. A URL is first classified as GIF or not, then
 * setImage cancels any earlier load and runs an ImageLoadTask on a shared pool; its
 * ImageViewLoadHandler either sets a bitmap or fills movie, imageWidth and imageHeight on the
 * thread that called setImage. onLayout records the view size that both drawMovieFrame and the
 * handler scale to, and onDraw keeps repainting while movie is non-null.
 */
package com.jaldalin.ad.library.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldalin.ad.util2.AdLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdView extends ImageView {
	/**
	 * One pool serves every AdView, so at most three loads run at once across all views and the
	 * rest queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	private ImageLoadTask imageLoader;
	/**
	 * Intrinsic size of the current movie, taken from a one-off bitmap decode; drawMovieFrame
	 * derives its scale from the width.
	 */
	int imageWidth;
	int imageHeight;
	private float scale;
	private float offsetY;
	Movie movie;
	private long movieStartTime;

	/**
	 * Laid-out size, package-visible so the load handler can scale bitmaps to it; stays 0 until
	 * the first layout.
	 */
	int viewWidth;
	int viewHeight;

	/**
	 * Set by onLayout when the size changes, so the next movie frame recomputes scale and offset
	 * once.
	 */
	private boolean sizeChanged;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * Decodes the resource twice because each stream is consumed: once as a Movie for frames, once
	 * as a Bitmap only to read its size before recycling it. If the bitmap decode fails, movie is
	 * still replaced but the previous size stays.
	 */
	private void loadMovieResource(int id) {
		InputStream is = getResources().openRawResource(id);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			closeQuietly(is);
		}
		InputStream bitmapStream = getResources().openRawResource(id);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(bitmapStream);
		} finally {
			closeQuietly(bitmapStream);
		}
		if (bitmap == null) {
			return;
		}

		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		bitmap.recycle();
	}

	private static void closeQuietly(InputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readAttributes(AttributeSet attrs) {

		// Any failure here, including a null attrs, is caught and printed, which also skips the
		// software-layer switch below.
		try {
			int id = 0;
			// If several attributes are named src the last one wins; a src that is not a resource
			// reference leaves id at 0, so nothing is preloaded.
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (attrs.getAttributeName(i).equals("src")) {
					id = attrs.getAttributeResourceValue(i, 0);
				}
			}

			if (id != 0) {
				loadMovieResource(id);
			}
			// Movie frames are drawn on a software layer
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 0: plain bitmap, 1: gif bytes
	private int mediaType;

	private void checkGifSource(String imagePath) {

		// Matches .gif anywhere, ignoring case, e.g. "a/b.GIF?x=1" gives 1; the stored mode is
		// read by the next setImage, so a direct setImage(ImageSource) reuses whatever the last
		// URL set.
		if (imagePath != null && imagePath.toLowerCase().contains(".gif")) {
			mediaType = 1;
		} else {
			mediaType = 0;
		}

	}

	/**
	 * @return true if the animation has finished, false to continue
	 */
	private boolean drawMovieFrame(Canvas canvas) {
		boolean finished = false;
		try {
			long now = SystemClock.uptimeMillis();

			if (movieStartTime == 0) { // first time
				movieStartTime = now;
			}

			// A zero duration is treated as one second, so the modulo below never divides by zero.
			int dur = movie.duration();
			if (dur == 0) {
				dur = 1000;
			}

			// Playback position loops over the clip, e.g. dur 800 with 1900 ms elapsed gives frame
			// time 300.
			int relTime = (int) ((now - movieStartTime) % dur);
			movie.setTime(relTime);

			if (sizeChanged) {
				AdLog.logDebug("AdView", "playMovie mImageWidth " + imageWidth + " mImageHeight " + imageHeight);
				AdLog.logDebug("AdView", "playMovie oldRight " + viewWidth + " oldBottom " + viewHeight);
				// This string is built even with logging off, so an imageWidth of 0 throws here;
				// the catch then skips the frame and sizeChanged stays set.
				AdLog.logDebug("AdView", "oldRight / mImageWidth " + viewWidth / imageWidth);
				// Fits the movie's width to the view and centres it vertically; offsetY is in
				// unscaled units because the canvas is scaled first, e.g. view 600x900 and image
				// 200x200 give scale 3 and offsetY (900 - 600) / 2 / 3 = 50.
				scale = (float) viewWidth / (float) imageWidth;
				offsetY = (viewHeight - imageHeight * scale) / 2 / scale;
				AdLog.logDebug("AdView", "scale " + scale + " y " + offsetY);
				sizeChanged = false;
			}
			if (scale != 0)
				canvas.scale(scale, scale);

			movie.draw(canvas, 0, offsetY);
			// After a full cycle the clock restarts, so the next frame begins a new loop from time
			// 0.
			if ((now - movieStartTime) >= dur) {
				movieStartTime = 0;
				finished = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return finished;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			// restrict to default picture
			super.onDraw(canvas);
		} else {
			// play movie
			drawMovieFrame(canvas);
			// Schedules the next frame, so the animation runs until movie is cleared.
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Compares against the stored size, so a move without resizing keeps the current scale.
		if (right - left != viewWidth || bottom - top != viewHeight) {

			AdLog.logDebug("AdView", "onLayout left " + left + " top" + top + " right " + right + " bottom " + bottom);

			AdLog.logDebug("AdView", "onLayout getWidth " + getWidth() + " getHeight " + getHeight());

			viewWidth = right - left;
			viewHeight = bottom - top;
			sizeChanged = true;
		}
		AdLog.logDebug("AdView", "onLayout oldRight " + viewWidth + " oldBottom " + viewHeight);
		// Once laid out, a zero side is stored as 1, e.g. width 0 becomes 1, so the load handler's
		// non-zero check passes; a later zero-size layout then differs from 1 and flags a change
		// again.
		if (viewWidth == 0 || viewHeight == 0) {
			viewWidth = viewWidth == 0 ? 1 : viewWidth;
			viewHeight = viewHeight == 0 ? 1 : viewHeight;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setImage(ImageSource imageSource) {
		setImage(imageSource, null, null);
	}

	public void setImage(ImageSource imageSource, Integer failedResource) {
		setImage(imageSource, failedResource, failedResource);
	}

	public void setImage(ImageSource imageSource, Integer failedResource, Integer loadingResource) {
		// The placeholder goes through setImageResource, so an animated placeholder resource
		// becomes the movie until the load result replaces it.
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}

		// Cancelling stops only delivery of the old result; the earlier load may still finish on
		// the pool.
		if (imageLoader != null) {
			imageLoader.cancel();
			imageLoader = null;
		}
		imageLoader = new ImageLoadTask(getContext(), imageSource, mediaType);
		// The handler is created on the calling thread and binds to its Looper, so setImage must
		// run on a Looper thread, normally the main one, and results are delivered there.
		imageLoader.setResultHandler(new ImageViewLoadHandler(this, failedResource));
		executor.execute(imageLoader);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Also tries the resource as a Movie; resId 0 means none, so only the plain ImageView path
		// runs.
		if (resId != 0) {
			loadMovieResource(resId);
		}
	}

	public void setImageUrl(String imageSourceUrl) {
		// The GIF check must come before setImage, which reads mediaType when it builds the task.
		checkGifSource(imageSourceUrl);
		setImage(new UrlImageSource(imageSourceUrl));
	}

	public void setImageUrl(String imageSourceUrl, Integer failedResource) {
		checkGifSource(imageSourceUrl);
		setImage(new UrlImageSource(imageSourceUrl), failedResource);
	}

	public void setImageUrl(String imageSourceUrl, Integer failedResource, Integer loadingResource) {
		checkGifSource(imageSourceUrl);
		setImage(new UrlImageSource(imageSourceUrl), failedResource, loadingResource);
	}

}
