/*
 * The launching intent's intentType selects the job. Types 0 and 2 download a zip from downUrl and
 * unpack it under the media directory's videoRes or gifRes folder. Type 1 uploads the user-made
 * video passed as userMakeVideo, and any other value closes the screen at once. Downloads run in
 * ZipDownloadTask, which unzips in the background, shows progress on the UI thread and, on
 * success, returns result 144 with the first zip folder. The cancel button and Back both cancel
 * the task and, when userInfo is set, the HTTP requests made with this activity. Every written
 * path is checked with isInsideDir against the base folder.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.net.HttpClientManager;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.model.UserMakeVideo;
import com.jaldalin.magicvideo.ui.widget.NumberProgressBar;
import com.jaldalin.magicvideo.util.FileUtil;
import com.jaldalin.magicvideo.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpOrDownVideoActivity extends Activity implements View.OnClickListener{

    /**
     * Appended to MyApplication.getMediaDir() to form localDir for video downloads (type 0) and
     * gif downloads (type 2).
     */
    private static final String VIDEO_RES_DIR = File.separator + "videoRes";
    private static final String GIF_RES_DIR = File.separator + "gifRes";

    private String downloadUrl;
    /** 资源的唯一标识码 */
    private String resCode;
    /** 保存路径 */
    private String localDir;

    /** 第一个压缩文件夹中的名称（目录） */
    private String firstZipDir;

    NumberProgressBar progressBar;
    TextView progressText;
    private TextView tipsText;

    private Button cancelButton;

    private ZipDownloadTask downloadTask;

    private int intentType; // 0-video download   1-upload   2-gif download
    Intent intent;
    private UserInfo userInfo;
    private UserMakeVideo makeVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_and_download);

        try {
            // Loads the AsyncTask class on this thread before any task is created; a failure is
            // only printed.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        progressText = (TextView) findViewById(R.id.progress);
        tipsText = (TextView) findViewById(R.id.tips);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        intent = getIntent();
        intentType = intent.getIntExtra("intentType", -1);

        if (intentType == 0) {
            tipsText.setText(getResources().getString(R.string.download_tips));
            downloadUrl = intent.getStringExtra("downUrl");
            LogUtil.log("url "+downloadUrl);
            resCode = intent.getStringExtra("resCode");
            localDir = MyApplication.getMediaDir() + VIDEO_RES_DIR;

            downloadTask = new ZipDownloadTask();
            downloadTask.execute();
        }else if (intentType == 1) {
            tipsText.setText(getResources().getString(R.string.upload_tips));
            userInfo = ObjFactoryManager.getUserApi().getLoginUser();
            makeVideo = (UserMakeVideo) intent.getSerializableExtra("userMakeVideo");
            uploadVideo();
        }else if (intentType == 2) {
            tipsText.setText(getResources().getString(R.string.download_tips));
            downloadUrl = intent.getStringExtra("downUrl");
            LogUtil.log("url "+downloadUrl);
            resCode = intent.getStringExtra("resCode");
            localDir = MyApplication.getMediaDir() + GIF_RES_DIR;

            downloadTask = new ZipDownloadTask();
            downloadTask.execute();
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The cancel button is the only registered view. userInfo is set only in the upload
        // branch, so a download cancels just its task.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (userInfo != null) {
            HttpClientManager.getAsyncClient().cancelRequests(this, true);
        }
    }

    /**
     * The download-and-unzip job. Its fields are written on the background thread and read later
     * in onCancelled and onDownloadResult. baseDir stays null if the work fails before it is
     * assigned; isInsideDir then returns false, so nothing is deleted.
     */
    private class ZipDownloadTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Counts decompressed bytes over all entries together, not per entry.
         */
        private int downloadedBytes = 0;
        private int fileLength;
        private File baseDir;

        @Override
        protected Boolean doInBackground(Void... voids) {
            return downloadAndUnzip(voids);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onDownloadResult(success);
        }

        protected Boolean downloadAndUnzip(Void... voids) {
            ZipInputStream zin = null;
            FileOutputStream outstream = null;
            FileOutputStream tempOutStream = null;
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Used only for progress. 0 makes the percentage division throw, which is caught
                // below and reported as a failure; -1 (unknown length) publishes no progress.
                fileLength = conn.getContentLength();
                LogUtil.log("fileLength: "+(fileLength));
                // Reads the body from the same connection.
                InputStream is = conn.getInputStream();
                zin = new ZipInputStream(new BufferedInputStream(is));

                baseDir = new File(localDir);
                if (!(baseDir.exists() || baseDir.isDirectory())) {
                    baseDir.mkdirs();
                    LogUtil.log("Base DIR created!");
                }
                LogUtil.log("LOCAL STORAGE FOLDER: " + baseDir.getAbsolutePath());
                // Creates the per-resource folder baseDir/resCode with a nested resCode folder
                // inside it. A resCode that resolves outside baseDir, such as "../x", ends the
                // task with false before anything is extracted.
                File file = new File(baseDir, resCode);
                if (!isInsideDir(baseDir, file)) {
                    zin.close();
                    return false;
                }
                if (!(file.exists() || file.isDirectory())) {
                    file.mkdirs();
                }
                File forwardDir = new File(file, resCode);
                if (!(forwardDir.exists() || forwardDir.isDirectory())) {
                    forwardDir.mkdirs();
                }
                ZipEntry ze = null;
                // Cancellation is checked before each entry and after each read, and returns
                // false. AsyncTask then runs onCancelled instead of onPostExecute.
                while ((ze = zin.getNextEntry()) != null) {
                    if (isCancelled()) {
                        Log.d(getClass().getSimpleName(), "isCancelled1");
                        zin.close();
                        return false;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    // Entry names are resolved against localDir, the same folder as baseDir.
                    // Entries whose canonical path leaves that folder are skipped without failing
                    // the task.
                    String filenameOnly = ze.getName();
                    LogUtil.log("Entry from Zipped file: " + filenameOnly);

                    if (ze.isDirectory()) {
                        LogUtil.log("Entry is a Folder");
                        File directory = new File(localDir + File.separator + filenameOnly);
                        if (!isInsideDir(baseDir, directory)) {
                            continue;
                        }
                        // Only the first directory entry is recorded, with its trailing slash
                        // removed: "pack/" becomes baseDir + "/pack". A zip with no directory
                        // entries leaves firstZipDir null.
                        if (firstZipDir == null) {
                            firstZipDir = baseDir + File.separator + filenameOnly.substring(0, filenameOnly.length() - 1);
                        }
                        if (!directory.isDirectory()) {
                            directory.mkdirs();
                        }
                        continue;
                    }
                    LogUtil.log("Entry is a File");
                    // Every dot in a file entry's name becomes "+", so "pack/a.mp4" is written to
                    // localDir/pack/a+mp4. The parent folder must already exist, normally from an
                    // earlier directory entry; otherwise FileOutputStream throws and the task
                    // fails.
                    String path = localDir + File.separator + filenameOnly.replace(".", "+");
                    if (!isInsideDir(baseDir, new File(path))) {
                        continue;
                    }
                    outstream = new FileOutputStream(path);
                    tempOutStream = null;
                    // Any path containing "mp4" is also written to a second file with "0" inserted
                    // before "+mp4", such as "pack/a0+mp4", which receives the same bytes.
                    if (path.contains("mp4")) {
                        String tempPath = path.replace("+mp4", "0" + "+mp4");
                        tempOutStream = new FileOutputStream(tempPath);
                    }
                    while (true) {
                        int c = zin.read(buffer);
                        if (c == -1)
                            break;
                        if (isCancelled()) {
                            Log.d(getClass().getSimpleName(), "isCancelled21");
                            outstream.close();
                            Log.d(getClass().getSimpleName(), "isCancelled22");
                            if (path.contains("mp4")) {
                                tempOutStream.close();
                                Log.d(getClass().getSimpleName(), "isCancelled23");
                            }
                            return false;
                        }
                        // Each chunk passes through baos so that byteArray holds exactly the c
                        // bytes just read; baos is reset afterwards for the next read.
                        baos.write(buffer, 0, c);
                        byte[] byteArray = baos.toByteArray();
                        outstream.write(byteArray);
                        if (path.contains("mp4")) {
                            tempOutStream.write(byteArray);
                        }
                        baos.reset();
                        // These are decompressed bytes, while fileLength is the compressed size,
                        // so the percentage can pass 100; updateProgress clamps it. The product
                        // downloadedBytes * 100 is computed as a long so it does not wrap.
                        downloadedBytes += byteArray.length;
                        if (fileLength >= 0) {
                            publishProgress((int) (downloadedBytes * 100L / fileLength));
                        }
                    }
                    outstream.close();
                    if (path.contains("mp4")) {
                        tempOutStream.close();
                    }
                    zin.closeEntry();
                }
                zin.close();
            } catch (IOException e) {
                LogUtil.logError(getClass().getSimpleName(), "IOException", e);
                return false;
            } catch (Exception e) {
                LogUtil.logError(getClass().getSimpleName(), "Exception", e);
                return false;
            } finally {
                closeQuietly(outstream);
                closeQuietly(tempOutStream);
                closeQuietly(zin);
            }
            return true;
        }

        /**
         * Runs on the UI thread. Values above 100 are clamped, so 150 shows as 100%.
         */
        protected void updateProgress(Integer... values) {
            int p = values[0];
            p = p > 100 ? 100 : p;

            progressBar.setProgress(p);
            progressText.setText(p + "%");
        }

        @Override
        protected void onCancelled() {
            Log.d(getClass().getSimpleName(), "onCancelled");
            super.onCancelled();
            File file = new File(baseDir, resCode);
            LogUtil.log("TestData1",file.getAbsolutePath());
            if (isInsideDir(baseDir, file)) {
                FileUtil.deleteFile(file);
            }
            finish();
        }

        /**
         * On success, the finished text replaces the cancel label, the button is disabled, and the
         * original intent goes back with result code 144 and the firstZipDirectory extra. On
         * failure, the resCode folder is deleted and no result is set. Both paths finish the
         * activity.
         */
        protected void onDownloadResult(Boolean result) {
            LogUtil.log("result " + result);
            if (result) {
                cancelButton.setText(getResources().getString(R.string.down_or_up_load_finish));
                cancelButton.setEnabled(false);
                intent.putExtra("firstZipDirectory", firstZipDir);
                setResult(144,intent);
            }else {
                File file = new File(baseDir, resCode);
                LogUtil.log("TestData1",file.getAbsolutePath());
                if (isInsideDir(baseDir, file)) {
                    FileUtil.deleteFile(file);
                }
            }
            finish();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so "base/../x" counts as
     * outside. Requiring basePath plus a separator keeps a sibling such as "/media/videoResX" from
     * matching "/media/videoRes". A null base or an IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File target) {
        if (base == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null streams are ignored and close errors are swallowed, so cleanup in a finally block
     * cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Passes this activity as the request's context, the same context that the cancel button and
     * Back give to cancelRequests.
     */
    private void uploadVideo() {
        ObjFactoryManager.getUserMakeVideoApi().uploadMakeVideo(this, userInfo.getUserID(),
                makeVideo.getResourcesVideoID(), makeVideo.getMakeVideoTitle(),
                makeVideo.getMakeVideoSummary(), makeVideo.getMakeByTypeID(),
                makeVideo.getScreenshotUrl(),
                makeVideo.getMakeVideoLocalUrl(), new UploadResponseHandler(this));
    }

    @Override
    public void onBackPressed() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (userInfo != null) {
            HttpClientManager.getAsyncClient().cancelRequests(this, true);
        }
    }
}
