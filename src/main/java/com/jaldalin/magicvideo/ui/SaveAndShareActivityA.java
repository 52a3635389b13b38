/*
 * Hosts a native playback screen for a personalised video and, once its frames are indexed, starts
 * background transcoding of the result. When MergeFramesTask runs, it first builds
 * NativeCallJava.frameHeadNums from NativeCallJava.frames for each head image. It then initialises
 * the native side, starts playback on a worker thread and launches TranscodingService.
 * PlayFinishHandler reacts to the end of playback by opening SaveAndShareActivity and shutting the
 * native side down. Static fields (instance, rePlayButton, currentFinishHandler) let code outside
 * the instance reach the live activity, and onDestroy clears them only when they still point at
 * this instance.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.ResVideoInf;
import com.jaldalin.magicvideo.service.TranscodingService;
import com.jaldalin.magicvideo.ui.adapter.ShareAdapter;
import com.jaldalin.magicvideo.util.LayerParams;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NativeCallJava;

import java.io.File;
import java.util.ArrayList;

import org.libsdl.app.SDLActivity;

import tv.danmaku.ijk.media.widget.VideoView;

public class SaveAndShareActivityA extends SDLActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout parentLayout;
    private LinearLayout topBar;
    private VideoView videoView;
    TextView videoInfo;
    /**
     * Static, so it can be reached without an instance reference; onDestroy nulls it together with
     * instance.
     */
    public static ImageView rePlayButton;
    private GridView shareGrid;
    ArrayList<String> headImgPaths;
    private FrameLayout surfaceContainer;
    private ResVideoInf resVideoInfo;
    /**
     * Context for PlayFinishHandler's Intent; it stays null after onDestroy, so the handler must
     * not run after this activity is destroyed.
     */
    static SaveAndShareActivityA instance;
    PlayFinishHandler playFinishHandler;

    static PlayFinishHandler currentFinishHandler;
    private static Handler idleHandler = new StaticMessageHandler();
    /**
     * Height of the player area at a 16:9 ratio of the screen width.
     */
    private int videoHeight;
    String videoPath;
    Handler messageHandler = new PlaybackHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is not set here, so the findViewById calls below rely on
        // SDLActivity.onCreate having set it.
        getSupportActionBar().hide();
        ShareSDK.initSDK(this);
        instance = this;
        playFinishHandler = new PlayFinishHandler();

        // Published statically so playback-finished messages can be sent to this instance's
        // handler without holding the activity.
        currentFinishHandler = playFinishHandler;
        Intent intent = getIntent();
        headImgPaths = intent.getStringArrayListExtra("headImgPaths");
        // Requires a non-null "headImgPaths" extra with at least one entry, otherwise get(0)
        // throws and creation fails.
        LogUtil.log("headImgPaths  " + headImgPaths.get(0));
        resVideoInfo = (ResVideoInf) intent.getSerializableExtra("resVideoInf");

        parentLayout = (LinearLayout) findViewById(R.id.parent);
        topBar = (LinearLayout) findViewById(R.id.top_bar);
        findViewById(R.id.sas_back_txt).setOnClickListener(this);
        findViewById(R.id.sas_save_btn).setOnClickListener(this);

        surfaceContainer = (FrameLayout) findViewById(R.id.surface_contain);
        // Integer division truncates, e.g. a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
        videoHeight = MyApplication.getScreenWidth() * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyApplication.getScreenWidth(), videoHeight);
        surfaceContainer.setLayoutParams(params);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoInfo = (TextView) findViewById(R.id.videoInfo);

        rePlayButton = (ImageView) findViewById(R.id.rePlay);
        rePlayButton.setOnClickListener(this);
        rePlayButton.setVisibility(View.GONE);
        shareGrid = (GridView) findViewById(R.id.share_grid);
        ShareAdapter adapter = new ShareAdapter(this);
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(this);
        try {
            LogUtil.log("thread id  =1= " + Thread.currentThread().getId());
        } catch (Exception e) {
        }
        // PlaybackHandler receives what = 3 one second after creation, once the first layout pass
        // has had time to run.
        messageHandler.sendEmptyMessageDelayed(3, 1000);

    }

    class MergeFramesTask extends AsyncTask<Void, Void, Boolean> {
        final SaveAndShareActivityA activity = SaveAndShareActivityA.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh map is set before every run, so keys from an earlier video cannot leak into
            // this one.
            NativeCallJava.frameHeadNums = new SparseIntArray();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String videoId = resVideoInfo.getResourcesCode();
            // For a resource code "abc" this yields <mediaDir>/videoRes/abc/abc+mp4; onPostExecute
            // derives the transcoder input from this string.
            videoPath = MyApplication.getMediaDir() + File.separator + "videoRes/" + videoId + "/"
                    + videoId + "+mp4";

            // Each frame key maps to the head index that uses it, or 2 when it is used by more than one head
            int len = headImgPaths.size();
            // Head index x selects the x-th frame map, so NativeCallJava.frames must hold at least
            // as many entries as there are head images.
            for (int x = 0; x < len; x++) {
                SparseArray<LayerParams> frame = NativeCallJava.frames.get(x);
                for (int y = 0; y < frame.size(); y++) {
                    int key = frame.keyAt(y);
                    // indexOfKey is negative only for the first head that uses this frame key.
                    if (NativeCallJava.frameHeadNums.indexOfKey(key) < 0)
                        NativeCallJava.frameHeadNums.append(key, x);
                    else
                        NativeCallJava.frameHeadNums.append(key, 2);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Native init must come before the playback thread starts, because that thread
                // drives the native player.
                activityCallNativeInit();
                new Thread(new PlaybackTaskRunnable(this)).start();

                Intent intent = new Intent(SaveAndShareActivityA.this, TranscodingService.class);
                // The only "+mp4" occurrence in the path gains a "0" before it, so .../abc/abc+mp4
                // becomes .../abc/abc0+mp4.
                intent.putExtra("videoPath", videoPath.replace("+mp4", "0+mp4"));
                intent.putExtra("videoCode", resVideoInfo.getResourcesCode());
                intent.putStringArrayListExtra("headImgPaths", headImgPaths);
                startService(intent);
                try {
                    LogUtil.log("thread id  =2= " + Thread.currentThread().getId());
                } catch (Exception e) {
                }
            }
        }
    }

    class PlayFinishHandler extends Handler {

        public PlayFinishHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.log("play finishqq");
            Intent intent = new Intent(instance, SaveAndShareActivity.class);
            intent.putExtra("resVideoInf", resVideoInfo);
            startActivity(intent);
            messageHandler.sendEmptyMessageDelayed(5, 2000);
            activityCallNativeExit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed 3 and 5 messages so they cannot run against a destroyed activity.
        messageHandler.removeCallbacksAndMessages(null);
        if (playFinishHandler != null) {
            playFinishHandler.removeCallbacksAndMessages(null);
        }
        // The static fields are cleared only if no newer instance has replaced them, so that
        // instance keeps its references.
        if (instance == this) {
            instance = null;
            rePlayButton = null;
        }
        if (currentFinishHandler == playFinishHandler) {
            currentFinishHandler = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.sas_back_txt == id) {
            // The native side is exited before either activity finishes. When SDLActivity.h is
            // false, i() also runs first.
            activityCallNativeExit();
            if (!SDLActivity.h)
                i();
            rootActivity.finish();
            finish();
        } else if (R.id.sas_save_btn == id) {
            // Saving is not possible yet; the toast asks the user to wait until video encoding and
            // merging finish.
            Toast.makeText(this, "请等待视频编码合成完成", Toast.LENGTH_LONG).show();
        } else if (R.id.rePlay == id) {
            int r = activityCallNativeExit();
            LogUtil.log("activityCallNativeExit  " + r);
            // Playback restarts only when the exit call returns 1; for any other value the replay
            // button stays visible.
            if (r == 1) {
                activityCallNativeInit();
                new Thread(new PlaybackSetupRunnable(this)).start();
                rePlayButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.log("onKeyDown");
            activityCallNativeExit();
            rootActivity.finish();
            finish();
        }
        // The back key still reaches the superclass after both activities are finished.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Sharing is blocked the same way as saving, with the same wait-for-encoding toast.
        Toast.makeText(this, "请等待视频编码合成完成", Toast.LENGTH_LONG).show();
    }
    /**
     * Implemented in the native library loaded through SDLActivity; the int results are the codes
     * that onClick checks.
     */
    public static native int activityCallNativeInit();
    public static native int activityCallNativeExit();
    public static native int play(String headImgPath);
    public static native void setHeadImgPaths(int headSize, String headImgPath, String imageIds);
}
