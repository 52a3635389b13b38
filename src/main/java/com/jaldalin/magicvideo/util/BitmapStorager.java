package com.jaldalin.magicvideo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BitmapStorager {
    private static final String AVATAR_STORAGE_PATH = "/MagicVideo/avatar/";
    private String avatarStoragePath;
    private boolean storateEnabled = false;

    public BitmapStorager(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            avatarStoragePath = Environment.getExternalStorageDirectory().getPath()
                    + AVATAR_STORAGE_PATH;
        } else {
            // This falls back to the app-specific external files directory when external storage
            // is not mounted, or to the internal files directory when that is unavailable too.
            File baseDir = context.getApplicationContext().getExternalFilesDir(null);
            if (baseDir == null) {
                baseDir = context.getApplicationContext().getFilesDir();
            }
            avatarStoragePath = baseDir.getPath()
                    + AVATAR_STORAGE_PATH;
        }

        File outFile = new File(avatarStoragePath);
        outFile.mkdirs();

        // This is true only if the directory exists after mkdirs, whether it was created now or
        // already present.
        storateEnabled = outFile.exists();
    }
}
