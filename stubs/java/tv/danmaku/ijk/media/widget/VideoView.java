/*
 * Stand-in for ijkplayer's VideoView (the video renderer, which no registry serves): it decodes
 * nothing. It tells the prepared listener once start() finds the file (or the URL answers) and the
 * error listener when it does not, reports a 640x360 video, and draws a plain dark frame.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends View {
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;

    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private MediaController mediaController;
    private String path;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;

    public VideoView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
        preparing = false;
        playing = false;
    }

    /**
     * Plays once prepared; the first call checks the source on a worker thread and answers on the
     * main thread.
     */
    public void start() {
        playing = true;
        if (prepared || preparing || path == null) {
            return;
        }
        preparing = true;
        final String source = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean found = sourceExists(source);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!source.equals(path) || !preparing) {
                            return;
                        }
                        preparing = false;
                        if (found) {
                            prepared = true;
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(mediaPlayer);
                            }
                        } else {
                            playing = false;
                            if (onErrorListener != null) {
                                onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean sourceExists(String source) {
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return new File(source).isFile();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                return connection.getResponseCode() < 400;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = prepared;
    }

    public boolean isPlaying() {
        return playing && prepared;
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
        preparing = false;
    }

    public void close() {
        stopPlayback();
        path = null;
    }

    /**
     * The stand-in has one layout: the frame fills the view.
     */
    public void setVideoLayout(int layout) {
        requestLayout();
    }

    public int getVideoWidth() {
        return VIDEO_WIDTH;
    }

    public int getVideoHeight() {
        return VIDEO_HEIGHT;
    }

    /**
     * Fills the bitmap with the (plain) current frame; false before the video is prepared.
     */
    public boolean getCurrentFrame(Bitmap bitmap) {
        if (!prepared) {
            return false;
        }
        bitmap.eraseColor(Color.DKGRAY);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap shows or hides the controller.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }
}
