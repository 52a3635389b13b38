/*
 * Saves bitmaps as full-quality JPEG files and resizes bitmaps to exact dimensions.
 */
package com.jaldalin.magicvideo.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil {

    public static boolean saveJpeg(String path, Bitmap bitmap) {
        File temp = new File(path);
        return saveJpeg(temp, bitmap);
    }

    /**
     * Returns false for a null or recycled bitmap, and whenever opening, compressing or flushing
     * throws. These exceptions are swallowed without logging, unlike in BitmapUtil.saveBitmapPng.
     */
    public static boolean saveJpeg(File file, Bitmap bitmap) {
        FileOutputStream fos = null;
        boolean result = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                if (file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                result = compressed;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scales each axis on its own to land on exactly w x h, so the aspect ratio changes when the
     * two ratios differ. For example, 200x100 resized to 100x100 uses rates 0.5 and 1.0.
     */
    public static Bitmap resizeBitmap(Bitmap targetBitmap, int w, int h) {
        int width = targetBitmap.getWidth();
        int height = targetBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) w / (float) width), ((float) h / (float) height));
        return Bitmap.createBitmap(targetBitmap, 0, 0, width, height, matrix, true);
    }
}
