/*
 * Builds a personalized GIF from a stored template GIF and user head images, then lets the user
 * preview, save or share it. When the screen is created, a background task decodes the template
 * and, for every frame, draws each head image scaled, rotated and positioned by per-frame layer
 * data. Where a mask PNG exists for that frame, the mask limits the drawn head image. The task
 * encodes the result into a temporary GIF and writes one still PNG of a composed frame. The save
 * button and the share grid both check the shared gifReady flag and gifPath, so they do nothing
 * useful until composition has finished.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jaldalin.magicvideo.Config;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.gif.GifDecoder;
import com.jaldalin.magicvideo.library.gif.GifEncoder;
import com.jaldalin.magicvideo.model.ResGifInf;
import com.jaldalin.magicvideo.ui.adapter.SharePlatformGridAdapter;
import com.jaldalin.magicvideo.ui.widget.CircleProgressBar;
import com.jaldalin.magicvideo.ui.widget.GifView2;
import com.jaldalin.magicvideo.util.BitmapUtil;
import com.jaldalin.magicvideo.util.LayerParams;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.NativeCallJava;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class GifSaveAndShare extends ActionBarActivity implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout playLayout;
    private CircleProgressBar progressBar;
    private GifView2 gifView;
    private ImageView defaultImage;
    private Button saveButton;
    private GridView shareGrid;
    private Handler handler;
    private ResGifInf resGifInf;
    /**
     * Head image files passed in by the launching intent, in overlay-object order; index i is the
     * object number used when asking NativeCallJava for layer data.
     */
    private LinkedList<String> headImgPaths;
    /**
     * Template identifier from ResGifInf; it names both the template folder under gifRes and the
     * output folder under gifTrans.
     */
    private String gifCode;
    private Dialog dialog;

    /**
     * Temporary composed GIF path, assigned in the GifComposeTask constructor before the task
     * starts.
     */
    private String gifPath;
    /**
     * Stays null until a save succeeds; after that, pressing save again only reports this path.
     */
    private String savedPath;
    /**
     * Maps a 1-based frame number to that frame's mask PNG, built from files named like "12+png".
     */
    private SparseArray<String> overlayPaths;
    private String overlayFolderPath;

    /**
     * Set to true only in GifComposeTask.onPostExecute, after a successful compose.
     */
    private boolean gifReady;

    static {
        // Loads the native gifflen library once, when the class is initialized and before any
        // instance exists.
        System.loadLibrary("gifflen");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_save_and_share);
        getSupportActionBar().hide();

        ShareSDK.initSDK(this);
        handler = new Handler(this);

        Intent intent = getIntent();
        // The extra is read as an Object array and copied element by element into a String list; a
        // missing extra would make the loop throw on a null array.
        Object[] localHeadImgPaths = (Object[]) intent.getSerializableExtra("headImgPaths");
        headImgPaths = new LinkedList<>();
        for (int i = 0; i < localHeadImgPaths.length; i++)
            headImgPaths.add((String)localHeadImgPaths[i]);
        resGifInf = (ResGifInf) intent.getSerializableExtra("resGifInf");
        gifCode = resGifInf.getResourcesGifCode();

        findViewById(R.id.back_txt).setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);

        playLayout = (RelativeLayout)findViewById(R.id.play_layout);
        // Starts the preview area at a 16:9 height derived from the screen width, for example 1080
        // * 9 / 16 = 607, until the real GIF height is known.
        int height = MyApplication.getScreenWidth() * 9 / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        playLayout.setLayoutParams(params);
        gifView = (GifView2)findViewById(R.id.gif_view);
        defaultImage = (ImageView) findViewById(R.id.default_image);
        progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
        shareGrid = (GridView) findViewById(R.id.share_grid);
        SharePlatformGridAdapter adapter = new SharePlatformGridAdapter(this, 4);
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(this);

        gifReady = false;

        // Composition begins as soon as the views are bound; the task constructor reads
        // headImgPaths and gifCode, so both must already be set.
        GifComposeTask task = new GifComposeTask();
        task.execute();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Message 0 resizes the preview to the aspect ratio given as arg1 (width) and arg2
                // (height), for example 1080 * 300 / 400 = 810; arg1 must not be zero.
                int height = (MyApplication.getScreenWidth() * msg.arg2) / msg.arg1;
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                playLayout.setLayoutParams(params);
                break;
            }
            default:
                break;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.back_txt == id)
            finish();
        else if (R.id.save_btn == id) {
            // Saving needs a finished compose; the copy runs on a background task, and the button
            // stays disabled until onSaveResult re-enables it, so only one save can run at a time.
            if (gifReady && !TextUtils.isEmpty(gifPath)) {
                if (TextUtils.isEmpty(savedPath)) {
                    saveButton.setEnabled(false);
                    SaveGifTask saveTask = new SaveGifTask();
                    saveTask.execute(gifPath);
                } else {
                    ToastUtils.showToast(this, "您已保存过该GIF在" + savedPath);
                }
            } else
                ToastUtils.showToast(this, "请等待GIF制作完成");
        } else if (R.id.cancal_dialog_img == id) {
            // Dismisses and cancels the dialog only when one has been assigned; otherwise the
            // click is ignored.
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (gifReady && !TextUtils.isEmpty(gifPath)) {
            String platform = null;
            // Grid positions 0 to 3 map to a share platform; any other position leaves platform
            // null, so shareToPlatform skips setPlatform.
            switch (position) {
                case 0:
                    platform = "Wechat";
                    break;
                case 1:
                    platform = QQ.NAME;
                    break;
                case 2:
                    platform = "SinaWeibo";
                    break;
                case 3:
                    platform = "TencentWeibo";
                    break;
                default:
                    break;
            }

            String title = "疯狂表脸App制作";
            String text = "视频换脸，Gif换脸，尽在《疯狂表脸》下载链接：" + Config.HOST_NAME;

            shareToPlatform(platform, title, text, gifPath, Config.HOST_NAME);
        } else {
            ToastUtils.showToast(this, "请等待GIF制作完成");
        }
    }

    /**
     * Sets up a OnekeyShare for the composed GIF with QZone and WechatMoments hidden, then shows
     * it; title and text reach the share content only through GifShareCustomizer.
     */
    private void shareToPlatform(String platform, String title, String text, String imagePath, String url) {
        final OnekeyShare oks = new OnekeyShare();
        oks.addHiddenPlatform(QZone.NAME);
        oks.addHiddenPlatform(WechatMoments.NAME);

        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

        oks.setImagePath(imagePath);
        oks.setSilent(true);
        if (platform != null)
            oks.setPlatform(platform);

        oks.setShareContentCustomizeCallback(new GifShareCustomizer(this, title, text));

        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Runs the compose on a background thread and reports percent progress to the circle bar. It
     * returns true when every frame is encoded; an exception escaping doInBackground is not caught
     * here.
     */
    private class GifComposeTask extends AsyncTask<Void, Integer, Boolean> {

        private int[] pixels;
        private int frameCount;
        private Bitmap currentFrame;
        private Bitmap[] overlayBitmaps;
        private GifDecoder decoder;

        private String basePath;
        private String pngPath;
        private String tempDir;

        /**
         * Runs on the UI thread when the task is created, so overlayPaths and gifPath are already
         * set before doInBackground starts. Files in the template's mask folder whose names end in
         * "+png" are keyed by the number before that suffix.
         */
        public GifComposeTask() {
            overlayBitmaps = new Bitmap[headImgPaths.size()];

            basePath = MyApplication.getMediaDir() + File.separator + "gifRes" +
                    File.separator + gifCode + File.separator + gifCode + "+gif";
            overlayFolderPath = MyApplication.getMediaDir() + File.separator + "gifRes" +
                    File.separator + gifCode + File.separator + gifCode;
            LogUtil.debug("overlayFolderPath " + overlayFolderPath);

            overlayPaths = new SparseArray<>();
            File file = new File(overlayFolderPath);
            File[] array = file.listFiles();
            if (array != null) {
                for (int i=0; i < array.length; i++) {
                    File f = array[i];
                    String filePath;
                    String count;
                    if (f.isFile()) {
                        filePath = f.getPath();
                        int start = filePath.length() - "+png".length();
                        count = f.getName().substring(0, f.getName().length() - "+png".length());
                        if (filePath.substring(start).equals("+png"))
                            overlayPaths.append(Integer.parseInt(count), filePath);
                    }
                }
            }
            LogUtil.debug("overlayFolderPath " + overlayPaths.size());
            // Each compose writes into a fresh folder whose name starts with a dot, so repeated
            // runs for the same template never reuse earlier output.
            tempDir = MyApplication.getMediaDir() + File.separator + "gifTrans" +
                    File.separator + gifCode + File.separator + "." + UrlUtil.generateFileName();
            pngPath = tempDir + File.separator + gifCode + "+png";
            gifPath = tempDir + File.separator + gifCode + "+gif";
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            int frameNo, objectNo;
            boolean hasSavedPng = true;

            for (int i = 0; i < headImgPaths.size(); i++) {
                // Each head image is loaded at size 356, which matches the 356 x 356 crop taken
                // later when the transform is applied.
                overlayBitmaps[i] = BitmapUtil.loadBitmap(GifSaveAndShare.this, Uri.fromFile(new File(headImgPaths.get(i))), 356, true, true);
            }

            new File(tempDir).mkdirs();

            decoder = new GifDecoder();
            decoder.read(basePath);
            frameCount = decoder.getFrameCount();
            // Frame 0 fixes the output width and height for every encoded frame, and its delay is
            // the encoder's initial delay.
            currentFrame = decoder.getFrame(0);
            int width = currentFrame.getWidth();
            int height = currentFrame.getHeight();

            GifEncoder encoder = new GifEncoder();
            encoder.start(gifPath);
            encoder.setDelay(decoder.getDelay(0));
            encoder.setRepeat(0);
            // Pixels of the color 0x00ffffff are marked transparent in the output GIF.
            encoder.setTransparent(Integer.valueOf(0x00ffffff)); // alpha Color

            for (frameNo = 0; frameNo < frameCount; frameNo++) {
                currentFrame = decoder.getFrame(frameNo);

                for (objectNo = 0; objectNo < overlayBitmaps.length; objectNo++) {
                    // Returns null when this object is absent from this frame; that object is
                    // skipped for the frame, and if it is the last object the PNG save also waits
                    // for a later frame.
                    LayerParams params = NativeCallJava.getFrame(objectNo, frameNo + 1); // frames are numbered from 1
                    // Do not add photo
                    if (params == null)
                        continue;

                    Matrix matrix = new Matrix();       // 定义矩阵对象
                    // The total scale is the object's base scale from getScale multiplied by the
                    // frame's getScaleX; the value from getAlpha is used as the rotation angle.
                    float scaleCom = NativeCallJava.getScale(objectNo) * params.getScaleX();
                    matrix.postScale(scaleCom, scaleCom);                   // 长和宽放大缩小的比例
                    matrix.postRotate(params.getAlpha());  // 旋转角度

                    Bitmap overlay = overlayBitmaps[objectNo];
                    // Bitmap.createBitmap may hand back the source itself when no new bitmap is
                    // needed, which is why recycling below compares against the cached overlay
                    // first.
                    overlay = Bitmap.createBitmap(overlay, 0, 0, 356, 356, matrix, true);

                    int overlayWidth = overlay.getWidth();
                    int overlayHeight = overlay.getHeight();


                    Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas maskCanvas = new Canvas(maskBitmap);

                    // Centers the transformed overlay on the point (getScaleY, getRotation); for
                    // example a 100-pixel-wide overlay at x = 200 has its left edge at 150.
                    maskCanvas.drawBitmap(overlay, params.getScaleY() - overlayWidth / 2,
                            params.getRotation() - overlayHeight / 2, null);

                    maskCanvas.save(Canvas.ALL_SAVE_FLAG);
                    maskCanvas.restore();
                    if (overlay != overlayBitmaps[objectNo])
                        overlay.recycle();

                    LogUtil.debug(" frameNo " + frameNo);
                    LogUtil.debug(" overlaysMap.indexOfKey(i) " + overlayPaths.indexOfKey(frameNo + 1));
                    LogUtil.debug(" width " + width);
                    // Mask files use 1-based frame numbers, so decoder frame 0 looks up key 1.
                    if (overlayPaths.size() > 0 && overlayPaths.indexOfKey(frameNo + 1) >= 0) {
                        String maskPath = overlayPaths.get(frameNo + 1);

                        Bitmap maskOverlayBitmap = BitmapUtil.loadBitmap(GifSaveAndShare.this, Uri.fromFile(new File(maskPath)), width, true, true);

                        // intersectMask returns the bitmap that replaces maskBitmap, so the old
                        // reference must not be used after this line.
                        maskBitmap = BitmapUtil.intersectMask(maskBitmap, maskOverlayBitmap, width, height);
                    }

                    Bitmap mergedFrame =
                            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas mergedCanvas = new Canvas(mergedFrame);

                    // The frame is drawn first and the masked overlay on top; mergedFrame becomes
                    // currentFrame, so the next object is layered over the earlier ones.
                    mergedCanvas.drawBitmap(currentFrame, 0, 0, null);
                    mergedCanvas.drawBitmap(maskBitmap, 0, 0, null);

                    mergedCanvas.save(Canvas.ALL_SAVE_FLAG);
                    mergedCanvas.restore();
                    maskBitmap.recycle();

                    currentFrame = mergedFrame;

                    // Writes the still PNG at most once, from the first frame whose last object is
                    // composed, using a scaled copy so the later recycle of currentFrame does not
                    // affect it.
                    if (hasSavedPng && objectNo == overlayBitmaps.length - 1) {
                        Bitmap savePng = Bitmap.createScaledBitmap(currentFrame, width, height - 1, true);
                        new Thread(new PngSaveRunnable(savePng)).start();
                        hasSavedPng = false;
                    }
                }

                // The composed ARGB pixels go to the encoder with this frame's own delay, and the
                // frame bitmap is recycled right after encoding.
                pixels = new int[width * height];
                currentFrame.getPixels(pixels, 0, width, 0, 0, width, height);
                encoder.setDelay(decoder.getDelay(frameNo));
                encoder.addFrame(pixels, width, height);
                currentFrame.recycle();

                // Progress is the percent of frames done, for example frame index 2 of 10 gives
                // 30.
                publishProgress((frameNo + 1) * 100 / frameCount);
            }
            encoder.finish();

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean isComposed) {
            // Hides the progress and placeholder, starts playback of the new GIF, sizes the
            // preview to the GIF view's draw height, and only then sets gifReady.
            if (isComposed) {
                progressBar.setVisibility(View.GONE);
                defaultImage.setVisibility(View.INVISIBLE);
                gifView.setPathToPlay(gifPath);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        gifView.getDrawHeight());
                playLayout.setLayoutParams(params);

                gifReady = true;
            }
        }

        /**
         * Writes its bitmap to pngPath on its own thread; it owns the bitmap and recycles it in
         * finally whether or not the write succeeded.
         */
        private class PngSaveRunnable implements Runnable {
            private Bitmap bitmap;

            public PngSaveRunnable(Bitmap bitmap) {
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    final File pngFile = new File(pngPath);
                    if (pngFile.exists())
                        pngFile.createNewFile();

                    out = new FileOutputStream(pngFile);
                    // PNG ignores the quality value, so 100 only satisfies the method's signature.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    LogUtil.debug("GifSaveAndShare", "SaveGifPng true");
                } catch (FileNotFoundException e) {
                    LogUtil.printStackTrace(e);
                    LogUtil.debug("saveBitmap", "SaveGifPng " + e);
                } catch (IOException e) {
                    LogUtil.printStackTrace(e);
                    LogUtil.debug("saveBitmap", "SaveGifPng " + e);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                    LogUtil.debug("saveBitmap", "SaveGifPng " + e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                    bitmap.recycle();
                }
                LogUtil.debug("GifSaveAndShare", "SaveGifPng end");
            }
        }
    }

    /**
     * Copies the temporary GIF into the pictures folder under a generated .gif name, off the UI
     * thread, then reports the result on the UI thread.
     */
    private class SaveGifTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Toast.makeText(GifSaveAndShare.this, "GIF保存中...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            return saveGifFile(params);
        }

        @Override
        protected void onPostExecute(String outputPath) {
            onSaveResult(outputPath);
        }

        protected String saveGifFile(String... params) {
            // This local shadows the activity's savedPath field; it stays null unless every step
            // of the copy completes, and onSaveResult is what updates the field.
            String savedPath = null;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                File movieFolder = new File(MyApplication.getMoviesDir());
                if (!movieFolder.exists())
                    movieFolder.mkdirs();

                File tempGif = new File(params[0]);
                File picFolder = new File(MyApplication.getPicturesDir());
                if (!picFolder.exists())
                    picFolder.mkdirs();
                File gifFile = new File(picFolder, UrlUtil.generateFileName() + ".gif");
                if (!gifFile.exists())
                    gifFile.createNewFile();

                fis = new FileInputStream(tempGif);
                fos = new FileOutputStream(gifFile);
                // Copies in 10 KB chunks, writing only the count of bytes each read returned so
                // the last partial chunk is not padded.
                byte[] buffer = new byte[10240];// 10kb
                int count = 0;
                while ((count = fis.read(buffer)) != -1)
                    fos.write(buffer, 0, count);
                fos.flush();
                fis.close();
                fos.close();
                savedPath = gifFile.getAbsolutePath();

            } catch (FileNotFoundException e) {
                LogUtil.printStackTrace(e);
            } catch (IOException e) {
                LogUtil.printStackTrace(e);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    LogUtil.printStackTrace(e);
                }
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    LogUtil.printStackTrace(e);
                }
            }
            return savedPath;
        }

        /**
         * Re-enables the save button in every case; a null path means the copy failed and the user
         * may retry, while a non-null path is stored so later presses report it instead of copying
         * again.
         */
        protected void onSaveResult(String outputPath) {
            saveButton.setEnabled(true);
            String toastMsg;

            if (outputPath == null) {
                toastMsg = "GIF保存失败，请重试！";
            } else {
                toastMsg = "GIF保存在：" + outputPath;
                savedPath = outputPath;
            }
            ToastUtils.showLongToast(GifSaveAndShare.this, toastMsg);

        }


    }
}
