/*
 * Plays an animated GIF with its frames drawn at the top of the view and centred horizontally, and
 * reports the scaled frame height through getDrawHeight so callers can size the view. One decoder
 * is created at construction and reused for every path. A background thread calls postInvalidate
 * and then sleeps for the current frame's delay, and each onDraw draws the held frame before
 * fetching and scaling the next. setPathToPlay interrupts the previous thread, so only the newest
 * thread keeps running.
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

public class GifView2 extends View implements Runnable {
    private int screenWidth;
    private int frameIndex;
    private int frameCount;
    private int offsetX;
    private int scaledWidth;
    private int drawHeight;

    private GifDecoder decoder;
    private Bitmap currentBitmap;
    private Thread playThread;

    private boolean running;

    public GifView2(Context context) {
        super(context);
        init();
    }

    public GifView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenWidth = MyApplication.getScreenWidth();
        // Reused across setPathToPlay calls; each call reads its new path into this same instance.
        decoder = new GifDecoder();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
    }

    public void setPathToPlay(String path) {
        // Every call creates and starts a new thread, and earlier threads stop once replaced.
        // Nothing plays if frame 0 does not decode.
        Thread oldThread = playThread;
        playThread = new Thread(this);
        if (oldThread != null) {
            // Interrupting wakes the old thread from its sleep; it logs the exception and then
            // leaves its loop, because playThread now refers to the new thread.
            oldThread.interrupt();
        }

        decoder.read(path);
        frameCount = decoder.getFrameCount();

        currentBitmap = decoder.getFrame(0);
        if (currentBitmap == null) {
            return;
        }

        // A 300 px frame on a 1080 px screen becomes 600 px wide at x 240; frames 540 px wide or
        // wider are scaled to the screen width at x 0.
        scaledWidth = currentBitmap.getWidth() * 2;
        if (scaledWidth < screenWidth) {
            currentBitmap = BitmapUtil.scaleToWidth(currentBitmap, scaledWidth);
            drawHeight = currentBitmap.getHeight();
            offsetX = (screenWidth - scaledWidth) / 2;
        } else {
            scaledWidth = screenWidth;
            currentBitmap = BitmapUtil.scaleToWidth(currentBitmap, screenWidth);
            drawHeight = currentBitmap.getHeight();
            offsetX = 0;
        }
        frameIndex = 0;

        running = true;
        playThread.start();
    }

    /**
     * Holds the height from the last call whose frame 0 decoded, and 0 before any such call.
     */
    public int getDrawHeight() {
        return drawHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != currentBitmap) {
            // Drawn at y 0, so any part of the view below getDrawHeight() stays empty.
            canvas.drawBitmap(currentBitmap, offsetX, 0, new Paint());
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
