/*
 * Captures the current video frame on a worker thread that the player container starts. It reports
 * the outcome to the container's screenshotHandler: code 0 with the saved file Uri, or code 1 on
 * any failure. It allocates an ARGB_8888 bitmap at the video's size and has the VideoView fill it.
 * It then passes the bitmap to ImageFileUtil.resizeBitmap with 400 by 225 and saves the result as
 * a JPEG under the app's pictures directory.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.util.ImageFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class FrameCaptureTask implements Runnable {
    final PlayerContainerActivity activity;
    
    FrameCaptureTask(PlayerContainerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        int videoWidth = activity.videoView.getVideoWidth();
        int videoHeight = activity.videoView.getVideoHeight();
        // A zero or negative size means no frame dimensions are known yet. Bitmap.createBitmap
        // rejects such sizes, so the failure code is sent instead.
        if (videoWidth <= 0 || videoHeight <= 0) {
            Message msg = new Message();
            msg.what = 1;

            activity.screenshotHandler.sendMessage(msg);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(videoWidth,
                videoHeight, Bitmap.Config.ARGB_8888);

        if (activity.videoView.getCurrentFrame(bitmap)) {
            File dir = new File(MyApplication.getPicturesDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is a second-resolution timestamp (yyyyMMddHHmmss); a numeric suffix is
            // added when a file with that name already exists.
            String baseName = dir.getPath() + File.separator
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // From here on, dir holds the target file, not the directory.
            dir = new File(baseName + ".jpg");
            // Example: if <stamp>.jpg and <stamp>_1.jpg both exist, i reaches 2 and the file
            // becomes <stamp>_2.jpg.
            for (int i = 1; dir.exists(); i++) {
                dir = new File(baseName + "_" + i + ".jpg");
            }
            Uri uri = null;
            // 指定宽高创建缩略图
            Bitmap tempBitmap = ImageFileUtil.resizeBitmap(bitmap, 400, 225);

            // uri stays null when saving fails, which routes to the failure message below.
            if (ImageFileUtil.saveJpeg(dir.getPath(), tempBitmap)) {
                uri = Uri.fromFile(dir);
            }

            if (uri != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = uri;

                activity.screenshotHandler.sendMessage(msg);
            } else {
                // 截图保存失败
                Message msg = new Message();
                msg.what = 1;

                activity.screenshotHandler.sendMessage(msg);
            }

        } else {
            Message msg = new Message();
            msg.what = 1;

            activity.screenshotHandler.sendMessage(msg);
        }
    }
}
