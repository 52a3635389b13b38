/*
 * Runs a video transcoding job in a started service. onStartCommand reads the source video path,
 * the head image paths and a video code from the intent, then runs run() on a new thread. run()
 * builds a timestamped output folder and loads each head image. It submits one rendering task per
 * frame entry in NativeCallJava.frames to a pool sized from the processor count, then waits for
 * the tasks in order, collecting PNG paths and posting progress through a static handler. Finally
 * it calls the native transcoder and posts the output path.
 */
package com.jaldalin.magicvideo.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseArray;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.LayerParams;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NativeCallJava;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TranscodingService extends Service implements Runnable {
    private Timer timer = new Timer();

    private LocalBinder binder = new LocalBinder();

    private String videoPath;
    private List<String> headImgPaths;
    private String videoCode;

    /**
     * Both paths are static and rebuilt by run(), so the transVideoPath value read from the intent
     * is replaced before transcoding starts.
     */
    static String transPath;
    static String jpgPath;

    static {
        // Both native libraries load once, when the class is first initialised, before
        // callNativeTranscoding can be reached.
        System.loadLibrary("myffmpeg");
        System.loadLibrary("transcoding");
    }

    /**
     * Receives the source video path and the two output paths built in run(); its int result is
     * only logged.
     */
    static native int callNativeTranscoding(String videoPath, String transVideoPath, String videoJpgPath);

    /**
     * Static, so every instance of the service shares one listener list.
     */
    static List<TranscodeListener> listeners = new ArrayList<>();

    public interface TranscodeListener {
        void onEvent(int type, Object obj);
    }

    public void addListener(TranscodeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TranscodeListener listener) {
        listeners.remove(listener);
    }

    public class LocalBinder extends Binder {
        public TranscodingService getService() {
            return TranscodingService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("TranscodingService");
        frameHeadPaths = new SparseArray<>();
        int cupNums = Runtime.getRuntime().availableProcessors();
        LogUtil.log("cupNums  " + cupNums);
        // With four or fewer processors the tasks run one at a time; otherwise the pool gets half
        // the cores, for example 8 cores give 4 threads.
        if (cupNums <= 4)
            executor = Executors.newSingleThreadExecutor();
        else executor = Executors.newFixedThreadPool(cupNums / 2);
        frameFutures = new SparseArray<>();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startType = START_NOT_STICKY;
        // A null intent stops the service and returns START_NOT_STICKY; otherwise the superclass
        // result is returned.
        if (intent == null) {
            stopSelf();
        } else {
            transPath = intent.getStringExtra("transVideoPath");
            videoPath = intent.getStringExtra("videoPath");
            headImgPaths = intent.getStringArrayListExtra("headImgPaths");
            videoCode = intent.getStringExtra("videoCode");
            try {
                LogUtil.log("server thread id  =1= " + Thread.currentThread().getId());
            } catch (Exception e) {
            }
            // The work runs off the calling thread; run() reads the fields assigned just above, so
            // they must be set before the thread starts.
            new Thread(this).start();
            startType = super.onStartCommand(intent, flags, startType);
        }
        return startType;
    }

    private ExecutorService executor;
    private File[] frameDirs;
    private Bitmap[] frameBitmaps;
    /**
     * Head index to frame key to the pending result of that frame's rendering task.
     */
    private SparseArray<SparseArray<Future<String>>> frameFutures;
    /** Head index to frame key to the rendered PNG path. */
    private SparseArray<SparseArray<String>> frameHeadPaths;

    /**
     * Renders one head image for one frame key: frameIndex selects the head bitmap and folder, and
     * frameKey selects the entry in NativeCallJava's frame data.
     */
    private class FraneTask implements Callable {
        private int frameIndex;
        private int frameKey;

        @Override
        public Object call() throws Exception {
            return renderFrame();
        }

        public FraneTask(int frameIndex, int frameKey) {
            this.frameIndex = frameIndex;
            this.frameKey = frameKey;
        }

        /**
         * Transforms the head image for one frame, stores it as a PNG and returns its path, or null on failure.
         */
        public String renderFrame() throws Exception {
            LayerParams frame = NativeCallJava.getFrame(frameIndex, frameKey);
            Matrix matrix = new Matrix();
            // Scale multiplies the per-head scale by the frame's scaleX and is applied equally to
            // both axes; the rotation angle comes from the frame's getAlpha value.
            float scaleX = NativeCallJava.getScale(frameIndex) * frame.getScaleX();
            matrix.postScale(scaleX, scaleX);
            matrix.postRotate(frame.getAlpha());
            // Takes a 356 by 356 region from the head bitmap, which run() loads at 356, and
            // applies the matrix, so the result grows or shrinks with scale and rotation.
            Bitmap render = Bitmap.createBitmap(frameBitmaps[frameIndex], 0, 0, 356, 356, matrix, true);

            // Centres the render on a point: for example a 200-pixel-wide render with getScaleY of
            // 500 gives offsetX 400. The updated frame is written back through setFrame.
            frame.setOffsetX(frame.getScaleY() - render.getWidth() / 2);
            frame.setOffsetY(frame.getRotation() - render.getHeight() / 2);
            NativeCallJava.setFrame(frameIndex, frameKey, frame);
            File framePart = new File(frameDirs[frameIndex], frameKey + "+png");
            BufferedOutputStream fout = null;
            try {
                fout = new BufferedOutputStream(new FileOutputStream(framePart), 2048);
                // PNG is lossless, so the quality argument of 30 has no effect on the output.
                render.compress(Bitmap.CompressFormat.PNG, 30, fout);
            } catch (Exception e) {
                LogUtil.log(e);
                return null;
            } finally {
                if (fout != null) {
                    try {
                        fout.flush();
                        fout.close();
                    } catch (Exception e) {
                        LogUtil.log(e);
                    }
                }
                // Recycling in finally frees the render whether the write succeeded or failed.
                render.recycle();
            }
            return framePart.getAbsolutePath();
        }
    }

    /**
     * Progress counters, static and reset at the start of each run.
     */
    private static int totalTasks;
    private static int doneTasks;

    @Override
    public void run() {
        totalTasks = 0;
        doneTasks = 0;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The output folder is media dir/videoTrans/videoCode/yyyyMMddHHmmss, so runs started in
        // different seconds get separate folders.
        transPath = MyApplication.getMediaDir()
                + File.separator + "videoTrans"
                + File.separator + videoCode
                + File.separator + dateFormat.format(date);
        (new File(transPath)).mkdirs();
        jpgPath = transPath + File.separator + videoCode + "+jpg";
        transPath = transPath + File.separator + videoCode + "+mp4";

        int frameHeadNum = headImgPaths.size();
        frameDirs = new File[frameHeadNum];
        frameBitmaps = new Bitmap[frameHeadNum];
        for (int i = 0; i < frameHeadNum; i++) {
            // Head frame folders use only the head index, so later runs write into the same
            // folders.
            File frameDir = new File(MyApplication.getMediaDir(), "frameHeads/" + i);
            frameDir.mkdirs();
            frameDirs[i] = frameDir;
            Uri uri = Uri.parse("file://" + headImgPaths.get(i));
            frameBitmaps[i] = BitmapUtil.loadBitmap(TranscodingService.this, uri, 356, true, true);
            SparseArray<String> headParts = new SparseArray<>();
            SparseArray<Future<String>> futureSparseArray = new SparseArray<>();
            // NativeCallJava.frames must hold an entry for every head index; the keys of each
            // inner array are relative times, used as frame keys.
            SparseArray<LayerParams> frameSparseArray = NativeCallJava.frames.get(i);
            for (int key = 0; key < frameSparseArray.size(); key++) {
                int relativeTime = frameSparseArray.keyAt(key);
                LayerParams frame = frameSparseArray.valueAt(key);

                frame.getScaleX();
                frame.getAlpha();

                futureSparseArray.append(relativeTime, executor.submit(new FraneTask(i, relativeTime)));
                // SparseArray.append with an existing key replaces the value, so each head ends up
                // with one entry in each map.
                frameHeadPaths.append(i, headParts);
                frameFutures.append(i, futureSparseArray);
                totalTasks++;
            }
        }
        int waveNum = NativeCallJava.frameHeadNums.size();
        // One extra task is counted per entry in frameHeadNums. With 8 frames and 2 such entries,
        // the total is 10, so the frame tasks post 0 through 70.
        totalTasks = totalTasks + waveNum;
        for (int frameIndex = 0; frameIndex < frameFutures.size(); frameIndex++) {
            int index = frameFutures.keyAt(frameIndex);
            SparseArray<String> array = frameHeadPaths.get(index);
            SparseArray<Future<String>> array1 = frameFutures.get(index);
            for (int i = 0; i < array1.size(); i++) {
                int second = array1.keyAt(i);
                Future<String> future = array1.get(second);
                String path = null;
                try {
                    // Blocks until each task finishes, taking heads and keys in ascending order.
                    path = future.get();
                } catch (InterruptedException e) {
                    LogUtil.log(e);
                    path = null;
                } catch (ExecutionException e) {
                    LogUtil.log(e);
                    path = null;
                } finally {
                    executor.shutdown();
                }
                // A failed or interrupted task ends run() with no transcoding and no completion
                // message.
                if (path == null) {
                    return;
                }
                array.append(second, path);
                // Message 1 carries the percentage computed before doneTasks is incremented.
                handler.obtainMessage(1, Integer.valueOf(doneTasks++ * 100 / totalTasks)).sendToTarget();
            }
            frameHeadPaths.append(index, array);
        }
        LogUtil.log("TranscodingService videoPath " + videoPath);
        LogUtil.log("TranscodingService transVideoPath " + transPath);

        int result = callNativeTranscoding(videoPath, transPath, jpgPath);
        LogUtil.log("trans  = " + result);
        // Message 2 carries the output video path and is posted whatever the native result was.
        handler.obtainMessage(2, transPath).sendToTarget();
    }

    /**
     * Receives the progress and completion messages that run() posts from its worker thread.
     */
    static private Handler handler = new TranscodingMessageHandler();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
