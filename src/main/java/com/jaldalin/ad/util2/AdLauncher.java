/*
 * Opens an ad's target URL: links ending in .apk are downloaded by ApkDownloadTask and then
 * offered for install, and anything else is opened with an ACTION_VIEW intent. State lives in
 * static fields shared with ApkDownloadTask (the last context, the target directory and file, and
 * a map of URLs being downloaded), so openUrl must set them before it creates the task.
 */
package com.jaldalin.ad.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AdLauncher {
	static Context context;

	public static void openUrl(Context c, String mUrl) {
		context = c;
		if(!TextUtils.isEmpty(mUrl)){
			if (mUrl.endsWith(".apk")) {
				// A URL with no entry or a false entry starts a download; true marks one in
				// progress until onPostExecute resets it to false, so repeated taps during a
				// download are ignored.
				if (!downloadedApks.containsKey(mUrl) || !downloadedApks.get(mUrl)) {
					// Takes the last path segment with its leading slash, e.g. "a/b.apk" gives
					// "/b.apk", which File then places inside appDir.
					String fileName = mUrl.substring(mUrl.lastIndexOf("/"));
					// The APK goes under the external storage root when that is mounted, otherwise
					// under the app's external files directory.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						appDir = new File(Environment.getExternalStorageDirectory(), appDirName);
					} else {
						appDir = new File(context.getApplicationContext().getExternalFilesDir(null), appDirName);
					}
					apkFile = new File(appDir.getPath(), fileName);
					// The task copies apkFile when constructed, so a later openUrl cannot redirect
					// this download.
					ApkDownloadTask apkDownloadTask = new ApkDownloadTask();
					apkDownloadTask.execute(new String[]{mUrl});
					downloadedApks.put(mUrl, true);
				}
			} else {
				try {
					Uri uri = Uri.parse(mUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Only an Activity context starts the viewer; any other context does nothing,
					// since starting an activity from outside an Activity needs
					// FLAG_ACTIVITY_NEW_TASK.
					if(context instanceof Activity){
						((Activity)context).startActivity(intent);
					}
				} catch (Exception e) {
					AdLog.logException(e);
				}
			}
		}
		
	}

	private static String appDirName = ".JaldalinAd/app/";
	static File appDir = null;
	static File apkFile = null;

	static Map<String, Boolean> downloadedApks = new HashMap<String, Boolean>();

}
