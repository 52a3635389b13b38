/*
 * Plays an animated GIF from a file path by pairing a background thread with onDraw. The thread
 * calls postInvalidate and then sleeps for the current frame's delay. Each onDraw draws the held
 * bitmap, fetches the decoder's next frame, scales it and advances frameIndex. The UI thread and
 * the play thread share currentBitmap, frameIndex and running; stop() and detaching end the loop,
 * and only setPathToPlay starts a new thread.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.library.gif.GifDecoder;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.LogUtil;

public class GifView extends View implements Runnable {
    private int screenWidth;
    private int frameIndex;
    private int frameCount;
    private int offsetX;
    private int offsetY;
    private int scaledWidth;
    private int viewHeight;

    private GifDecoder decoder;
    private Bitmap currentBitmap;
    private volatile Thread playThread;

    /**
     * Cleared by stop() and on detach, set on attach and by setPathToPlay, and read by the play
     * thread.
     */
    private boolean running;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenWidth = MyApplication.getScreenWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts no thread; a loop that has already ended stays ended until setPathToPlay runs
        // again.
        running = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for vertical centring in setPathToPlay; if that ran before layout, offsetY is
        // recomputed here.
        viewHeight = getHeight();
        if (null != currentBitmap) {
            offsetY = (viewHeight - currentBitmap.getHeight()) / 2;
        }
    }

    /**
     * Nothing plays if frame 0 does not decode. Frames are drawn at twice their width, capped at
     * the screen width, and centred.
     */
    public void setPathToPlay(String path) {
        decoder = new GifDecoder();
        // The new thread is assigned first, so any previous play thread exits at its next loop
        // check because it is no longer playThread.
        playThread = new Thread(this);

        decoder.read(path);
        frameCount = decoder.getFrameCount();

        currentBitmap = decoder.getFrame(0);
        if (currentBitmap == null) {
            return;
        }

        // With a first frame 160 px wide on a 1080 px screen, scaledWidth is 320 and offsetX is
        // 380; a 600 px frame gives 1200, which is capped to 1080 with offsetX 0.
        scaledWidth = currentBitmap.getWidth() * 2;
        if (scaledWidth < screenWidth) {
            currentBitmap = BitmapUtil.scaleToWidth(currentBitmap, scaledWidth);
            offsetX = (screenWidth - scaledWidth) / 2;
            // offsetY is negative when the scaled frame is taller than the view, and the frame is
            // then cut evenly at the top and bottom.
            offsetY = (viewHeight - currentBitmap.getHeight()) / 2;
        } else {
            scaledWidth = screenWidth;
            currentBitmap = BitmapUtil.scaleToWidth(currentBitmap, scaledWidth);
            offsetX = 0;
            offsetY = (viewHeight - currentBitmap.getHeight()) / 2;
        }
        frameIndex = 0;

        // Re-enables playback after an earlier stop().
        running = true;
        playThread.start();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != currentBitmap) {
            canvas.drawBitmap(currentBitmap, offsetX, offsetY, new Paint());
            // Each draw advances one decoded frame, so playback speed follows how often the thread
            // requests a redraw.
            Bitmap tmp = decoder.next();
            currentBitmap = BitmapUtil.scaleToWidth(tmp, scaledWidth);

            frameIndex ++;
            // frameIndex only chooses the delay, and it wraps to 0 when it reaches frameCount.
            if (frameIndex >= frameCount) {
                frameIndex = 0;
            }
        }
    }

    @Override
    public void run() {
        while (running && Thread.currentThread() == playThread) {
            try {
                postInvalidate();
                // Interruptions and other exceptions are logged, and the loop continues while
                // running is true and this is the current play thread.
                Thread.sleep(decoder.getDelay(frameIndex));
            } catch (Exception e) {
                LogUtil.logError("GifView", e);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }
}
