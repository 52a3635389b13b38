/*
 * Plays an animated GIF with a background thread that requests a redraw and then sleeps for the
 * current frame's delay, while onDraw draws the held frame and then fetches and scales the next
 * one. The height used for vertical centring comes from the parent passed to setPathToPlay, and
 * playback starts from the first frame that decodes. running is volatile because the UI thread
 * writes it and the play thread reads it.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.library.gif.GifDecoder;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.LogUtil;

public class GifView1 extends View implements Runnable {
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

    private volatile boolean running;

    public GifView1(Context context) {
        super(context);
        init();
    }

    public GifView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenWidth = MyApplication.getScreenWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setPathToPlay(String path, ViewGroup parent) {
        // Read once, at the time of the call; before the parent is laid out it is 0, and a frame
        // 400 px tall would then get offsetY -200 and be drawn half above the top.
        viewHeight = parent.getHeight();

        decoder = new GifDecoder();
        // Replacing playThread makes any earlier play thread leave its loop at its next check.
        playThread = new Thread(this);

        decoder.read(path);
        frameCount = decoder.getFrameCount();

        // Scans for the first frame that decodes; frameIndex still starts at 0, so the first sleep
        // uses frame 0's delay.
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            currentBitmap = decoder.getFrame(i);
            if (null != currentBitmap) {
                break;
            }
        }

        // When every frame fails to decode, no thread is started and nothing is drawn.
        if (null != currentBitmap) {
            // Scaled to twice the frame width, capped at the screen width and centred: a 200 px
            // frame on a 1080 px screen is drawn 400 px wide at x 340.
            scaledWidth = currentBitmap.getWidth() * 2;
            if (scaledWidth < screenWidth) {
                currentBitmap = BitmapUtil.scaleToWidth(currentBitmap, scaledWidth);
                offsetX = (screenWidth - scaledWidth) / 2;
                offsetY = (viewHeight - currentBitmap.getHeight()) / 2;
            } else {
                scaledWidth = screenWidth;
                currentBitmap = BitmapUtil.scaleToWidth(currentBitmap, scaledWidth);
                offsetX = 0;
                offsetY = (viewHeight - currentBitmap.getHeight()) / 2;
            }
            frameIndex = 0;

            running = true;
            playThread.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != currentBitmap) {
            canvas.drawBitmap(currentBitmap, offsetX, offsetY, new Paint());
            // Each redraw fetches and scales the next frame, so the frame rate follows the
            // thread's redraw requests.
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
                // Exceptions are logged, and playback continues while running is true and this is
                // the current play thread.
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
