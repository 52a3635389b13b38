package com.jaldalin.magicvideo.ui.resource;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.util.ImageFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Grabs the video's current frame, saves it as a 400x225 JPEG in the pictures directory, and
 * reports to host.screenshotHandler. It sends what 0 with the file Uri in obj on success, and
 * what 1 when capture or saving fails.
 */
class FrameCaptureTask2 implements Runnable {
    final PlayerContainerFragment host;

    FrameCaptureTask2(PlayerContainerFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The bitmap matches the video's own dimensions so that getCurrentFrame can fill it.
        if (host.videoView.getVideoWidth() <= 0 || host.videoView.getVideoHeight() <= 0) {
            Message msg = new Message();
            msg.what = 1;
            host.screenshotHandler.sendMessage(msg);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(host.videoView.getVideoWidth(), host.videoView.getVideoHeight(), Bitmap.Config.ARGB_8888);
        boolean ret = host.videoView.getCurrentFrame(bitmap);
        if (ret) {
            Uri imageUri = null;
            File wallpaperFile;
            File dir = new File(MyApplication.getPicturesDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name has one-second resolution, so a numeric suffix keeps captures taken in the
            // same second apart.
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            wallpaperFile = new File(dir.getPath() + File.separator + fileName + ".jpg");
            for (int i = 1; wallpaperFile.exists(); i++) {
                wallpaperFile = new File(dir.getPath() + File.separator + fileName + "_" + i + ".jpg");
            }
            Bitmap scaledBmp = ImageFileUtil.resizeBitmap(bitmap, 400, 225);
            if (ImageFileUtil.saveJpeg(wallpaperFile.getPath(), scaledBmp)) {
                imageUri = Uri.fromFile(wallpaperFile);
            }
            if(imageUri != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = imageUri;
                host.screenshotHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 1;
                host.screenshotHandler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 1;
            host.screenshotHandler.sendMessage(msg);
        }
    }
}
