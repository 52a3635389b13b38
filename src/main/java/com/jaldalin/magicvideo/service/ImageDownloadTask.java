/*
 * Downloads one image for the lottery service, decodes it as an ARGB_8888 bitmap and saves it in
 * the imageRes folder of the media directory, under the name UrlUtil.getFileName gives. Any
 * download or decode error, including running out of memory, is logged and leaves the bitmap null,
 * so nothing is written and the service is not told. After a successful compress call, the counter
 * for resId in the service's requestCounts map goes up by one and notifyLotteryDataLoaded is
 * called with the same resId.
 */
package com.jaldalin.magicvideo.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class ImageDownloadTask implements Runnable {
    final String imageUrl;
    final int resId;
    final LotteryService service;

    ImageDownloadTask (LotteryService _service, String _imageUrl, int _resId) {
        service = _service;
        imageUrl = _imageUrl;
        resId = _resId;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            URL url = new URL(UrlUtil.getFullUrl(imageUrl));
            URLConnection connection = url.openConnection();
            // Connecting may take five seconds and reading ten; either timeout throws into the
            // generic catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            InputStream is = connection.getInputStream();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } catch (OutOfMemoryError e) {
            LogUtil.logError("LotteryService", e);
        } catch (Exception e) {
            LogUtil.logError("LotteryService", e);
        }
        if (bitmap != null) {
            File f = new File(MyApplication.getMediaDir(), "imageRes");
            // mkdirs runs only when the folder is missing; if it cannot be made, the image is
            // dropped without a log entry.
            if(f.isDirectory() || f.mkdirs()){
                BufferedOutputStream bos = null;
                try{
                    File imgFile = new File(f.getPath()+File.separator+UrlUtil.getFileName(imageUrl));
                    bos = new BufferedOutputStream(new FileOutputStream(imgFile), 2048);
                    // The format depends on ".png" appearing anywhere in the URL: such images are
                    // written as lossless PNG, and all others as JPEG at quality 90.
                    if(imageUrl.contains(".png"))
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    else bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    // A resId seen for the first time starts at 0 and is stored as 1, and a second
                    // success stores 2.
                    int count = 0;
                    if (service.requestCounts.containsKey(resId)) {
                        count = service.requestCounts.get(resId);
                    }
                    service.requestCounts.put(resId, ++count);
                    service.notifyLotteryDataLoaded(resId);
                }  catch (OutOfMemoryError e) {
                    LogUtil.logError("LotteryService", e);
                } catch (Exception e) {
                    LogUtil.logError("LotteryService", e);
                } finally {
                    try{
                        if(bos!=null){bos.flush();bos.close();}
                    }catch(Exception e){
                        LogUtil.logError("LotteryService", e);
                    }
                }
            }
        }
    }
}
